package com.alvalin.vctb.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Text helpers of the screens: number input, password rules, vids and times.
 */
public class StringUtils {

    /** A new password needs at least this many characters. */
    private static final int MIN_PASSWORD_LENGTH = 8;

    /** The number typed, or 0 when the text is empty or no whole number. */
    public static int parseIntOrZero(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number typed, or 0 when the text is empty or no number. */
    public static float parseFloatOrZero(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static boolean hasMinLength(String password) {
        return password.length() >= MIN_PASSWORD_LENGTH;
    }

    /** A strong password has at least one letter and one digit. */
    public static boolean isStrongPassword(String password) {
        return password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    /**
     * The vid in a scanned code: the text after its last '/', so a URL yields its last segment and
     * a bare vid stays as it is; "" for no text.
     */
    public static String extractVid(String scanned) {
        if (scanned == null) {
            return "";
        }
        return scanned.substring(scanned.lastIndexOf('/') + 1).trim();
    }

    /**
     * The form the server knows a vid by: a hex vid in upper case, with a leading 0 where its
     * digits do not fill whole bytes (e.g. "4a3f0012c" → "04A3F0012C"); any other text unchanged.
     */
    public static String toPaddedHex(String vid) {
        if (vid == null || !vid.matches("[0-9A-Fa-f]+")) {
            return vid;
        }
        String hex = vid.toUpperCase(Locale.ENGLISH);
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /** A long vid as its first and last six characters around "...", for a list row. */
    public static String shortenAddress(String vid) {
        if (vid == null || vid.length() <= 15) {
            return vid;
        }
        return vid.substring(0, 6) + "..." + vid.substring(vid.length() - 6);
    }

    /** Milliseconds since 1970 as local date and time, e.g. "2020/09/09 14:05:00". */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }

    /** Seconds since 1970 as local date and time. */
    public static String formatUnixTime(long seconds) {
        return formatDateTime(seconds * 1000L);
    }

    public static boolean containsIgnoreCase(List<String> list, String text) {
        for (String item : list) {
            if (item.equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }
}
