/*
 * Hosts one author's article list, choosing the Erge or the Dongman fragment from the intent's
 * type, and can show a banner ad. parseIntent turns the intent extras into an Author, and initView
 * uses that Author to add the chosen fragment, so parseIntent has to run first. initData starts
 * the sleep-timer service when a sleep time is set, registers the timer receiver, and loads the
 * banner when the Cocos2dx "showAdType" value is 2. onDestroy reverses those steps: it cancels
 * requests, stops the service, unregisters the receiver and destroys the banner.
 */
package leqi.app.twod.edu.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.BaseFragmentActivity;
import leqi.app.twod.edu.api.ApiHttpClient;
import leqi.app.twod.edu.bean.Author;
import leqi.app.twod.edu.service.TimeService;
import leqi.app.twod.edu.utils.CommonDialog;
import leqi.app.twod.edu.utils.IntentHelper;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cymezo.com.TecentAd;

public class MainActivity extends BaseFragmentActivity {
    private Context mContext = this;
    private DongmanArticleListFragment mDongmanArticleListFragment;
    private ErgeArticleListFragment mErgeArticleListFragment;

    private FragmentManager fragmentManager;
    /**
     * Each setFragment call begins a new transaction and stores it here.
     */
    private FragmentTransaction transaction;
    private Intent serviceIntent;

    /**
     * Type 0 selects the Erge list; any other value selects the Dongman list.
     */
    private int type = 0;
    private int aid = 0;
    private String title = "";
    private String cover = "";
    private String des = "";
    private Author mAuthor;

    private RelativeLayout mAdLayout;
    /**
     * Close button over the ad; it appears when an ad arrives and is hidden and nulled once the ad
     * is clicked, closed or removed.
     */
    ImageView _ad_close;
    BannerView bv;

    /**
     * initBanner has to run first because it creates bv.
     */
    public void ShowQQad() {
        initBanner();
        bv.loadAD();
    }



    private void initBanner() {
        this.bv = new BannerView(this, ADSize.BANNER, TecentAd.APPID,
                TecentAd.BannerPosID);
        this.bv.setRefresh(30);
        this.bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                if (null != _ad_close) {
                    _ad_close.setVisibility(View.GONE);
                }
                Log.e(
                        "AD_DEMO",
                        String.format(
                                "Banner onNoAD，eCode = %d, eMsg = %s",
                                error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADClicked() {
                // A click removes the whole ad container and destroys the banner, so no ad shows
                // again in this activity.
                super.onADClicked();
                if (mAdLayout != null) {
                    mAdLayout.removeAllViews();
                    bv.destroy();
                    bv = null;
                    if (null != _ad_close) {
                        _ad_close.setVisibility(View.GONE);
                        _ad_close = null;
                    }
                }
            }

            @Override
            public void onADClosed() {
                super.onADClosed();
                if (null != _ad_close) {
                    _ad_close.setVisibility(View.GONE);
                    _ad_close = null;
                }
            }

            @Override
            public void onADReceiv() {
                if (null != _ad_close) {
                    _ad_close.setVisibility(View.VISIBLE);
                }
                Log.e("AD_DEMO", "ONBannerReceive");
            }

        });

        // Without the ad_layout container the banner is still created and loaded, but never added
        // to the screen.
        if (mAdLayout != null) {

            RelativeLayout qq_ad_layout = new RelativeLayout(this);

            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            qq_ad_layout.addView(bv, rllp);

            mAdLayout.addView(qq_ad_layout);
            mAdLayout.bringToFront();
            if (null != _ad_close)
                _ad_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mAdLayout != null) {
                            mAdLayout.removeAllViews();
                            bv.destroy();
                            bv = null;
                            if (null != _ad_close) {
                                _ad_close.setVisibility(View.GONE);
                                _ad_close = null;
                            }
                        }
                    }
                });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void parseIntent() {
        // aid and type fall back to 0 when their extras are absent.
        aid = getIntent().getIntExtra("aid", 0);
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        cover = getIntent().getStringExtra("cover");
        des = getIntent().getStringExtra("des");
        Log.e("title is", title);
        mAuthor = new Author();
        // An aid of -1 becomes id 1 and other values pass through, so a missing aid yields id 0,
        // which the Erge fragment reports as an author error.
        if (aid==-1){
            mAuthor.setId(1);
        }else {
            mAuthor.setId(aid);
        }

        mAuthor.setType(type);
        mAuthor.setCover(cover);
        mAuthor.setTitle(title);
        mAuthor.setDescription(des);

    }

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
        setFragment(type);
    }

    @Override
    public void initData() {
        int sleepTime = SharedPreferencesUtil.getSleepTime();
        // The service starts only for a positive sleep time, and onDestroy stops it only when
        // serviceIntent was set here.
        if (sleepTime > 0) {
            serviceIntent = new Intent(this, TimeService.class);
            startService(serviceIntent);
        }

        mAdLayout = findViewById(R.id.ad_layout);
        _ad_close = findViewById(R.id.videoad_close);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.leqi.duoduo.dheg.timmertask");
        // Registered on the activity context rather than locally, and unregistered in onDestroy.
        registerReceiver(mTimerReceiver, intentFilter);

        if(Cocos2dxHelper.getIntegerForKey("showAdType",0) == 2) {
            ShowQQad();
        }
    }

    /**
     * In one transaction, hides every fragment created so far, then adds the chosen one on first
     * use or shows it again, so only one is visible.
     */
    private void setFragment(int type) {
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (type == 0) {
            if (mErgeArticleListFragment == null) {
                mErgeArticleListFragment = ErgeArticleListFragment.newInstance(mAuthor);
                this.transaction.add(R.id.content, mErgeArticleListFragment);
            } else {
                this.transaction.show(mErgeArticleListFragment);
            }
        } else {
            if (mDongmanArticleListFragment == null) {
                mDongmanArticleListFragment = DongmanArticleListFragment.newInstance(mAuthor);
                this.transaction.add(R.id.content, mDongmanArticleListFragment);
            } else {
                this.transaction.show(mDongmanArticleListFragment);
            }
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mDongmanArticleListFragment != null) {
            transaction.hide(mDongmanArticleListFragment);
        }
        if (mErgeArticleListFragment != null) {
            transaction.hide(mErgeArticleListFragment);
        }
    }

    private BroadcastReceiver mTimerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each timer broadcast opens a dialog: OK just dismisses it, and the other button
            // opens settings.
            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
            builder.setMessage(R.string.to_time_sleep);
            builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.dialog_btn_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    IntentHelper.toSettingActivity(mContext);
                }
            });
            builder.show();
        }
    };


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiHttpClient.cancel();
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        unregisterReceiver(mTimerReceiver);

        // bv is set to null after an ad click or close, so only a banner that is still alive gets
        // destroyed here.
        if (bv != null) {
            bv.destroy();
        }
    }

}
