/*
 * Shares a picture with a text drawn on it. The two entry points start worker threads
 * (ShareImageTask, ShareLocalImageTask) and give each this instance. The static helpers load or
 * download the bitmap, draw the text on a copy, save it and send it in an ACTION_SEND intent.
 * picDir is the only instance state. sharePicture always saves to share.png there, so each share
 * overwrites the file of the one before it.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shares a picture, downloaded or local, with a text drawn onto it.
 */
public class BeldelinShare {
    final String picDir;

    public BeldelinShare(Context context) {
        // The directory is under the app's internal files directory; it is created only when
        // saveBitmap runs.
        this.picDir = new File(context.getFilesDir(), "beldelin_share").getPath();
    }

    /** Shares the picture at picUrl, cached as fileName; target is the package to share to, or empty. */
    public void shareImage(Activity activity, String fileName, String picUrl, String text, int textX, int textY, int textWidth, int textHeight, String target, Beldelin.DialogListener listener) {
        new ShareImageTask(this, fileName, picUrl, activity, listener, text, textX, textY, textWidth, textHeight, target).start();
    }

    public void shareLocalImage(Activity activity, String filePath, String text, int textX, int textY, int textWidth, int textHeight, String target, Beldelin.DialogListener listener) {
        new ShareLocalImageTask(this, filePath, listener, text, textX, textY, textWidth, textHeight, activity, target).start();
    }

    static Bitmap loadBitmap(String path) {
        // decodeFile returns null when the file is missing or is not a decodable image.
        return BitmapFactory.decodeFile(path);
    }

    static Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each given 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data that is not an image, and the stream is
                // closed either way.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            BeldelinUtil.logd("BeldelinShare", "download " + url + ": " + e);
            // Any exception, including a timeout or an HTTP error on getInputStream, gives null
            // after it is logged.
            return null;
        } finally {
            if (conn != null) {
                // The connection is released whether decoding succeeded or failed.
                conn.disconnect();
            }
        }
    }

    static void saveBitmap(Activity activity, Bitmap bitmap, String dir, String name) {
        // A null bitmap writes nothing, so any earlier file of the same name stays as it was.
        if (bitmap == null) {
            return;
        }
        // The result of mkdirs is not checked; if the directory cannot be made, opening the file
        // fails and the catch below logs it.
        new File(dir).mkdirs();
        try {
            // ".png" is appended to the name, so "share" becomes share.png.
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            BeldelinUtil.logd("BeldelinShare", "save " + name + ": " + e);
        }
    }

    // Draws the text onto a copy of the picture, in the box x, y, w, h, its size fitting the box
    static Bitmap drawText(Bitmap bitmap, String text, int x, int y, int w, int h) {
        // A mutable ARGB_8888 copy lets the Canvas draw on it while the source bitmap stays
        // untouched.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text size starts at the box height.
        paint.setTextSize(h);
        float width = paint.measureText(text);
        if (width > w) {
            // When the text is too wide, the size is scaled by w over width: with h 40, w 200 and
            // a measured width of 400, the size becomes 20.
            paint.setTextSize(h * w / width);
        }
        // The baseline sits at y + h minus the descent, so the lowest parts of the glyphs end at
        // the box's bottom edge.
        new Canvas(copy).drawText(text, x, y + h - paint.descent(), paint);
        return copy;
    }

    // Saves the picture and hands it to a share activity (the target package's, when given)
    static void sharePicture(BeldelinShare share, Activity activity, Bitmap bitmap, String target, Beldelin.DialogListener listener) {
        // If nothing was saved, the intent still points at share.png, whatever that file holds.
        saveBitmap(activity, bitmap, share.picDir, "share");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share.picDir, "share.png")));
        if (!TextUtils.isEmpty(target)) {
            // With a package set, the intent resolves only to that package. If nothing there
            // matches, startActivity throws ActivityNotFoundException and the listener is not
            // called.
            intent.setPackage(target);
        }
        activity.startActivity(intent);
        if (listener != null) {
            // The listener gets 0 as soon as the share activity is started, not when the share
            // itself finishes.
            listener.onComplete(0, "share ok");
        }
    }
}
