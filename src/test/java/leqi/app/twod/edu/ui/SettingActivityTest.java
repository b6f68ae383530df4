/*
 * Tests for SettingActivity under Robolectric. Each test opens the screen with the intent the app
 * itself builds, clicks views by id, and checks two things: which fragment page is visible and
 * what SharedPreferencesUtil then holds. The second test closes the screen, changes a stored
 * value, reopens it, and checks that the pages show the stored values. close is the shared last
 * step: it asserts that Return finishes the screen and then releases the controller.
 */
package leqi.app.twod.edu.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.AppTestCase;
import leqi.app.twod.edu.utils.IntentHelper;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestCase {

    /**
     * Starts SettingActivity from the intent that IntentHelper.toSettingActivity fires from a
     * throwaway activity, so the screen gets the same extras the app sends.
     */
    private ActivityController<SettingActivity> open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentHelper.toSettingActivity(from);
        return start(SettingActivity.class, shadowOf(from).getNextStartedActivity());
    }

    private static void click(Activity activity, int id) throws Exception {
        AppTestCase.click(activity.findViewById(id));
    }

    private static boolean shown(Fragment fragment) {
        // A tab page counts as shown only when it is both added to the activity and not hidden.
        return fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void tabsShowTheirPagesStoreTheSettingsAndReturnCloses() throws Exception {
        ActivityController<SettingActivity> controller = open();
        SettingActivity activity = controller.get();
        // This check can only pass if newInstance hands back the fragment instance the activity
        // added, since a fresh fragment is never added.
        assertTrue(shown(SettingSleepFragment.newInstance()));

        click(activity, R.id.sleeptime60);
        // The 60 button stores seconds: 60 × 60 = 3600.
        assertEquals(3600, SharedPreferencesUtil.getSleepTime());

        click(activity, R.id.rbNetwork);
        assertTrue(shown(SettingNetworkFragment.newInstance()));
        assertFalse(shown(SettingSleepFragment.newInstance()));
        click(activity, R.id.cb_setting_play);
        assertTrue(SharedPreferencesUtil.getSettingPlay());
        // Ticking the play box must leave the download setting false.
        assertFalse(SharedPreferencesUtil.getSettingDownload());

        click(activity, R.id.rbAbout);
        assertTrue(shown(SettingAboutFragment.newInstance()));
        assertFalse(shown(SettingNetworkFragment.newInstance()));

        close(controller);
    }

    /** Return closes the screen. */
    private static void close(ActivityController<SettingActivity> controller) throws Exception {
        click(controller.get(), R.id.btnReturn);
        assertTrue(controller.get().isFinishing());
        controller.close();
    }

    @Test
    public void openedAgainThePagesShowWhatIsStored() throws Exception {
        ActivityController<SettingActivity> first = open();
        click(first.get(), R.id.sleeptime120);
        click(first.get(), R.id.sleeptime0);
        click(first.get(), R.id.rbNetwork);
        click(first.get(), R.id.cb_setting_download);
        close(first);
        // 90 × 60 = 5400 is stored between the two openings, so the reopened screen must check the
        // 90 button and not the 0 button clicked last.
        SharedPreferencesUtil.setSleepTime(90 * 60);

        ActivityController<SettingActivity> controller = open();
        SettingActivity again = controller.get();
        assertEquals(R.id.sleeptime90, ((RadioGroup) again.findViewById(R.id.sleepBtnGroup)).getCheckedRadioButtonId());
        // The checkboxes are asserted after switching to the network tab, whose page holds them.
        click(again, R.id.rbNetwork);
        assertFalse(((CheckBox) again.findViewById(R.id.cb_setting_play)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_setting_download)).isChecked());
        // Reopening the screen must not rewrite the stored sleep time.
        assertEquals(5400, SharedPreferencesUtil.getSleepTime());
        close(controller);
    }
}
