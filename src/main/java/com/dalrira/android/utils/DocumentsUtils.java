package com.dalrira.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.provider.DocumentFile;

import java.io.File;

/**
 * Write access to a removable SD card through a document tree the user grants once.
 */
public class DocumentsUtils {
    private static final String KEY_TREE_URI = "sd_card_tree_uri";
    private static final int REQUEST_CODE_OPEN_DOCUMENT_TREE = 1580;
    private static DocumentsUtils sInstance;

    public static synchronized DocumentsUtils getInstance() {
        if (sInstance == null)
            sInstance = new DocumentsUtils();
        return sInstance;
    }

    /** Null when there is no removable card or its tree was already granted. */
    public Intent getOpenDocumentTreeIntent(Activity activity, String path) {
        if (getRemovableRoot(activity) == null || getTreeUri(activity) != null)
            return null;
        return new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    }

    public void startOpenDocumentTree(Fragment fragment, Intent intent) {
        fragment.startActivityForResult(intent, REQUEST_CODE_OPEN_DOCUMENT_TREE);
    }

    public boolean saveTreeUri(Activity activity, Intent data, int resultCode) {
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null)
            return false;
        activity.getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(KEY_TREE_URI, uri.toString()).apply();
        return true;
    }

    /** The granted document of a file on the removable card, or null. */
    public DocumentFile getDocumentFile(Context context, File file) {
        String root = getRemovableRoot(context);
        String tree = getTreeUri(context);
        if (root == null || tree == null || !file.getPath().startsWith(root + "/"))
            return null;
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(tree));
        for (String name : file.getPath().substring(root.length() + 1).split("/")) {
            document = document == null ? null : document.findFile(name);
        }
        return document;
    }

    private String getTreeUri(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TREE_URI, null);
    }

    private String getRemovableRoot(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])) {
                String path = dirs[i].getAbsolutePath();
                int end = path.indexOf("/Android/data/");
                if (end > 0)
                    return path.substring(0, end);
            }
        }
        return null;
    }
}
