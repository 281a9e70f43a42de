package com.beldelin.platform.android.common;

public class ImsiUtil {
    /** An IMSI is MCC (3) + MNC (2) + MSIN; the MSIN's first five digits name the line's number segment. */
    public static String getLineNumber(String imsi) {
        // Null or under 10 chars gives "". "460001234567890" gives "12345".
        return imsi == null || imsi.length() < 10 ? "" : imsi.substring(5, 10);
    }

    public static boolean isStringEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
