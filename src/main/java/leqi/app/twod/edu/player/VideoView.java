/*
 * Extends the platform VideoView only to hold a VideoViewCallback and to link itself to a
 * MediaController; playback itself is the platform's. Both the controller and the callback must be
 * set before any control is tapped.
 */
package leqi.app.twod.edu.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * The player's video surface. Its MediaController plays and pauses it and hands the controls'
 * other actions on to the VideoViewCallback.
 */
public class VideoView extends android.widget.VideoView {
    VideoViewCallback callback;

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);

        void playPrev();

        void playNext();

        void onPlayListItemClick(int pos);

        void exit();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overload takes this package's MediaController and only sets the controller's
     * back-reference; the platform's controller is not involved.
     */
    public void setMediaController(MediaController controller) {
        controller.videoView = this;
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }
}
