/*
 * Keeps one lazily created instance whose exit shows a two-button quit dialog; only Quit reaches
 * the caller, through callback.onComplete.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.DialogInterface;

import com.beldelin.platform.widget.BeldelinDialog;

/**
 * The default channel's user side: the quit dialog.
 */
public class BeldelinUser {
    private static BeldelinUser instance;

    /**
     * Synchronized so concurrent first calls cannot create two instances; every later call returns
     * the same one.
     */
    public static synchronized BeldelinUser getInstance() {
        if (instance == null) {
            instance = new BeldelinUser();
        }
        return instance;
    }

    /** Asks whether to quit: confirming calls callback.onComplete(), cancelling does nothing. */
    public void exit(Activity activity, final Beldelin.ExitCallback callback) {
        BeldelinDialog dialog = new BeldelinDialog(activity);
        dialog.setTitle("Exit");
        dialog.setMessage("Do you want to quit the game?");
        dialog.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                callback.onComplete();
            }
        });
        // A null listener lets Cancel just dismiss the dialog without telling the callback.
        dialog.setNegativeButton("Cancel", null);
        dialog.show();
    }
}
