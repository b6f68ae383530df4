/*
 * Starts the app's screens from any context; the video screen also gets the play list and the
 * position to begin at as intent extras.
 */
package leqi.app.twod.edu.utils;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import leqi.app.twod.edu.bean.Article;
import leqi.app.twod.edu.ui.DownloadAuthorActivity;
import leqi.app.twod.edu.ui.SettingActivity;
import leqi.app.twod.edu.ui.VideoActivity;

public class IntentHelper {

    public static void toSettingActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void toDownloadAuthorActivity(Context context) {
        context.startActivity(new Intent(context, DownloadAuthorActivity.class));
    }

    /**
     * Plays the list from index; VideoActivity reads the extras "playList" and "index".
     */
    public static void toVideoActivity(Context context, List<Article> playList, int index) {
        Intent intent = new Intent(context, VideoActivity.class);
        // Copied into an ArrayList because putExtra needs a Serializable, which a plain List is
        // not known to be; the articles inside must be Serializable too.
        intent.putExtra("playList", new ArrayList<Article>(playList));
        // Index into playList; with a list of three and index 1, playback begins at the second
        // article.
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
