/*
 * Shows a settings screen with a tab bar made of a RadioGroup holding three tabs, each of which
 * swaps one page into R.id.content. The checked tab gets layout params with a 100-pixel left
 * margin and the other two get zero margins, so the selected tab sits shifted to the right.
 * setFragment opens one transaction, hides every page created so far, then adds the chosen page on
 * first use or shows the cached one, and commits. initView needs the @ViewInject fields to be
 * filled already, and it opens the sleep page first.
 */
package leqi.app.twod.edu.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.BaseFragmentActivity;
import leqi.app.twod.edu.utils.DeviceInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("NewApi")
public class SettingActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tabbarGroup)
	private RadioGroup mRadioGroup;
	@ViewInject(R.id.rbSleep)
	private RadioButton mRbSleep;
	@ViewInject(R.id.rbNetwork)
	private RadioButton mRbNetwork;
	@ViewInject(R.id.rbAbout)
	private RadioButton mRbAbout;
	private int tabHeight;
	/**
	 * Layout params for the checked tab; normalLayoutParams are for the other tabs. Both objects
	 * are built once in initView and reused on every tab change.
	 */
	private LinearLayout.LayoutParams rightLayoutParams;
	private LinearLayout.LayoutParams normalLayoutParams;
	private FragmentManager fragmentManager ;
	private FragmentTransaction transaction;
	/**
	 * Each page field stays null until its tab is first selected, and null tells setFragment to
	 * add the page rather than show it.
	 */
	private SettingSleepFragment mSettingSleepFragment;
	private SettingAboutFragment mSettingAboutFragment;
	private SettingNetworkFragment mSettingNetworkFragment;
	@Override
	protected int getLayoutId() {
		return  R.layout.activity_setting;
	}

	@Override
	public void parseIntent() {

	}

	@Override
	public void initView() {
		fragmentManager = getSupportFragmentManager();
		tabHeight = DeviceInfo.dipToPixels(60);
		rightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight);
		rightLayoutParams.topMargin = 0;
		rightLayoutParams.bottomMargin = 0;
		rightLayoutParams.leftMargin = 100;
		rightLayoutParams.rightMargin = 0;
		normalLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight);
		normalLayoutParams.topMargin = 0;
		normalLayoutParams.bottomMargin = 0;
		normalLayoutParams.leftMargin = 0;
		normalLayoutParams.rightMargin = 0;
		// This is set directly because the setFragment call at the end of initView does not go
		// through the change listener.
		mRbSleep.setLayoutParams(rightLayoutParams);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rbSleep){
					mRbSleep.setLayoutParams(rightLayoutParams);
					mRbNetwork.setLayoutParams(normalLayoutParams);
					mRbAbout.setLayoutParams(normalLayoutParams);
				}else if(checkedId == R.id.rbNetwork){
					mRbSleep.setLayoutParams(normalLayoutParams);
					mRbNetwork.setLayoutParams(rightLayoutParams);
					mRbAbout.setLayoutParams(normalLayoutParams);
				}else{
					mRbSleep.setLayoutParams(normalLayoutParams);
					mRbNetwork.setLayoutParams(normalLayoutParams);
					mRbAbout.setLayoutParams(rightLayoutParams);
				}
				setFragment(checkedId);
			}
		});

		setFragment(R.id.rbSleep);
	}

	@Override
	public void initData() {

	}

	private void setFragment(int checkedId) {
		// Each call starts a fresh transaction, and the field is overwritten every time.
		transaction = fragmentManager.beginTransaction();
		// Hiding comes before the add or show in the same transaction, so only the chosen page is
		// visible after the commit.
		hideFragments(transaction);
		switch (checkedId) {
		case R.id.rbSleep:
			if (mSettingSleepFragment == null) {
				mSettingSleepFragment = SettingSleepFragment.newInstance();
				transaction.add(R.id.content, mSettingSleepFragment);
			} else {
				transaction.show(mSettingSleepFragment);
			}
			break;
		case R.id.rbNetwork:
			if (mSettingNetworkFragment == null) {
				mSettingNetworkFragment = SettingNetworkFragment.newInstance();
				transaction.add(R.id.content, mSettingNetworkFragment);
			} else {
				transaction.show(mSettingNetworkFragment);
			}
			break;
		case R.id.rbAbout:
			if (mSettingAboutFragment == null) {
				mSettingAboutFragment = SettingAboutFragment.newInstance();
				transaction.add(R.id.content, mSettingAboutFragment);
			} else {
				transaction.show(mSettingAboutFragment);
			}
			break;
		// Any unknown id falls back to the sleep page.
		default:
			if (mSettingSleepFragment == null) {
				mSettingSleepFragment = SettingSleepFragment.newInstance();
				transaction.add(R.id.content, mSettingSleepFragment);
			} else {
				transaction.show(mSettingSleepFragment);
			}
			break;
		}
		transaction.commit();
	}
	
	@Event(value = R.id.btnReturn, type = View.OnClickListener.class)
	private void clickReturnBtn(View v){
		finish();
	} 
	
	
	private void hideFragments(FragmentTransaction transaction) {
		// Only pages already created are hidden; a null field means that page was never added.
		if (mSettingSleepFragment != null)
			transaction.hide(mSettingSleepFragment);
		if (mSettingNetworkFragment != null)
			transaction.hide(mSettingNetworkFragment);
		if (mSettingAboutFragment != null)
			transaction.hide(mSettingAboutFragment);
	}

}
