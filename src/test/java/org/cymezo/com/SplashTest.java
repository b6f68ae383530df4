/*
 * Tests for the splash screen, the region check and the ad banners. The splash must hand over to
 * AppActivity and store the ad settings fetched from the stub AdServer. GetLocation's region
 * lookup decides the showFlash and stopH5 flags. With showAdType 2, each screen must show one
 * banner that its close icon removes and destroys. The tests share state through the
 * Cocos2dxHelper key store and through the stub server's region table.
 */
package org.cymezo.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import h5game.GameActivityV;
import leqi.app.child.edu.R;
import leqi.app.twod.edu.AppTestCase;
import leqi.app.twod.edu.ui.MainActivity;
import leqi.app.twod.edu.ui.VideoActivity;
import leqi.app.twod.edu.ui.VideoActivityTest;
import stub.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestCase {

    /**
     * The two calls return the same value only when a Boolean is actually stored under stopH5, so
     * this waits until the region check has written it.
     */
    private static void waitForRegion() throws InterruptedException {
        waitFor(() -> Cocos2dxHelper.getBoolForKey("stopH5", true) == Cocos2dxHelper.getBoolForKey("stopH5", false));
    }

    @Test
    public void theSplashOpensTheMainSceneAndStoresTheAdSettings() throws Exception {
        // Setting "01" first means that seeing "stub-app-id" later proves the settings from the
        // server replaced it.
        TecentAd.APPID = "01";
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LeqiAdActivity splash = start(LeqiAdActivity.class, launcher).get();
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // While the splash is up, Back is consumed and shows the loading toast instead of leaving.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("资源加载中，请稍等片刻", ShadowToast.getTextOfLatestToast());

        waitForRegion();
        assertEquals(2, Cocos2dxHelper.getIntegerForKey("showAdType", 0));
        assertEquals("stub-app-id", TecentAd.APPID);
        assertEquals("stub-banner-id", TecentAd.BannerPosID);
        // Guangdong is on neither stop list
        assertTrue(Cocos2dxHelper.getBoolForKey("showFlash", false));
        assertFalse(Cocos2dxHelper.getBoolForKey("stopH5", true));
    }

    @Test
    public void aRegionOnTheStopListsStopsFlashAndH5() throws Exception {
        Object home = StubServers.ads.regions.get("127.0.0.1");
        StubServers.ads.regions.put("127.0.0.1", new JSONArray("[\"中国\", \"北京\", \"北京\"]"));
        try {
            // Runs the lookup again so the new region is applied.
            GetLocation.getInstance().getShow();
            waitForRegion();
        } finally {
            StubServers.ads.regions.put("127.0.0.1", home);
        }
        assertFalse(Cocos2dxHelper.getBoolForKey("showFlash", true));
        assertTrue(Cocos2dxHelper.getBoolForKey("stopH5", false));
    }

    /**
     * The view's bounds in screen coordinates, built from its on-screen position plus its width
     * and height.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static void assertBannerShownAndClosed(Activity activity) throws Exception {
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.ad_layout);
        assertEquals(1, banner.getChildCount());
        assertTrue(activity.findViewById(R.id.videoad_close).isShown());
        // the close icon lies beside the banner on screen, not under it
        Rect shown = onScreen(banner.getChildAt(0));
        // A banner with no size would make the overlap check meaningless.
        assertFalse(shown.isEmpty());
        assertFalse(Rect.intersects(shown, onScreen(activity.findViewById(R.id.videoad_close))));
        // The inner banner is taken before closing, because closing detaches it from the layout.
        ViewGroup ad = bannerView(activity);
        click(activity.findViewById(R.id.videoad_close));
        assertEquals(0, banner.getChildCount());
        assertFalse(activity.findViewById(R.id.videoad_close).isShown());
        // closed, the banner is destroyed: it holds no ad and stops refreshing
        assertEquals(0, ad.getChildCount());
    }

    /**
     * Relies on the nesting ad_layout → one container → the banner view, whose children are the ad
     * content.
     */
    private static ViewGroup bannerView(Activity activity) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void aClosedListScreenDestroysItsBanner() throws Exception {
        // Sets the ad type directly instead of running the splash.
        Cocos2dxHelper.setIntegerForKey("showAdType", 2);
        // MainActivity is opened with an author id and an empty title.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("aid", 1).putExtra("title", "");
        ActivityController<MainActivity> controller = start(MainActivity.class, list);
        // Taken before the lifecycle ends; no children afterwards shows that the banner was
        // destroyed along with the screen.
        ViewGroup ad = bannerView(controller.get());
        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void withAdType2TheScreensShowABannerThatTheCloseIconRemoves() throws Exception {
        Cocos2dxHelper.setIntegerForKey("showAdType", 2);
        Intent list = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("aid", 1).putExtra("title", "");
        assertBannerShownAndClosed(start(MainActivity.class, list).get());
        Intent play = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("playList", VideoActivityTest.playList(101));
        assertBannerShownAndClosed(start(VideoActivity.class, play).get());
        // The game screen loads a blank page, so only its banner matters here.
        Intent game = new Intent(RuntimeEnvironment.getApplication(), GameActivityV.class).putExtra("assertPath", "about:blank");
        assertBannerShownAndClosed(start(GameActivityV.class, game).get());
        assertBannerShownAndClosed(start(TecentAd.class, new Intent(RuntimeEnvironment.getApplication(), TecentAd.class)).get());
    }
}
