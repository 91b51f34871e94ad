/*
 * Turns picked images into files the app can upload. A Uri is resolved to a readable path or
 * copied into the cache, the file is scaled down and re-encoded as JPEG, and base64 text is
 * decoded into a bitmap. Both file methods write fresh, timestamp-named files into the app cache
 * dir and never delete them.
 */
package com.gartenix.moreschool.utils.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picked-image paths, compression before upload and base64 images.
 */
public class BitmapUitl {
    /** Longest side of an image after compression, in pixels. */
    private static final int MAX_SIDE = 1280;

    /**
     * A file path for an image Uri: file Uris, media-store documents and content Uris with a DATA
     * column. Other content (e.g. a cloud provider) is copied into the cache dir. null when the
     * Uri cannot be read.
     */
    public static String getPathByUri4kitkat(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // A media document id looks like "image:42"; the number after the colon is the row _ID
            // in the images table.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length == 2 && "image".equals(split[0])) {
                String path = dataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                // The DATA path may exist but be unreadable to this app, so readability is checked
                // before the path is used.
                if (path != null && new File(path).canRead()) return path;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = dataColumn(context, uri, null, null);
            if (path != null && new File(path).canRead()) return path;
        }
        // Reached by every Uri not resolved above, including media documents that are not images.
        return copyToCache(context, uri);
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            // A provider without a DATA column throws; that and any other query error read as
            // null.
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception ignored) {
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        File out = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream may give null, which counts as unreadable.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A JPEG copy of the image in the cache dir, scaled so its longest side is at most 1280 px.
     * Returns the original path when the image cannot be decoded or written.
     */
    public static String getCompressFile(Context context, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return path;
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            // Exact scaling finishes the job: 2000 x 1500 times 0.64 gives 1280 x 960.
            float scale = (float) MAX_SIDE / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same object, and recycling it then would destroy
            // the result.
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        } finally {
            // Runs after compress has written the file, so the pixels are no longer needed.
            bitmap.recycle();
        }
    }

    /** Decodes a base64 image, with or without a "data:image/...;base64," prefix; null if unreadable. */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null) return null;
        int comma = base64.indexOf("base64,");
        // "base64," is 7 characters long, hence the + 7.
        String data = comma >= 0 ? base64.substring(comma + 7) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // Bad padding throws and gives null; bytes that are not an image make decodeByteArray
            // return null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
