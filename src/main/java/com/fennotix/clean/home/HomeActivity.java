/*
 * Runs a three-tab home screen (clean, tool, me) and, once the stored permission flag is true,
 * lays a splash ad over it. onCreate wires the three tab containers to onClick, which maps each
 * one to a tab number for switchTab. switchTab refreshes selection state through
 * updateTabSelection, creates each fragment lazily and hands it to switchFragment along with
 * currentFragment. The splash listener hides the container when the ad is clicked, skipped, times
 * out or fails, then calls checkPermissionsAndStartClean. Its splashEndHandled flag lets only the
 * first of those callbacks start a scan on the clean tab.
 */
package com.fennotix.clean.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import base.lib.app.SplashAdLoader;
import app.util.StatisticsUtils;
import app.util.StatusBarUtil;
import app.util.MmkvPreferences;

import com.tencent.bugly.beta.Beta;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.base.BaseFragment;
import com.fennotix.clean.home.clean.CleanFragment;
import com.fennotix.clean.home.me.MeFragment;
import com.fennotix.clean.home.tool.ToolFragment;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "HomeActivity";

    public TextView cleanLabel;
    public ImageView cleanIcon;
    public TextView toolLabel;
    public ImageView toolIcon;
    public TextView meLabel;
    public ImageView meIcon;
    public ViewGroup splashContainer;

    /**
     * cleanFragment is typed as CleanFragment while the other two are BaseFragment. Each stays
     * null until its tab is first shown and is reused on later switches.
     */
    public CleanFragment cleanFragment;
    public BaseFragment toolFragment;
    public BaseFragment meFragment;
    /**
     * Null until the first switchTab in onCreate, so that first switchFragment call gets null as
     * the fragment being left.
     */
    public BaseFragment currentFragment;
    /**
     * Starts false and is set by the first splash end callback; nothing here resets it, so later
     * callbacks return early.
     */
    public boolean splashEndHandled;

    @Override
    public boolean isSplashVisible() {
        // Requires onCreate to have assigned splashContainer already; hasVisibleSplash is the form
        // that tolerates null.
        return splashContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isSlideAnimationEnabled() {
        return false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        StatusBarUtil.setLightStatusBar(this, true);
        
        cleanLabel = (TextView) findView(R.id.tv_clean);
        cleanIcon = (ImageView) findView(R.id.iv_clean);
        toolLabel = (TextView) findView(R.id.tv_tool);
        toolIcon = (ImageView) findView(R.id.iv_tool);
        meLabel = (TextView) findView(R.id.tv_me);
        meIcon = (ImageView) findView(R.id.iv_me);

        findViewById(R.id.vg_clean).setOnClickListener(this);
        findViewById(R.id.vg_tool).setOnClickListener(this);
        findViewById(R.id.vg_me).setOnClickListener(this);

        // Making the clean tab current before the splash is set up means a splash callback finds a
        // CleanFragment to scan, unless the user has switched tabs in the meantime.
        switchTab(1);
        splashContainer = (ViewGroup) findView(R.id.vg_splash_container);
        // The flag defaults to false, so without it the splash is hidden at once and
        // checkPermissionsAndStartClean is never reached from this activity.
        boolean permissionRequested = MmkvPreferences.getInstance().getBoolean("HAS_REQUEST_PERMISSION", false);
        if (permissionRequested) {
            // Show the splash ad over the home screen; every end path hides it and continues
            SplashAdLoader.getInstance(this)
                    .loadSplashAd(new SplashAdLoader.SplashAdListener() {
                        @Override
                        public void onAdGetSuccess(View adView) {
                            Log.i(TAG, "onAdGetSuccess: ");
                            // Clearing the container before adding keeps a repeated success call
                            // from stacking ad views.
                            splashContainer.setVisibility(View.VISIBLE);
                            splashContainer.removeAllViews();
                            splashContainer.addView(adView);
                        }

                        @Override
                        public void onAdClicked(View adView, int type) {
                            Log.i(TAG, "onAdClicked: ");
                            splashContainer.setVisibility(View.GONE);
                            Beta.checkUpgrade(false,true);
                            checkPermissionsAndStartClean();
                            StatisticsUtils.trackEvent(HomeActivity.this, "qd-gg-csj-kp1");
                        }

                        @Override
                        public void onAdShow(View adView, int type) {
                            // Nothing changes here, because onAdGetSuccess already made the
                            // container visible.
                            Log.i(TAG, "onAdShow: ");
                        }

                        @Override
                        public void onAdSkip() {
                            Log.i(TAG, "onAdSkip: ");
                            splashContainer.setVisibility(View.GONE);
                            // Unlike the other end callbacks, a skip does not trigger the upgrade
                            // check.
                            checkPermissionsAndStartClean();
                        }

                        @Override
                        public void onAdTimeOver() {
                            Log.i(TAG, "onAdTimeOver: ");
                            splashContainer.setVisibility(View.GONE);
                            Beta.checkUpgrade(false,true);
                            checkPermissionsAndStartClean();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Log.i(TAG, "onError: " + code + " ; " + msg);
                            splashContainer.setVisibility(View.GONE);
                            Beta.checkUpgrade(false,true);
                            checkPermissionsAndStartClean();
                        }

                        @Override
                        public void onTimeout() {
                            Log.i(TAG, "onTimeout: ");
                            splashContainer.setVisibility(View.GONE);
                            Beta.checkUpgrade(false,true);
                            checkPermissionsAndStartClean();
                        }
                    });
        }else {
            splashContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // Runs once after the splash ends; starts the scan if storage permissions are granted
    private void checkPermissionsAndStartClean() {
        if (splashEndHandled) {
            return;
        }
        splashEndHandled = true;
        // Both storage permissions must be granted. If either is denied, the flag stays set and no
        // scan starts, and this method does not try again.
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
            // The type check covers a user who left the clean tab before the splash ended, in
            // which case nothing is scanned.
            if (currentFragment instanceof CleanFragment) {
                ((CleanFragment) currentFragment).startScan();
            }
        }
    }

    /**
     * tab is 1 (clean), 2 (tool) or 3 (me); any other value changes neither selection nor
     * fragment. Picking the tab already shown still refreshes selection, then returns before
     * switchFragment and the event.
     */
    public void switchTab(int tab) {
        updateTabSelection(tab);
        if (tab == 1) {
            if (currentFragment instanceof CleanFragment) {
                return;
            }
            if (cleanFragment == null) {
                cleanFragment = new CleanFragment();
            }
            // The outgoing fragment is passed before currentFragment is reassigned; reversing
            // these two lines would pass the new fragment as both arguments.
            switchFragment(R.id.vg_home_container, cleanFragment, currentFragment);
            currentFragment = cleanFragment;
            // Logged only on a real tab change, which includes the initial switchTab(1) in
            // onCreate.
            StatisticsUtils.trackEvent(this, "sy-dbdh-ql");
        } else if (tab == 2) {
            if (currentFragment instanceof ToolFragment) {
                return;
            }
            if (toolFragment == null) {
                toolFragment = new ToolFragment();
            }
            switchFragment(R.id.vg_home_container, toolFragment, currentFragment);
            currentFragment = toolFragment;
            StatisticsUtils.trackEvent(this, "sy-dbdh-gjx");
        } else if (tab == 3) {
            if (currentFragment instanceof MeFragment) {
                return;
            }
            if (meFragment == null) {
                meFragment = new MeFragment();
            }
            switchFragment(R.id.vg_home_container, meFragment, currentFragment);
            currentFragment = meFragment;
            StatisticsUtils.trackEvent(this, "sy-dbdh-wd");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three tab containers registered in onCreate are expected here; any other id
        // does nothing.
        int id = v.getId();
        if (id == R.id.vg_clean) {
            switchTab(1);
        } else if (id == R.id.vg_tool) {
            switchTab(2);
        } else if (id == R.id.vg_me) {
            switchTab(3);
        }
    }

    /**
     * Sets label and icon together so exactly one tab's pair is selected. A position outside 1 to
     * 3 leaves the previous state as it was.
     */
    private void updateTabSelection(int position) {
        if (position == 1) {
            cleanLabel.setSelected(true);
            cleanIcon.setSelected(true);
            toolLabel.setSelected(false);
            toolIcon.setSelected(false);
            meLabel.setSelected(false);
            meIcon.setSelected(false);
        } else if (position == 2) {
            cleanLabel.setSelected(false);
            cleanIcon.setSelected(false);
            toolLabel.setSelected(true);
            toolIcon.setSelected(true);
            meLabel.setSelected(false);
            meIcon.setSelected(false);
        } else if (position == 3) {
            cleanLabel.setSelected(false);
            cleanIcon.setSelected(false);
            toolLabel.setSelected(false);
            toolIcon.setSelected(false);
            meLabel.setSelected(true);
            meIcon.setSelected(true);
        }
    }

    public boolean hasVisibleSplash() {
        // The null check lets this run before onCreate assigns splashContainer, and it returns
        // false in that case.
        return splashContainer != null && splashContainer.getVisibility() == View.VISIBLE;
    }
}
