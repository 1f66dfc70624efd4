/*
 * Callback pair for RecyclerView scrolling: pixel deltas during a scroll and each change of scroll
 * state.
 */
package app.dialog2;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerScrollListener {

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(RecyclerView recyclerView, int newState);
}
