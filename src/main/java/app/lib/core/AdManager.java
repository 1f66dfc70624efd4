/*
 * getInstance lazily builds one shared instance under the class lock. Callers hand it containers
 * and activities, and none of its methods keeps a reference to them.
 */
package app.lib.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's one ad helper: feed ads, the banner and the interstitial. No ad is served, so an ad
 * slot is emptied and hidden and no interstitial opens.
 */
public class AdManager {

    public static AdManager instance;

    public Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so a first call from an activity does not tie the
            // shared instance to that activity's lifetime.
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * statKey is the analytics event of a shown ad; with no ad served it is never sent.
     */
    public void loadFeedAd(ViewGroup container, String slotId, String statKey) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public void showInteractionAd(Activity activity) {
    }

    public void destroy() {
    }
}
