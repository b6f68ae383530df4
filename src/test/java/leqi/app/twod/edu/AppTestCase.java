package leqi.app.twod.edu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.util.Map;
import java.util.function.BooleanSupplier;

import leqi.app.twod.edu.ui.DongmanArticleListFragment;
import leqi.app.twod.edu.ui.ErgeArticleListFragment;
import leqi.app.twod.edu.ui.SettingAboutFragment;
import leqi.app.twod.edu.ui.SettingNetworkFragment;
import leqi.app.twod.edu.ui.SettingSleepFragment;
import stub.StubServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hands each test's Application to xUtils, with the stub servers up, and closes the database after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void giveApplicationToXUtils() throws Exception {
        ReflectionHelpers.setStaticField(x.Ext.class, "app", RuntimeEnvironment.getApplication());
        StubServers.start();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Cocos2dxHelper.class, "values")).clear();
        // each test is a new process for the app's shared fragments (they keep their database)
        for (Class<?> shared : new Class<?>[]{ErgeArticleListFragment.class, DongmanArticleListFragment.class,
                SettingSleepFragment.class, SettingNetworkFragment.class, SettingAboutFragment.class}) {
            ReflectionHelpers.setStaticField(shared, "instance", null);
        }
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void closeDatabase() throws Exception {
        x.getDb(AppConfig.daoConfig).close();
    }

    /** Starts the activity as Android does and runs what its start posted. */
    public <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        idle();
        return controller;
    }

    /**
     * Clicks and runs what the click posted. xUtils drops an @Event click that comes within
     * 300 ms of the one before, as a quick second tap; a test's clicks are that quick.
     */
    public static void click(View view) throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"),
                "lastClickTime", 0L);
        view.performClick();
        idle();
    }

    public static String activityString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work delivers there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
