/*
 * The activity calls each method after its own super call, except onDestroy, which it calls
 * before; pause, restart and new intents are not forwarded here.
 */
package com.cyverex.gameapi.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the game activity's lifecycle (see RCocos2dxActivity).
 */
public interface RActivityDelegate {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);
}
