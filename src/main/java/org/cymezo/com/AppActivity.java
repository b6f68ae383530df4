package org.cymezo.com;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The Cocos2d-x engine's activity, which shows the main scene. The engine's games start from it
 * (GameLoading.playFootball) and come back to it with returnMainScene.
 */
public class AppActivity extends Cocos2dxActivity {
    private static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        GameLoading._context = this;
    }

    /** Brings the main scene back to the front. */
    public static void returnMainScene() {
        Intent intent = new Intent(instance, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        instance.startActivity(intent);
    }
}
