/*
 * Walks the internal and external cache directories recursively, both to add up their size and to
 * delete their contents; a null external directory counts as zero and is skipped.
 */
package com.velsavia.kdproject.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's cache folders: their size for display, and clearing them.
 */
public class DataCleanManager {

    public static String getApplicationCache(Context context) {
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        if (size < 1024) return size + "B";
        // Units step at 1024: 1536 bytes gives 1.50KB, and 3145728 gives 3.00MB.
        if (size < 1024 * 1024) return new DecimalFormat("0.00").format(size / 1024.0) + "KB";
        return new DecimalFormat("0.00").format(size / 1024.0 / 1024.0) + "MB";
    }

    public static void cleanApplicationData(Context context) {
        clean(context.getCacheDir());
        clean(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // A directory that listFiles cannot read adds zero.
        if (children != null) for (File child : children) size += size(child);
        return size;
    }

    private static void clean(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        // Each child is emptied before its own delete, because a directory that still has files is
        // not deleted; the cache roots themselves are kept.
        for (File child : children) {
            clean(child);
            child.delete();
        }
    }
}
