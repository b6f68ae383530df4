package leqi.app.twod.edu.ui;

import android.widget.RadioGroup;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.BaseFragment;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import org.xutils.view.annotation.ViewInject;

public class SettingSleepFragment extends BaseFragment {
	private static SettingSleepFragment instance;
	@ViewInject(R.id.sleepBtnGroup)
	private RadioGroup mSleepBtnGroup;
	
	/**
	 * Returns one shared instance while it lives, so repeated calls give the same fragment object;
	 * onDestroy drops it.
	 */
	public static SettingSleepFragment newInstance() {
        if (instance == null) {
            instance = new SettingSleepFragment();
        }
        return instance;
    }
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_setting_sleep;
	}

	@Override
	public void initData() {
		// The stored seconds are a multiple of 30 minutes; checked before the listener is set.
		int[] sleepIds = {R.id.sleeptime0, R.id.sleeptime30, R.id.sleeptime60, R.id.sleeptime90, R.id.sleeptime120};
		mSleepBtnGroup.check(sleepIds[SharedPreferencesUtil.getSleepTime() / (30 * 60)]);
		mSleepBtnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stored in seconds: 30 minutes gives 1800 and 120 minutes gives 7200. The zero
				// option and any unmatched id both store 0.
				int sleepTime=0;
				if (checkedId==R.id.sleeptime0) {
					sleepTime=0;
				}else if(checkedId == R.id.sleeptime30){
					sleepTime=30*60;
				}else if(checkedId == R.id.sleeptime60){
					sleepTime= 60*60;
				}else if(checkedId == R.id.sleeptime90){
					sleepTime=90*60;
				}else if(checkedId == R.id.sleeptime120){
					sleepTime=120*60;
				}
				SharedPreferencesUtil.setSleepTime(sleepTime);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the closed screen's radio group is not kept; the next screen gets a new page
		instance = null;
	}

}
