/*
 * Keeps log text in a small set of numbered files in one directory, each capped at 256 KiB.
 * findCurrentLog chooses the file to write to. It lists the matching files, sorts them by the
 * digit in their names and takes the first one below the size cap; otherwise it creates the next
 * index or rotates the set. appendLine then adds one entry to the chosen file.
 */
package com.pelvevik.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.pelvevik.android.core.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;

public class LogWriter {

    private static final String TAG = "EWLOG";
    private static final boolean DEBUG = false;

    private static final int MAX_FILES = 5;
    /**
     * 262144 bytes; a file at or above this size counts as full.
     */
    private static final int MAX_FILE_SIZE = 256 * 1024;
    private static final String FILE_PREFIX = "coolwifi_cm_";
    private static final String FILE_SUFFIX = ".log";
    private static final String FILE_PATTERN = FILE_PREFIX + "\\d" + FILE_SUFFIX;

    private static FilenameFilter fileFilter = null;
    private static SimpleDateFormat dateFormat = null;
    private static StringBuffer buffer = new StringBuffer(1024);

    private LogWriter() {
    }

    public static void log(String tag, String msg) {
    }

    public static void log(String msg) {
        log("", msg);
    }

    public static synchronized void init(Context context) {
    }

    /**
     * Expects files sorted by index. It deletes the first file unless that is a directory, then
     * renames each later file onto the name of the one before it, which shifts every index down by
     * one.
     */
    private static void rotateFiles(File[] files) {
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (i == 0 && !file.isDirectory()) {
                file.delete();
            } else if (i > 0) {
                files[i].renameTo(files[i - 1]);
            }
        }
    }

    private static void appendLine(File file, String text) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true), Constants.CHARSET));
            // Each entry is followed by a blank line. The file is opened in append mode with the
            // shared charset, and any write failure is printed and swallowed.
            writer.append(text).append("\r\n\r\n");
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static File findCurrentLog(File dir) {
        File current = null;
        if (fileFilter == null) {
            fileFilter = new LogFileFilter();
        }
        // listFiles returns null when dir is not a readable directory, and in that case no file is
        // returned.
        File[] existsFiles = dir.listFiles(fileFilter);

        int length;
        if (existsFiles == null) {
            return current;
        } else if ((length = existsFiles.length) == 0) {
            current = createLogFile(dir, 0);
        } else {
            File[] files = sortByIndex(existsFiles);

            for (int i = 0; i < length; i++) {
                if (files[i].length() < MAX_FILE_SIZE) {
                    current = files[i];
                    break;
                }
            }
            // Example: five full files with indexes 0 to 4 are rotated to indexes 0 to 3, and a
            // new file with index 5 is created; with three full files, a new file with index 3 is
            // created instead.
            if (current == null) {
                if (length >= MAX_FILES) {
                    rotateFiles(files);
                    current = createLogFile(dir, MAX_FILES);
                } else {
                    current = createLogFile(dir, length);
                }
            }
            return current;
        }
        return current;
    }

    private static File createLogFile(File dir, int index) {
        File file = null;
        // Indexes above MAX_FILES return null. An existing file is reused, and a failed creation
        // still returns the File object.
        if (index > MAX_FILES) {
            return file;
        }
        String name = new StringBuilder().append(FILE_PREFIX).append(index)
                .append(FILE_SUFFIX).toString();
        file = new File(dir, name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        return file;
    }

    /**
     * Sorts in place by parsed index, swapping whenever an earlier entry has a higher index, and
     * returns the same array.
     */
    private static File[] sortByIndex(File[] files) {
        for (int m = 0; m < files.length; m++) {
            for (int n = m + 1; n < files.length; n++) {
                int idx1 = parseIndex(files[m].getName());
                int idx2 = parseIndex(files[n].getName());
                if (idx1 > idx2) {
                    File temp = files[m];
                    files[m] = files[n];
                    files[n] = temp;
                }
            }
        }
        return files;
    }

    /**
     * Parses the text between the last '_' and the first '.', and returns -1 when that text is
     * empty or not an integer.
     */
    private static int parseIndex(String name) {
        int index = -1;
        int start = name.lastIndexOf("_");
        int end = name.indexOf(".");
        // For coolwifi_cm_3.log this yields the text 3.
        String indexText = name.substring(start + 1, end).trim();
        if (!TextUtils.isEmpty(indexText)) {
            try {
                index = Integer.parseInt(indexText.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return index;
    }
}
