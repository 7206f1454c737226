/*
 * Turns a string into gzip data carried inside a String, and back again. compress encodes the text
 * as UTF-8, gzips it and maps each output byte to one ISO-8859-1 character; decompress reverses
 * those steps, so it can only read strings made by compress. Null or empty input is returned
 * unchanged, and any IOException yields an empty string.
 */
package com.android.core.update.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    public static String compress(final String sourceString) {
        if (sourceString == null || sourceString.length() <= 0) {
            return sourceString;
        }

        try {
            // 压缩
            ByteArrayOutputStream obj = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(obj);

            gzipOutputStream.write(sourceString.getBytes(Charset.forName("UTF-8")));
            gzipOutputStream.close();

            // ISO-8859-1 maps each of the 256 byte values to exactly one char, so the compressed
            // bytes survive the trip through a String.
            return obj.toString("ISO-8859-1");
        } catch (IOException e) {
            return "";
        }
    }

    public static String decompress(final String zippedString) {
        if (zippedString == null || zippedString.length() <= 0) {
            return zippedString;
        }

        try {
            // 解压
            ByteArrayOutputStream resultOutputStream = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(
                    zippedString.getBytes("ISO-8859-1"));
            GZIPInputStream ungzipStream = new GZIPInputStream(in);
            try {

            // Reads until read returns -1. The 256-byte buffer only sets the chunk size, not how
            // much can be decompressed.
            byte[] buffer = new byte[256];
            int length;
            while (true) {
                length = ungzipStream.read(buffer);
                if (length < 0)
                    break;
                resultOutputStream.write(buffer, 0, length);
            }

            // All bytes are gathered before UTF-8 decoding, so a character split across two reads
            // still decodes correctly.
            return resultOutputStream.toString("UTF-8");
            } finally {
                ungzipStream.close();
            }
        } catch (IOException e) {
            return "";
        }

    }
}
