package com.allstar.ggplay.steelavenger;

import android.os.Bundle;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androidkunlun.AndroidBeldeLinService;
import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.GameAPI;

/**
 * The launcher: starts the platform service (its responses go to the game's receiver on GameAPI)
 * and Facebook.
 */
public class GameActivity extends RCocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started only after super.onCreate, so the service and Facebook are handed an activity
        // that is already created.
        GameAPI.platformAPI = new AndroidBeldeLinService();
        GameAPI.platformAPI.setup(this, null);
        FBHelper.getInstance().init(savedInstanceState, this);
    }
}
