/*
 * Plays a list of Article videos passed in the Intent, starting from a given index. prepare plays
 * a downloaded local file directly; otherwise it asks ApiHttpClient for a stream URL and plays
 * that, possibly after a Wi-Fi confirmation dialog. Next, previous and playlist clicks change
 * currentIndex and currentVideo together and call prepare again, and finishing a video moves on to
 * the next one. onPause saves the position and onResume seeks back to it. A broadcast receiver
 * registered in onCreate is unregistered in exit or onDestroy, and a banner ad is added over the
 * video when a stored key says so.
 */
package leqi.app.twod.edu.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.api.ApiHttpClient;
import leqi.app.twod.edu.bean.Article;
import leqi.app.twod.edu.download.DownloadState;
import leqi.app.twod.edu.player.MediaController;
import leqi.app.twod.edu.player.VideoView;
import leqi.app.twod.edu.utils.CommonDialog;
import leqi.app.twod.edu.utils.DeviceInfo;
import leqi.app.twod.edu.utils.IntentHelper;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.cymezo.com.TecentAd;
import org.xutils.common.Callback;

public class VideoActivity extends Activity implements VideoView.VideoViewCallback {
	private static final String TAG = "VideoActivity";
	private VideoView videoView;
	private MediaController mediaController;
	private LinearLayout loadingLayout;
	private TextView loadingMessage;
	private ArrayList<Article> mPlayList;
	/**
	 * Index into mPlayList; currentVideo is always reassigned from it wherever it changes.
	 */
	private int currentIndex = 0;
	private Article currentVideo;
	/**
	 * Position from videoView.getCurrentPosition(), saved in onPause only while playing and sought
	 * back to in onResume; parseIntent resets it to 0.
	 */
	private int startpos;
	private DownloadManager mDownloadManager;
	private Context mContext;
	private boolean Ishwcoder=false;///是否硬解码
	private boolean network=false;
	/**
	 * Banner view: null until ShowQQad runs, and set back to null when the ad is clicked or closed
	 * with the button.
	 */
	BannerView bv;
	private RelativeLayout mAdLayout;

	AdView _adView = null;
	ImageView _ad_close;

	/**
	 * Builds the banner and starts loading it. mAdLayout and _ad_close must already be set by
	 * loadView.
	 */
	public void ShowQQad()
	{
		initBanner();
		bv.loadAD();
	}

	private void initBanner() {

		bv = new BannerView(this, ADSize.BANNER, TecentAd.APPID, TecentAd.BannerPosID);
		bv.setRefresh(30);
		bv.setADListener(new AbstractBannerADListener() {
			@Override
			public void onNoAD(AdError error) {
				// With no ad to show, the close button is hidden so no empty close control
				// remains.
				if(_ad_close != null){
					_ad_close.setVisibility(View.GONE);
				}
				Log.e("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s",
						error.getErrorCode(),
						error.getErrorMsg()));
			}

			@Override
			public void onADClicked() {
				super.onADClicked();
				
				// A click tears down the whole ad container and destroys the banner. Setting bv to
				// null makes onDestroy skip it.
				if(mAdLayout != null){
					mAdLayout.removeAllViews();
					bv.destroy();
					bv = null;
					if(_ad_close != null){
						_ad_close.setVisibility(View.GONE);
						_ad_close = null;
					}
				}
			}

			@Override
			public void onADClosed() {
				super.onADClosed();
				if(_ad_close != null){
					_ad_close.setVisibility(View.GONE);
					_ad_close = null;
				}
			}

			@Override
			public void onADReceiv() {
				// The close button becomes visible only once an ad has arrived.
				if(_ad_close != null){
					_ad_close.setVisibility(View.VISIBLE);
				}
				Log.e("AD_DEMO", "ONBannerReceive");
			}
		});
		if(mAdLayout != null){
			// The banner is wrapped in a RelativeLayout aligned to the top, then the container is
			// brought to the front so it draws over the video.
			RelativeLayout qq_ad_layout = new RelativeLayout(this);
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			qq_ad_layout.addView(bv, rllp);

			mAdLayout.addView(qq_ad_layout);
			mAdLayout.bringToFront();
			// The close listener is attached only if the button was found. loadView sets
			// _ad_close before ShowQQad runs.
			if(_ad_close != null)
			{
				_ad_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Same teardown as when the ad is clicked.
						if(mAdLayout != null){
							mAdLayout.removeAllViews();
							bv.destroy();
							bv = null;
							if(_ad_close != null){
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

		// On API 19 and above, immersive sticky flags hide the status and navigation bars.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)   {         // 4.4 (SDK 19) 或更高 ，全屏模式
			Window _window = getWindow();
			WindowManager.LayoutParams _lp = _window.getAttributes();
			_lp.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			_window.setAttributes(_lp);
		}
		mContext = this;

		// Registered once here. exit and onDestroy both null the field after unregistering, so
		// only the first of them unregisters.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.leqi.duoduo.dheg.timmertask");
		registerReceiver(mTimerReceiver, intentFilter);

		// parseIntent must run first, because loadView passes mPlayList to the controller and
		// prepare reads currentVideo.
		parseIntent(getIntent());
		loadView(R.layout.activity_video);
		prepare();
	}

	private void parseIntent(Intent intent) {
		// Needs a non-empty "playList" extra and an in-range "index"; mPlayList.get throws
		// otherwise.
		mPlayList = (ArrayList<Article>) intent.getSerializableExtra("playList");
		currentIndex = intent.getIntExtra("index", 0);
		startpos = 0;
		Ishwcoder=intent.getBooleanExtra("hwcoder",false);
		network=intent.getBooleanExtra("network",true);
		currentVideo = mPlayList.get(currentIndex);
	}

	private void loadView(int viewId) {
		setContentView(viewId);
		getWindow().setBackgroundDrawable(null);

		loadingLayout = findViewById(R.id.loading);
		loadingMessage = findViewById(R.id.loading_message);
		videoView = findViewById(R.id.videoView);
		mediaController = findViewById(R.id.media_controller);
		mAdLayout = findViewById(R.id.ad_layout);
		mAdLayout.bringToFront();
		_ad_close = findViewById(R.id.videoad_close);

		// The controller gets the list and the current index for its playlist display.
		mediaController.setDatas(mPlayList, currentIndex);

		videoView.setMediaController(mediaController);
		videoView.setVideoViewCallback(this);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The loading layout shown while switching items is hidden once the player is
				// prepared.
				setVideoLoadingLayoutVisibility(View.GONE);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Finishing a video advances through playNext, which wraps from the last item back
				// to the first.
				playNext();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("play error", what + "|" + extra + "|");
				return false;
			}
		});
		// The banner is shown only when the integer stored under "showAdType" equals 2.
		if(Cocos2dxHelper.getIntegerForKey("showAdType",0) == 2)
		{
			ShowQQad();
		}
	}

	private void prepare() {

		if (currentVideo != null) {

			// Playing locally needs both a FINISHED download state and an existing file at
			// getPlayUrl. For example, an item marked finished whose file was deleted goes to the
			// server request instead.
			if (currentVideo != null && currentVideo.getDownloadState() == DownloadState.FINISHED.value() && new File(currentVideo.getPlayUrl()).exists()  ) {
				// 已下载的本地文件直接播放
				mediaController.setTitle(currentVideo.getTitle());
				mediaController.setCurrentIndex(currentIndex);
				mediaController.notifyPlayListChange();
				videoView.setVideoPath(currentVideo.getPlayUrl());
				videoView.seekTo(0);
				videoView.requestFocus();
				videoView.start();
			} else {
				// 否则先向服务器请求播放地址
				videoView.seekTo(0);
				getVideoUrlTask();

			}
		}

	}

	private void getVideoUrlTask() {
		// Captures the item at request time, and the callbacks compare it to currentVideo by
		// reference. If the user presses next while item 2 is loading, currentVideo becomes item
		// 3, so the reply for item 2 is ignored.
		final Article requested = currentVideo;
		ApiHttpClient.getVideoUrl(currentVideo.getId(), new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A reply for an item the user has already left is dropped.
				if (requested != currentVideo) return;
				setVideoLoadingLayoutVisibility(View.GONE);
				mediaController.showError();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				// Cancellation shows the same error state as a failed request.
				setVideoLoadingLayoutVisibility(View.GONE);
				mediaController.showError();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				if (requested != currentVideo) return;
				 
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Each key is optional, and a missing key leaves the Article's earlier value.
					// The values are written onto the Article object held in mPlayList.
					if (jsonObject.has(Article.URL)) {
						currentVideo.setNetUrl(jsonObject.getString(Article.URL));
					}
					if (jsonObject.has(Article.SIZE)) {
						currentVideo.setSize(jsonObject.getLong(Article.SIZE));
					}
					if (jsonObject.has(Article.SEC)) {
						currentVideo.setSec(jsonObject.getInt(Article.SEC));
					}

					mediaController.setTitle(currentVideo.getTitle());
					mediaController.setCurrentIndex(currentIndex);
					mediaController.notifyPlayListChange();

					// With the Wi-Fi-only flag set, a network other than Wi-Fi shows a dialog: OK
					// streams anyway, and the other button opens settings without playing.
					boolean isWiFiPlay = SharedPreferencesUtil.getSettingPlay();
					if (isWiFiPlay) {
						// Only a type equal to DeviceInfo.NETWORK_WIFI counts as Wi-Fi; any other
						// type, including mobile, shows the dialog.
						if(DeviceInfo.getNetworkType() == DeviceInfo.NETWORK_WIFI){
							videoView.setVideoPath(currentVideo.getNetUrl());
							videoView.requestFocus();
							videoView.start();
						}else{
							CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
							builder.setMessage(R.string.dialog_play_left_btn_text);
							builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									videoView.setVideoPath(currentVideo.getNetUrl());
									videoView.requestFocus();
									videoView.start();
								}
							});
							builder.setNegativeButton(R.string.dialog_btn_setting, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// This path opens settings without starting playback.
									IntentHelper.toSettingActivity(mContext);
								}
							});
							builder.show();
						}
					} else {
						videoView.setVideoPath(currentVideo.getNetUrl());
						videoView.requestFocus();
						videoView.start();
					}

				} catch (JSONException e) {
					// A reply that is not valid JSON, or has a value of the wrong type, ends in
					// the same error state as a failed request.
					setVideoLoadingLayoutVisibility(View.GONE);
					mediaController.showError();
				}

			}
		});
	}

	private void setVideoLoadingLayoutVisibility(int visibility) {
		loadingLayout.setVisibility(visibility);
	}

	private void exit(String errorMessage) {
		if (errorMessage != null) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (videoView != null) {
			// The position is saved only while playing; a video that is already paused keeps the
			// earlier startpos.
			if (videoView.isPlaying()) {
				startpos = videoView.getCurrentPosition();
				videoView.pause();
			}
		}
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume", "onResume");
		
		if (videoView != null) {
			// Seeks on every resume, including the first one, when startpos is still 0.
			videoView.seekTo(startpos);
		}
		if (mediaController != null) {
			mediaController.show();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApiHttpClient.cancel();
		// The null check is needed because exit() may have unregistered already, and unregistering
		// a receiver twice throws IllegalArgumentException.
		if(mTimerReceiver != null){
            unregisterReceiver(mTimerReceiver);
            mTimerReceiver = null;
        }

		// bv is null when no banner was created or it was already torn down.
		if(bv != null){
			bv.destroy();
		}
	}

	@Override
	public void onScaleChange(boolean isFullscreen) {

	}

	@Override
	public void onPause(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onStart(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onBufferingStart(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onBufferingEnd(MediaPlayer mediaPlayer) {
	}

	@Override
	public void playPrev() {
		if (mPlayList != null) {
			// The current playback is suspended and the loading layout shown before prepare loads
			// the new item.
			videoView.suspend();
			setVideoLoadingLayoutVisibility(View.VISIBLE);
			// Wraps backward: from index 0 in a list of 5, the next index is 4.
			if (currentIndex == 0) {
				currentIndex = mPlayList.size() - 1;
			} else {
				currentIndex--;
			}
			currentVideo = mPlayList.get(currentIndex);
			prepare();
		}
	}

	@Override
	public void playNext() {
		if (mPlayList != null) {
			videoView.suspend();
			setVideoLoadingLayoutVisibility(View.VISIBLE);
			// Wraps forward: from index 4 in a list of 5, the next index is 0.
			if (currentIndex == mPlayList.size() - 1) {
				currentIndex = 0;
			} else {
				currentIndex++;
			}
			currentVideo = mPlayList.get(currentIndex);
			prepare();
		}

	}

	@Override
	public void onPlayListItemClick(int pos) {
		if (mPlayList != null) {
			videoView.suspend();
			setVideoLoadingLayoutVisibility(View.VISIBLE);
			// pos is used as given, with no wrapping or range check, so it must be a valid index
			// into mPlayList.
			currentIndex = pos;
			currentVideo = mPlayList.get(currentIndex);
			prepare();
		}
	}

	/**
	 * For the action registered in onCreate, shows a dialog whose OK button leaves the player and
	 * whose other button opens settings. mContext supplies the activity because this is an
	 * anonymous class.
	 */
	private BroadcastReceiver mTimerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
            builder.setMessage(R.string.to_time_sleep);
            builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Calls the no-argument exit override, which stops playback and unregisters
					// this receiver.
					exit();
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
	public void exit() {
			// Stops playback, unregisters the receiver if it is still registered, and nulls the
			// field so onDestroy does not unregister it again, then finishes.
			videoView.stopPlayback();
			if(mTimerReceiver != null){
	            unregisterReceiver(mTimerReceiver);
	            mTimerReceiver = null;
	        }
			finish();
	}
}
