/*
 * Holds one shared instance of a static about screen, and getLayoutId supplies its layout.
 */
package leqi.app.twod.edu.ui;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.BaseFragment;

public class SettingAboutFragment extends BaseFragment {

    private static SettingAboutFragment instance;

    public static SettingAboutFragment newInstance() {
        if (instance == null) {
            instance = new SettingAboutFragment();
        }
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_about;
    }

}
