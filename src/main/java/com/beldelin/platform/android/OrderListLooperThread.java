/*
 * Gives the order list its own looper thread: it binds the util's handler to that looper and the
 * shared callback, posts message 0 to start the retry loop, then loops.
 */
package com.beldelin.platform.android;

import android.os.Handler;
import android.os.Looper;

final class OrderListLooperThread extends Thread {
    final BeldelinOrderListUtil util;

    OrderListLooperThread(BeldelinOrderListUtil beldelinOrderListUtil) {
        this.util = beldelinOrderListUtil;
    }

    @Override
    public final void run() {
        Looper.prepare();
        this.util.handler = new Handler(Looper.myLooper(), this.util.handlerCallback);
        this.util.handler.sendEmptyMessage(0);
        Looper.loop();
    }
}
