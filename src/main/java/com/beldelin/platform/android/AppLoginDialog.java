package com.beldelin.platform.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;

/**
 * The platform's login dialog, built in code: name and password fields (tags "name", "password")
 * with Login, Register and Google buttons (tags "login", "register", "google"). Its real-name mode
 * (showRealName) asks a logged-in user for the real name and id card number before paying. Back
 * answers -11: to the login listener, or in real-name mode to that mode's listener.
 */
public class AppLoginDialog {
    private static final String PREFS = "BeldelinAppLogin";
    final Activity context;
    final Lang lang = new Lang();
    BeldelinEntity userEntity;
    String password;
    String pendingPassword;
    String pendingName;
    final Handler mainHandler;
    final Beldelin.LoginListener loginListener;
    private final Dialog dialog;
    /**
     * Starts at 1 (login). showRealName sets it to 4, and nothing here sets it back.
     */
    private int dialogType = 1;
    /**
     * Set only by showRealName. While it is non-null, Back reports to it instead of the login
     * listener.
     */
    private Beldelin.DialogListener realNameListener;

    /** The dialog's texts. */
    static final class Lang {
        String requestErrorTip() {
            return "Network error, please try again";
        }

        String loginSuccessTip() {
            return "Login success";
        }

        String loginFailTip() {
            return "Login failed";
        }

        String emptyTextTip() {
            return "Please fill in every field";
        }

        String invalidNameTip() {
            return "This account cannot log in with a password";
        }
    }

    public AppLoginDialog(Activity activity, Beldelin.LoginListener listener) {
        this.context = activity;
        this.loginListener = listener;
        // Message 0: the login succeeded and userEntity holds the user.
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    dismiss();
                    loginListener.onComplete(0, lang.loginSuccessTip(), userEntity);
                }
            }
        };
        this.dialog = new Dialog(activity);
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                if (realNameListener != null) {
                    realNameListener.onComplete(-11, "cancel");
                } else {
                    loginListener.onComplete(-11, "cancel", null);
                }
            }
        });
    }

    public void show() {
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String savedName = prefs.getString("uname", "");
        EditText name = field("name", "Account", savedName, InputType.TYPE_CLASS_TEXT);
        // Prefilled from the key "pwd_" + the saved name, which is the key saveCredentials writes.
        EditText pwd = field("password", "Password", prefs.getString("pwd_" + savedName, ""), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        open("Login", name, pwd, button("login", "Login", new LoginSubmitListener(this, pwd, name, new LoginResultCallback(this))),
                button("register", "Register", new DefaultLoginClickListener(this)), button("google", "Google", new GoogleLoginClickListener(this)));
    }

    /**
     * Real-name mode (type 4: required before paying): the real name and id card number (tags
     * "realname", "idcard", button "submit") are posted with the user's session to the login API's
     * "realname" act; its reply is the user with the id card, given to loginListener, and then
     * listener gets 0.
     */
    void showRealName(Beldelin.DialogListener listener) {
        // Set before the form opens, so the result listeners read type 4 through getDialogType.
        this.dialogType = 4;
        this.realNameListener = listener;
        final EditText realName = field("realname", "Real name", "", InputType.TYPE_CLASS_TEXT);
        final EditText idcard = field("idcard", "ID card number", "", InputType.TYPE_CLASS_TEXT);
        open("Real-name check", realName, idcard, button("submit", "Submit", new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(AppLoginDialog.this, v);
                submitRealName(realName.getText().toString(), idcard.getText().toString());
            }
        }));
    }

    private void submitRealName(String realName, String idcard) {
        // If either field is empty, a toast is shown, no request is made and the form stays open.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idcard)) {
            BeldelinToastUtil.showMessage(this.context, this.lang.emptyTextTip());
            return;
        }
        final Bundle params = new Bundle();
        params.putString("uid", Beldelin.getUserId());
        params.putString("klsso", Beldelin.getKLSSO());
        params.putString("realname", realName);
        params.putString("idcard", idcard);
        params.putString("pid", Beldelin.getProductId());
        BeldelinToastUtil.showProgressDialog(this.context, "", "Loading...");
        // The request runs off the main thread, and its reply is handled back on the main thread
        // through mainHandler.
        new Thread() {
            public void run() {
                String reply;
                try {
                    reply = BeldelinUtil.openUrl(BeldelinConf.getConf().getAppLoginApi().getUrl("realname"), "POST", params, "");
                } catch (Exception e) {
                    // A failed request is not reported here; reply becomes null and is passed on
                    // to the parsing step.
                    reply = null;
                }
                BeldelinToastUtil.hideProgressDialog();
                final String result = reply;
                mainHandler.post(new Runnable() {
                    public void run() {
                        JSONObject json;
                        try {
                            json = BeldelinUtil.parseJson(result);
                        } catch (Exception e) {
                            BeldelinToastUtil.showMessage(context, lang.requestErrorTip());
                            return;
                        }
                        // A missing retcode counts as -1. Any nonzero code shows the server's
                        // retmsg and leaves the form open.
                        if (json.optInt("retcode", -1) != 0) {
                            BeldelinToastUtil.showMessage(context, json.optString("retmsg"));
                            return;
                        }
                        // The user, now with the id card, is kept before either listener runs.
                        // loginListener hears first, then the real-name listener gets 0.
                        userEntity = new BeldelinEntity(result);
                        loginListener.onComplete(0, json.optString("retmsg"), userEntity);
                        realNameListener.onComplete(0, json.optString("retmsg"));
                    }
                });
            }
        }.start();
    }

    /** A registration or third-party login: success ends the login, a failure is handed on. */
    private final Beldelin.RegistListener registListener = new Beldelin.RegistListener() {
        public void onComplete(int code, String msg, BeldelinEntity entity) {
            // Success goes through message 0, so the dialog closes and loginListener is called on
            // the main thread.
            if (code == 0) {
                userEntity = entity;
                mainHandler.sendEmptyMessage(0);
                return;
            }
            // Any other code closes the dialog and passes the code and message on with no user.
            dismiss();
            loginListener.onComplete(code, msg, null);
        }
    };

    void autoRegister() {
        Beldelin.autoRegist(this.context, this.registListener);
    }

    /** Signs in through the named platform, with this device's id as the player id. */
    void loginWithThirdParty(String platform) {
        String json;
        try {
            json = new JSONObject().put("playerId", Beldelin.getOpenUDID(this.context)).toString();
        } catch (Exception e) {
            json = "{}";
        }
        // The debug flag is the Beldelin.debug meta-data.
        Beldelin.thirdPartyLogin(this.context, json, platform, Beldelin.isDebug(), this.registListener);
    }

    /** The dialog's type as the result listeners read it: 1 login, 4 real-name check before paying; none set gives defaultType. */
    String getDialogType(int defaultType) {
        // dialogType starts at 1, so defaultType is used only if it has been set to zero or below.
        return String.valueOf(this.dialogType > 0 ? this.dialogType : defaultType);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    static void hideKeyboard(AppLoginDialog appLoginDialog, View view) {
        ((InputMethodManager) appLoginDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when the name may log in with a password: refused are the "<id>@<platform>" names of
     * third-party and device accounts (x@facebook, x@mobile); an e-mail address (a dot after the
     * '@') passes.
     */
    static boolean isPasswordAccount(String name) {
        int at = name.lastIndexOf('@');
        return at < 0 || name.indexOf('.', at) > 0;
    }

    static void loginWithCredentials(AppLoginDialog appLoginDialog, String name, String pwd, Beldelin.DialogListener listener) {
        appLoginDialog.password = pwd;
        Bundle params = new Bundle();
        params.putString("uname", name);
        params.putString("pwd", pwd);
        params.putString("pid", Beldelin.getProductId());
        // The progress dialog is shown on the caller's thread, and the request itself runs in
        // LoginRequestThread.
        BeldelinToastUtil.showProgressDialog(appLoginDialog.context, "", "Loading...");
        new LoginRequestThread(appLoginDialog, params, listener).start();
    }

    static void saveUsername(Context context, String name) {
        // commit writes synchronously, so the name is stored when this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("uname", name).commit();
    }

    static void saveCredentials(Context context, String name, String pwd) {
        // Stored per name under "pwd_" + name, the key show reads to prefill the password.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("pwd_" + name, pwd).commit();
    }

    private EditText field(String tag, String hint, String text, int inputType) {
        EditText editText = new EditText(this.context);
        editText.setTag(tag);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setText(text);
        return editText;
    }

    private Button button(String tag, String text, View.OnClickListener listener) {
        Button button = new Button(this.context);
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Each call replaces the dialog's content. The real-name form therefore takes the login form's
     * place in the same dialog, with the same cancel listener.
     */
    private void open(String title, View... views) {
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            layout.addView(view);
        }
        this.dialog.setTitle(title);
        this.dialog.setContentView(layout);
        this.dialog.show();
    }
}
