/*
 * Stand-in for the Cocos2d-x engine's activity. The engine draws the main scene natively; this
 * stand-in shows a plain placeholder where that scene would be.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView scene = new TextView(this);
        scene.setText("Cocos2d-x main scene (stand-in)");
        scene.setGravity(Gravity.CENTER);
        scene.setBackgroundColor(Color.rgb(0x1B, 0x5E, 0x20));
        scene.setTextColor(Color.WHITE);
        setContentView(scene);
    }
}
