/*
 * Background thread that shares a picture already on disk at filePath, optionally with text drawn
 * into the given box, through BeldelinShare.sharePicture. Unlike ShareImageTask, it never
 * downloads or caches anything.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

final class ShareLocalImageTask extends Thread {
    final BeldelinShare share;
    final String filePath;
    final Beldelin.DialogListener listener;
    final String text;
    final int textX;
    final int textY;
    final int textWidth;
    final int textHeight;
    final Activity activity;
    final String shareTarget;

    ShareLocalImageTask(BeldelinShare share, String filePath, Beldelin.DialogListener listener, String text, int textX, int textY, int textWidth, int textHeight, Activity activity, String shareTarget) {
        this.share = share;
        this.filePath = filePath;
        this.listener = listener;
        this.text = text;
        this.textX = textX;
        this.textY = textY;
        this.textWidth = textWidth;
        this.textHeight = textHeight;
        this.activity = activity;
        this.shareTarget = shareTarget;
    }

    @Override
    public final void run() {
        // A missing file and an unreadable one end in the same -1 "share pic error" callback,
        // which is sent only when a listener was supplied.
        if (new File(this.filePath).exists()) {
            Bitmap bitmap = BeldelinShare.loadBitmap(this.filePath);
            if (bitmap == null) {
                if (this.listener != null) {
                    this.listener.onComplete(-1, "share pic error");
                }
                return;
            }
            Bitmap shareBitmap = bitmap;
            // TextUtils.isEmpty treats null like empty, so in both cases the bitmap is shared
            // without drawn text.
            if (!TextUtils.isEmpty(this.text)) {
                shareBitmap = BeldelinShare.drawText(bitmap, this.text, this.textX, this.textY, this.textWidth, this.textHeight);
            }
            BeldelinShare.sharePicture(this.share, this.activity, shareBitmap, this.shareTarget, this.listener);
        } else if (this.listener != null) {
            this.listener.onComplete(-1, "share pic error");
        }
    }
}
