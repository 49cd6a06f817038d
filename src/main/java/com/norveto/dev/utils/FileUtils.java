/*
 * Recursive helpers that add up and delete everything under a file or folder.
 */
package com.norveto.dev.utils;

import java.io.File;
import java.util.Locale;

/**
 * Size and removal of cache folders.
 */
public class FileUtils {

    /**
     * The total size in bytes of the files under the folder (or of the file itself).
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, so it counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * The folder size as text: "0KB", "12.5KB", "3.2MB" or "1.1GB".
     */
    public static String getCacheSize(File file) {
        // Under 1024 bytes the size shows as "0KB"; for example 12,800 bytes is 12.5 KB.
        double kb = getFolderSize(file) / 1024.0;
        if (kb < 1) {
            return "0KB";
        }
        if (kb < 1024) {
            // Locale.US keeps a dot as the decimal sign in every locale.
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024);
    }

    /**
     * Deletes the contents of the folder and the folder itself; a null or missing file is ignored.
     */
    public static boolean deleteDir(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a folder that is not empty; a
                // child that fails to delete is not reported.
                deleteDir(child);
            }
        }
        // The result tells only whether the given file or folder itself was removed.
        return file.delete();
    }
}
