/*
 * Handles the HMS game login result. A success with an authenticated user becomes a JSON
 * credential list for Beldelin.thirdPartyLogin under channel "huawei", and RegistCallback relays
 * the server's answer to the game. Code 7004 and the other failure codes hide the progress dialog
 * and report -102 or -101. When HMS reports an account change, onChange tells the game it was
 * logged out and starts a new login.
 */
package com.beldelin.platform.android.gamecenter.huawei;

import android.app.Activity;

import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

final class LoginResultHandler implements LoginHandler {
    final BeldelinProxyStubImpl4huawei stub;
    final Beldelin.LoginListener listener;
    final Activity activity;

    LoginResultHandler(BeldelinProxyStubImpl4huawei beldelinProxyStubImpl4huawei, Beldelin.LoginListener loginListener, Activity activity) {
    	stub = beldelinProxyStubImpl4huawei;
    	listener = loginListener;
        this.activity = activity;
    }

    @Override
    public final void onResult(int retCode, GameUserData gamedata) {
        BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "登陆结果：retCode:" + retCode);
        if (retCode == 0) {
            // Credentials are built only when HMS marks the player as authenticated.
            if (gamedata.getIsAuth() == 1) {
                List<String> data = new ArrayList<String>();
                // Each entry ends with a key and a quote and starts the value part, which relies
                // on BeldelinUtil.listToJson adding the outer quotes.
                data.add("appid\":\"" + stub.appId);
                data.add("playerId\":\"" + gamedata.getPlayerId());
                data.add("playerLevel\":\"" + gamedata.getPlayerLevel());
                data.add("playerSSign\":\"" + gamedata.getGameAuthSign());
                data.add("ts\":\"" + gamedata.getTs());
                data.add("cpId\":\"" + stub.cpId);
                // The version field is always sent as "3.0".
                data.add("version\":\"3.0");
                // The debug flag selects the Beldelin environment; RegistCallback hides the dialog
                // and forwards the code, message and entity.
                Beldelin.thirdPartyLogin(activity, BeldelinUtil.listToJson(data), "huawei", Beldelin.isDebug(), new RegistCallback(this));
            }
        } else if (retCode == 7004) {
            BeldelinToastUtil.hideProgressDialog();
            listener.onComplete(-102, "登陆取消", null);
        } else {
        	BeldelinToastUtil.hideProgressDialog();
            BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "HW LOGIN CODE:" + retCode);
            stub.loginListener.onComplete(-101, "登录失败", null);
        }
    }

    /**
     * Only when a logout listener is set: the logout notice is posted to the UI thread and doLogin
     * restarts login with the same listener.
     */
    public final void onChange() {
    	if (stub.proxy.logoutListener != null) {
    		activity.runOnUiThread(new LogoutRunnable(this));
    		stub.doLogin(activity, listener);
		}
    }
}
