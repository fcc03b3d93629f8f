// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl): RefreshingListenerAdapter.
package me.dkzwm.widget.srl;

/** An OnRefreshListener that does nothing; override what you need. */
public abstract class RefreshingListenerAdapter implements SmoothRefreshLayout.OnRefreshListener {
    @Override
    public void onRefreshing() {
    }

    @Override
    public void onLoadingMore() {
    }
}
