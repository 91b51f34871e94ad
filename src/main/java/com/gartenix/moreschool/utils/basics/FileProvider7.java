/*
 * Chooses how a file is exposed to another app, by API level.
 */
package com.gartenix.moreschool.utils.basics;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uri of a file for other apps (camera, installer): a content Uri from the app's FileProvider
 * (authority "<package>.fileprovider", paths in res/xml/file_paths.xml) on API 24+, a file Uri
 * before.
 */
public class FileProvider7 {
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
