/*
 * Timer task that requests a number from the indulge API and stores it in BeldelinConf under
 * indulgeTime. The request is built from the entity's ID card, its s value and the product id.
 */
package com.beldelin.platform.android;

import android.text.TextUtils;

import java.util.TimerTask;

final class IndulgeTimeTask extends TimerTask {
    final BeldelinProxyStubImpl stub;
    final BeldelinEntity entity;

    IndulgeTimeTask(BeldelinProxyStubImpl stub, BeldelinEntity entity) {
        this.stub = stub;
        this.entity = entity;
    }

    @Override
    public final void run() {
        BeldelinUtil.logd("BeldelinProxyStubImpl", "setIndulgeTime TimerTask run");
        String url = BeldelinConf.getConf().getIndulgeApi().buildUrl("&d=1&i=", this.entity.getIdcard(), "&s=", this.entity.getS(), "&p=", Beldelin.getProductId());
        try {
            String result = BeldelinUtil.openUrl(url, "GET", null, "");
            // Only a non-empty all-digit reply is stored, so an error body leaves the old value in
            // place. A digit string too large for an int, such as 12345678901, makes
            // Integer.valueOf throw, and the catch below logs it.
            if (!TextUtils.isEmpty(result) && TextUtils.isDigitsOnly(result)) {
                BeldelinConf.setValue("indulgeTime", Integer.valueOf(result));
            }
        } catch (Exception e) {
            BeldelinUtil.logd("BeldelinProxyStubImpl", ":onException:" + e.getMessage());
        }
    }
}
