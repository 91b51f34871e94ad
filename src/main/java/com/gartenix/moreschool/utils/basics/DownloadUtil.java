/*
 * Streams an OkHttp response body in 4096-byte chunks into a fixed file in the app's external
 * files directory. It logs the bytes written against the reported length and returns whether the
 * copy succeeded.
 */
package com.gartenix.moreschool.utils.basics;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DownloadUtil {

    private static final String TAG = "DownloadUti";

    /**
     * @param body the dynamic response body
     * @return success
     */
    public static boolean writeResponseBodyToDisk(Context context, ResponseBody body) {
        try {
            File futureStudioIconFile = new File(context.getExternalFilesDir(null) + File.separator + "Future Studio Icon.png");

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the length is unknown, so the progress log then reads
                // "N of -1".
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                // read returns -1 at end of stream. Each positive count is written exactly, so a
                // short last chunk of 100 bytes adds 100, not 4096.
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file onDownload: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                // An IOException while opening, reading or writing returns false, and the finally
                // block still closes both streams.
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // This catches IOException thrown by close in the finally block, so a close failure
            // turns even a completed copy into false.
            return false;
        }
    }
}
