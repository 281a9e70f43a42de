/*
 * Wraps a login listener so that the stub implementation records the returned entity before the
 * wrapped listener is told the result. The entity is recorded whatever the code is.
 */
package com.beldelin.platform.android;

final class LoginEntityListener implements Beldelin.LoginListener {
    final BeldelinProxyStubImpl stubImpl;
    final Beldelin.LoginListener listener;

    LoginEntityListener(BeldelinProxyStubImpl beldelinProxyStubImpl, Beldelin.LoginListener loginListener) {
        this.stubImpl = beldelinProxyStubImpl;
        this.listener = loginListener;
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinEntity entity) {
        this.stubImpl.setLoginEntity(entity);
        this.listener.onComplete(code, msg, entity);
    }
}
