/*
 * Relays the activity's lifecycle to two optional receivers, the public rActivityDelegate field
 * and the static GameAPI.platformAPI, skipping whichever is null. Most hooks call super first,
 * then the delegate, then the platform. Create and save-state reach only the delegate; restart,
 * new intent and pause reach only the platform.
 */
package com.cyverex.adapter.cocos2dx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.RActivityDelegate;

/**
 * The game's activity: hands its lifecycle and activity results to rActivityDelegate and to the
 * platform service (GameAPI.platformAPI), each when set.
 */
public class RCocos2dxActivity extends Activity {
    /**
     * Set from outside and checked at each callback, so a delegate assigned later misses the calls
     * made before it was set.
     */
    public RActivityDelegate rActivityDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rActivityDelegate != null) {
            rActivityDelegate.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (rActivityDelegate != null) {
            rActivityDelegate.onStart();
        }
        if (GameAPI.platformAPI != null) {
            // The strings returned by the onGame hooks are ignored.
            GameAPI.platformAPI.onGameStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (GameAPI.platformAPI != null) {
            GameAPI.platformAPI.onGameRestart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (GameAPI.platformAPI != null) {
            GameAPI.platformAPI.onGameNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rActivityDelegate != null) {
            rActivityDelegate.onResume();
        }
        if (GameAPI.platformAPI != null) {
            GameAPI.platformAPI.onGameResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GameAPI.platformAPI != null) {
            GameAPI.platformAPI.onGamePause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (rActivityDelegate != null) {
            rActivityDelegate.onStop();
        }
        if (GameAPI.platformAPI != null) {
            GameAPI.platformAPI.onGameStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Unlike the other hooks, both receivers run before super.onDestroy, and the platform gets
        // destroy() rather than an onGame hook.
        if (rActivityDelegate != null) {
            rActivityDelegate.onDestroy();
        }
        if (GameAPI.platformAPI != null) {
            GameAPI.platformAPI.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super, so the delegate can add to a Bundle the activity has already filled.
        if (rActivityDelegate != null) {
            rActivityDelegate.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rActivityDelegate != null) {
            // Every request code goes to both receivers; each must ignore results it did not ask
            // for.
            rActivityDelegate.onActivityResult(requestCode, resultCode, data);
        }
        if (GameAPI.platformAPI != null) {
            GameAPI.platformAPI.onActivityResult(requestCode, resultCode, data);
        }
    }
}
