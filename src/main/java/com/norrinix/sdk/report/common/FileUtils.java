package com.norrinix.sdk.report.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {
    public static String getDataDir(Context context) {
        File dir = new File(context.getFilesDir(), "QHStat");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static void delete(File file) {
        file.delete();
    }

    /**
     * Null when the file is missing.
     */
    public static String read(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) return null;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return new String(data, "UTF-8");
        }
    }

    public static void write(String path, String text) throws IOException {
        write(path, text, false);
    }

    public static void write(String path, String text, boolean append) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
