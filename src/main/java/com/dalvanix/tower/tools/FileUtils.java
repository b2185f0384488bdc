/*
 * Copies, deletes and measures whole file trees using java.io.File, walking directories depth
 * first by recursion. copyFolder and deleteAll each call themselves once per child entry.
 * getFolderSize adds up the file lengths through getSize and turns the total into whole megabytes.
 */
package com.dalvanix.tower.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies, deletes and sizes for the app's working directories.
 */
public class FileUtils {

    /** Copies a file, or a folder with everything under it, to dest. */
    public static void copyFolder(File src, File dest) throws IOException {
        // A directory is rebuilt at dest and its children are then copied one by one. A plain file
        // goes through the stream copy below, and a source that does not exist is skipped without
        // any error.
        if (src.isDirectory()) {
            if (!dest.exists()) {
                dest.mkdirs();
            }
            String[] files = src.list();
            // list() returns null when the directory cannot be read, and the copy then stops,
            // leaving dest as an empty folder.
            if (files == null) return;
            for (String file : files) {
                copyFolder(new File(src, file), new File(dest, file));
            }
        } else if (src.exists()) {
            // The parent is created here so that FileOutputStream can open dest even when this is
            // called directly on a single file.
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The nested finally blocks close out before in, and they still close in when opening
            // out throws.
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    /** Deletes a file, or a folder's contents and the folder itself. */
    public static void deleteAll(File file) {
        if (file == null || !file.exists()) return;
        if (file.isDirectory()) {
            // Children go first because File.delete fails on a directory that is not empty.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteAll(f);
                }
            }
        }
        // The result of delete is ignored, so if a child could not be removed, the parent's delete
        // also fails without raising anything.
        file.delete();
    }

    /** Size of a folder and everything under it, in megabytes. */
    public static long getFolderSize(File file) {
        // Integer division truncates the result, so 1,572,864 bytes (1.5 MB) returns 1, and
        // anything under 1 MB returns 0.
        return getSize(file) / (1024 * 1024);
    }

    private static long getSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // A plain file has no listing, so it is measured by its own length.
        if (files == null) return file.length();
        for (File f : files) {
            size += f.isDirectory() ? getSize(f) : f.length();
        }
        return size;
    }
}
