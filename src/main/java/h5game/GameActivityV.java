/*
 * Hosts a web game loaded from the "assertPath" intent extra, with caching turned off, and exposes
 * a "userObjInAdroid" script bridge. It can show a Tencent banner over the page, together with a
 * close image. The banner is built only when the Cocos2d-x stored integer "showAdType" equals 2,
 * and only after the ad layout and close image have been looked up. Leaving through the back image
 * or the back key sets the stored "endGame" flag and returns the Cocos scene. On destroy it
 * removes cookies, tears down the web view and deletes the app cache directory.
 */
package h5game;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import leqi.app.child.edu.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cymezo.com.AppActivity;
import org.cymezo.com.TecentAd;

public class GameActivityV extends BaseH5Activity {
	Handler jsHandler = new Handler();
	private String assertPath;
	private FrameLayout adContain;
	AdView _adView;
	private static RelativeLayout _adViewBanner;
	BannerView bv;
	private RelativeLayout mAdLayout;
	ImageView _ad_close;
	private static RelativeLayout relativeLayoutInGame;
	/**
	 * Static, so the counter keeps growing across every instance of this activity in the process.
	 */
	static int idIndex = 0;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		myWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		myWebView.onPause();
	}

	/**
	 * Each call builds a fresh banner and starts loading it.
	 */
	public void ShowQQad() {
		initBanner();
		bv.loadAD();
	}

	/**
	 * The banner refreshes every 30 seconds. Clicking the ad or the close image removes and
	 * destroys the banner and nulls both bv and _ad_close. After that, later callbacks skip the
	 * close image, so it stays hidden.
	 */
	private void initBanner() {
		bv = new BannerView(GameActivityV.this, ADSize.BANNER, TecentAd.APPID, TecentAd.BannerPosID);
		bv.setRefresh(30);
		bv.setADListener(new AbstractBannerADListener() {
			@Override
			public void onNoAD(AdError error) {
				if (_ad_close != null)
					_ad_close.setVisibility(View.GONE);
				Log.e("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(), error.getErrorMsg()));
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onADClicked() {
				super.onADClicked();
				if (mAdLayout != null) {
					mAdLayout.removeAllViews();
					bv.destroy();
					bv = null;
					if (_ad_close != null) {
						_ad_close.setVisibility(View.GONE);
						_ad_close = null;
					}
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onADClosed() {
				super.onADClosed();
				if (_ad_close != null) {
					_ad_close.setVisibility(View.GONE);
					_ad_close = null;
				}
			}

			@Override
			public void onADReceiv() {
				if (_ad_close != null)
					_ad_close.setVisibility(View.VISIBLE);
				Log.e("AD_DEMO", "ONBannerReceive");
			}
		});
		// The banner is wrapped in a new top-aligned RelativeLayout and added to mAdLayout.
		// Bringing mAdLayout to front draws it over the web view.
		if (mAdLayout != null) {
			RelativeLayout qq_ad_layout = new RelativeLayout(this);
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			qq_ad_layout.addView(bv, rllp);
			mAdLayout.addView(qq_ad_layout);
			mAdLayout.bringToFront();

			if (_ad_close != null) {
				_ad_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mAdLayout != null) {
							mAdLayout.removeAllViews();
							bv.destroy();
							bv = null;
							if (_ad_close != null) {
								_ad_close.setVisibility(View.GONE);
								_ad_close = null;
							}
						}
					}
				});
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameviewv);
		assertPath = getIntent().getStringExtra("assertPath");
		myWebView.loadUrl(assertPath);
		// The cache is cleared and set to LOAD_NO_CACHE right after loadUrl is called.
		myWebView.clearCache(true);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		bindEvt();
		adContain = this.findViewById(R.id.webId);
		adContain.removeAllViews();
		adContain.addView(myWebView);

		ImageView game_back = findViewById(R.id.btn_game_back);
		game_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This sets the shared "endGame" flag and switches the Cocos side back to its main
				// scene before closing, exactly as onBackPressed does.
				Cocos2dxHelper.setBoolForKey("endGame", true);
				AppActivity.returnMainScene();
				finish();
			}
		});

		// Both views must be found before ShowQQad runs, because initBanner attaches the banner
		// and the close listener only when they are non-null.
		mAdLayout = this.findViewById(R.id.ad_layout);
		_ad_close = this.findViewById(R.id.videoad_close);
		ActivityManagerUtlis.getInstance().addActivity(this);
		if (Cocos2dxHelper.getIntegerForKey("showAdType", 0) == 2) // 腾迅广告
			ShowQQad();
	}

	private void bindEvt() {
		myWebView.addJavascriptInterface(new Object() {
			public void goLogin() {
				finish();
			}

			public String getLoginUid() {
				// The static counter is appended to a fixed prefix, so the first call returns the
				// prefix plus 1 and the second returns the prefix plus 2.
				idIndex++;
				return "Alex.Doe" + idIndex;
			}

			public void goHome() {
				finish();
			}
		}, "userObjInAdroid");
	}

	@Override
	protected void onDestroy() {
		// Tear-down order matters. The clients are detached and script is disabled before destroy.
		// The field is nulled afterwards, and only then is the cache directory deleted and the
		// banner destroyed.
		super.onDestroy();
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		// webViewCache
		myWebView.setWebChromeClient(null);
		myWebView.setWebViewClient(null);
		myWebView.getSettings().setJavaScriptEnabled(false);
		myWebView.clearCache(true);

		myWebView.removeAllViews();
		myWebView.destroy();
		myWebView = null;
		clearWebViewCache();
		if (bv != null)
			bv.destroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Cocos2dxHelper.setBoolForKey("endGame", true);
		AppActivity.returnMainScene();
		finish();
	}

	public void clearWebViewCache() {
		File file = getApplicationContext().getCacheDir().getAbsoluteFile();
		deleteFile(file);
	}

	/**
	 * Deletes depth-first, so each directory is emptied before it is deleted itself. For example,
	 * cache/a/b.txt is removed before a, and a before cache. The starting directory is also
	 * deleted.
	 */
	public void deleteFile(File file) {
		Log.i("TAG", "delete file path=" + file.getAbsolutePath());
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			Log.e("TAG", "delete file no exists " + file.getAbsolutePath());
		}
	}
}
