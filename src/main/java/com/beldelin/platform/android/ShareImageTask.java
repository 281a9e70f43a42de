/*
 * Background thread that gets a picture by URL, optionally draws text onto it and passes it to
 * BeldelinShare.sharePicture. A downloaded picture is cached as fileName.png under the share's
 * picDir, so a later share with the same fileName loads from disk instead. When no bitmap is
 * obtained, the listener gets -1 with "share pic error".
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

final class ShareImageTask extends Thread {
    final BeldelinShare share;
    final String fileName;
    final String picUrl;
    final Activity activity;
    final Beldelin.DialogListener listener;
    final String text;
    final int textX;
    final int textY;
    final int textWidth;
    final int textHeight;
    final String shareTarget;

    ShareImageTask(BeldelinShare share, String fileName, String picUrl, Activity activity, Beldelin.DialogListener listener, String text, int textX, int textY, int textWidth, int textHeight, String shareTarget) {
        this.share = share;
        this.fileName = fileName;
        this.picUrl = picUrl;
        this.activity = activity;
        this.listener = listener;
        this.text = text;
        this.textX = textX;
        this.textY = textY;
        this.textWidth = textWidth;
        this.textHeight = textHeight;
        this.shareTarget = shareTarget;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        // Use the cached picture if present, otherwise download and cache it
        if (new File(this.share.picDir + "/" + this.fileName + ".png").exists()) {
            bitmap = BeldelinShare.loadBitmap(this.share.picDir + "/" + this.fileName + ".png");
        } else {
            bitmap = BeldelinShare.downloadBitmap(this.picUrl);
            BeldelinShare.saveBitmap(this.activity, bitmap, this.share.picDir, this.fileName);
        }
        // This check covers both a failed download and an unreadable cached file. The listener is
        // optional, so with none set the failure is silent.
        if (bitmap == null) {
            if (this.listener != null) {
                this.listener.onComplete(-1, "share pic error");
            }
            return;
        }
        Bitmap shareBitmap = bitmap;
        // Text is drawn only when it is non-empty, inside the box given by textX, textY, textWidth
        // and textHeight. Otherwise the picture is shared as loaded.
        if (!TextUtils.isEmpty(this.text)) {
            shareBitmap = BeldelinShare.drawText(shareBitmap, this.text, this.textX, this.textY, this.textWidth, this.textHeight);
        }
        BeldelinShare.sharePicture(this.share, this.activity, shareBitmap, this.shareTarget, this.listener);
    }
}
