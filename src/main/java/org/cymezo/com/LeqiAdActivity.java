/*
 * Splash activity that can show either an install ad or a share ad before moving on to
 * AppActivity. onCreate sets up the views, starts the GetLocation settings request, then opens
 * AppActivity and finishes right away. reqAdCommand and reqShareCommand fetch a recommended-app
 * list and pick the first suitable entry into the apk_* fields. They then either post message 1 to
 * mAdHandler for an install ad or call showShareScene for a share ad. In both cases AdRoundbar
 * counts down, and finishing, skipping or tapping the ad all lead to AppActivity. Every failure
 * branch in these paths also leaves for AppActivity, with the exception of the failure callback in
 * reqAdCommand, which only logs.
 */
package org.cymezo.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import leqi.app.child.edu.R;
import leqi.app.child.edu.widget.AdRoundProgressBar;
import leqi.app.child.edu.wxapi.WXEntryActivity;
import leqi.app.twod.edu.utils.AsyncRequest;
import leqi.app.twod.edu.utils.BitmapHelper;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class LeqiAdActivity extends Activity {
	ImageView _adView;
	int _index;
	RelativeLayout _layout;
	String _imageUrl = "";
	String _url = "";
	boolean isTouched = false;
	public static String WX_APP_ID = "000000000";
	private IWXAPI wxApi;
	/**
	 * Filled by the request callbacks before mAdHandler or showShareScene reads them; an empty
	 * apk_url means no install ad is shown.
	 */
	String apk_url = "";
	String apk_name = "";
	String icon_file = "";
	String apk_desImage = "";
	/**
	 * Countdown control; its finish listener and its click listener both lead on to AppActivity.
	 */
	AdRoundProgressBar AdRoundbar;
	Context mContext;
	
	/**
	 * Built without a Looper argument, so it belongs to the thread that constructs the activity,
	 * and messages sent from network callbacks run on that thread.
	 */
	Handler mAdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// An empty apk_url means no ad was chosen, so the else branch goes straight on.
				if(apk_url.length() > 0 ){
					// Loads the description image into _adView; if loading fails, the ad is
					// dropped and the app moves on.
					BitmapHelper.getBitmapUtils(mContext).display(
							_adView,
							apk_desImage,
							new DefaultBitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoading(ImageView container,
								String uri, BitmapDisplayConfig config,
								long total, long current) {
						}
	
						@Override
						public void onLoadCompleted(
								ImageView container, String uri,
								Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							_adView.setImageBitmap(bitmap);
						}
	
						@Override
						public void onLoadFailed(ImageView container, String uri, Drawable failedDrawable)
						{
							startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
							finish();
						}
					});
	
	
					// The countdown starts without waiting for the image, so the ad time runs even
					// while the image is still loading.
					AdRoundbar.setVisibility(View.VISIBLE);
					AdRoundbar.start();
					AdRoundbar.setFinishListener(new AdRoundProgressBar.OnAdTimerFinishListener() {
						
						@Override
						public void AdTimerFinish() {
							startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
							finish();
						}
					});
					
					// Tapping the countdown skips the ad after stopping the timer.
					AdRoundbar.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AdRoundbar.stop();
							startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
							finish();
							
						}
					});
					// Tapping the ad hands the package URL, name and icon to ApkInstall, then
					// leaves just as a skip does.
					_adView.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							ApkInstall.getInstance().StartInstall(mContext, apk_url, apk_name, icon_file);
							AdRoundbar.stop();
							startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
							finish();						 
						}
					});

				}
				else{
					startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
					finish();	
				}
				break;
			default:
				break;

			}

		}
		
	};
	
		
	/**
	 * Mirrors the install-ad setup in mAdHandler, with two differences: the image loads only for a
	 * non-empty URL, and tapping the ad shares instead of installing. The countdown runs in every
	 * case.
	 */
	private void showShareScene(String _imageUrl){
		if(_imageUrl.length() > 0)
		   showImage(_imageUrl);
		AdRoundbar.setVisibility(View.VISIBLE);
		AdRoundbar.start();
		AdRoundbar.setFinishListener(new AdRoundProgressBar.OnAdTimerFinishListener() {
			
			@Override
			public void AdTimerFinish() {
				startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
				finish();
			}
		});
		
		AdRoundbar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdRoundbar.stop();
				startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
				finish();
				
			}
		});
		_adView.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				// Flag 1 selects the timeline scene in weChatShare.
				weChatShare(1);
				AdRoundbar.stop();
				startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
				finish();		
			}
			});
	}	

	/**
	 * Needs wxApi set by reqShareCommand first. Flag 0 sends to a chat session and any other value
	 * to the timeline. The transaction ID is the current time in milliseconds.
	 */
	private void weChatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = apk_url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = apk_name;
		msg.description = "儿童精选动画，精彩不容错过";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_logo);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * Collects every installed package name and checks for an exact match; a null package list
	 * gives false.
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名

		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	/**
	 * Returns true as soon as any network with type name "WIFI" is connected, and false when the
	 * connectivity service or the network list is missing.
	 */
	public static boolean isWiFiActive(Context inContext) {
		Context context = inContext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// The layout must be set before findViewById below, or the lookups return null.
		setContentView(R.layout.leqiadview);
		
				Cocos2dxHelper.setActivitys(this);

				_adView = findViewById(R.id.ad_view_show);
				AdRoundbar = findViewById(R.id.roundbar);
				// Hidden until an ad is actually shown.
				AdRoundbar.setVisibility(View.INVISIBLE);

				//获取广告isShow
		GetLocation.getInstance().GetAppShowCommand();
		// The settings request is asynchronous, and its results land on the GetLocation singleton
		// after this activity has already handed off to AppActivity and finished.
		startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
		finish();
	}

	
	/**
	 * Walks the list in order and only considers entries that have android_show. The first such
	 * entry whose value is not 1 ends the ad at once. The first entry with value 1 whose package
	 * is not installed becomes the ad. For example, [installed X, not-installed Y] picks Y.
	 * Entries without android_show are skipped, even when they have a package.
	 */
	void reqAdCommand(){
		String _url="http://dm.adserver.example/api/recommendApp?sys=android";



		try {
			AsyncRequest.getInstance().get(_url, null,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,errorResponse);
							Log.e("fail", "fail");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {

								if ((response.getString("message"))
										.contains("success")) {
									if (response.has("data")) {
										JSONArray _list = response.getJSONArray("data");

													for(int i = 0;i< _list.length();i++){
														
														JSONObject selfObject=_list.getJSONObject(i);
														if(selfObject.has("android_show")){
															if(selfObject.getInt("android_show") != 1){
																startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
																finish();
																return;
															}
													if(selfObject.has("package")){
														String _packageName = selfObject.getString("package");
														Log.e("packageName", _packageName);
														boolean isInstalled = isAvilible(mContext, _packageName);														
														//判断是否安装，没有安装进行下载安装，已经安装直接进入游戏
														if(!isInstalled){
															Log.e("notinstall", "notinstalled");
															apk_url = selfObject.getString("url");
															apk_name = selfObject.getString("name");
															icon_file = selfObject.getString("icon");
															apk_desImage = selfObject.getString("pics");
															// The UI setup runs through mAdHandler message 1,
															// which reads the apk_* fields just set.
															mAdHandler.sendEmptyMessage(1);
															return;
														}
														else{
															Log.e("installed", "installed");
														}
													}
														}
													}
										// Reached when no entry qualified, including an empty
										// list.
										startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
										finish();
									} else {
										startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
										finish();
									}
								} else {
									startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
									finish();
								}

							} catch (Exception e) {
								startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
								finish();
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
			finish();
			e.printStackTrace();
		}
	}
	/**
	 * Same walk as reqAdCommand, but an entry qualifies when its package name plus "_share" has no
	 * true flag in Cocos2dx preferences. The first such entry creates and registers wxApi and
	 * records the key in WXEntryActivity.ShareName before showing the share scene.
	 */
	void reqShareCommand(){
		String _url="http://dm.adserver.example/api/recommendApp?sys=ios&ad_type=1";

		try {
			AsyncRequest.getInstance().get(_url, null,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,errorResponse);
							Log.e("fail", "fail");
							// Unlike reqAdCommand, a failed request here also moves on to
							// AppActivity.
							startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
							finish();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {

								if ((response.getString("message"))
										.contains("success")) {
									if (response.has("data")) {
										JSONArray _list = response.getJSONArray("data");

											for(int i=0;i<_list.length();i++){
												JSONObject selfObject = _list.getJSONObject(i);
												if(selfObject.has("android_show")){
													if(selfObject.getInt("android_show") != 1){
														startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
														finish();
														return;
													}

													if(selfObject.has("package")){
														String _packageName = selfObject.getString("package");
														// The suffix keeps the share flag's key apart from
														// the package name itself, so each app is offered
														// for sharing once per stored flag.
														_packageName += "_share";
														boolean isShared = Cocos2dxHelper.getBoolForKey(_packageName, false);
														if(!isShared){
															wxApi = WXAPIFactory.createWXAPI(mContext,
																	WX_APP_ID);
															wxApi.registerApp(WX_APP_ID);
															apk_url = selfObject
																	.getString("url");
															apk_name = selfObject
																	.getString("name");
															icon_file = selfObject
																	.getString("icon");
															apk_desImage = selfObject
																	.getString("pics");
															WXEntryActivity.ShareName = _packageName;
															showShareScene(apk_desImage);
															return;
														}
													}														
												}
										}
										// No entry needed sharing, or the list was empty.
										startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
										finish();
									} else {
										startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
										finish();
									}
								} else {
									startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
									finish();
								}

							} catch (Exception e) {
								startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
								finish();
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			
			startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
			finish();
			e.printStackTrace();
		}
	}
	
	/**
	 * Displays the URL in _adView through the shared BitmapUtils; a failed load leaves for
	 * AppActivity.
	 */
	void showImage(String _url) {
		BitmapHelper.getBitmapUtils(this).display(_adView, _url,
				new DefaultBitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoading(ImageView container, String uri,
							BitmapDisplayConfig config, long total, long current) {
					}

					@Override
					public void onLoadCompleted(ImageView container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						_adView.setImageBitmap(bitmap);
					}
					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable failedDrawable)
					{
						startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
						finish();
					}
				});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When isTouched is true, coming back to this activity goes straight on to AppActivity.
		if (isTouched){
		  startActivity(new Intent(LeqiAdActivity.this, AppActivity.class));
		  finish();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown on every destroy, including the immediate finish from onCreate.
		AdRoundbar.stop();
	}
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) { 
	// 返回true以屏蔽返回键
	if(pKeyCode == KeyEvent.KEYCODE_BACK){
		 Toast.makeText(this, "资源加载中，请稍等片刻", Toast.LENGTH_SHORT).show();
		 return true;
	}
	else{
		return super.onKeyDown(pKeyCode, pKeyEvent);
	}
	}
}
