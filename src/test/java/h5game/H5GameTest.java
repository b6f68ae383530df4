/*
 * Robolectric tests for the HTML5 games. The first follows the football game from the Cocos2d-x
 * main scene, through the loading screen that hands over and finishes, into the portrait game
 * screen, then back through its back button; it also checks that cookies are cleared when the game
 * screen is destroyed. The second opens the landscape game screen directly with a page path.
 */
package h5game;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cymezo.com.AppActivity;
import org.cymezo.com.GameLoading;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class H5GameTest extends AppTestCase {
    /**
     * The football game's page inside the app's assets.
     */
    static final String FOOTBALL = "file:///android_asset/h5games/football/index.html";

    static ShadowWebView page(android.app.Activity game) {
        // The page's WebView is the first child of the container with id webId.
        return shadowOf((WebView) ((ViewGroup) game.findViewById(R.id.webId)).getChildAt(0));
    }

    @Test
    public void footballOpensFromTheMainSceneAndItsBackButtonReturnsThere() throws Exception {
        AppActivity main = start(AppActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)).get();
        // Starts the loading screen from the main scene, which AppActivity.onCreate stored as
        // GameLoading's context.
        GameLoading.playFootball();
        GameLoading loading = start(GameLoading.class, shadowOf(main).getNextStartedActivity()).get();
        // The loading screen only forwards to the game screen and finishes itself.
        assertTrue(loading.isFinishing());
        ActivityController<GameActivityV> controller = start(GameActivityV.class, shadowOf(loading).getNextStartedActivity());
        GameActivityV game = controller.get();
        assertEquals(FOOTBALL, page(game).getLastLoadedUrl());
        assertNotNull(page(game).getJavascriptInterface("userObjInAdroid"));

        click(game.findViewById(R.id.btn_game_back));
        // The back button sets endGame in the Cocos2d-x key-value store, which AppTestCase clears
        // before each test.
        assertTrue(Cocos2dxHelper.getBoolForKey("endGame", false));
        Intent back = shadowOf(game).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), back.getComponent().getClassName());
        // REORDER_TO_FRONT brings the running main scene forward instead of creating a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(game.isFinishing());

        CookieManager.getInstance().setCookie("http://h5.example", "score=3");
        controller.pause().stop().destroy();
        // A cookie a game page leaves behind is gone once the game screen has been destroyed.
        assertNull(CookieManager.getInstance().getCookie("http://h5.example"));
    }

    @Test
    public void theLandscapeGameLoadsItsPageAndItsBackButtonClosesIt() throws Exception {
        // The extra key is "assertPath", spelled as the game screen reads it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivityH.class).putExtra("assertPath", FOOTBALL);
        GameActivityH game = start(GameActivityH.class, intent).get();
        assertEquals(FOOTBALL, page(game).getLastLoadedUrl());
        assertNotNull(page(game).getJavascriptInterface("userObjInAdroid"));
        click(game.findViewById(R.id.btn_game_back));
        assertTrue(game.isFinishing());
    }
}
