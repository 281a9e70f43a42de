/*
 * Background thread that loads the SMS payment configuration into BeldelinSmsProxy's static state.
 * It first restores the cached config, and when areaMode is on and area is still "00", it restores
 * a cached area for the SIM's line number. It then fetches a fresh config from a primary URL,
 * falls back to a backup URL, and caches any valid reply. Both outcomes of the fetch end with
 * setSdkReady, which SmsInitHandler polls for.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldelin.platform.android.common.ImsiUtil;

final class SmsConfigThread extends Thread {
    final Context context;
    final String imsi;

    SmsConfigThread(Context context, String imsi) {
        this.context = context;
        this.imsi = imsi;
    }

    @Override
    public final void run() {
        String lineNumber = null;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("BeldelinSmsProxy", Context.MODE_PRIVATE);
        // The cached config is published first, so BeldelinSmsProxy has something to use even when
        // both fetches fail.
        BeldelinSmsProxy.config = sharedPreferences.getString("chinamobile_config", "");
        if (BeldelinSmsProxy.areaMode > 0 && "00".equals(BeldelinSmsProxy.area)) {
            lineNumber = ImsiUtil.getLineNumber(this.imsi);
            BeldelinSmsProxy.area = sharedPreferences.getString("area_" + lineNumber, "00");
        }
        String productId = String.valueOf(Beldelin.metaData.get("Beldelin.productId"));
        String gameCode = Beldelin.metaData.getString("Beldelin.gameCode");
        // gameCode falls back to the channel meta-data. With neither set, a configuration message
        // is shown and the thread ends without marking the SDK ready.
        if (ImsiUtil.isStringEmpty(gameCode)) {
            gameCode = Beldelin.metaData.getString("Beldelin.channel");
        }
        if (ImsiUtil.isStringEmpty(gameCode)) {
            BeldelinToastUtil.showMessage(this.context, "请配置Kunlun.gameCode为渠道编码");
            return;
        }
        // The timestamp makes every request URL unique, for example ?t=1700000000000, so a cached
        // response is not reused.
        String path = productId + "/" + gameCode + ".html?t=" + System.currentTimeMillis();
        String primaryUrl = "https://f-cn-1.sdk.example/pt/v6/sdkapi/sms/" + path;
        String backupUrl = "http://static.sdk.example/sdkapi/sms/" + path;
        String config = "";
        try {
            config = BeldelinUtil.openUrl(primaryUrl, "GET", null, "");
        } catch (Exception e) {
        }
        // A reply is valid only if it starts with { and ends with }. Anything else, including an
        // exception that leaves config as "", triggers the backup URL.
        if (!config.startsWith("{") || !config.endsWith("}")) {
            try {
                config = BeldelinUtil.openUrl(backupUrl, "GET", null, "");
            } catch (Exception e2) {
            }
        }
        if (!config.startsWith("{") || !config.endsWith("}")) {
            BeldelinSmsProxy.setSdkReady();
            BeldelinSmsProxy.syncArea(sharedPreferences, lineNumber);
            return;
        }
        BeldelinSmsProxy.config = config;
        sharedPreferences.edit().putString("chinamobile_config", config).commit();
        if (!config.contains("\"00\"")) {
            BeldelinSmsProxy.syncArea(sharedPreferences, lineNumber);
        }
        String operator = BeldelinSmsProxy.getOperator(this.context);
        // When the detected operator differs from the stored one, the operator is updated and
        // pickSdk chooses the SMS SDK again before readiness is signalled.
        if (!BeldelinSmsProxy.operator.equals(operator)) {
            BeldelinSmsProxy.operator = "mobile".equals(operator) ? "unicom" : operator;
            BeldelinSmsProxy.pickSdk();
        }
        BeldelinSmsProxy.setSdkReady();
    }
}
