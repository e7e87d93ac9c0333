package cn.com.pc.framwork.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip compression.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Gzips the text encoded in {@code charset}; returns null if it can't be encoded.
     */
    public static byte[] compress(String text, String charset) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(charset));
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
