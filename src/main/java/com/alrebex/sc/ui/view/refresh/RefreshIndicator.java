/*
 * Callbacks a pull header or footer gets as it moves through ready, refreshing, reset and no-more
 * states.
 */
package com.alrebex.sc.ui.view.refresh;

/**
 * 刷新头/加载尾: the states a pull header or footer shows.
 */
public interface RefreshIndicator {

    void onReleaseReady();

    void startRefreshing();

    void reset();

    void showNoMore();

    void setNoMoreText(String text);
}
