package leqi.app.twod.edu;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hands each test's Application to xUtils and closes the downloads database after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void giveApplicationToXUtils() {
        ReflectionHelpers.setStaticField(x.Ext.class, "app", RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() throws Exception {
        x.getDb(AppConfig.daoConfig).close();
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work delivers there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
