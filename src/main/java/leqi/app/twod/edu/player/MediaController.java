/*
 * Inflates the control layout into itself and wires its buttons and play list to a VideoView.
 * Every handler reads videoView, so the controller must be attached first through
 * VideoView.setMediaController. Play and pause act on the video directly, while the other buttons
 * and list picks go to videoView.callback. The play list holds only titles copied by setDatas, and
 * the checked row follows currentIndex after notifyPlayListChange.
 */
package leqi.app.twod.edu.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.bean.Article;

/**
 * The controls over the video: title, play/pause, previous, next, exit, an error line and the
 * play list with the current item marked. Previous, next, a play-list pick and exit go to the
 * video view's callback.
 */
public class MediaController extends FrameLayout implements View.OnClickListener {
    /**
     * This field is package-private so that VideoView.setMediaController can set it, and it stays
     * null until then.
     */
    VideoView videoView;
    private final TextView titleView;
    private final TextView errorView;
    private final ListView playListView;
    /**
     * The adapter reads this list directly, so the list is changed in place and the adapter is
     * told afterwards.
     */
    private final List<String> titles = new ArrayList<String>();
    private final ArrayAdapter<String> playListAdapter;
    private int currentIndex;

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.media_controller, this);
        titleView = findViewById(R.id.mc_title);
        errorView = findViewById(R.id.mc_error);
        playListView = findViewById(R.id.mc_play_list);
        // The single-choice row layout shows a check mark on the checked title.
        playListAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, titles);
        playListView.setAdapter(playListAdapter);
        playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position matches the index in the list given to setDatas, so the
                // callback can find the chosen article by it.
                videoView.callback.onPlayListItemClick(position);
            }
        });
        findViewById(R.id.mc_play).setOnClickListener(this);
        findViewById(R.id.mc_prev).setOnClickListener(this);
        findViewById(R.id.mc_next).setOnClickListener(this);
        findViewById(R.id.mc_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mc_play) {
            // The button toggles: it pauses a playing video and starts one that is not playing.
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        } else if (id == R.id.mc_prev) {
            videoView.callback.playPrev();
        } else if (id == R.id.mc_next) {
            videoView.callback.playNext();
        } else if (id == R.id.mc_exit) {
            videoView.callback.exit();
        }
    }

    public void setDatas(List<Article> playList, int index) {
        // The old titles are dropped before the new ones are added, so the list always mirrors the
        // latest playList.
        titles.clear();
        for (Article article : playList) {
            titles.add(article.getTitle());
        }
        // The index is stored before the adapter is notified, so the check mark lands on the new
        // current row.
        setCurrentIndex(index);
        notifyPlayListChange();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // A new title hides any earlier error line, so moving to another video clears the error.
        errorView.setVisibility(GONE);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void notifyPlayListChange() {
        playListAdapter.notifyDataSetChanged();
        // The current row is checked again after every data change; for example, index 2 marks the
        // third title.
        playListView.setItemChecked(currentIndex, true);
    }

    public void showError() {
        // Showing an error also makes the whole controller visible.
        errorView.setVisibility(VISIBLE);
        show();
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
