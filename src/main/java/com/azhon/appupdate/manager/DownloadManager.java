// Stand-in for the app-update library's DownloadManager (not served): downloads the new APK with a progress notification, then posts ApkInstallEvent.
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.azhon.appupdate.utils.ApkInstallEvent;
import com.azhon.appupdate.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;

    private static DownloadManager manager;

    private final Context context;
    private String apkUrl = "";
    private String apkName = "";
    private String downloadPath;
    private int smallIcon = -1;
    private volatile boolean cancelled;
    private volatile boolean downloading;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        File dir = context.getExternalCacheDir();
        this.downloadPath = (dir != null ? dir : context.getCacheDir()).getPath();
    }

    public static DownloadManager getInstance(Context context) {
        if (manager == null) {
            synchronized (DownloadManager.class) {
                if (manager == null) {
                    manager = new DownloadManager(context);
                }
            }
        }
        return manager;
    }

    /** The current manager, or null when none was made (or it was released). */
    public static DownloadManager getInstance() {
        return manager;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Starts downloading apkUrl into downloadPath/apkName on a background thread. */
    public void download(Activity activity) {
        if (apkUrl == null || apkUrl.isEmpty() || apkName == null || !apkName.endsWith(".apk")
                || downloadPath == null || smallIcon == -1) {
            LogUtil.e(TAG, "apkUrl, an apkName ending in .apk, downloadPath and smallIcon must be set");
            return;
        }
        if (downloading) return;
        downloading = true;
        cancelled = false;
        new Thread(this::run, "app-update").start();
    }

    /** Stops a running download and forgets this manager. */
    public void release() {
        cancelled = true;
        manager = null;
    }

    private void run() {
        File dir = new File(downloadPath);
        File apk = new File(dir, apkName);
        File part = new File(dir, apkName + ".part");
        HttpURLConnection conn = null;
        try {
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setConnectTimeout(30_000);
            conn.setReadTimeout(30_000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            notifyProgress(0, total <= 0);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) throw new IOException("cancelled");
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            notifyProgress(percent, false);
                        }
                    }
                }
            }
            if (apk.exists() && !apk.delete()) throw new IOException("cannot replace " + apk);
            if (!part.renameTo(apk)) throw new IOException("cannot rename " + part);
            notifyDone("Download complete");
            LogUtil.d(TAG, "downloaded " + apk);
            EventBus.getDefault().post(new ApkInstallEvent(apk));
        } catch (IOException e) {
            part.delete();
            LogUtil.e(TAG, "download failed: " + e);
            notifyDone(cancelled ? null : "Download failed");
        } finally {
            if (conn != null) conn.disconnect();
            downloading = false;
        }
    }

    private NotificationManager notificationManager() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "App update", NotificationManager.IMPORTANCE_LOW));
        }
        return nm;
    }

    private void notifyProgress(int percent, boolean indeterminate) {
        NotificationManager nm = notificationManager();
        if (nm == null) return;
        nm.notify(NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(apkName)
                .setContentText(indeterminate ? "Downloading" : percent + "%")
                .setProgress(100, percent, indeterminate)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build());
    }

    private void notifyDone(String text) {
        NotificationManager nm = notificationManager();
        if (nm == null) return;
        if (text == null) {
            nm.cancel(NOTIFY_ID);
            return;
        }
        nm.notify(NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(apkName)
                .setContentText(text)
                .setAutoCancel(true)
                .build());
    }
}
