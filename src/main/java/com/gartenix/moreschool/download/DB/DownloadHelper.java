/*
 * Wraps FileService with one static lock, so its database calls from any thread run one at a time.
 * It also announces changes to download rows by broadcast. The write methods that take a
 * DownloadTaskInfo send an intent limited to the app's own package, carrying the task and its
 * packageName; passing null skips it. update broadcasts after writing, while insert and delete
 * broadcast before touching the table. The helper and its FileService are both created lazily
 * through getInstanse.
 */
package com.gartenix.moreschool.download.DB;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.gartenix.moreschool.download.DownloadTaskInfo;

public class DownloadHelper {

    static DownloadHelper downloadHelper;
    /**
     * A zero-length array used only as a monitor; because it is static, it serializes calls across
     * all DownloadHelper instances.
     */
    private static final byte[] _writeLock = new byte[0];
    Context mContext;
	/**
	 * Returns the first instance created; the context passed on any later call is ignored.
	 */
	public static DownloadHelper getInstanse(Context context) {
		if (downloadHelper == null) {
			downloadHelper = new DownloadHelper(context);
		}
		return downloadHelper;
	}

	FileService fileService;

	public DownloadHelper(Context context) {
		mContext = context;
		fileService = FileService.getInstanse(context);
	}
	public Cursor query(String tabName, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		// The lock covers only creating the Cursor; rows read from it later are read outside the
		// lock, and the caller owns closing it.
		synchronized (_writeLock) {
			return fileService.query(tabName, columns, selection, selectionArgs,
					sortOrder);
		}
	}

	public int update(String tabName, ContentValues values, String whereClause,
			String[] whereArgs, DownloadTaskInfo data) {
		synchronized (_writeLock) {
			// Row count from FileService, or -1 when tabName matches none of the four tables.
			int re = fileService.update(tabName, values, whereClause, whereArgs);
			if (null != data) {
				// setPackage limits delivery to receivers in this app's own package.
				Intent notificationIntent = new Intent(
						"com.more.android.db.notification.update");
				notificationIntent.putExtra("packageName", data.packageName);
				notificationIntent.putExtra("downloadData", data);
				notificationIntent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(notificationIntent);
			}
			return re;
		}
	}

    /**
     * Same write as the other update but sends no broadcast.
     */
    public int update(String tabName, ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (_writeLock) {
            return fileService.update(tabName, values, whereClause, whereArgs);
        }
    }

	public void insert(String tabName, ContentValues values, DownloadTaskInfo data) {
		synchronized (_writeLock) {
			// Unlike update, the broadcast goes out before the row is inserted.
			if (null != data) {
				Intent notificationIntent = new Intent(
						"com.more.android.db.notification.update");
				notificationIntent.putExtra("packageName", data.packageName);
				notificationIntent.putExtra("downloadData", data);
				notificationIntent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(notificationIntent);
			}
			fileService.insert(tabName, values);
		}
	}

	public int delete(String tabName, String whereClause, String[] whereArgs, DownloadTaskInfo data) {
		synchronized (_writeLock) {
			if (null != data) {
				Intent notificationIntent = new Intent(
						"com.more.android.db.notification.update");
				notificationIntent.putExtra("downloadData", data);
				notificationIntent.putExtra("packageName", data.packageName);
				notificationIntent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(notificationIntent);
			}
			// Returns 0 both for an unknown table name and for a clause that matches no rows.
			return fileService.delete(tabName, whereClause, whereArgs);
		}
	}

	public void registerContentObserver(Uri uri, boolean notifyForDescendants,
			ContentObserver observer) {
		// Registration goes to the app's ContentResolver; holding the lock only orders it with the
		// database calls above.
		synchronized (_writeLock) {
			mContext.getContentResolver().registerContentObserver(uri,
					notifyForDescendants, observer);
		}
	}

}
