/*
 * Wraps an AlertDialog.Builder: each setter only records on the builder, so every setting must be
 * made before show, which builds and displays the dialog.
 */
package com.beldelin.platform.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The SDK's message dialog: a title, a message and up to two buttons.
 */
public class BeldelinDialog {
    private final AlertDialog.Builder builder;

    public BeldelinDialog(Context context) {
        this.builder = new AlertDialog.Builder(context);
    }

    public void setTitle(String title) {
        this.builder.setTitle(title);
    }

    public void setMessage(String message) {
        this.builder.setMessage(message);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.builder.setNegativeButton(text, listener);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.builder.setPositiveButton(text, listener);
    }

    public void setCancelable(boolean cancelable) {
        this.builder.setCancelable(cancelable);
    }

    public void show() {
        // Builder.show creates a fresh dialog each time, so calling it twice opens two dialogs; no
        // handle is kept to dismiss them.
        this.builder.show();
    }
}
