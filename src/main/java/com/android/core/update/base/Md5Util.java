/*
 * Computes lowercase hexadecimal MD5 digests of bytes, strings and files, and compares them with
 * an expected value. All hashing goes through one MessageDigest created when the class loads. The
 * methods that feed it are synchronized, and each ends by calling digest, which also resets it for
 * the next caller. Each result is a 32-character string, two hex digits per byte.
 */
package com.android.core.update.base;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static char HEX_DIGITS[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Shared by every call and holds partial state between update and digest, which is why access
     * to it is serialized.
     */
    private static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            Logger.error("MD5Util", Md5Util.class.getName()
                    + "init error, MessageDigest dont support MD5Util");
        }
    }


    public static synchronized String hashBytes(byte[] param) {
        digest.update(param);
        return toHex(digest.digest());
    }

    public static String hashString(String param) {
        // Encodes with the platform default charset, so the expected hash must have been made from
        // the same encoding.
        return hashBytes(param.getBytes());
    }

    private static String toHex(byte[] param) {
        return toHexRange(param, 0, param.length);
    }

    /**
     * Returns false when either the input or the expected hash is null or empty. The comparison is
     * case-sensitive, so an uppercase expected hash does not match.
     */
    public static boolean verifyString(String method, String md5) {
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(md5)) {
            return false;
        }
        String localMd5 = hashString(method);
        return localMd5.equals(md5);
    }

    public static synchronized String hashFile(File f) throws Exception {
        FileInputStream in = new FileInputStream(f);
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            // Clears the partly fed digest so that a failed read does not carry over into the next
            // hash.
            digest.reset();
            throw e;
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    /**
     * Has three outcomes: the hash, an empty string for a null or empty path, and null when
     * hashing throws, for example on a missing file.
     */
    public static String hashFilePath(String localPath) {
        try {
            if (!TextUtils.isEmpty(localPath)) {
                return hashFile(new File(localPath));
            }
        } catch (Exception e) {
            return null;
        }

        return "";
    }

    public static boolean verifyFile(File file, String md5)
            throws Exception {
        if (file == null || !file.isFile() || !file.exists()
                || TextUtils.isEmpty(md5)) {
            return false;
        }
        String localMd5 = hashFile(file);
        return localMd5.equals(md5);
    }


    private static String toHexRange(byte[] param, int offset, int len) {
        StringBuffer result = new StringBuffer(len * 2);
        int end = offset + len;
        for (int i = offset; i < end; ++i) {
            appendHexByte(param[i], result);
        }
        return result.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // The high nibble comes first, so byte 0x3c becomes '3' then 'c'. Masking with 0xf0 before
        // the shift keeps a negative byte's index in the range 0 to 15.
        buf.append(HEX_DIGITS[(b & 0xf0) >> 4]);
        buf.append(HEX_DIGITS[b & 0x0f]);
    }

}
