package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class RayMetaUtil {
    // The application meta-data value of key as a String ("int" reads it as a whole number), or
    // null when it is absent.
    public static String getMetaValue(Context context, String key, String type) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            if (value == null) {
                return null;
            }
            // With "int", 3.7 gives "3" and 12 gives "12"; a non-number, or any other type, uses
            // String.valueOf.
            return "int".equals(type) && value instanceof Number ? String.valueOf(((Number) value).intValue()) : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // Only when the app's own package is not found; treated like an absent key.
            return null;
        }
    }
}
