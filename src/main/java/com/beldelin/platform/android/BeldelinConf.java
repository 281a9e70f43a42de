package com.beldelin.platform.android;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's API addresses and the SDK's runtime values (serverId, token, payChannel,
 * indulgeTime). The API host is the application meta-data Beldelin.apiHost.
 */
public class BeldelinConf {
    private static BeldelinConf conf;
    private final Map<String, Object> values = new HashMap<String, Object>();

    /** One platform API: its address is the host followed by path and the given parts. */
    public static class Api {
        private final String path;

        Api(String path) {
            this.path = path;
        }

        public String getUrl(String suffix) {
            return buildUrl(suffix);
        }

        public String buildUrl(String... parts) {
            // The host is read on every call. For example, getAppLoginApi().getUrl("register")
            // gives the apiHost followed by "/applogin/?act=register".
            StringBuilder sb = new StringBuilder(String.valueOf(BeldelinProxy.getInstance().getMetaData().getString("Beldelin.apiHost"))).append(this.path);
            for (String part : parts) {
                sb.append(part);
            }
            return sb.toString();
        }
    }

    /**
     * Every name returns the same single instance.
     */
    public static synchronized BeldelinConf instance(String name) {
        if (conf == null) {
            conf = new BeldelinConf();
        }
        return conf;
    }

    public static BeldelinConf getConf() {
        return instance("");
    }

    public synchronized void clear() {
        this.values.clear();
    }

    public static String getValue(String key) {
        synchronized (getConf()) {
            Object value = getConf().values.get(key);
            // A missing key reads as "". Any other value is returned as its String.valueOf form.
            return value == null ? "" : String.valueOf(value);
        }
    }

    public static void setValue(String key, Object value) {
        synchronized (getConf()) {
            getConf().values.put(key, value);
        }
    }

    /** Login by name and password (act ""), registration (act "register"), third-party login. */
    public Api getAppLoginApi() {
        return new Api("/applogin/?act=");
    }

    public Api getIndulgeApi() {
        return new Api("/indulge/time.php?");
    }

    public Api getTrackerApi() {
        return new Api("/tracker/");
    }

    public Api getUpdateApi() {
        return new Api("/update/check.php?fields=");
    }

    /** Orders (order.php), pay interfaces (a channel's path) and ad tracking (adtrack.php). */
    public Api getPayApi() {
        return new Api("/pay/");
    }
}
