package com.dalrira.android.videoplayer.logic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.provider.DocumentFile;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrira.android.avplayer.dialog.AlertDialog;
import com.dalrira.android.avplayer.dialog.EditDialog;
import com.dalrira.android.utils.DocumentsUtils;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.browser.BaseSelectionAdapter;
import com.dalrira.android.videoplayer.browser.media.MediaLibrary;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.SystemUtils;
import com.dalrira.android.videoplayer.utils.VideoPlayerUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs the batch actions of the list screens on the selected videos: delete, share and rename.
 */
public class MenuExecutorExt {
    private static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private final FragmentActivity mActivity;
    private final BaseSelectionAdapter<?> mAdapter;

    public interface ProgressListener {
        void onConfirmDialogShown();

        void onConfirmDialogDismissed(boolean rememberDeleteOption);

        void onProgressUpdate(int total);

        void onProgressComplete(int selectionCount);
    }

    public MenuExecutorExt(FragmentActivity activity, BaseSelectionAdapter<?> adapter) {
        mActivity = activity;
        mAdapter = adapter;
    }

    public void onMenuClicked(int action, String confirmMsg, ProgressListener listener, ArrayList<MediaWrapper> items) {
        // The caller keeps reusing its list, so the selection is copied.
        ArrayList<MediaWrapper> selection = new ArrayList<>(items);
        switch (action) {
            case VideoPlayerUtils.FILE_DELETE:
                confirmDelete(confirmMsg, listener, selection);
                break;
            case VideoPlayerUtils.FILE_SHARE:
                share(selection);
                break;
            case VideoPlayerUtils.FILE_RENAME:
                showRenameDialog(selection.get(0), listener);
                break;
        }
    }

    private void confirmDelete(String confirmMsg, final ProgressListener listener, final ArrayList<MediaWrapper> items) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setMessage(confirmMsg)
                .setPositiveButton(okText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(items, listener);
                    }
                })
                .setNegativeButton(cancelText(), null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onConfirmDialogDismissed(false);
            }
        });
        dialog.show();
        listener.onConfirmDialogShown();
    }

    /**
     * MainActivity skips MediaStore changes while "delete_video" is 1 and refreshes once on the
     * change after it turns 2.
     */
    private void delete(final ArrayList<MediaWrapper> items, final ProgressListener listener) {
        QKApplication.saveData("delete_video", 1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int deleted = 0;
                for (MediaWrapper media : items) {
                    File file = new File(media.getUri().getPath());
                    SystemUtils.delete(file);
                    if (file.exists()) {
                        DocumentFile document = DocumentsUtils.getInstance().getDocumentFile(mActivity, file);
                        if (document != null)
                            document.delete();
                    }
                    if (file.exists())
                        continue;
                    mActivity.getContentResolver().delete(VIDEO_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
                    // The library goes first: FileDirectoryAdapter drops a folder row once its group is empty.
                    MediaLibrary.getInstance().removeMediaItem(media);
                    mAdapter.onRemove(media.getLocation());
                    final int done = ++deleted;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressUpdate(done);
                        }
                    });
                }
                QKApplication.saveData("delete_video", 2);
                final int count = deleted;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressComplete(count);
                    }
                });
            }
        }).start();
    }

    /** Content URIs of the MediaStore where it holds the video, so that other apps can read it. */
    private void share(ArrayList<MediaWrapper> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaWrapper media : items) {
            Uri uri = media.getUri();
            Cursor c = mActivity.getContentResolver().query(VIDEO_URI, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{uri.getPath()}, null);
            if (c != null) {
                if (c.moveToFirst())
                    uri = ContentUris.withAppendedId(VIDEO_URI, c.getLong(0));
                c.close();
            }
            uris.add(uri);
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        if (uris.size() == 1)
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        else
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.media_share)));
    }

    private void showRenameDialog(final MediaWrapper media, final ProgressListener listener) {
        final EditDialog dialog = new EditDialog(mActivity) {
        };
        dialog.setTitle(mActivity.getString(R.string.media_rename));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getString(okText()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                rename(media, dialog.getText().trim(), listener);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(cancelText()), (DialogInterface.OnClickListener) null);
        dialog.show();
        EditText editor = (EditText) dialog.findViewById(R.id.editText1);
        editor.setText(media.getTitle());
        editor.setSelection(editor.length());
    }

    /**
     * The new name keeps the file's extension. MainActivity skips the one MediaStore change that
     * "rename_video" = 1 announces.
     */
    private void rename(MediaWrapper media, String title, ProgressListener listener) {
        File oldFile = new File(media.getUri().getPath());
        String name = oldFile.getName();
        File newFile = new File(oldFile.getParent(), title + (name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ""));
        if (newFile.equals(oldFile))
            return;
        if (!SystemUtils.checkFileValid(title)) {
            Toast.makeText(mActivity, R.string.media_rename_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (newFile.exists()) {
            Toast.makeText(mActivity, R.string.media_rename_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SystemUtils.renameFile(oldFile.getPath(), newFile)) {
            DocumentFile document = DocumentsUtils.getInstance().getDocumentFile(mActivity, oldFile);
            if (document == null || !document.renameTo(newFile.getName())) {
                Toast.makeText(mActivity, R.string.media_rename_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newFile.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, newFile.getName());
        values.put(MediaStore.MediaColumns.TITLE, title);
        QKApplication.saveData("rename_video", 1);
        ContentResolver resolver = mActivity.getContentResolver();
        if (resolver.update(VIDEO_URI, values, MediaStore.MediaColumns.DATA + "=?", new String[]{oldFile.getPath()}) == 0)
            QKApplication.removeData("rename_video");
        mAdapter.onUpdateMedia(media.getLocation(), Uri.fromFile(newFile), title, newFile.lastModified());
        listener.onProgressComplete(1);
    }

    private int okText() {
        return AndroidUtil.isContainedSpecialLanguage(mActivity) ? R.string.special_language_ok : android.R.string.ok;
    }

    private int cancelText() {
        return AndroidUtil.isContainedSpecialLanguage(mActivity) ? R.string.special_language_cancel : android.R.string.cancel;
    }
}
