/*
 * Tests for VideoActivity, each fed a play list of bare articles. play starts the activity from
 * the intent IntentHelper builds, and the activity turns each article into a video path.
 * waitForVideo waits until the shadow VideoView has been handed the expected path and started.
 * Between them, the tests cover looking up the URL through the content API, playing a finished
 * download from its file, stepping through the list with wrap-round, the Wi-Fi-only prompt,
 * request failures and the sleep timer. Other tests reuse playList and waitForVideo.
 */
package leqi.app.twod.edu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.AppConfig;
import leqi.app.twod.edu.AppTestCase;
import leqi.app.twod.edu.bean.Article;
import leqi.app.twod.edu.download.DownloadState;
import leqi.app.twod.edu.player.VideoView;
import leqi.app.twod.edu.service.TimeService;
import leqi.app.twod.edu.utils.IntentHelper;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoActivityTest extends AppTestCase {
    /**
     * The tests expect the content API to answer with these URLs for articles 101 and 102.
     */
    static final String SONG1 = "http://api.leqi.example/files/song1.mp4";
    static final String SONG2 = "http://api.leqi.example/files/song2.mp4";

    /**
     * Each article gets only an id and the title "t" + id, with no play URL, so the activity has
     * to ask the API for the video address.
     */
    public static ArrayList<Article> playList(int... ids) {
        ArrayList<Article> list = new ArrayList<Article>();
        for (int id : ids) {
            Article article = new Article();
            article.setId(id);
            article.setTitle("t" + id);
            list.add(article);
        }
        return list;
    }

    /**
     * Returns the started activity; the intent is taken from what the throwaway activity tried to
     * start.
     */
    VideoActivity play(ArrayList<Article> list, int index) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentHelper.toVideoActivity(from, list, index);
        return start(VideoActivity.class, shadowOf(from).getNextStartedActivity()).get();
    }

    static ShadowVideoView video(Activity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoView));
    }

    /**
     * Passes only once the path matches and playback has been started, not merely set.
     */
    static void waitForVideo(Activity activity, String path) throws InterruptedException {
        waitFor(() -> path.equals(video(activity).getVideoPath()));
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());
    }

    @Test
    public void anItemIsPlayedFromTheUrlTheApiGives() throws Exception {
        // Index 1 selects the second article, 102, so the title is "t102", list row 1 is checked
        // and the URL is SONG2.
        VideoActivity activity = play(playList(101, 102), 1);
        waitForVideo(activity, SONG2);
        assertEquals("t102", ((android.widget.TextView) activity.findViewById(R.id.mc_title)).getText().toString());
        assertEquals(1, ((ListView) activity.findViewById(R.id.mc_play_list)).getCheckedItemPosition());
        // Fires the prepared callback by hand with a null player; the loading view must then be
        // gone.
        video(activity).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void aFinishedDownloadIsPlayedFromItsFileWithoutAsking() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        Files.write(file.toPath(), new byte[]{1});
        ArrayList<Article> list = playList(101);
        list.get(0).setDownloadState(DownloadState.FINISHED.value());
        list.get(0).setPlayUrl(file.getPath());
        // Asserted without waiting, so the file path must be set while the activity starts, with
        // no request in between.
        assertEquals(file.getPath(), video(play(list, 0)).getVideoPath());
    }

    @Test
    public void previousAndNextWrapRoundAndCompletionPlaysTheNext() throws Exception {
        VideoActivity activity = play(playList(101, 102), 0);
        waitForVideo(activity, SONG1);
        // From the first item, previous wraps to the last (102), and next from the last wraps back
        // to 101.
        click(activity.findViewById(R.id.mc_prev));
        waitForVideo(activity, SONG2);
        click(activity.findViewById(R.id.mc_next));
        waitForVideo(activity, SONG1);
        // Completion of 101 advances to 102, and clicking row 0 goes back to 101.
        video(activity).getOnCompletionListener().onCompletion(null);
        waitForVideo(activity, SONG2);
        shadowOf((ListView) activity.findViewById(R.id.mc_play_list)).performItemClick(0);
        waitForVideo(activity, SONG1);
    }

    @Test
    public void offWiFiTheWiFiOnlySettingAsksFirst() throws Exception {
        // With the Wi-Fi-only setting on and no Wi-Fi network set, a dialog must appear before any
        // path is given to the video view.
        SharedPreferencesUtil.setSettingPlay(true);
        VideoActivity activity = play(playList(101), 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(video(activity).getVideoPath());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitForVideo(activity, SONG1);

        // Clears the old dialog so the next wait sees only the one the new activity shows.
        ShadowAlertDialog.reset();
        activity = play(playList(102), 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Declining opens SettingActivity and plays nothing.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(video(activity).getVideoPath());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi network, so the third activity plays at once
        // and shows no dialog.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowAlertDialog.reset();
        waitForVideo(play(playList(102), 0), SONG2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFailedRequestOrAnAnswerThatIsNotJsonShowsTheError() throws Exception {
        String api = AppConfig.API_URL;
        // The "missing/" base leads to a path the content server has no handler for. In the
        // "files/cover1.png?" base, the "?" turns whatever the client appends into a query, so the
        // /files/ handler answers with image bytes, which are not JSON.
        for (String failing : new String[]{api + "missing/", api + "files/cover1.png?"}) {
            AppConfig.API_URL = failing;
            VideoActivity activity = play(playList(101), 0);
            // Waits for loading to end, then expects the error view and no video path.
            waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.mc_error).getVisibility());
            assertNull(video(activity).getVideoPath());
        }
        AppConfig.API_URL = api;
    }

    @Test
    public void theSleepTimerStopsPlaybackAndLeaves() throws Exception {
        VideoActivity activity = play(playList(101), 0);
        waitForVideo(activity, SONG1);
        // Sends the sleep timer's broadcast; idle runs the main looper so that the receiver shows
        // its dialog.
        activity.sendBroadcast(new Intent(TimeService.ACTION));
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming stops the video and finishes the activity.
        assertEquals(ShadowVideoView.STOP, video(activity).getCurrentVideoState());
        assertTrue(activity.isFinishing());
    }
}
