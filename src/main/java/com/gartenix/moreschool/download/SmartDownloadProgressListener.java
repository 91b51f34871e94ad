package com.gartenix.moreschool.download;

/**
 * Told how many bytes of the file SmartDownloader has so far, about once a second.
 */
public interface SmartDownloadProgressListener {
    void onDownloadSize(int size);
}
