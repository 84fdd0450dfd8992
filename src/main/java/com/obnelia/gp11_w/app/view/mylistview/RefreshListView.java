/*
 * A ListView with a header and a footer that are hidden by a negative top padding equal to their
 * measured height. Touch moves at the top of the list pull the header in at half the finger's
 * travel, moving through PULL and RELEASE. A lift past the threshold enters REFRESHING and calls
 * onDownPullRefresh. The scroll listener reveals the footer and calls onLoadingMore when the
 * scroll state is no longer touch scrolling and the last row is visible.
 */
package com.obnelia.gp11_w.app.view.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;

/**
 * A ListView with a pull-down header (refresh) and a footer shown when scrolled to the end (load
 * more). The owner hides each again when its data has arrived.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private final View headerView;
    private final View footerView;
    private final TextView tvHeader;
    private final int headerHeight;
    private final int footerHeight;
    private int state = IDLE;
    private boolean loadingMore;
    private float downY = -1;
    private OnRefreshListener listener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = inflate(context, R.layout.refresh_header, null);
        tvHeader = headerView.findViewById(R.id.tv_refresh_state);
        // The header is measured unconstrained before layout so its height is known for the hiding
        // padding; measure(0, 0) passes UNSPECIFIED in both directions.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView);
        footerView = inflate(context, R.layout.refresh_footer, null);
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                // Half the finger's travel, shifted so the header stays hidden at zero travel:
                // with a 60 px header, a 100 px drag gives top -10 (PULL) and a 140 px drag gives
                // 10 (RELEASE).
                int top = (int) (ev.getY() - downY) / 2 - headerHeight;
                // Takes over only while not refreshing and with the first row visible. Once the
                // header has moved (state not IDLE), it keeps following the finger back above the
                // threshold, so pushing up hides the header instead of scrolling the list.
                if (state != REFRESHING && getFirstVisiblePosition() == 0 && (top > -headerHeight || state != IDLE)) {
                    headerView.setPadding(0, Math.max(top, -headerHeight), 0, 0);
                    setHeaderState(top >= 0 ? RELEASE : top > -headerHeight ? PULL : IDLE);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // A lift in RELEASE pins the header fully open and starts a refresh; a lift short
                // of it, or a cancel, hides the header again.
                if (state == PULL || state == RELEASE) {
                    if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                        headerView.setPadding(0, 0, 0, 0);
                        setHeaderState(REFRESHING);
                        if (listener != null) {
                            listener.onDownPullRefresh();
                        }
                    } else {
                        hideHeaderView();
                    }
                    // The pull was no tap: the list must not click the row under the finger.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderState(int newState) {
        state = newState;
        tvHeader.setText(newState == RELEASE ? R.string.refresh_release
                : newState == REFRESHING ? R.string.refresh_ing : R.string.refresh_pull);
    }

    public void hideHeaderView() {
        headerView.setPadding(0, -headerHeight, 0, 0);
        setHeaderState(IDLE);
    }

    public void hideFooterView() {
        footerView.setPadding(0, -footerHeight, 0, 0);
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // loadingMore stops further scroll-state changes from calling onLoadingMore again until
        // hideFooterView clears it. getCount includes the header and footer rows, so the condition
        // holds once the footer row is visible.
        if (scrollState != SCROLL_STATE_TOUCH_SCROLL && !loadingMore
                && getLastVisiblePosition() == getCount() - 1) {
            loadingMore = true;
            footerView.setPadding(0, 0, 0, 0);
            setSelection(getCount() - 1);
            if (listener != null) {
                listener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
