package com.norrinix.sdk.report.common;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A lock on a file in the SDK data directory, held across processes.
 */
public class FileLock {
    private final RandomAccessFile file;
    private java.nio.channels.FileLock lock;

    private FileLock(RandomAccessFile file) {
        this.file = file;
    }

    public static FileLock obtain(Context context, String name) throws IOException {
        return new FileLock(new RandomAccessFile(FileUtils.getDataDir(context) + name + ".lock", "rw"));
    }

    public void lock() throws IOException {
        lock = file.getChannel().lock();
    }

    public void unlock() throws IOException {
        if (lock != null) lock.release();
        lock = null;
    }

    public void close() {
        try {
            unlock();
            file.close();
        } catch (IOException ignored) {
        }
    }
}
