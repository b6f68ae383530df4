/*
 * Robolectric tests for the article list screen against the stub content server. They cover which
 * download buttons show, the covers, the two fragments chosen by type, the messages for a missing
 * author, an empty list and a network failure with tap-to-retry, tapping an item to play, and the
 * sleep timer service. loadedList is shared with DownloadTest.
 */
package leqi.app.twod.edu.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.x;

import java.time.Duration;
import java.util.List;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.AppConfig;
import leqi.app.twod.edu.AppTestCase;
import leqi.app.twod.edu.bean.Article;
import leqi.app.twod.edu.download.DownloadState;
import leqi.app.twod.edu.service.TimeService;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleListTest extends AppTestCase {

    /**
     * aid chooses the author whose articles the stub server returns; type 0 gives the nursery
     * rhyme list and type 1 the cartoon list.
     */
    ActivityController<MainActivity> openList(int aid, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("aid", aid).putExtra("type", type)
                .putExtra("title", "作者").putExtra("cover", "").putExtra("des", "");
        return start(MainActivity.class, intent);
    }

    /**
     * Waits until exactly that many rows are laid out, then checks that the list itself is shown.
     */
    static RecyclerView loadedList(MainActivity activity, int items) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == items);
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }

    private static TextView message(MainActivity activity) {
        return (TextView) activity.findViewById(R.id.loadable_message);
    }

    @Test
    public void nurseryRhymeListShowsTheDownloadButtonOfWhatIsNotDownloaded() throws Exception {
        Article downloaded = new Article();
        downloaded.setId(102);
        downloaded.setDownloadState(DownloadState.FINISHED.value());
        x.getDb(AppConfig.daoConfig).saveOrUpdate(downloaded);

        RecyclerView list = loadedList(openList(1, 0).get(), 3);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.downloadBtn).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.downloadBtn).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.downloadBtn).getVisibility());

        // an item shows the cover that the content server names: cover1.png, 16 x 12, #E47272
        ImageView thumb = (ImageView) list.getChildAt(0).findViewById(R.id.video_thumb);
        // The cover loads in the background, so the test waits until the view holds a bitmap
        // before reading its size and first pixel.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        Bitmap cover = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(16, cover.getWidth());
        assertEquals(0xFFE47272, cover.getPixel(0, 0));
    }

    @Test
    public void cartoonListIsFilledThroughTheCartoonFragment() throws Exception {
        MainActivity activity = openList(2, 1).get();
        loadedList(activity, 2);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof DongmanArticleListFragment);
    }

    @Test
    public void noAuthorAndAnEmptyListShowTheirMessages() throws Exception {
        // aid 0 shows the author error at once, without waiting for any request.
        ActivityController<MainActivity> noAuthor = openList(0, 0);
        assertEquals(activityString(R.string.error_get_author), message(noAuthor.get()).getText().toString());
        // Finished and closed so the second screen below starts on its own.
        noAuthor.get().finish();
        noAuthor.close();

        // Author 3 has no articles on the stub server, which gives the empty-list message.
        MainActivity empty = openList(3, 0).get();
        waitFor(() -> message(empty).getVisibility() == View.VISIBLE);
        assertEquals(activityString(R.string.error_get_article), message(empty).getText().toString());
    }

    @Test
    public void aNetworkErrorShowsTheFailureAndATapRetries() throws Exception {
        String api = AppConfig.API_URL;
        // A path the stub server does not serve, so the article request fails.
        AppConfig.API_URL = api + "missing/";
        MainActivity activity = openList(1, 0).get();
        waitFor(() -> message(activity).getVisibility() == View.VISIBLE);
        assertEquals(activityString(R.string.error_get_article), message(activity).getText().toString());

        // Restored before the tap, so the retry reaches the real stub path and loads three rows.
        AppConfig.API_URL = api;
        click(message(activity));
        loadedList(activity, 3);
        assertEquals(View.GONE, message(activity).getVisibility());
    }

    @Test
    public void tappingAnItemPlaysTheListFromIt() throws Exception {
        MainActivity activity = openList(1, 0).get();
        click(loadedList(activity, 3).getChildAt(1));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The tapped row's position becomes the index, and the whole list travels with it, so
        // entry 1 is article 102.
        assertEquals(1, play.getIntExtra("index", -1));
        assertEquals(102, ((List<Article>) play.getSerializableExtra("playList")).get(1).getId());
    }

    @Test
    public void sleepTimerShowsTheDialogAfterTheStoredTime() throws Exception {
        // 1800 seconds, or 30 minutes.
        SharedPreferencesUtil.setSleepTime(1800);
        MainActivity activity = openList(1, 0).get();
        // Opening the list starts TimeService.
        Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TimeService.class.getName(), timer.getComponent().getClassName());

        // stopped before its time, it stays silent
        Robolectric.buildService(TimeService.class, timer).create().startCommand(0, 0).destroy();
        ServiceController<TimeService> service = Robolectric.buildService(TimeService.class, timer).create().startCommand(0, 0);
        // The main looper is moved 1799 simulated seconds ahead, one second short of the stored
        // time, so no dialog may show yet.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1799));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The last second reaches 1800, and the dialog appears.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activityString(R.string.to_time_sleep), shadowOf(dialog).getMessage().toString());
        // The positive button only closes the dialog.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());

        // Sending TimeService.ACTION by hand shows the dialog again, this time to test the
        // negative button.
        activity.sendBroadcast(new Intent(TimeService.ACTION));
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        // The negative button opens the settings screen.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Destroyed so that no timer is left running after the test.
        service.destroy();
    }
}
