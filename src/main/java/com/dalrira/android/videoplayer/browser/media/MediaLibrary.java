package com.dalrira.android.videoplayer.browser.media;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.dalrira.android.videoplayer.app.QKApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The local videos, read from the MediaStore or by walking the storage, grouped by folder.
 * Loads run on a background thread; registered handlers get 102 (started), 101 (progress: arg1
 * percent, obj path), 0 (one item found, obj MediaWrapper), 100 (list changed) and 103 (finished).
 */
public class MediaLibrary {
    private static final String TAG = "MediaLibrary";
    private static final HashSet<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList("3g2", "3gp", "asf", "avi",
            "f4v", "flv", "m2ts", "m4v", "mkv", "mov", "mp4", "mpeg", "mpg", "mts", "ogv", "rm", "rmvb", "ts",
            "vob", "webm", "wmv"));
    private static MediaLibrary sInstance;

    private final ArrayList<MediaWrapper> mItemList = new ArrayList<>();
    private final TreeMap<String, DirectoryWrapper> mDirectories = new TreeMap<>();
    private final ArrayList<Handler> mUpdateHandlers = new ArrayList<>();
    private volatile boolean mWorking;
    private volatile boolean mIsStopping;

    public static synchronized MediaLibrary getInstance() {
        if (sInstance == null)
            sInstance = new MediaLibrary();
        return sInstance;
    }

    public boolean isWorking() {
        return mWorking;
    }

    public void scanMediaItems() {
        scanMediaItems(false);
    }

    /** Both forms walk the whole storage again; nothing is cached between scans. */
    public void scanMediaItems(boolean overwrite) {
        load(false);
    }

    public void obtainMediaItemsFromMediaProvider() {
        load(true);
    }

    /** A stopped load keeps the previous list. */
    public void stop() {
        mIsStopping = true;
    }

    public void notifyMediaChanged() {
        notifyHandlers(100, 0, null);
    }

    public void addUpdateHandler(Handler handler) {
        synchronized (mUpdateHandlers) {
            if (!mUpdateHandlers.contains(handler))
                mUpdateHandlers.add(handler);
        }
    }

    public void removeUpdateHandler(Handler handler) {
        synchronized (mUpdateHandlers) {
            mUpdateHandlers.remove(handler);
        }
    }

    /** A null group gives every video; otherwise the videos of that folder. */
    public synchronized List<MediaWrapper> getMediaItems(String group) {
        if (group == null)
            return new ArrayList<>(mItemList);
        DirectoryWrapper directory = mDirectories.get(group);
        return directory == null ? new ArrayList<MediaWrapper>() : new ArrayList<>(directory.getItems());
    }

    /** Folders left empty by a delete are not listed. */
    public synchronized Collection<DirectoryWrapper> getMediaGroups() {
        ArrayList<DirectoryWrapper> groups = new ArrayList<>();
        for (DirectoryWrapper directory : mDirectories.values())
            if (!directory.getItems().isEmpty())
                groups.add(directory);
        return groups;
    }

    public synchronized DirectoryWrapper getDirectory(String dirPath) {
        return mDirectories.get(dirPath);
    }

    public synchronized void removeDirectory(String dirPath) {
        mDirectories.remove(dirPath);
    }

    public synchronized void removeMediaItem(MediaWrapper media) {
        mItemList.remove(media);
        DirectoryWrapper directory = mDirectories.get(new File(media.getUri().getPath()).getParent());
        if (directory != null)
            directory.removeItem(media);
    }

    private void load(final boolean fromProvider) {
        synchronized (this) {
            if (mWorking)
                return;
            mWorking = true;
            mIsStopping = false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyHandlers(102, 0, null);
                ArrayList<MediaWrapper> items = new ArrayList<>();
                try {
                    if (fromProvider)
                        queryProvider(items);
                    else
                        scanStorage(items);
                } catch (RuntimeException e) {
                    Log.e(TAG, "load failed", e);
                    mIsStopping = true;
                }
                boolean changed = !mIsStopping;
                if (changed)
                    setItems(items);
                mWorking = false;
                if (changed)
                    notifyHandlers(100, 0, null);
                notifyHandlers(103, 0, null);
            }
        }, TAG).start();
    }

    private synchronized void setItems(ArrayList<MediaWrapper> items) {
        ArrayMap<String, Long> times = MediaDatabase.getInstance().getVideoTimes();
        mItemList.clear();
        mDirectories.clear();
        for (MediaWrapper media : items) {
            Long time = times.get(media.getLocation());
            if (time != null)
                media.setTime(time);
            mItemList.add(media);
            String parent = new File(media.getUri().getPath()).getParent();
            DirectoryWrapper directory = mDirectories.get(parent);
            if (directory == null)
                mDirectories.put(parent, directory = new DirectoryWrapper(parent, new ArrayList<MediaWrapper>()));
            directory.addItem(media);
        }
    }

    private void queryProvider(ArrayList<MediaWrapper> items) {
        Cursor c = QKApplication.getAppContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED}, null, null, null);
        if (c == null)
            return;
        try {
            int total = c.getCount();
            while (!mIsStopping && c.moveToNext()) {
                String path = c.getString(0);
                notifyHandlers(101, c.getPosition() * 100 / total, path);
                File file = new File(path == null ? "" : path);
                if (file.isFile())
                    items.add(new MediaWrapper(Uri.fromFile(file), getTitle(file), c.getLong(1), c.getLong(2), c.getLong(3) * 1000));
            }
        } finally {
            c.close();
        }
    }

    private void scanStorage(ArrayList<MediaWrapper> items) {
        ArrayList<File> entries = new ArrayList<>();
        for (File root : getStorageRoots()) {
            File[] children = root.listFiles();
            if (children != null)
                entries.addAll(Arrays.asList(children));
        }
        for (int i = 0; i < entries.size() && !mIsStopping; i++) {
            notifyHandlers(101, i * 100 / entries.size(), entries.get(i).getPath());
            scanFile(entries.get(i), items);
        }
    }

    private void scanFile(File file, ArrayList<MediaWrapper> items) {
        if (mIsStopping || file.getName().startsWith("."))
            return;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null && !new File(file, ".nomedia").exists())
                for (File child : children)
                    scanFile(child, items);
        } else if (VIDEO_EXTENSIONS.contains(getExtension(file))) {
            MediaWrapper media = new MediaWrapper(Uri.fromFile(file), getTitle(file), readLength(file), file.length(), file.lastModified());
            items.add(media);
            notifyHandlers(0, 0, media);
        }
    }

    /** The primary storage and each mounted removable volume. */
    private List<File> getStorageRoots() {
        ArrayList<File> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory());
        Context context = QKApplication.getAppContext();
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null)
                continue;
            String path = dirs[i].getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            if (end > 0)
                roots.add(new File(path.substring(0, end)));
        }
        return roots;
    }

    private static long readLength(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String getExtension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
    }

    private static String getTitle(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private void notifyHandlers(int what, int arg1, Object obj) {
        synchronized (mUpdateHandlers) {
            for (Handler handler : mUpdateHandlers)
                handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }
}
