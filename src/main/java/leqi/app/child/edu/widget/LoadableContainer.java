/*
 * Adds a spinner and a message view after the children inflated from XML, then toggles visibility
 * so that either one state view or the content children show. The state views are created in
 * onFinishInflate, so the show methods must not be called before inflation ends. Empty and failed
 * share the single message view and differ only in the text they set. Taps on the message reach
 * the listener given to setOnLoadableClickListener, if one is set.
 */
package leqi.app.child.edu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import leqi.app.child.edu.R;

/**
 * Wraps the content given in XML and shows one state at a time: loading, the content, or a
 * message when the content is empty or failed to load. A tap on the message asks to load again.
 */
public class LoadableContainer extends FrameLayout {
    private ProgressBar loadingView;
    private TextView messageView;
    private OnLoadableClickListener onLoadableClickListener;

    public interface OnLoadableClickListener {
        void onClick();
    }

    public LoadableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // This runs after the XML children are added, so the two state views are added after them
        // and draw on top of them.
        super.onFinishInflate();
        loadingView = new ProgressBar(getContext());
        loadingView.setId(R.id.loadable_loading);
        // The spinner keeps its own size and sits in the centre of the container.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(getContext());
        messageView.setId(R.id.loadable_message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(20);
        messageView.setTextColor(getResources().getColor(R.color.text_dark));
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap on the message does nothing.
                if (onLoadableClickListener != null) {
                    onLoadableClickListener.onClick();
                }
            }
        });
        // The message fills the container, so a tap anywhere on the message area asks for a
        // reload.
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The container starts in the loading state, which hides the content until showContent is
        // called.
        showLoading();
    }

    public void setOnLoadableClickListener(OnLoadableClickListener listener) {
        onLoadableClickListener = listener;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        // Passing null selects the content: every child that is not a state view becomes visible
        // and both state views are hidden.
        show(null);
    }

    public void showEmpty(int messageId) {
        messageView.setText(messageId);
        show(messageView);
    }

    public void showFailed(int messageId) {
        messageView.setText(messageId);
        show(messageView);
    }

    /** Shows the given state view, or the content when it is null. */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == messageView;
            // A state view is visible only if it is the one asked for, and any other child is
            // visible only when no state view was asked for. For example, show(messageView) hides
            // the spinner and all content children and shows the message.
            child.setVisibility((isState ? child == stateView : stateView == null) ? VISIBLE : GONE);
        }
    }
}
