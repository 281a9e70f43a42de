// Stand-in for Huawei HMS (outside code, not served by any registry here): the agent's connect, sign-in, save and pay calls.
// Nothing signs in or pays by itself: each result is what a run or test hands in (answerLogin, answerNextPay, failNextConnects).
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {
	/** What connect and save answer while HMS is not reachable. */
	public static final int NOT_CONNECTED = 2;
	private static int failingConnects;
	private static boolean connected;
	/** How many update checks have run. */
	public static int updateChecks;

	private HMSAgent() {
	}

	/** HMS is unreachable for the next n connects. */
	public static void failNextConnects(int n) {
		failingConnects = n;
	}

	public static void connect(Activity activity, ConnectHandler handler) {
		connected = failingConnects <= 0;
		if (!connected) {
			failingConnects--;
		}
		handler.onConnect(connected ? 0 : NOT_CONNECTED);
	}

	public static void checkUpdate(Activity activity) {
		updateChecks++;
	}

	public static final class Game {
		private static LoginHandler loginHandler;
		/** The player info saved last. */
		public static GamePlayerInfo savedPlayer;

		private Game() {
		}

		/** Starts a sign-in; it waits for answerLogin. */
		public static void login(LoginHandler handler) {
			loginHandler = handler;
		}

		/** Answers the sign-in started last: 0 with the player's data, 7004 cancelled, another code failed. */
		public static void answerLogin(int retCode, GameUserData userData) {
			if (loginHandler == null) {
				throw new IllegalStateException("no sign-in started");
			}
			loginHandler.onResult(retCode, userData);
		}

		/** The signed-in account changed. */
		public static void changeAccount() {
			loginHandler.onChange();
		}

		public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
			if (connected) {
				savedPlayer = info;
			}
			handler.onResult(connected ? 0 : NOT_CONNECTED);
		}
	}

	public static final class Pay {
		/** What a payment answers unless a test's call set it otherwise. */
		public static final int UNPAID = 1;
		private static int nextResult = UNPAID;
		/** The payment request made last. */
		public static PayReq lastRequest;

		private Pay() {
		}

		/** The next payment answers retCode (0 paid, 30000 cancelled, another code failed); later ones are unpaid again. */
		public static void answerNextPay(int retCode) {
			nextResult = retCode;
		}

		public static void pay(PayReq req, PayHandler handler) {
			int code = nextResult;
			nextResult = UNPAID;
			lastRequest = req;
			handler.onResult(code, code == 0 ? new PayResultInfo(req.requestId, req.amount) : null);
		}
	}
}
