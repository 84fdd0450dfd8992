package com.obnelia.gp11_w.app.view.mylistview;

/**
 * Callbacks of RefreshListView: pulled down past its header, or scrolled to its end.
 */
public interface OnRefreshListener {

    void onDownPullRefresh();

    void onLoadingMore();
}
