/*
 * Shows two checkboxes that mirror two stored boolean settings in SharedPreferencesUtil and write
 * each change back at once. initData puts the stored values into the boxes first and only then
 * attaches the listeners, so loading them does not cause a write. newInstance hands out one static
 * instance until onDestroy clears it.
 */
package leqi.app.twod.edu.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.BaseFragment;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import org.xutils.view.annotation.ViewInject;

public class SettingNetworkFragment extends BaseFragment {
	private static SettingNetworkFragment instance;
	@ViewInject(R.id.cb_setting_play)
	private CheckBox mCbSettingPlay;
	@ViewInject(R.id.cb_setting_download)
	private CheckBox mCbSettingDownload;
	
	/**
	 * Returns one shared instance while it lives, so repeated calls give the same fragment object;
	 * onDestroy drops it.
	 */
	public static SettingNetworkFragment newInstance() {
        if (instance == null) {
            instance = new SettingNetworkFragment();
        }
        return instance;
    }
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_setting_network;
	}

	@Override
	public void initData() {
		// The boxes are filled by @ViewInject, so injection must finish before initData runs.
		mCbSettingPlay.setChecked(SharedPreferencesUtil.getSettingPlay());
		mCbSettingDownload.setChecked(SharedPreferencesUtil.getSettingDownload());
		mCbSettingPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// VideoActivity reads this flag through getSettingPlay, and when it is true, the
				// player asks before streaming on a network other than Wi-Fi.
				SharedPreferencesUtil.setSettingPlay(isChecked);
			}
		});
		mCbSettingDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtil.setSettingDownload(isChecked);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the closed screen's checkboxes are not kept; the next screen gets a new page
		instance = null;
	}

}
