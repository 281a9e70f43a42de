// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): SDK start.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        // Nothing to set up: the stand-in has no app id, network or cache to prepare.
    }
}
