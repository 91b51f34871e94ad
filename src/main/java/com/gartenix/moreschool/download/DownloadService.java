/*
 * Android service that starts an app download when it is launched with a Version extra.
 * onStartCommand reads the serialized Version under the key "version". If its link is non-empty,
 * it asks a Downloader obtained for this context to build AppDetails from it, then downloads them
 * with argument 2. The service offers no binding.
 */
package com.gartenix.moreschool.download;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.gartenix.moreschool.entities.response.Version;

public class DownloadService extends Service {

    private final String TAG = "DownloadService";

    /**
     * 链接地址
     */
    private String downloadUrl = null;
    /**
     * 渠道ID
     */
    private String CHANNEL_ID = "1";
    /**
     * 渠道名称
     */
    private String CHANNEL_NAME = "more";
    private Version version = null;

    @Override
    public void onCreate() {
        super.onCreate();
        int sdkInt = Build.VERSION.SDK_INT;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Downloader downLoader = Downloader.getDownLoader(this);
        // A null intent, which Android passes when it restarts a sticky service, gives a null
        // version, so nothing is downloaded.
        version = intent == null ? null : (Version) intent.getSerializableExtra("version");
        if (version != null) {
            if (!TextUtils.isEmpty(version.getLink())) {
                Log.e(TAG, "开始下载");
                AppDetails appDetails = downLoader.getAppDetails(version);
                downLoader.download(appDetails, 2);
            }
        }
        // Returns the framework's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

}
