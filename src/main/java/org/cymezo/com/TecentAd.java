/*
 * Shows one banner ad from the com.qq.e SDK inside this activity's layout, with a close button
 * over it. onCreate finds the container and close button, builds and attaches the banner, then
 * loads it. The listener callbacks show or hide the close button as ads arrive or fail. Clicking
 * the ad or the close button clears the container and destroys the banner. The fields bv,
 * _adLayout and _ad_close are shared by these callbacks and onDestroy, so each use is guarded by a
 * null check.
 */
package org.cymezo.com;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import leqi.app.child.edu.R;

public class TecentAd extends Activity {


    RelativeLayout qq_ad_layout;
    RelativeLayout _adLayout;
    int _right,_left;


    ImageView _ad_close;
    /**
     * Both IDs are read only when initBanner builds the banner, so any change must happen before
     * onCreate runs.
     */
    public static String APPID = "01";
    public static String BannerPosID = "01";

    BannerView bv;

    static boolean isShowAd = true;

    Context _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;
        setContentView(R.layout.tencentadlayout);
        _adLayout=findViewById(R.id.ad_layout);
        _ad_close=findViewById(R.id.videoad_close);
        // initBanner assigns bv, so it must run before loadAD or that call hits a null field; it
        // also needs both views found first to attach the banner and wire the close button.
        initBanner();
        bv.loadAD();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null!=_ad_close) {

            _ad_close.setVisibility(View.GONE);
            _ad_close = null;
        }
        if(null!=_adLayout)
        {
            _adLayout.removeAllViews();

        }

        // The banner may already be destroyed and nulled by an ad click or the close button; this
        // check stops a second destroy.
        if (bv != null){
            bv.destroy();
            bv = null;
        }

    }











    private void initBanner() {

        this.bv = new BannerView(this, ADSize.BANNER, APPID, BannerPosID);
        // 注意：如果开发者的banner不是始终展示在屏幕中的话，请关闭自动刷新，否则将导致曝光率过低。
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                // With no ad to close, the button is hidden so it does not float over an empty
                // container.
                if(null!=_ad_close)
                {
                    _ad_close.setVisibility(View.GONE);
                }
                Log.e("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s",
                        error.getErrorCode(), error.getErrorMsg()));
            }
            @Override
            public void onADClosed() {
                super.onADClosed();
                // Nulling the field makes the later null checks in the click handlers and
                // onDestroy skip this button.
                if(null!=_ad_close) {
                    _ad_close.setVisibility(View.GONE);
                    _ad_close=null;
                }
            }
            @Override
            public void onADClicked() {
                super.onADClicked();
                // A single click tears the ad down for good; if the container is missing, nothing
                // is removed and bv stays alive until onDestroy.
                if (null != _adLayout)
                {
                    _adLayout.removeAllViews();
                    bv.destroy();
                    bv = null;
                    if(null!=_ad_close)
                    {
                        _ad_close.setVisibility(View.GONE);
                        _ad_close=null;
                    }
                }
            }
            @Override
            public void onADReceiv() {
                if(null!=_ad_close) {
                    // The close button becomes visible only after an ad has actually arrived.
                    _ad_close.setVisibility(View.VISIBLE);

                }
                Log.e("AD_DEMO", "ONBannerReceive");
            }
        });
        // If the container is missing, the banner is never attached to the screen, yet onCreate
        // still calls loadAD on it.
        if (null !=  _adLayout) {
            qq_ad_layout = new RelativeLayout(this);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The banner is wrapped in its own RelativeLayout so it can be pinned to the top at
            // its natural size.
            qq_ad_layout.addView(bv, rllp);
            _adLayout.addView(qq_ad_layout);

            if(null!=_ad_close)
            {
                _ad_close.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        if (null != _adLayout)
                        {
                            // Unlike the ad-click path, this handler only hides the button and
                            // keeps the field set.
                            _adLayout.removeAllViews();

                            bv.destroy();
                            bv = null;
                        }
                        _ad_close.setVisibility(View.GONE);
                    }
                });
            }

        }
    }
}
