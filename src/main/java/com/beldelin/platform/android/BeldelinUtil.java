/*
 * Static helpers for the platform's HTTP calls: encodeUrl form-encodes params, and openUrl sends
 * them and reads the reply with readAll. decodeUrl parses such a query back, and the rest read
 * files, parse JSON and join prebuilt JSON entries.
 */
package com.beldelin.platform.android;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class BeldelinUtil {
    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** "a=1&b=2" with each key and value URL-encoded. */
    public static String encodeUrl(Bundle params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                // Pairs follow the Bundle's key order, which is not guaranteed; a null value is
                // sent as the text "null".
                for (String key : params.keySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                }
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    public static Bundle decodeUrl(String query) {
        Bundle params = new Bundle();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // eq > 0 drops pairs with no '=' or with an empty key, and only the first '='
                // splits: "a=1&=2&b&t=x=y" yields a="1" and t="x=y". A repeated key keeps its last
                // value.
                if (eq > 0) {
                    try {
                        params.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (IOException e) {
                    }
                }
            }
        }
        return params;
    }

    /**
     * Requests url and returns the reply body. GET puts params in the query, POST in the body;
     * a non-empty cookie is sent as the Cookie header.
     */
    public static String openUrl(String url, String method, Bundle params, String cookie) throws IOException {
        String query = encodeUrl(params);
        if ("GET".equals(method) && query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod(method);
        if (cookie != null && cookie.length() > 0) {
            conn.setRequestProperty("Cookie", cookie);
        }
        if ("POST".equals(method)) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(query.getBytes("UTF-8"));
            out.close();
        }
        try {
            // HttpURLConnection.getInputStream throws for error statuses (400 and up), so such
            // replies surface as IOException, not as a body; disconnect runs either way.
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop; the stream is closed here, so
        // callers must not reuse it.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String readFile(File file) {
        try {
            return new String(readAll(new FileInputStream(file)), "UTF-8");
        } catch (IOException e) {
            // Any read failure, a missing file included, gives "", so callers cannot tell it from
            // an empty file.
            return "";
        }
    }

    /** Wraps each entry in quotes and joins them into a JSON object: entries read {@code key":"value}. */
    public static String listToJson(List<String> entries) {
        StringBuilder sb = new StringBuilder("{");
        for (String entry : entries) {
            // The builder holds just "{" until the first entry, so commas go only between entries,
            // and an empty list gives "{}". Example: entries a":"1 and b":"2 give
            // {"a":"1","b":"2"}.
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append('"').append(entry).append('"');
        }
        return sb.append('}').toString();
    }
}
