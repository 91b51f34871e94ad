package com.gartenix.moreschool.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Message;

import com.gartenix.moreschool.download.DB.DBOpenHelper;
import com.gartenix.moreschool.download.DB.FileService;
import com.gartenix.moreschool.download.DatabaseProvider.DownloadThreadState;
import com.gartenix.moreschool.download.DatabaseProvider.Downloads;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads one file over several DownloadThreads, one block each. Every thread's progress is kept
 * in the thread-state table through FileService, so a stopped or failed download resumes where it
 * was; the task's row in the downloading table follows the total. A finished file moves to the
 * downloaded table and is handed to the Downloader's handler (MESSAGE_SUCCESS).
 */
public class SmartDownloader {

    private static final String THREAD_TABLE = DBOpenHelper.DOWNLOAD_TABLE_THREAD_LOG;
    private static final String THREAD_WHERE = DownloadThreadState.COLUMN_APP_URL + " = ? AND "
            + DownloadThreadState.COLUME_APP_THREAD_ID + " = ?";
    private static final String TASK_WHERE = Downloads.COLUMN_FILE_PACKAGE_NAME + " = ?";

    private final Downloader downloader;
    private final DownloadTaskInfo info;
    private final File saveFile;
    private final int threadNum;
    private final FileService fileService;
    /** Bytes each thread (1..threadNum) has written of its block. */
    private final Map<Integer, Integer> threadLengths = new HashMap<>();
    private final AtomicInteger downloadSize = new AtomicInteger();
    private volatile boolean failed;
    private volatile String stopId;

    public SmartDownloader(Downloader downloader, DownloadTaskInfo info, File saveFile, int threadNum) {
        this.downloader = downloader;
        this.info = info;
        this.saveFile = saveFile;
        this.threadNum = Math.max(1, threadNum);
        this.fileService = FileService.getInstanse(Downloader.mContext);
    }

    /**
     * Runs on the caller's thread until the file is complete, stopped (setStopId) or failed, and
     * returns the bytes downloaded.
     */
    public int download(SmartDownloadProgressListener listener) throws Exception {
        URL url = new URL(info.fileUrl);
        int fileSize = contentLength(url);
        if (fileSize <= 0) {
            end(Downloads.DOWNLOAD_STATE_PAUSE, downloader.MESSAGE_ERROR);
            return 0;
        }
        // A different size means another file behind the URL: start it over.
        if (info.fileTotalSize != fileSize || !saveFile.exists()) clearThreads();
        loadThreads();
        if (threadLengths.size() != threadNum) {
            clearThreads();
            for (int id = 1; id <= threadNum; id++) {
                ContentValues values = new ContentValues();
                values.put(DownloadThreadState.COLUMN_APP_URL, info.fileUrl);
                values.put(DownloadThreadState.COLUME_APP_THREAD_ID, id);
                values.put(DownloadThreadState.COLUME_APP_THREAD_DOWNLENGTH, 0);
                fileService.insert(THREAD_TABLE, values);
                threadLengths.put(id, 0);
            }
        }
        int block = fileSize % threadNum == 0 ? fileSize / threadNum : fileSize / threadNum + 1;
        int done = 0;
        for (int length : threadLengths.values()) done += length;
        downloadSize.set(done);
        info.fileTotalSize = fileSize;
        saveProgress(Downloads.DOWNLOAD_STATE_START);

        DownloadThread[] threads = new DownloadThread[threadNum];
        for (int id = 1; id <= threadNum; id++) {
            int length = threadLengths.get(id);
            // The last block is the rest of the file, which can be shorter than the others.
            int blockLength = id == threadNum ? fileSize - block * (threadNum - 1) : block;
            if (length < blockLength) {
                threads[id - 1] = new DownloadThread(this, url, saveFile, block, length, id, threadNum);
                new Thread(threads[id - 1], "download " + info.packageName + " " + id).start();
            }
        }

        while (true) {
            Thread.sleep(900);
            boolean finished = true;
            for (DownloadThread thread : threads) {
                if (thread != null && !thread.isFinish() && thread.getDownLength() != -1) finished = false;
            }
            if (info.packageName != null && info.packageName.equals(stopId) || failed) {
                for (DownloadThread thread : threads) {
                    if (thread != null) thread.setStop();
                }
                if (listener != null) listener.onDownloadSize(downloadSize.get());
                end(Downloads.DOWNLOAD_STATE_PAUSE, failed ? downloader.MESSAGE_ERROR : -1);
                return downloadSize.get();
            }
            if (listener != null) listener.onDownloadSize(downloadSize.get());
            if (finished) break;
            saveProgress(Downloads.DOWNLOAD_STATE_START);
        }

        // A thread whose stream ended early leaves the file short: keep it resumable.
        if (downloadSize.get() < fileSize) {
            end(Downloads.DOWNLOAD_STATE_PAUSE, downloader.MESSAGE_ERROR);
            return downloadSize.get();
        }
        clearThreads();
        info.fileDownLoadSize = downloadSize.get();
        info.state = Downloads.DOWNLOAD_STATE_FINISH;
        downloader.downloadHelper.delete(DBOpenHelper.DOWNLOADING_TABLE_NAME, TASK_WHERE,
                new String[]{info.packageName}, null);
        downloader.downloadHelper.insert(DBOpenHelper.DOWNLOADED_TABLE_NAME, Downloader.generateData(info), info);
        downloader.mHandler.sendMessage(Message.obtain(downloader.mHandler, downloader.MESSAGE_SUCCESS, info));
        return downloadSize.get();
    }

    /** Stops the download if packageName is its package; progress is kept. */
    public void setStopId(String packageName) {
        stopId = packageName;
    }

    /** A thread's running total of its block; kept at once so that it survives a crash. */
    public synchronized void update(int threadId, int downLength) {
        threadLengths.put(threadId, downLength);
        ContentValues values = new ContentValues();
        values.put(DownloadThreadState.COLUME_APP_THREAD_DOWNLENGTH, downLength);
        fileService.update(THREAD_TABLE, values, THREAD_WHERE,
                new String[]{info.fileUrl, String.valueOf(threadId)});
    }

    /** size more bytes were written. */
    public void append(int size) {
        downloadSize.addAndGet(size);
    }

    /** A thread failed: the download stops, resumable from what was written. */
    public void error() {
        failed = true;
    }

    private int contentLength(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() / 100 != 2) return -1;
            return connection.getContentLength();
        } finally {
            connection.disconnect();
        }
    }

    private void loadThreads() {
        threadLengths.clear();
        Cursor cursor = fileService.query(THREAD_TABLE,
                new String[]{DownloadThreadState.COLUME_APP_THREAD_ID, DownloadThreadState.COLUME_APP_THREAD_DOWNLENGTH},
                DownloadThreadState.COLUMN_APP_URL + " = ?", new String[]{info.fileUrl}, null);
        try {
            while (cursor.moveToNext()) threadLengths.put(cursor.getInt(0), cursor.getInt(1));
        } finally {
            cursor.close();
        }
    }

    private void clearThreads() {
        threadLengths.clear();
        fileService.delete(THREAD_TABLE, DownloadThreadState.COLUMN_APP_URL + " = ?", new String[]{info.fileUrl});
    }

    private void saveProgress(int state) {
        info.fileDownLoadSize = downloadSize.get();
        info.state = state;
        downloader.downloadHelper.update(DBOpenHelper.DOWNLOADING_TABLE_NAME, Downloader.generateData(info),
                TASK_WHERE, new String[]{info.packageName}, info);
    }

    /** Keeps the task resumable in the given state and tells the handler, unless what is -1. */
    private void end(int state, int what) {
        saveProgress(state);
        if (what != -1) downloader.mHandler.sendMessage(Message.obtain(downloader.mHandler, what, info));
    }
}
