/*
 * Robolectric tests for downloading articles from the list screen and for the downloads screen.
 * They check that the stub file arrives and is recorded with its author, that a list reopened
 * after its screen closed still downloads, the Wi-Fi-only question, a server failure, and listing,
 * playing and deleting on the downloads screen. Progress is read from the xUtils database through
 * state, and uncheck lets those reads run inside waitFor.
 */
package leqi.app.twod.edu.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;
import java.time.Duration;
import java.util.List;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.AppConfig;
import leqi.app.twod.edu.AppTestCase;
import leqi.app.twod.edu.api.ApiHttpClient;
import leqi.app.twod.edu.bean.Article;
import leqi.app.twod.edu.bean.Author;
import leqi.app.twod.edu.download.DownloadState;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTestCase {

    /**
     * -1 means no record is stored for the article, for example before any download has begun.
     */
    static int state(int articleId) throws Exception {
        Article record = x.getDb(AppConfig.daoConfig).findById(Article.class, articleId);
        return record == null ? -1 : record.getDownloadState();
    }

    /**
     * Opens author 1's nursery rhyme list, whose items are articles 101, 102 and 103.
     */
    MainActivity openList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("aid", 1).putExtra("type", 0).putExtra("title", "作者");
        return start(MainActivity.class, intent).get();
    }

    /** Taps an item's download button and lets the thumbnail fly to the toolbar. */
    static void download(MainActivity activity, int item) throws Exception {
        RecyclerView list = ArticleListTest.loadedList(activity, 3);
        click(list.getChildAt(item).findViewById(R.id.downloadBtn));
        // 1100 ms of simulated time lets the flying animation end; the download itself runs in the
        // background, so callers still wait for its state.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static View downloadButton(MainActivity activity, int item) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Rebinding every row makes the buttons show the current download states before one is
        // read.
        list.getAdapter().notifyDataSetChanged();
        idle();
        return list.getChildAt(item).findViewById(R.id.downloadBtn);
    }

    @Test
    public void theDownloadButtonFliesTheThumbnailThenDownloadsTheFile() throws Exception {
        MainActivity activity = openList();
        download(activity, 0);
        // Waits until the background download has stored FINISHED for article 101.
        waitFor(() -> uncheck(() -> state(101) == DownloadState.FINISHED.value()));
        Article record = x.getDb(AppConfig.daoConfig).findById(Article.class, 101);
        // 825 bytes is the size of the file the stub server sends.
        assertEquals(825, new File(record.getPlayUrl()).length());
        assertEquals(1, record.getAuthorId());
        // The article's author is saved along with the download.
        assertNotNull(x.getDb(AppConfig.daoConfig).findById(Author.class, 1));
        assertEquals(View.GONE, downloadButton(activity, 0).getVisibility());
    }

    @Test
    public void aListOpenedAgainAfterItsScreenClosedStillDownloads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("aid", 1).putExtra("title", "作者");
        ActivityController<MainActivity> first = start(MainActivity.class, intent);
        download(first.get(), 0);
        first.get().finish();
        // The first screen is fully destroyed before the list is opened again.
        first.pause().stop().destroy();

        // the thumbnail flies in the new screen's window, not the closed one's
        MainActivity again = openList();
        View button = ArticleListTest.loadedList(again, 3).getChildAt(1).findViewById(R.id.downloadBtn);
        button.performClick();
        ViewGroup decor = (ViewGroup) again.getWindow().getDecorView();
        // The flying thumbnail is the first child of the last view added to the decor view; it
        // must be attached to the new screen's window.
        View flying = ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
        assertTrue(flying instanceof ImageView && flying.isAttachedToWindow());
        shadowOf(again.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> uncheck(() -> state(102) == DownloadState.FINISHED.value()));
    }

    @Test
    public void offWiFiTheWiFiOnlySettingAsksBeforeDownloading() throws Exception {
        // The test device is not on Wi-Fi, so with this setting on, a download asks first.
        SharedPreferencesUtil.setSettingDownload(true);
        MainActivity activity = openList();
        click(ArticleListTest.loadedList(activity, 3).getChildAt(1).findViewById(R.id.downloadBtn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activityString(R.string.dialog_play_title), shadowOf(dialog).getMessage().toString());
        // The negative button opens the settings screen and starts no download, so article 102 has
        // no record.
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, state(102));

        click(downloadButton(activity, 1));
        // The positive button goes ahead with the download.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> uncheck(() -> state(102) == DownloadState.FINISHED.value()));
    }

    @Test
    public void aServerFailureLeavesTheDownloadInErrorAndTheButtonShown() throws Exception {
        MainActivity activity = openList();
        String api = AppConfig.API_URL;
        // A path the stub server does not serve makes the download fail.
        AppConfig.API_URL = api + "missing/";
        download(activity, 2);
        waitFor(() -> uncheck(() -> state(103) == DownloadState.ERROR.value()));
        AppConfig.API_URL = api;
        // A failed download keeps its button visible, so it can be tried again.
        assertEquals(View.VISIBLE, downloadButton(activity, 2).getVisibility());
    }

    /**
     * Stores an author and one of its articles with the given download state and file path, as a
     * finished or failed download would leave them.
     */
    static void saveDownload(DbManager db, int authorId, int articleId, DownloadState state, File file) throws Exception {
        Author author = new Author();
        author.setId(authorId);
        author.setTitle("author" + authorId);
        db.saveOrUpdate(author);
        Article article = new Article();
        article.setId(articleId);
        article.setAuthorId(authorId);
        article.setTitle("t" + articleId);
        article.setDownloadState(state.value());
        article.setPlayUrl(file.getPath());
        db.saveOrUpdate(article);
    }

    @Test
    public void theDownloadsScreenListsPlaysAndDeletes() throws Exception {
        DbManager db = x.getDb(AppConfig.daoConfig);
        File file101 = File.createTempFile("101", ".mp4");
        File file201 = File.createTempFile("201", ".mp4");
        saveDownload(db, 1, 101, DownloadState.FINISHED, file101);
        // A failed download whose file does not exist.
        saveDownload(db, 1, 102, DownloadState.ERROR, new File("none"));
        saveDownload(db, 2, 201, DownloadState.FINISHED, file201);
        MainActivity list = openList();
        ArticleListTest.loadedList(list, 3);
        // The list screen's shown articles; their states are set by hand to check what the deletes
        // below do to them.
        List<Article> shown = ApiHttpClient.getArticles();
        shown.get(0).setDownloadState(DownloadState.FINISHED.value());
        shown.get(1).setDownloadState(DownloadState.ERROR.value());

        // The first view with this id in the screen, not one of the rows, opens the downloads
        // screen.
        click(list.findViewById(R.id.downloadBtn));
        DownloadAuthorActivity screen = start(DownloadAuthorActivity.class, shadowOf(list).getNextStartedActivity()).get();
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.downloadList);
        // Five rows: the author 1 header, 101, 102, the author 2 header and 201.
        assertEquals(5, rows.getChildCount());
        assertEquals("author1", ((TextView) rows.getChildAt(0).findViewById(R.id.download_title)).getText().toString());
        assertEquals(activityString(R.string.download_delete), ((TextView) rows.getChildAt(1).findViewById(R.id.download_delete)).getText().toString());

        // Row 2 is article 102, which failed, so tapping it opens nothing.
        click(rows.getChildAt(2));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Row 1 plays the finished article 101 from its stored file.
        click(rows.getChildAt(1));
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(file101.getPath(), VideoActivityTest.video(start(VideoActivity.class, play).get()).getVideoPath());

        click(rows.getChildAt(1).findViewById(R.id.download_delete));
        assertFalse(file101.exists());
        // Deleting removes both the file and the record, and resets the shown item to INIT while
        // 102 keeps ERROR; four rows remain.
        assertEquals(-1, state(101));
        assertEquals(DownloadState.INIT.value(), shown.get(0).getDownloadState());
        assertEquals(DownloadState.ERROR.value(), shown.get(1).getDownloadState());
        assertEquals(4, rows.getChildCount());

        // another author's downloads leave this author's list as it is
        click(rows.getChildAt(2).findViewById(R.id.download_delete));
        // Row 2 is now the author 2 header, and deleting it removes 201's file and record; the
        // author 2 header and 201 both go, leaving two rows.
        assertFalse(file201.exists());
        assertEquals(-1, state(201));
        assertEquals(DownloadState.ERROR.value(), shown.get(1).getDownloadState());
        assertEquals(2, rows.getChildCount());

        // Deleting the author 1 header removes its last article, 102, resets that shown item to
        // INIT and empties the list.
        click(rows.getChildAt(0).findViewById(R.id.download_delete));
        assertEquals(DownloadState.INIT.value(), shown.get(1).getDownloadState());
        assertEquals(0, rows.getChildCount());
    }

    /**
     * Like BooleanSupplier, but may throw a checked exception such as the database's.
     */
    interface Check {
        boolean get() throws Exception;
    }

    /**
     * Rethrows any exception unchecked, so a database read can serve as a waitFor condition.
     */
    static boolean uncheck(Check check) {
        try {
            return check.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
