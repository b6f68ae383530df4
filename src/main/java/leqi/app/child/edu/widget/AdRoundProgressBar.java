/*
 * Draws a round countdown button that fills clockwise from the top and then calls the finish
 * listener. A Handler on the thread that created the view runs tick every STEP milliseconds. Each
 * tick adds STEP to elapsed and redraws, and onDraw reads elapsed to size the arc. start removes
 * any pending tick before resetting the count, so calling it again restarts the countdown instead
 * of running a second one beside it.
 */
package leqi.app.child.edu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import leqi.app.child.edu.R;

/**
 * The splash ad's countdown ring: after start it fills in DURATION milliseconds, then tells the
 * finish listener. stop cancels the countdown.
 */
public class AdRoundProgressBar extends View {
    /**
     * With 50 ms steps, a 5000 ms countdown takes 100 ticks before the listener is called.
     */
    private static final int DURATION = 5000;
    private static final int STEP = 50;
    private final Handler handler = new Handler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int elapsed;
    private OnAdTimerFinishListener finishListener;

    public interface OnAdTimerFinishListener {
        void AdTimerFinish();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Elapsed grows by one step per tick, so the arc's sweep grows by 3.6 degrees each
            // time.
            elapsed += STEP;
            invalidate();
            // The tick reposts itself only while elapsed is below DURATION. The 100th tick brings
            // elapsed to 5000, which draws the full ring and calls the listener once instead of
            // posting again.
            if (elapsed < DURATION) {
                handler.postDelayed(this, STEP);
            } else if (finishListener != null) {
                finishListener.AdTimerFinish();
            }
        }
    };

    public AdRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishListener(OnAdTimerFinishListener listener) {
        finishListener = listener;
    }

    public void start() {
        // Removing a pending tick first keeps a restart from leaving two tick chains running,
        // which would make the ring fill twice as fast.
        stop();
        elapsed = 0;
        handler.postDelayed(tick, STEP);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring's width is a tenth of the view's width, and the oval is inset by that much on
        // every side. For a 100-pixel view the stroke is 10 and the oval spans 10 to 90.
        float stroke = getWidth() / 10f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.btn_pressed));
        canvas.drawOval(oval, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(R.color.tab_checked));
        // The sweep starts at -90 degrees, the top, and grows with elapsed; at 2500 ms it is 180
        // degrees, half the ring.
        canvas.drawArc(oval, -90, 360f * elapsed / DURATION, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.text_light));
        paint.setTextSize(getHeight() / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting ascent and descent and then halving puts the middle of the text on the
        // view's vertical centre rather than its baseline.
        canvas.drawText(getResources().getString(R.string.ad_skip), getWidth() / 2f,
                (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
