package com.talraren.elvox.wifi_cam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a list: pulling it down while it shows its first row, past a threshold, calls the
 * ReconnectCallback (on the UI thread) when the finger is lifted. A header tells how far the pull
 * went; onRefreshComplete hides it.
 */
public class RefreshableView extends LinearLayout
{
    private final TextView header;
    private final int threshold;
    private ReconnectCallback callback;
    private float downY;
    private boolean pulling = false;

    public RefreshableView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60 dp in pixels: at density 2 the threshold is 120 px, and the header appears once a
        // pull passes 60 px.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, threshold / 4, 0, threshold / 4);
        header.setVisibility(GONE);
        // The header goes first; the list inflated from the layout follows it
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets who is called on a pull. The id tells several pulled lists apart; a screen has one. */
    void setOnRefreshListener(ReconnectCallback callback, int id)
    {
        // id is not kept; a later call replaces the callback.
        this.callback = callback;
    }

    /** Hides the header once the refresh has started its work. */
    void onRefreshComplete()
    {
        header.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Computed before ACTION_DOWN resets downY, so on a down event the value means nothing and
        // is not used.
        float pulled = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // A pull counts only if the gesture begins with the list at its top, and that
                // holds for the whole gesture.
                pulling = isListAtTop();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull under half the threshold shows nothing; past the full threshold the text
                // asks the user to release.
                if (pulling && pulled > threshold / 2) {
                    header.setText(pulled > threshold ? R.string.event_release_to_refresh : R.string.event_pull_to_refresh);
                    header.setVisibility(VISIBLE);
                }
                break;
        }
        // Events still reach the list, so it scrolls and takes taps during a pull.
        boolean handled = super.dispatchTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancel never refreshes; lifting must happen past the threshold.
            boolean refresh = pulling && event.getAction() == MotionEvent.ACTION_UP && pulled > threshold && callback != null;
            pulling = false;
            if (refresh) {
                header.setText(R.string.event_refreshing);
                // The header stays up with the refreshing text until onRefreshComplete.
                callback.onReconnect();
            } else {
                header.setVisibility(GONE);
            }
        }
        return handled;
    }

    /** True when the wrapped list is empty or scrolled to its very top. */
    private boolean isListAtTop()
    {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                AbsListView list = (AbsListView) getChildAt(i);
                // An empty list counts as at top. Only the first AbsListView child is checked;
                // without one, no pull starts.
                return list.getChildCount() == 0
                        || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
            }
        }
        return false;
    }
}
