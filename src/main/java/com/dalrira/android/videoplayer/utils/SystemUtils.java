/*
 * Static helpers for search history, file trees, free storage, network reachability, file-name
 * validation and launching a password setup screen. Two independent search histories live in the
 * private "search_history" preferences file. One is a comma-joined string capped at five entries,
 * newest first; the other is an unordered string set with no cap. The file helpers recurse through
 * directories with listFiles and treat a null listing as empty. Several helpers catch and print
 * exceptions, or report failure as false, instead of throwing.
 */
package com.dalrira.android.videoplayer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Define the system util class.
 *
 */
public class SystemUtils {
    private static final String TAG = "SystemUtils";
    /**
     * A char array of invalid string.
     */
    private static final char[] INVALID_CHAR_NAME = {'*', ':', '<', '>', '|', '/', '\\', '?', '"'};

    /**
     * the SEARCH_HISTORY for SharedPreferences.
     */
    private static final String SEARCH_HISTORY = "search_history";
    /**
     * the SEARCH_HISTORY_KEY for SharedPreferences.
     */
    private static final String SEARCH_HISTORY_KEY = "search_set";

    /**
     * Key for the comma-joined history string; entries must not contain commas, because reading
     * splits on them.
     */
    private static final String HISTORY_RECORD_KEY = "history_record";
    private static final String HOTWORD_RECORD_KEY = "hotword_record";

    /**
     * Returns entries newest first, as addHistoryRecord stores them, or null when nothing is
     * saved. Splitting an empty string yields one empty element, which is what the check below
     * detects.
     */
    public static String[] getHistoryRecord(Context context) {
        SharedPreferences pre = context.getSharedPreferences(SEARCH_HISTORY,
                Context.MODE_PRIVATE);
        if(pre == null) {
            return null;
        }
        String r = pre.getString(HISTORY_RECORD_KEY, "");
        String[] rs = r.split(",");
        if(rs.length == 1 && TextUtils.isEmpty(rs[0])) {
            return null;
        }
        return rs;
    }

    /**
     * Prepends record to the comma-joined history and keeps at most five distinct entries; a null
     * record clears the history. Returns true whenever preferences are available.
     */
    public static boolean addHistoryRecord(Context context, String record) {
        SharedPreferences pre = context.getSharedPreferences(SEARCH_HISTORY,
                Context.MODE_PRIVATE);
        if(pre == null) {
            return false;
        }
        if(record == null) {
            pre.edit().putString(HISTORY_RECORD_KEY, "").commit();
            return true;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(record);
        String r = pre.getString(HISTORY_RECORD_KEY, "");
        String[] rs = r.split(",");
        // Skipped when the stored string is empty, so the first record is saved alone, without a
        // trailing comma.
        if(rs.length != 1 || !TextUtils.isEmpty(rs[0])) {
            for(int i = 0; i < rs.length; i++) {
                // A record that is already present returns early and is not moved to the front.
                if(rs[i].equals(record)) {
                    return true;
                }
            }

            // When the list is full, the new record is kept plus the four newest old ones. For
            // example, "a,b,c,d,e" plus "f" becomes "f,a,b,c,d".
            if(rs.length >= 5) {
                for(int i = 0; i <= 3; i++) {
                    stringBuilder.append("," + rs[i]);
                }
            } else {
                // With fewer than five entries, the whole old string follows the new record. For
                // example, "a,b" plus "c" becomes "c,a,b".
                stringBuilder.append("," + r);
            }
        }

        pre.edit().putString(HISTORY_RECORD_KEY, stringBuilder.toString()).commit();
        return true;
    }

    /**
     * Returns null when the set history is missing or empty. Each element is inserted at index 0,
     * which reverses the set's iteration order; a set keeps no insertion order, so the list order
     * carries no recency.
     */
    public static ArrayList<String> getHistoryList(Context ctx) {
        Set<String> set = getHistorySet(ctx);
        if (null == set || 0 == set.size()) {
            Log.d(TAG, "There is no history");
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();
        for (String str : set) {
            list.add(0,str);
        }
        return list;
    }

    /**
     * Returns null when the key has never been written; callers must not modify the returned set.
     */
    private static Set<String> getHistorySet(Context ctx) {
        return ctx.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE)
                .getStringSet(SEARCH_HISTORY_KEY, null);
    }

    public static void addHistory(Context ctx,String hother) {
        Set<String> set = getHistorySet(ctx);
        if (null == set) {
            set = new HashSet<String>();
        } else {
            // Copies the set before adding, because the instance returned by getStringSet must not
            // be modified, and writing the same instance back may not be saved.
            set = new HashSet<String>(set);
        }
        // The set absorbs duplicates, and this history has no size cap.
        set.add(hother);
        putHistoryStack(ctx,set);
    }

    /**
     * Replaces the whole stored set; commit writes it synchronously.
     */
    public static void putHistoryStack(Context ctx,Set<String> set) {
        SharedPreferences.Editor editor =
                ctx.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE).edit();
        editor.putStringSet(SEARCH_HISTORY_KEY, set);
        editor.commit();
    }

    //删除文件路径，包括文件夹
    public static boolean delete(File file) {
        // Deletes children recursively and ignores their results. The return value reflects only
        // whether file itself was removed, so a directory with a child that cannot be deleted
        // returns false. A path that is neither a file nor a directory, such as a missing one,
        // returns true.
        if (file.isFile()) {
            return file.delete();
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                return file.delete();
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            return file.delete();
        }
        return true;
    }

    //获取文件夹大小
    public static float getFolderSize(File file) {
        // Sums bytes as a float and returns megabytes (bytes / 1048576). Each subfolder call
        // returns megabytes, so that value is multiplied back to bytes before adding. For example,
        // a 524288-byte file plus a subfolder returning 0.5 gives 1048576 bytes, and a result of
        // 1.0. A float holds integers exactly only up to 16777216, so large totals are
        // approximate. A path that cannot be listed yields 0.
        float size = 0;
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]) * 1048576;
                } else {
                    size = size + fileList[i].length();
                }
            }
        }
        return size / 1048576;
    }

    public static boolean pingHost(String host) {
        // Runs the system ping for one packet with a 100-second deadline, blocking the calling
        // thread until ping exits. Exit code 0 means a reply arrived; any exception leaves the
        // result false.
        boolean result = false;
        try {
            Process ipProcess = Runtime.getRuntime().exec(
                    "/system/bin/ping -c 1 -w 100 " + host);
            int ret = ipProcess.waitFor();
            if (ret == 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Judge if there is Chinese, English, number or underline in the input string.
     *
     * @param str The input string.
     * @return  True of valid string, see {@link Boolean}.
     */
    public static boolean checkFileValid(String str) {
        // Null, empty or whitespace-only names are rejected before any per-character check.
        if (null == str || 0 >= str.trim().length()) {
            return false;
        }

        // This character class is matched against one character at a time. Through \p{P} it admits
        // all punctuation, including ':', '?', '*', '/' and '"', so the INVALID_CHAR_NAME loop
        // runs first to reject those characters, and '|' as well.
        String regex = "[A-Za-z\\d\\u4E00-\\u9FA5\\u0600-\\u06FF\\u0E00-\\u0E7F"
                + "\\u4E00-\\u9FFF" + // 日文汉字区域
                "\\u3040-\\u309F" + //日语平假名
                "\\u1100-\\u11FF" + // 韩文区域
                "\\p{P}\u2018\u2019\u201c\u201d" +
                "_\\s~+=$|]";

        Pattern pattern = Pattern.compile(regex);
        // Checks each UTF-16 char separately, so a character stored as a surrogate pair fails the
        // match. For example, "clip 1" passes, while "clip:1" fails on ':'.
        for (int i = 0; i < str.length(); i++) {
            for (int j = 0; j < INVALID_CHAR_NAME.length; j++) {
                if (str.charAt(i) == INVALID_CHAR_NAME[j]) {
                    return false;
                }
            }

            Matcher matcher = pattern.matcher(String.valueOf(str.charAt(i)));
            if (!matcher.matches()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rename file with old name as {@code sourcePath}, new name as {@code newFile}.
     *
     * @param sourcePath The old file path.
     * @param newFile The new file.
     * @return  True if success, see {@link Boolean}.
     */
    public static boolean renameFile(String sourcePath, File newFile) {
        File oldFile = new File(sourcePath);
        // File.renameTo reports failure as false instead of throwing, and that result is returned
        // unchanged.
        boolean result = oldFile.renameTo(newFile);
        if (!result) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Equals 5242880 bytes.
     */
    private static final int MIN_STORAGE_SIZE = (1024 * 1024 * 5); // 存储空间小于此值为低空间状态

    public static boolean isLowStorageState(File path) {
        final StatFs stat = new StatFs(path.getPath());
        // Both values are widened to long before the multiplication, so large partitions do not
        // overflow int. For example, 4096-byte blocks with 1000 available give 4096000 bytes; that
        // is below the limit, so the state is low.
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        if ((blockSize*availableBlocks) < MIN_STORAGE_SIZE) {
            return true;
        } else {
            return false;
        }
    }

    //启动奇酷密码设置
    public static void setQikuPassword(Context context){
        // Tries four launches in turn, each only if the previous one threw: an explicit activity
        // in one package, the same activity class in a second package, then two custom actions.
        // The first two attempts catch only ActivityNotFoundException, so other exceptions from
        // them propagate. The last two catch everything, and a final failure is only printed.
        try {
            Intent createPswIntent = new Intent(
                    "android.intent.action.VIEW");
            createPswIntent
                    .setClassName("com.dalrira.android.security",
                            "com.dalrira.android.createpassword.CreateSecurityPasswordStep1Activity");
            context.startActivity(createPswIntent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent createPswIntent = new Intent(
                        "android.intent.action.VIEW");
                createPswIntent
                        .setClassName("com.android.qiku.seccenter",
                                "com.dalrira.android.createpassword.CreateSecurityPasswordStep1Activity");
                context.startActivity(createPswIntent);
            } catch (android.content.ActivityNotFoundException e1) {
                e1.printStackTrace();
                try {
                    Intent createPswIntent = new Intent(
                            "android.intent.action.VIEW");
                    createPswIntent.setAction("com.dalrira.android.security.CREATE_PASSWORD");
                    context.startActivity(createPswIntent);

                } catch (Exception e2) {
                    e2.printStackTrace();

                    try {
                        Intent createPswIntent = new Intent(
                                "android.intent.action.VIEW");
                        createPswIntent.setAction("com.android.qiku.seccenter.CREATE_PASSWORD");
                        context.startActivity(createPswIntent);

                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A source file is copied into targetFolder under its own name. For a directory, its files go
     * straight into targetFolder and each subdirectory is recreated under targetFolder by
     * recursion, so the source directory's own name is never created. A path that does not exist
     * does nothing.
     */
    public static void copyFileToTarget(String srcPath,
                                        String targetFolder) {
        // A failing copy ends this call's loop and skips the remaining siblings. Nested calls
        // catch their own failures, so the caller's loop continues.
        try {
            File src = new File(srcPath);
            if(src.isFile()){
                copyFile(src, targetFolder);
            }else if(src.isDirectory()){
                File[] files = src.listFiles();
                if(files != null){
                    for(File file : files) {
                        if(file.isFile()){
                            Log.i(TAG, "targetFolder== " + targetFolder);
                            Log.i(TAG, "subFile.getParentFile().getName() == " + file.getParentFile().getName());
                            copyFile(file, targetFolder);
                        }else{
                            Log.i(TAG, "targetFolder== " + targetFolder);
                            Log.i(TAG, "subFile.getParentFile().getName() == " + file.getParentFile().getName());
                            copyFileToTarget(file.getAbsolutePath(), targetFolder + File.separator + file.getName());
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void copyFile(File src, String targetFolder) throws Exception {
        // Creates the target directory tree if it is missing; the mkdirs result is not checked, so
        // a failure shows up when the output stream opens.
        File targetPath = new File(targetFolder);
        if (!targetPath.exists() && !targetPath.isDirectory()) {//是否存在该目录
            targetPath.mkdirs();//创建该目录
        }
        InputStream inputStream = null;
        OutputStream outStream = null;
        try {
            inputStream = new FileInputStream(src);
            Log.i(TAG, "src.getName() == " + src.getName());
            // An existing file with the same name is truncated and overwritten.
            outStream = new FileOutputStream(new File(targetFolder + File.separator + src.getName()));
            byte[] buffer = new byte[1024 * 2];
            int read = 0;
            // Copies in 2 KiB chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            while ((read = inputStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, read);
            }
        } finally {
            // The nested finally closes the output stream even if closing the input stream throws.
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } finally {
                if (outStream != null) {
                    outStream.close();
                    outStream = null;
                }
            }
        }
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be removed, returning false and
     * leaving the rest in place; delete, by contrast, keeps going. A missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if(children != null){
                for (int i=0; i<children.length; i++) {
                    boolean success = deleteDir(children[i]);
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }
}
