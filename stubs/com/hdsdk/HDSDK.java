// Stand-in for the HDSDK channel SDK (outside code, not served by any registry): init, a sign-in
// and a billing service, reports and lifecycle calls. Each call is recorded in `calls`; a login is
// answered only by signIn/cancelLogin, and an order is answered unpaid unless payNextOrder() came first.
package com.hdsdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class HDSDK {
	public interface InitHandler { void onInit(int code, String msg); }
	public interface LoginHandler { void onSuccess(String uid, String token); void onCancel(); }
	public interface PayHandler { void onPayResult(boolean paid, String productId); }
	public interface ExitHandler { void onNoDialog(); }

	/** What reached the SDK, one "Name:arg,arg" entry per call. */
	public static final List<String> calls = new ArrayList<String>();
	private static LoginHandler pendingLogin;
	private static boolean paid;

	private static void log(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append(':');
		for (int i = 0; i < args.length; i++) sb.append(i > 0 ? "," : "").append(args[i]);
		calls.add(sb.toString());
	}

	public static void init(Activity activity, InitHandler handler) { log("init"); handler.onInit(0, "init success"); }
	public static void Login(LoginHandler handler) { log("Login"); pendingLogin = handler; }
	/** Signs the current user out and waits for the next sign-in. */
	public static void ChangeAccount(LoginHandler handler) { log("ChangeAccount"); pendingLogin = handler; }

	/** The user signs in: the waiting login gets the user id and its signed token. False when none waits. */
	public static boolean signIn(String uid, String token) {
		LoginHandler h = pendingLogin;
		pendingLogin = null;
		if (h != null) h.onSuccess(uid, token);
		return h != null;
	}

	/** The user closes the sign-in: the waiting login is cancelled. False when none waits. */
	public static boolean cancelLogin() {
		LoginHandler h = pendingLogin;
		pendingLogin = null;
		if (h != null) h.onCancel();
		return h != null;
	}

	/** The next order is paid (the user completes the payment); otherwise an order is unpaid. */
	public static void payNextOrder() { paid = true; }

	public static void Order(int amount, String productId, String productName, String extra, String notifyUrl,
			String serverId, String roleName, String ext, PayHandler handler) {
		log("Order", amount, productId, productName, extra, notifyUrl, serverId, roleName, ext);
		boolean p = paid;
		paid = false;
		handler.onPayResult(p, productId);
	}

	public static void LoginReport(String uid, String serverId) { log("LoginReport", uid, serverId); }
	public static void UpGradeReport(String uid, String roleId, String level) { log("UpGradeReport", uid, roleId, level); }
	public static void CreateRoleReport(String uid, String roleId, String zoneName, String roleName) { log("CreateRoleReport", uid, roleId, zoneName, roleName); }
	public static void SubmitData(String roleId, String roleName, long level, long cTime, String serverId, String zoneName) {
		log("SubmitData", roleId, roleName, level, cTime, serverId, zoneName);
	}
	/** The stand-in has no exit dialog of its own, so the game shows its own. */
	public static void Exit(ExitHandler handler) { log("Exit"); handler.onNoDialog(); }
	public static void Start() { log("Start"); }
	public static void Stop() { log("Stop"); }
	public static void Resume() { log("Resume"); }
	public static void Pause() { log("Pause"); }
	public static void ReStart() { log("ReStart"); }
	public static void Destroy() { log("Destroy"); }
	public static void NewInstance(Intent intent) { log("NewInstance", intent); }
	public static void ActivityResult(int requestCode, int resultCode, Intent data) { log("ActivityResult", requestCode, resultCode, data); }
}
