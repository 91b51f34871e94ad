/*
 * Runs a single, process-wide APK download manager. It keeps in-progress rows in a "downloading"
 * table and finished rows in a "downloaded" table, and holds an unbounded queue of DownloadTask
 * objects served by a small pool of WorkThread workers. startDownload compares both tables to
 * decide whether to resume, restart or treat a package as finished, then queues a task. A worker
 * runs SmartDownloader against the package's APK file and posts MESSAGE_UPDATE to mHandler. On
 * MESSAGE_SUCCESS the handler checks the file length, re-downloads on a mismatch, and otherwise
 * installs the APK. getDownLoader must run before the static helpers, because getApkFile reads the
 * static mContext that the constructor sets.
 */
package com.gartenix.moreschool.download;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gartenix.moreschool.download.DB.DownloadHelper;
import com.gartenix.moreschool.entities.response.Version;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Downloader {

	private final String TAG = "Downloader";
	/**
	 * Static and assigned only in the constructor, so the first context given to getDownLoader is
	 * the one every static helper uses.
	 */
	public static Context mContext;
	/**
	 * Codes for mHandler's message.what; the handler acts only on MESSAGE_UPDATE, MESSAGE_SUCCESS
	 * and MESSAGE_REDOWNLOAD_ERROR. The value of MESSAGE_FILE_EXISTS (5) is also written into
	 * filestate when a task starts running.
	 */
	public final int MESSAGE_ERROR_NO_SDPACE = 0;
	public final int MESSAGE_SUCCESS = 1;
	public final int MESSAGE_ERROR = 2;
	public final int MESSAGE_ERROR_NO_SDCARD = 3;
	public final int MESSAGE_UPDATE = 4;
	public final int MESSAGE_FILE_EXISTS = 5;
	public final int MESSAGE_REDOWNLOAD_ERROR = 6;

	
	public static final String APK = ".apk";

	private static Downloader mDownloader = null;

	/**
	 * Upper bound on worker threads. addDownloadTask starts a new worker only while the pool is
	 * smaller than this, and checkThreadNum reacts to the values 1, 2 and 3.
	 */
	public int mConcurrentThreads = 0;

	/**
	 * Workers read this in their loop condition while shutdown() writes it from another thread, so
	 * volatile makes the change visible to them.
	 */
	public volatile boolean mShutdown = false;
	public static boolean mTryXOnlineHost;
	private List<WorkThread> mThreadQueue = null;
	private BlockingQueue<DownloadTask> mWorkQueue = new LinkedBlockingQueue<DownloadTask>();
	/**
	 * Keyed by package name; a worker that takes a task whose package is a key removes the key and
	 * ends instead of running the task.
	 */
	private Hashtable<String, Object> mStopHashtable = new Hashtable<String, Object>();
	public DownloadHelper downloadHelper;

	public static final String TEMP = "TEMP";

	/**
	 * Always ends with a separator, so file names are appended directly.
	 */
	private String mFileDownloadPath = null;

	public Handler mHandler = null;

	private AlertDialog.Builder mCheckNetWorkBuilder = null;
	public boolean mIsIngoreNetworkType = false;

	private Downloader(final Context context) {

		mContext = context;
		downloadHelper = DownloadHelper.getInstanse(mContext);
		mFileDownloadPath = getDefaultDownloadPath(mContext);
		this.mConcurrentThreads = 2;
		mThreadQueue = new Vector<WorkThread>();
		// 修复下载状态
		ContentValues values = new ContentValues();

		// Any row still in state 0, 1 or 5 when the singleton is built cannot have a live worker,
		// so it is set to state 3 (stopped); resumeAllError later re-queues these states.
		values.put("filestate", 3);
		downloadHelper.update("downloading", values, "filestate=1", null);
		downloadHelper.update("downloading", values, "filestate=5", null);
		downloadHelper.update("downloading", values, "filestate=0", null);
		// The no-argument Handler binds to the Looper of the constructing thread, so the first
		// getDownLoader call must come from a thread that has one, and handleMessage runs there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Empty messages such as MESSAGE_UPDATE carry a null obj; only the MESSAGE_SUCCESS
				// branch reads it.
				DownloadTaskInfo destString = (DownloadTaskInfo) msg.obj;
				switch (msg.what) {
				case MESSAGE_UPDATE:
					updateThreads();
					break;
				case MESSAGE_SUCCESS:
					if (destString == null)
						return;
					// 下载完成后先检查文件大小，不一致则重新下载
					File apkFile = getApkFile(destString.packageName);
					// For example, a recorded total of 5,000,000 with a file of 4,800,000 bytes
					// deletes both records and the file, then queues the download again. When the
					// file is absent, the code goes on to the install path instead.
					if (apkFile.exists() && destString.fileTotalSize != apkFile.length()) {

						if (apkFile.exists()) {
							final AppDetails details = new AppDetails();
							details.setDownloadUrl(destString.fileUrl);
							details.setPackageName(AndroidUtils.getPackageName(mContext));
							deleteDownloading(details);
							apkFile.delete();
							downloadHelper.delete("downloaded",
									"file_package_name=\"" + destString.packageName + "\"", null, destString);
							// Re-enters startDownload with the task data; with the downloaded row
							// gone, it takes the "not downloaded" branches.
							download(destString);
						}
						return;
					}
					File dest = apkFile;
					// True only when getDefaultDownloadPath fell back to the internal-cache
					// layout.
					if(mFileDownloadPath.contains(mContext.getCacheDir().toString())) {
						//下载目录在缓存目录下时，需要将apk文件拷贝到data/data/package/files下
						dest = copyToDirFiles(apkFile, destString.packageName);
					}
					checkSignature(dest);

					DownloadDialogShow.getInstance().setManualClick(false);
					break;
				case MESSAGE_REDOWNLOAD_ERROR:
					// Re-queues every unfinished row from the downloading table.
					Downloader.this.resumeAllError();
					break;

				}

			}
		};

	}

	/**
	 * Values stored in the is_silence column and passed to download(AppDetails, int).
	 */
	public static final int YES_SILENCE_DOWNLOAD = 2;// 静默下载
	public static final int NO_SILENCE_DOWNLOAD = 1;

	/**
	 * Lazily creates the singleton; the context passed on later calls is ignored.
	 */
	public static Downloader getDownLoader(Context context) {
		if (mDownloader == null)
			mDownloader = new Downloader(context);
		return mDownloader;
	}

	/**
	 * Uses <external cache>/apk when storage is mounted. Otherwise, on R and later, it nests an
	 * Android/data/<package>/cache/apk path under getExternalFilesDir("text"), and failing that,
	 * the same nesting under <internal cache>/more. The directory is created if missing, and the
	 * result ends with a separator, e.g. ".../cache/apk/". getApkFile calls this every time, so
	 * storage state is checked again on each call.
	 */
	public static final String getDefaultDownloadPath(Context context) {
		String path = "";
		String packageName = AndroidUtils.getPackageName(context);
		if ("mounted".equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
			// 外置SD卡
			path = context.getExternalCacheDir().getAbsoluteFile() + File.separator + "apk";
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context.getExternalFilesDir("text") != null) {
				path = context.getExternalFilesDir("text").getPath() + File.separator + "Android" + File.separator + "data"
						+ File.separator + packageName + File.separator + "cache" + File.separator + "apk";
			} else {

				path = context.getCacheDir().getPath() +"/more" + File.separator + "Android" + File.separator + "data"
						+ File.separator + packageName + File.separator + "cache" + File.separator + "apk";

			}
		}
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		return path + File.separator;
	}

	public File copyToDirFiles(File apkFile, String packageName) {
		// 先拷贝一份apk文件到data/data/package/files目录下
		File file = getApkFileTemp(packageName);
		// An existing temp copy is returned as is, without copying again; on a copy error the
		// method returns null.
		if (!file.exists()) {
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				in = new FileInputStream(apkFile);
				// openFileOutput writes into getFilesDir() under packageName + "TEMP.apk", the
				// same path getApkFileTemp builds, so the returned File points at this copy.
				out = mContext.openFileOutput(packageName + "TEMP.apk", Context.MODE_PRIVATE);
				byte[] b = new byte[1024];
				int len;
				while ((len = in.read(b)) != -1) {
					out.write(b, 0, len);
				}
				out.flush();
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				file = null;
			} finally {
				IOUtil.close(in);
			}
		}
		return file;
	}

	/**
	 * Passes the file straight to AndroidUtils.installedApk.
	 */
	public void checkSignature(File dest) {
		// 安装APP
		AndroidUtils.installedApk(mContext, dest);
	}

	/**
	 * @param details AppDetails
	 */
	public void download(AppDetails details) {
		// Defaults to a non-silent download.
		this.download(details, NO_SILENCE_DOWNLOAD);
	}

	/**
	 * @param details     AppDetails
	 * @param isSilence   int 1 不是静默下载，2是
	 */
	public void download(AppDetails details, int isSilence) {
		try {
			// Exceptions from startDownload are printed and swallowed, so callers get no failure
			// signal.
			details.setIsSilence(isSilence);
			startDownload(details);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param data DownloadTaskInfo
	 */
	private void download(DownloadTaskInfo data) {
		// Used by the MESSAGE_SUCCESS handler to restart a download whose size check failed.
		AppDetails details = new AppDetails(data);
		startDownload(details);
	}

	/**
	 * @param details AppDetails
	 */
	public void startDownload(AppDetails details) {

		// 判断SD卡是否存在
		if (TextUtils.isEmpty(mFileDownloadPath)) {

			mHandler.sendEmptyMessage(MESSAGE_ERROR_NO_SDCARD);

			return;
		}

		// Decision table. No rows at all: insert and queue. A downloading row with the same URL:
		// resume from the saved sizes. A different URL: delete the row and file and start over. A
		// downloaded row with its file missing: delete and restart. A downloaded row with the file
		// present: post MESSAGE_SUCCESS so the handler verifies and installs.
		Cursor cursorDownloaded = checkIsDownloaded(details);
		if (cursorDownloaded == null) {
			Cursor cursorDownloading = checkIsDownloading(details);
			Log.e(TAG, "startDownload 没有下载完成");
			if (cursorDownloading == null) {
				boolean insert = insertInfo(details);
				if (insert) {
					addDownloadTask(new DownloadTaskInfo(details));
				}
				Log.e(TAG, "startDownload cursorDownloading");
			} else {
				// Column indices follow the table layout also used in resumeAllError: 1 filename,
				// 2 fileurl, 3 filestate, 4 total size, 5 downloaded size, 6 type, 7 fileid, 8
				// package name, 9 is_silence.
				String savedUrl = cursorDownloading.getString(2);
				DownloadTaskInfo info = updateDownloadingInfo(details, cursorDownloading);
				if (TextUtils.equals(savedUrl, info.fileUrl)) {
					addDownloadTask(info);
				} else {
					deleteDownloading(details);
					boolean insert = insertInfo(details);
					if (insert) {
						addDownloadTask(new DownloadTaskInfo(details));
					}
				}
				Log.e(TAG, "startDownload 下载中");

			}
		} else {
			// 如果已下载，先查看apk是否存在，是否和数据库一致，如果不存在则直接下载，需要先删除数据再更新数据
			// 下载完成
			Log.e(TAG, "startDownload 下载完成");
			File apk = getApkFile(details);
			if (apk == null || !apk.exists()) {
				deleteDownloaded(details);
				boolean insert = insertInfo(details);
				if (insert) {
					addDownloadTask(new DownloadTaskInfo(details));
				}
				return;
			}
			// Repeats the downloaded-table lookup; if that query throws, the else branch deletes
			// the record and restarts the download.
			if (checkVersionCodeUrl(details)) {
				DownloadTaskInfo obj = DownloadTaskInfo.createDownloadTaskInfo(mContext, details.getPackageName(),
						"downloaded");
				// State 2 marks the completed record before the handler's size check.
				obj.state = 2;
				Message msg = Message.obtain();
				msg.what = MESSAGE_SUCCESS;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			} else {
				deleteDownloaded(details);
				boolean insert = insertInfo(details);

				if (insert) {
					addDownloadTask(new DownloadTaskInfo(details));
				}
			}
		}
	}

	/**
	 * Keys the update APK by the host app's own package name, with the link from the Version
	 * response.
	 */
	public AppDetails getAppDetails(Version mVersion) {
		AppDetails details = new AppDetails();
		details.setDownloadUrl(mVersion.getLink());
		details.setPackageName(AndroidUtils.getPackageName(mContext));
		return details;
	}

	/**
	 * @param details AppDetails
	 * @return 是否已有下载完成的记录
	 */
	public boolean checkVersionCodeUrl(AppDetails details) {

		try {
			if (checkIsDownloaded(details) != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @param packageName
	 */
	private boolean checkIsStopFromWait(String packageName) {
		// A linear search for an exact key match; removing the key uses up the stop request, so it
		// applies once.
		Iterator<Map.Entry<String, Object>> it = mStopHashtable.entrySet().iterator();
		String key = "";
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			if (entry.getKey().equals(packageName)) {
				key = entry.getKey();
				break;
			}
		}
		if (!TextUtils.isEmpty(key)) {
			mStopHashtable.remove(key);
			return true;
		}
		return false;
	}

	private boolean insertInfo(AppDetails details) {
		DownloadTaskInfo value = new DownloadTaskInfo(details);

		// Returns true whenever insert does not throw, so callers' insert checks pass in that
		// case.
		downloadHelper.insert("downloading", generateData(value), value);
		return true;
	}

	/**
	 * @param appDetails
	 * @param cursorDownloading
	 * @return
	 */
	private DownloadTaskInfo updateDownloadingInfo(AppDetails appDetails, Cursor cursorDownloading) {
		DownloadTaskInfo value = new DownloadTaskInfo(appDetails);
		// Carries over the stored downloaded and total sizes so the transfer resumes, resets state
		// to 0, and rewrites the row with the new details.
		value.fileDownLoadSize = cursorDownloading.getInt(5);
		value.fileTotalSize = cursorDownloading.getInt(4);
		value.state = 0;

		downloadHelper.update("downloading", generateData(value),
				where(appDetails), null, value);
		return value;
	}

	/**
	 * 添加一个任务到队列
	 *
	 * @param task
	 */
	private void addDownloadTask(DownloadTaskInfo task) {
		DownloadTask downloadTask = new DownloadTask(task);
		try {
			// put on an unbounded LinkedBlockingQueue does not wait. A new worker starts only
			// while the pool is below mConcurrentThreads; otherwise an existing worker picks the
			// task up through take().
			mWorkQueue.put(downloadTask);
			if (mConcurrentThreads > mThreadQueue.size()) {
				WorkThread workThread = new WorkThread();
				mThreadQueue.add(workThread);
				workThread.start();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		checkNetworkType();
	}

	/**
	 * @param details AppDetails
	 * @return Cursor
	 */
	public Cursor checkIsDownloaded(AppDetails details) {
		if (details == null) {
			return null;
		}
		// Rows are matched by package name only. A non-null result is already positioned on its
		// first row, and callers read columns from it directly.
		Cursor query = downloadHelper.query("downloaded", null, where(details), null, null);

		if (query.moveToFirst()) {
			return query;
		} else {
			return null;
		}
	}

	/**
	 * Returns true as soon as either table holds at least one row.
	 */
	public boolean checkIsAnayDownload() {
		Cursor[] cur = new Cursor[2];
		cur[0] = downloadHelper.query("downloading", null, null, null, "_id desc");
		cur[1] = downloadHelper.query("downloaded", null, null, null, "_id desc");
		int countDownloading = cur[0].getCount();
		int countDownloaded = cur[1].getCount();
		if (cur[0] != null || cur[1] != null) {
			if (countDownloading != 0 || countDownloaded != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param details
	 */
	boolean deleteDownloaded(AppDetails details) {
		// deleteFile runs in finally, so the APK and its temp copy are removed even if the
		// database delete throws; in that case the method returns false.
		boolean success = false;
		try {
			DownloadTaskInfo value = new DownloadTaskInfo(details);
			downloadHelper.delete("downloaded", where(details), null, value);
			success = true;
		} catch (Exception e) {
		} finally {
			deleteFile(details.getPackageName());
		}
		return success;
	}

	void deleteFile(String packageName) {
		File apkFile = getApkFile(packageName);
		File apkFileTemp = getApkFileTemp(packageName);
		if (apkFile.exists()) {
			apkFile.delete();
		}
		if (apkFileTemp.exists()) {
			apkFileTemp.delete();
		}
	}

	/**
	 * @param details
	 * @return
	 */
	private String where(AppDetails details) {
		// The package name is embedded in double quotes in the SQL text; every lookup, update and
		// delete on both tables keys rows by this column.
		return "file_package_name = \"" + details.getPackageName() + "\"";
	}

	/**
	 * @param details
	 * @return Cursor
	 */
	Cursor checkIsDownloading(AppDetails details) {
		if (details == null) {
			return null;
		}
		Cursor query = downloadHelper.query("downloading", null, where(details), null, null);
		if (query.moveToFirst()) {
			return query;
		}
		return null;
	}

	/**
	 * @param details
	 */
	boolean deleteDownloading(AppDetails details) {
		boolean success = false;
		try {
			DownloadTaskInfo value = new DownloadTaskInfo(details);
			downloadHelper.delete("downloading", where(details), null, value);
			success = true;
		} catch (Exception e) {
		} finally {
			deleteFile(details.getPackageName());
		}
		return success;
	}

	private class DownloadTask implements Runnable {
		SmartDownloader loader;
		private DownloadTaskInfo downLoadTaskInfo;

		public DownloadTask(DownloadTaskInfo downLoadTaskInfo) {
			this.downLoadTaskInfo = downLoadTaskInfo;
		}

		/**
		 * Acts only when this task owns the package. It sets state 3, which the constructor and
		 * resumeAllError treat as resumable.
		 */
		public void stop(String packageName) {
			if (packageName.equals(downLoadTaskInfo.packageName)) {
				loader.setStopId(packageName);
				downLoadTaskInfo.state = 3;
				downloadHelper.update("downloading", generateData(downLoadTaskInfo),
						"file_package_name = \"" + downLoadTaskInfo.packageName + "\"", null, downLoadTaskInfo);
			}
		}

		@Override
		public void run() {
			// Starts from the stored downloaded size, so a resumed task continues where it
			// stopped.
			downLoadStart(downLoadTaskInfo.fileDownLoadSize);
		}

		private void downLoadStart(long startPos) {
			File dirFile = new File(mFileDownloadPath);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			try {
				// State 5 marks the row as actively running; the constructor resets it to 3 the
				// next time the process starts.
				downLoadTaskInfo.state = MESSAGE_FILE_EXISTS;
				downloadHelper.update("downloading", generateData(downLoadTaskInfo),
						"file_package_name = \"" + downLoadTaskInfo.packageName + "\"", null, downLoadTaskInfo);
				// Writes into getApkFile(packageName), the same file the MESSAGE_SUCCESS handler
				// measures. The progress listener below discards size updates.
				loader = new SmartDownloader(mDownloader, downLoadTaskInfo, getApkFile(downLoadTaskInfo.packageName), 2);
				loader.download(new SmartDownloadProgressListener() {
					@Override
					public void onDownloadSize(int size) {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sent to every worker; only the one currently holding a task for that package reacts.
	 */
	public void stop(String packageName) {
		for (int i = 0; i < mThreadQueue.size(); i++) {
			WorkThread wt = mThreadQueue.get(i);
			wt.setStopID(packageName);
		}
	}

	public void shutdown() {
		// Clearing the lists does not interrupt any thread. A worker stops only after it next
		// checks mShutdown in its loop condition.
		mShutdown = true;
		mWorkQueue.clear();
		mThreadQueue.clear();
	}

	public boolean isShutdown() {
		return mShutdown;
	}

	public void setThreadNumber(int n) {
		this.mConcurrentThreads = n;
	}

	private class WorkThread extends Thread {
		DownloadTask task = null;
		public boolean pause;

		@Override
		public void run() {
			// Both pause and shutdown are checked only between tasks. After leaving the loop, the
			// thread posts MESSAGE_UPDATE so updateThreads can prune it.
			while (!pause && !isShutdown()) {
				checkThreadNum();
				try {
					task = mWorkQueue.take();
					// A task with null info ends this worker thread, not just the current
					// iteration.
					if (task.downLoadTaskInfo == null)
						return;
					Iterator<Map.Entry<String, Object>> it = mStopHashtable.entrySet().iterator();
					String key = "";
					while (it.hasNext()) {
						Map.Entry<String, Object> entry = it.next();
						if (entry.getKey().equals(task.downLoadTaskInfo.packageName)) {
							key = entry.getKey();
							break;
						}
					}
					if (!TextUtils.isEmpty(key)) {
						mStopHashtable.remove(key);
						// This return also ends the worker thread rather than skipping to the next
						// task.
						return;
					}
					// Runs the download on this worker thread, so each worker handles one download
					// at a time before looping back to take().
					task.run();

					mHandler.sendEmptyMessage(MESSAGE_UPDATE);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.sendEmptyMessage(MESSAGE_UPDATE);
		}

		/**
		 * Adjusts the pool by flagging threads rather than stopping them. Limit 1 flags every
		 * thread after index 0. Limit 2 flags index 2 only when exactly three exist. Limit 3
		 * clears all flags. For example, three threads with the limit set to 1 flag indices 1 and
		 * 2, which exit after their current task.
		 */
		void checkThreadNum() {
			switch (mConcurrentThreads) {
			case 1:
				if (mThreadQueue.size() > 1) {
					int size = mThreadQueue.size();
					for (int i = 1; i < size; i++) {
						WorkThread wt = mThreadQueue.get(i);
						wt.pause = true;
					}
				}
				break;
			case 2:
				if (mThreadQueue.size() == 3) {
					WorkThread wt = mThreadQueue.get(2);
					wt.pause = true;
				}
				break;
			case 3:
				for (WorkThread wt : mThreadQueue) {
					wt.pause = false;
				}
				break;
			default:
				break;
			}
		}

		void setStopID(String packageName) {
			if (task != null) {
				task.stop(packageName);
			}
		}
	};

	/**
	 * @param data
	 * @return
	 */
	public static ContentValues generateData(DownloadTaskInfo data) {
		// Keys are the table column names; fileid holds versionCode.
		ContentValues initialValues = new ContentValues();
		initialValues.put("filename", data.fileName);
		initialValues.put("fileurl", data.fileUrl);
		initialValues.put("filestate", data.state);
		initialValues.put("filetotalsize", data.fileTotalSize);
		initialValues.put("filedownloadsize", data.fileDownLoadSize);
		initialValues.put("filetype", data.fileTyep);
		initialValues.put("fileid", data.versionCode);
		initialValues.put("file_package_name", data.packageName);
		initialValues.put("is_silence", data.isSilence);

		return initialValues;
	}

	private void updateThreads() {
		// Each MESSAGE_UPDATE examines only the first thread in the list and removes it if it is
		// no longer alive.
		Iterator<WorkThread> it = mThreadQueue.iterator();
		if (it.hasNext()) {
			WorkThread t = it.next();
			if (!t.isAlive()) {
				it.remove();
			}
		}
	}

	/**
	 * Builds "<default download dir><packageName>.apk", e.g. "com.x" becomes ".../apk/com.x.apk".
	 * It returns null for an empty name and depends on the static mContext.
	 */
	public static File getApkFile(String packageName) {
		if (TextUtils.isEmpty(packageName))
			return null;
		return new File(getDefaultDownloadPath(mContext) + packageName + APK);
	}

	/**
	 * Returns false when the active network or any connected network is Wi-Fi, or when the APN is
	 * "cmnet" or "internet". It returns true otherwise, including for a null context, a missing
	 * ConnectivityManager, no active network or a missing APN name.
	 */
	public static boolean needProxySetting(Context ctx) {
		if (ctx == null)
			return true;

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return true;

		NetworkInfo aNet = cm.getActiveNetworkInfo();
		if (aNet == null)
			return true;

		if (aNet.getTypeName().equalsIgnoreCase("wifi")) {
			// 判断wifi网络 //
			return false;
		} else {
			// 判断是否有已连接的wifi网络 //
			NetworkInfo[] aNets = cm.getAllNetworkInfo();
			if (aNet != null) {
				for (int i = 0; i < aNets.length; i++) {
					if (aNets[i].getTypeName().equalsIgnoreCase("wifi") && aNets[i].isConnected()) {
						return false;
					}
				}
			}
		}

		// find current active name //
		String apnName = aNet.getExtraInfo();
		if (apnName == null)
			return true;

		// Reset on every call; set only when a default proxy host exists and the APN name contains
		// "wap".
		mTryXOnlineHost = false;
		String defaultHost = getCurrentApnProxyInfo();
		if (defaultHost.length() > 0 && apnName.toLowerCase().contains("wap"))
			mTryXOnlineHost = true;

		if (apnName.equalsIgnoreCase("cmnet") || apnName.equalsIgnoreCase("internet")) {
			return false;
		}

		return true;
	}

	/**
	 * 返回url中主机名之后的部分
	 *
	 * @param urlString
	 * @return
	 */
	public static String getPath(String urlString) {
		String temp = getHostName(urlString);
		String path = urlString.substring(temp.length() + 7);
		return path;
	}

	/**
	 * 返回url的主机名 如：http://www.site.example/image/down.jsp 返回 www.site.example
	 *
	 * @param urlString
	 * @return
	 */
	public static String getHostName(String urlString) {
		// Strips everything up to "://" and cuts at the next slash; with no slash the remainder is
		// returned whole, and any ":port" stays attached.
		int index = urlString.indexOf("://");
		if (index != -1) {
			urlString = urlString.substring(index + 3);
		}
		index = urlString.indexOf("/");
		if (index != -1) {
			return urlString.substring(0, index);
		}
		return urlString;
	}

	public File getApkFile(AppDetails details) {
		if (details == null || TextUtils.isEmpty(details.getPackageName()))
			return null;
		return getApkFile(details.getPackageName());
	}

	public File getApkFileTemp(String packageName) {
		// The same path copyToDirFiles writes to through openFileOutput.
		return new File(mContext.getFilesDir() + File.separator + packageName + TEMP + APK);
	}

	/**
	 * @return
	 */
	public static String getCurrentApnProxyInfo() {
		// Returns "" when there is no default proxy. Otherwise it returns the host, with ":port"
		// appended unless the host equals the fixed literal or the port is 80 or -1.
		StringBuffer apn_proxy_info = new StringBuffer();
		String defaultHost = Proxy.getDefaultHost();
		int defaultPort = Proxy.getDefaultPort();

		if (defaultHost != null && defaultHost.length() > 0) {
			apn_proxy_info.append(defaultHost);
			if (!(defaultHost.equals("10.0.0.172")) && (defaultPort != 80) && (defaultPort != -1)) {
				apn_proxy_info.append(":");
				apn_proxy_info.append(defaultPort);
			}
		}
		return apn_proxy_info.toString();
	}

	public void resumeAllError() {
		try {
			// Emptying the queue first means tasks already waiting are not queued a second time by
			// the loop below.
			mWorkQueue.clear();
			Cursor cursor = downloadHelper.query("downloading", null, null, null, null);
			List<DownloadTaskInfo> manageList = new ArrayList<DownloadTaskInfo>();
			while (cursor.moveToNext()) {
				DownloadTaskInfo value = new DownloadTaskInfo();
				int state = cursor.getInt(3);
				// Rows in state 2 (completed) are skipped. Rows in state 1 go to the front of the
				// list so they are queued before the others.
				if (state == 0 || state == 5 || state == 1 || state == 3) {
					value.fileUrl = cursor.getString(2);
					value.fileName = cursor.getString(1);
					value.fileTyep = cursor.getString(6);
					value.fileDownLoadSize = cursor.getInt(5);
					value.fileTotalSize = cursor.getInt(4);
					value.packageName = cursor.getString(8);
					value.versionCode = cursor.getString(7);
					value.isSilence = cursor.getInt(9);

					if (state == 1) {
						manageList.add(0, value);
					} else {
						manageList.add(value);
					}
				}
			}
			cursor.close();
			for (int i = 0; i < manageList.size(); i++) {
				addDownloadTask(manageList.get(i));
				// Sends one broadcast per re-queued package, limited to this app's own package.
				Intent intent = new Intent("com.more.android.db.notification.update");
				intent.putExtra("packageName", manageList.get(i).packageName);
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the live queue, not a copy, so changes made through it affect the workers.
	 */
	public BlockingQueue<DownloadTask> getTaskQueue() {
		return mWorkQueue;
	}

	/**
	 * Hashes the file in 1 KB chunks and returns lowercase hex; returns null for a non-file or on
	 * any read error.
	 */
	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bytesToHexString(digest.digest());
	}

	/**
	 * Pads each byte to two digits, e.g. {0x0a, 0xff} gives "0aff"; returns null for null or empty
	 * input.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}

		return stringBuilder.toString();
	}

	/**
	 * Always returns true; addDownloadTask calls it after every queued task.
	 */
	public boolean checkNetworkType() {
		return true;
	}
}
