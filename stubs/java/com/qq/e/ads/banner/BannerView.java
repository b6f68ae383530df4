/*
 * Stand-in for the Tencent ad SDK's (GDT) banner, which no registry serves and no ad server
 * backs here: loadAD shows a plain placeholder banner and tells the listener it was received.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        TextView banner = new TextView(getContext());
        banner.setText("广告 (placeholder banner)");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        banner.setTextColor(Color.WHITE);
        banner.setMinHeight(120);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        removeAllViews();
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listener.onADReceiv();
    }

    public void destroy() {
        removeAllViews();
    }
}
