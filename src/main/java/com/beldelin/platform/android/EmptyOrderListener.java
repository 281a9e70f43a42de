/*
 * Order-result callback for BeldelinSmsProxy that discards every result, because onComplete has an
 * empty body.
 */
package com.beldelin.platform.android;

final class EmptyOrderListener implements Beldelin.GetOrderListener {
    final BeldelinSmsProxy proxy;

    EmptyOrderListener(BeldelinSmsProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public final void onComplete(int code, String message, BeldelinDataEntity entity) {
    }
}
