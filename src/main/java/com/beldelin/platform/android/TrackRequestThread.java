/*
 * Background thread that posts one tracking request to the given URL with the given parameters. An
 * IOException is only logged, and the response is discarded.
 */
package com.beldelin.platform.android;

import android.os.Bundle;

import java.io.IOException;

final class TrackRequestThread extends Thread {
    final String url;
    final Bundle params;

    TrackRequestThread(String url, Bundle params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            BeldelinUtil.openUrl(this.url, "POST", this.params, "");
        } catch (IOException e) {
            BeldelinUtil.logd("BeldelinNoticeUtil", "request track error:" + e.getMessage());
        }
    }
}
