/*
 * Builds and shows the payment dialog for one order, after checking its parameters and the login.
 * show() fills a second dialog, channelDialog, with one clickable row per entry of channelMap,
 * then fills the main dialog with the price line, the channel label and the confirm button. Every
 * click listener is given this instance, so the listeners share channelLabel, payChannel and both
 * dialogs. Failed checks are posted to the main-looper handler instead of showing anything.
 * channelDialog is filled before the main dialog is shown, so it already holds its rows when the
 * label can first be clicked.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The default channel's payment dialog, built in code: the item and price, the chosen channel
 * (tag "channel", opens the channel list whose rows are tagged with the channel) and the confirm
 * button (tag "confirm").
 */
public class BeldelinPaymentAppDialog {
    /**
     * A LinkedHashMap keeps insertion order, so the rows appear in the order of the static block.
     * Each key is the row's text and each value is the code set as that row's tag.
     */
    static final Map<String, String> channelMap = new LinkedHashMap<String, String>();
    final Context context;
    final String orderInfo;
    final int amount;
    final Handler handler;
    final Dialog dialog;
    final Dialog channelDialog;
    /**
     * This is set only inside show(), so it stays null before show() runs and when show() returns
     * early.
     */
    TextView channelLabel;
    String payChannel;
    private final String itemName;

    static {
        channelMap.put("支付宝", "alipay");
        channelMap.put("QQ钱包", "qqpay");
        channelMap.put("微信支付", "weixin");
        channelMap.put("联动优势", "umf");
    }

    BeldelinPaymentAppDialog(Activity activity, String orderInfo, int amount, String itemName) {
        this.context = activity;
        this.orderInfo = orderInfo;
        this.amount = amount;
        this.itemName = itemName;
        // The handler is bound to the main looper, so the posted error runnables run on the UI
        // thread whichever thread calls show().
        this.handler = new PaymentAppHandler(this, Looper.getMainLooper());
        this.dialog = new Dialog(activity);
        this.channelDialog = new Dialog(activity);
    }

    /** Bad parameters (no order, a negative amount) and an expired login close the purchase instead. */
    void show() {
        // A null or empty order is rejected, and so is a negative amount, but an amount of 0
        // passes.
        if (TextUtils.isEmpty(this.orderInfo) || this.amount < 0) {
            this.handler.post(new ParamErrorRunnable(this));
            return;
        }
        // The login is checked after the parameters, so bad parameters are reported even when
        // nobody is logged in.
        if (TextUtils.isEmpty(Beldelin.getUserId())) {
            this.handler.post(new LoginExpiredRunnable(this));
            return;
        }
        LinearLayout rows = new LinearLayout(this.context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (Map.Entry<String, String> channel : channelMap.entrySet()) {
            TextView row = text(channel.getKey());
            row.setTag(channel.getValue());
            // The listener gets the display text (the key); the code (the value) is reachable only
            // through the row's tag.
            row.setOnClickListener(new PaymentChannelClickListener(this, channel.getKey()));
            rows.addView(row);
        }
        this.channelDialog.setTitle("选择支付方式");
        this.channelDialog.setContentView(rows);

        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The amount is in cents: integer division gives the whole part and %02d pads the
        // remainder, so 1250 shows as 12.50 and 5 shows as 0.05. A negative amount never reaches
        // this line.
        layout.addView(text(this.itemName + "  ¥" + this.amount / 100 + "." + String.format("%02d", this.amount % 100)));
        this.channelLabel = text("选择支付方式");
        this.channelLabel.setTag("channel");
        this.channelLabel.setOnClickListener(new ShowDialogClickListener(this));
        layout.addView(this.channelLabel);
        Button confirm = new Button(this.context);
        confirm.setTag("confirm");
        confirm.setText("确认支付");
        confirm.setOnClickListener(new PayConfirmClickListener(this));
        layout.addView(confirm);
        this.dialog.setTitle("支付");
        this.dialog.setContentView(layout);
        this.dialog.show();
    }

    /**
     * Every label and row is built here with the same 24-pixel padding on all sides.
     */
    private TextView text(String value) {
        TextView view = new TextView(this.context);
        view.setText(value);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /**
     * Only the main dialog is dismissed; channelDialog is not touched here.
     */
    void dismiss() {
        this.dialog.dismiss();
    }
}
