/*
 * Streams the file through an MD5 digest in fixed-size chunks and turns the 16-byte result into a
 * 32-character hex string, giving null on any exception.
 */
package com.alvalin.vctb.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The MD5 of a file's bytes.
 */
public class FileMd5Util {

    /** Lower-case hex, or null when the file cannot be read. */
    public static String computeMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int length;
            // Reads at most 8192 bytes at a time, so a large file is never held whole in memory;
            // only the count actually read goes to the digest, because the last read may fill the
            // buffer only partly.
            while ((length = in.read(buf)) != -1) {
                digest.update(buf, 0, length);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps the leading zero of a small byte, e.g. 0x0a gives "0a", and writes a
                // negative byte as its unsigned value, e.g. -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
