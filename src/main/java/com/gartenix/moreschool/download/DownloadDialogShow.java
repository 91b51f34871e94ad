/*
 * Process-wide holder of two flags for the download dialog: whether it may be shown, and whether
 * the current action came from a manual click. getInstance creates the single instance lazily with
 * double-checked locking; the flags themselves are plain fields with no synchronization.
 */
package com.gartenix.moreschool.download;

public class DownloadDialogShow {
    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DownloadDialogShow mInstance;
    private boolean isDownloadDialogShow=true;//默认是可以显示的
    private boolean isManualClick=false;//默认不是手动点击

    public static DownloadDialogShow getInstance() {
        if (mInstance == null) {
            synchronized (DownloadDialogShow.class) {
                if (mInstance == null) {
                    mInstance = new DownloadDialogShow();
                }
            }
        }
        return mInstance;
    }

    public boolean isDownloadDialogShow() {
        return isDownloadDialogShow;
    }

    public void setDownloadDialogShow(boolean downloadDialogShow) {
        isDownloadDialogShow = downloadDialogShow;
    }

    public boolean isManualClick() {
        return isManualClick;
    }

    public void setManualClick(boolean manualClick) {
        isManualClick = manualClick;
    }
}
