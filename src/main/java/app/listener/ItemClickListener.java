/*
 * Reports a click on a view together with an integer position.
 */
package app.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View clickView, int position);
}
