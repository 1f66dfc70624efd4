// Stand-in for the splash-ad service (an ad network that can't be reached here): it never serves an
// ad; every load answers "no ad" through onError, on the main thread as a real load calls back.
package base.lib.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class SplashAdLoader {
    public static final int ERROR_NO_AD = 20001;

    public static SplashAdLoader getInstance(Activity activity) {
        return new SplashAdLoader();
    }

    public void loadSplashAd(SplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(ERROR_NO_AD, "no ad"));
    }

    public interface SplashAdListener {
        void onAdGetSuccess(View adView);

        void onAdClicked(View adView, int type);

        void onAdShow(View adView, int type);

        void onAdSkip();

        void onAdTimeOver();

        void onError(int code, String msg);

        void onTimeout();
    }
}
