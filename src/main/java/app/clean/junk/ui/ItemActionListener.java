/*
 * Reports an action on one item: its anchor view, its data and an int state.
 */
package app.clean.junk.ui;

import android.view.View;

public interface ItemActionListener<T> {
    void onItemAction(View anchor, T data, int state);
}
