/*
 * Runs the one-key speed-up screen. onCreate binds the views and the presenter, then
 * setupListeners starts the animation and asks the presenter for junk: the top list on API 26 and
 * up, the full list below that. showJunkList and prepareJunkList bind a list to
 * PhoneAccessBelowAdapter and compute a clearable size, and displaySize turns that size into a
 * whole MB figure for the animation. clearSelected removes the selected rows and, on API 26 and
 * up, stores a timestamp and total under "onekey_access" and "totle_clear_cath"; calcClearableSize
 * reads those keys on a later visit. exitRequested is set by the back key, the back view and the
 * title, and it keeps onCleanFinish from opening SpeedUpResultActivity.
 */
package com.fennotix.clean.home.clean;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.junk.ui.PhoneAccessPresenter;
import app.util.StatusBarUtil;
import app.util.RandomUtil;
import app.util.SizeFormatter;
import app.util.StorageUtils;
import app.util.FileSizeUtils;
import app.util.NumberUtil;
import app.util.Prefs;
import app.util.AppJunkScanner;
import app.util.SpUtil;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @Description: 一键加速页面
 */

public class PhoneAccessActivity extends BaseActivity {

    public AccessAnimView animView;
    public View lineTitle, headerView;
    public RelativeLayout animBackground;
    public TextView deleteButton, unitText, sizeText, sizeShowText;
    public PackageManager packageManager;

    /**
     * clearSelected cleans only after setDataReady(true). Until then it goes straight to the
     * result page.
     */
    public boolean dataReady = false;
    public boolean cleanFinished = false;
    public boolean animating = false;
    public boolean hasResult = false;
    public boolean paused = false;
    public boolean resultShown = false;
    /**
     * Set by the back key, the back view and the title click. Read in onCleanFinish.
     */
    public boolean exitRequested;
    public boolean clearedOnce = false;

    public AlertDialog dialog = null;
    /**
     * The last size displayed. calcClearableSize and updateClearedSize write it, and on API 26 and
     * up clearSelected saves it under "totle_clear_cath".
     */
    public long clearedSize = 0;
    /**
     * Filled in by displaySize. In the GB case sizeValue holds the MB count while sizeUnit says
     * GB.
     */
    public String sizeValue;
    public String sizeUnit;

    public PhoneAccessBelowAdapter adapter;
    public PhoneAccessPresenter presenter;


    /**
     * Reads the package manager from CleanApplication.appContext at construction, so that context
     * must exist before this activity is created.
     */
    public PhoneAccessActivity() {
        packageManager = CleanApplication.appContext.getPackageManager();
    }

    /**
     * Cancels any open dialog before it restarts the animation and requests a new load.
     */
    private void resetAnimation() {
        if (dialog != null) {
            dialog.cancel();
        }
        animView.startAnim();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            presenter.loadTopJunkList();
        } else {
            presenter.loadJunkList();
        }
    }

    public void setupListeners() {
        handleIntent(getIntent());
        resetAnimation();

        // A title tap exits the same way the back view does, so the result page is skipped.
        animView.getLineTitle().setOnClickListener(view -> {
            exitRequested = true;
            finish();
        });

        animView.setListener(new AccessAnimView.ClearListener() {
            @Override
            public void onCleanProgress(int progress) {
                onAnimStep(progress);
            }

            @Override
            public void onCleanFinish() {
                // Opens the result page only if the user has not asked to leave.
                if (!exitRequested) {
                    openResultPage(sizeValue, sizeUnit);
                }
            }
        });
        // When the animation ends, resetSizeText may clear sizeValue and sizeUnit.
        animView.setAnimationEnd(() -> resetSizeText(this));
    }

    private void handleIntent(Intent intent) {
    }

    /**
     * Stops the animation and then clears the selection without animating it.
     */
    public void stopClearing() {
        if (animView != null) {
            animView.stopAnim();
        }
        clearSelected(false);
    }

    public void setDataReady(boolean ready) {
        dataReady = ready;
    }

    public void setAnimPaused(boolean pause) {
        paused = pause;
    }

    /**
     * Gathers the selected rows, starts the clean animation, sums their sizes, records each
     * package and pid, removes them from the adapter, and updates the displayed size.
     */
    public void clearSelected(boolean animate) {
        ArrayList<FirstJunkInfo> selected;
        ArrayList<FirstJunkInfo> junkList;
        long size;
        // If the data is not ready or a view or the adapter is missing, it goes straight to the
        // result page with fixed text.
        if (dataReady && animView != null && adapter != null) {
            selected = new ArrayList<>();
            junkList = adapter.getJunkList();
            if (junkList != null && junkList.size() > 0) {
                Iterator<FirstJunkInfo> it = junkList.iterator();
                while (it.hasNext()) {
                    FirstJunkInfo next = it.next();
                    if (next.isSelected()) {
                        selected.add(next);
                    }
                }
                // If nothing is selected, the method returns and nothing happens.
                if (selected.size() != 0) {
                    animView.setVisibility(View.VISIBLE);
                    animView.startCleanAnim(animate);
                    clearedOnce = true;
                    Iterator<FirstJunkInfo> it2 = selected.iterator();
                    // This local sum is used only to check for zero. The displayed figure comes
                    // from updateClearedSize.
                    size = 0L;
                    while (it2.hasNext()) {
                        FirstJunkInfo next = it2.next();
                        size += next.getTotalSize();
                        FileSizeUtils.recordEvent(next.getPackageName(), next.getPid());
                    }
                    // The removed items stay in selected, so updateClearedSize can still sum them
                    // below API 26.
                    adapter.removeJunk(selected);
                    // When every selected row has zero size, the animation is told the list is
                    // empty.
                    if (size == 0) {
                        animView.setListInfoSize(0);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Saves the current time and clearedSize before updateClearedSize runs.
                        // The stored total is therefore the figure calcClearableSize last showed,
                        // and updateClearedSize then reads it back on API 26 and up.
                        SpUtil.putLong(this, "onekey_access", System.currentTimeMillis());
                        SpUtil.putLong(this, "totle_clear_cath", clearedSize);
                    }

                    updateClearedSize(selected);
                }
                return;
            }
            // Reached when the adapter list is null or empty.
            sizeValue = "521";
            sizeUnit = "MB";
            openResultPage("521", "MB");
            return;
        }
        sizeValue = "521";
        sizeUnit = "MB";
        openResultPage("521", "MB");
    }

    public static void resetSizeText(PhoneAccessActivity activity) {
        // sizeValue and sizeUnit are blanked only while Prefs.isCleanExpired() is false.
        if (!Prefs.isCleanExpired()) {
            activity.sizeValue = "";
            activity.sizeUnit = "";
        }
        boolean isExit = activity.exitRequested;
    }

    /**
     * Binds even an empty list, so the recycler shows no rows. The size is worked out only when
     * there is at least one item.
     */
    public void showJunkList(ArrayList<FirstJunkInfo> junkList) {
        if (junkList != null && animView != null) {
            animView.setListInfoSize(junkList.size());
            bindJunkList(junkList);
            if (junkList.size() == 0) {
                return;
            }
            calcClearableSize(junkList);
        }
    }

    /**
     * Below API 26 this sums the sizes of the rows that were just removed. From API 26 it reads
     * the total that clearSelected has just stored. The result is shown without the scan
     * animation.
     */
    public void updateClearedSize(ArrayList<FirstJunkInfo> cleared) {
        long size;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            size = 0;
            for (FirstJunkInfo next : cleared) {
                size += next.getTotalSize();
            }
        } else {
            size = SpUtil.getLong(this, "totle_clear_cath", 0L);
        }
        displaySize(size, false);
        clearedSize = size;
    }

    public boolean isWhiteListed(String pkg) {
        // Reads a package-name set from shared preferences and uses an empty set when none is
        // stored.
        Set<String> set = CleanApplication.appContext.getSharedPreferences("caches_name_white_list_install_packe", 0).getStringSet("white_list_soft_install_packe_name", new HashSet<>());
        if (set != null && set.size() > 0) {
            for (String str : set) {
            }
        }
        return set.contains(pkg);
    }


    /**
     * Puts only the presenter's scanned count in the intent, under "speedup_app_size". It then
     * finishes this activity, so going back from the result screen does not return here.
     */
    public void openResultPage(String size, String unit) {
        Intent intent = new Intent(this, SpeedUpResultActivity.class);
        intent.putExtra("speedup_app_size", presenter.getScannedCount());
        startActivity(intent);
        finish();
    }

    public void calcClearableSize(ArrayList<FirstJunkInfo> junkList) {
        long size;

        // Below API 26 the size is the sum of the non-whitelisted items. From API 26 it depends on
        // how long ago the last speed-up was stored.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            Iterator<FirstJunkInfo> it = junkList.iterator();
            size = 0;
            while (it.hasNext()) {
                FirstJunkInfo next = it.next();
                if (!isWhiteListed(next.getPackageName())) {
                    size += next.getTotalSize();
                }
            }
        } else {
            // 距上次加速的时间决定展示的可清理大小
            long elapsed = System.currentTimeMillis() - SpUtil.getLong(this, "onekey_access", 0L);
            // From 3 to 6 minutes after the last speed-up, the size shown is 30% of the stored
            // total. For example, a stored 100 MiB shows as 30 MiB.
            if (elapsed >= 180000 && elapsed < 360000) {
                long totalCache = SpUtil.getLong(this, "totle_clear_cath", 0L);
                size = (long) (((double) totalCache) * 0.3d);
                // Writes the stored total back unchanged, so a later visit scales the same base
                // again.
                SpUtil.putLong(this, "totle_clear_cath", totalCache);
            } else if (elapsed < 360000 || elapsed >= 600000) {
                SpUtil.putLong(this, "onekey_access", 0L);
                SpUtil.putLong(this, "totle_clear_cath", 0L);
                String randomText = NumberUtil.randomNumberText(209715200, Integer.MIN_VALUE);
                size = Long.parseLong(randomText);
            } else {
                long totalCache = SpUtil.getLong(this, "totle_clear_cath", 0L);
                size = (long) (((double) totalCache) * 0.6d);
                SpUtil.putLong(this, "totle_clear_cath", totalCache);
            }
        }
        // This is integer division, so any size under 2 MiB gives at most 1. For example,
        // 1,500,000 bytes gives 1 and is replaced by RandomUtil.nextRandomInt(1, 20) MiB.
        if ((size / 1024) / 1024 <= 1.0d) {
            size = 1048576 * ((long) RandomUtil.nextRandomInt(1, 20));
        }
        // Shows the size with the scan animation and keeps it in clearedSize for clearSelected to
        // store.
        displaySize(size, true);
        clearedSize = size;
    }


    /**
     * Formats the size and takes the number before its two-letter unit. A KB result changes
     * nothing. An MB result is cut to a whole number, so "12.7 MB" becomes 12. A GB result is
     * converted to MB, so "1.5 GB" becomes 1536.
     */
    public void displaySize(long size, boolean animate) {
        String formatSize;
        if (animView != null) {
            formatSize = StorageUtils.formatFileSize(size);
            if (!formatSize.endsWith("KB")) {
                if (formatSize.endsWith("MB")) {
                    // Removes thousands separators so that Double.valueOf can parse the number.
                    if (formatSize.contains(",")) {
                        formatSize = formatSize.replace(",", "");
                    }
                    // Relies on formatFileSize putting a two-letter unit after the number.
                    int intValue = Double.valueOf(formatSize.substring(0, formatSize.length() - 2).trim()).intValue();
                    sizeValue = String.valueOf(intValue);
                    sizeUnit = "MB";
                    if (animate) {
                        presenter.playScanAnimation(animBackground, sizeText, sizeShowText, deleteButton, unitText, animView.getUnitText(), headerView, lineTitle, 0, intValue, 1);
                    } else {
                        // Without animation, only the animation view's unit label is updated.
                        animView.getUnitText().setText("MB");
                    }
                    animView.setSizeMb(intValue);
                } else if (formatSize.endsWith("GB")) {
                    double doubleValue = Double.valueOf(formatSize.substring(0, formatSize.length() - 2).trim());
                    sizeUnit = "GB";
                    int sizeInMb = NumberUtil.toInt(doubleValue * 1024);
                    sizeValue = String.valueOf(sizeInMb);
                    if (animate) {
                        presenter.playScanAnimation(animBackground, sizeText, sizeShowText, deleteButton, unitText, animView.getUnitText(), headerView, lineTitle, 0, sizeInMb, 2);
                    } else {
                        // The unit label reads MB here too, because the GB value has been
                        // converted to MB.
                        animView.getUnitText().setText("MB");
                    }
                    animView.setSizeMb(sizeInMb);
                }
            }
        }
    }

    public void prepareJunkList(ArrayList<FirstJunkInfo> junkList) {
        long totalCache = SpUtil.getLong(this, "totle_clear_cath", 0L);
        // The average is the stored total over the item count, never below 1. When nothing is
        // stored it is 80886656. junkList must not be empty while a total is stored, or the
        // division throws.
        long avgSize = (totalCache == 0) ? 80886656L : (totalCache / ((long) junkList.size()) == 0) ? 1L : totalCache / ((long) junkList.size());
        // Fills in names, icons and sizes from the installed packages, then binds the list and
        // works out the clearable size.
        fillAppInfo(junkList, AppJunkScanner.queryInstalledPackages(), avgSize);
        bindJunkList(junkList);
        calcClearableSize(junkList);
    }

    private void bindJunkList(ArrayList<FirstJunkInfo> junkList) {
        // Makes a new adapter on each call, and the adapter marks every item selected. Each
        // selection change refreshes the clean button.
        adapter = new PhoneAccessBelowAdapter(this, junkList);
        adapter.setSelectListener((list, position) -> updateClearButton(this, list, position));
        ((RecyclerView) findView(R.id.rv_phone_access)).setAdapter(adapter);
    }

    /**
     * Matches each item to an installed package by trimmed package name. A match sets its label,
     * icon and a total size from baseSize up to just under twice baseSize. For example, baseSize
     * 80886656 gives a size from 80886656 to below 161773312. Items with no matching package keep
     * their earlier values.
     */
    private void fillAppInfo(ArrayList<FirstJunkInfo> junkList, List<PackageInfo> packages, long baseSize) {
        Iterator<FirstJunkInfo> it = junkList.iterator();
        while (it.hasNext()) {
            FirstJunkInfo next = it.next();
            for (int i = 0; i < packages.size(); i++) {
                if (TextUtils.equals(packages.get(i).packageName.trim(), next.getPackageName())) {
                    next.setAppName(packages.get(i).applicationInfo.loadLabel(packageManager).toString().trim());
                    next.setIcon(packages.get(i).applicationInfo.loadIcon(packageManager));
                    next.setTotalSize((long) (((double) baseSize) * Math.random()) + baseSize);
                }
            }
        }
    }

    public void onAnimStep(int progress) {
    }

    public void onAnimProgress(int progress) {
    }

    /**
     * Counts the selected rows and sums their sizes, then sets the clean button's state, opacity
     * and label.
     */
    public static void updateClearButton(PhoneAccessActivity activity, List<FirstJunkInfo> list, int position) {
        String label;
        int selectedCount = 0;
        long selectedSize = 0;
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).isSelected()) {
                selectedCount++;
                selectedSize += list.get(index).getTotalSize();
            }
        }
        activity.deleteButton.setSelected(selectedCount != 0);
        // Below API 26, having nothing selected dims the button to alpha 75 and drops the size.
        // From API 26, zero selected falls through to the later branches.
        if (selectedCount <= 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            activity.deleteButton.getBackground().setAlpha(75);
            activity.deleteButton.setText(activity.getString(R.string.tool_one_key_speed));
        } else if (selectedCount == list.size()) {
            activity.deleteButton.getBackground().setAlpha(255);
            label = activity.getString(R.string.tool_one_key_speed) + " " + activity.sizeText.getText().toString() + activity.unitText.getText().toString();
            activity.deleteButton.setText(label);
        } else {
            activity.deleteButton.getBackground().setAlpha(255);
            label = activity.getString(R.string.tool_one_key_speed) + " " + SizeFormatter.formatSize(selectedSize);
            activity.deleteButton.setText(label);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_access);
        StatusBarUtil.setLightStatusBar(this, false);

        // These views must be found before setupListeners runs, because it uses animView straight
        // away.
        animView = (AccessAnimView) findView(R.id.acceview);
        lineTitle = findView(R.id.line_title);
        animBackground = (RelativeLayout) findView(R.id.rl_anim_bg);
        deleteButton = (TextView) findView(R.id.tv_delete);
        unitText = (TextView) findView(R.id.tv_gb);
        sizeText = (TextView) findView(R.id.tv_size);
        sizeShowText = (TextView) findView(R.id.tv_size_show);
        headerView = findView(R.id.viewt);

        presenter = new PhoneAccessPresenter(this);

        // Leaving through the back view sets exitRequested, so a running clean animation does not
        // open the result page.
        findView(R.id.vg_back).setOnClickListener(view -> {
            exitRequested = true;
            finish();
        });

        statusBarView = findView(R.id.view_status_bar);
        adjustStatusBarHeight();
        titleView = (TextView) findView(R.id.tv_title);
        setTitleText("一键加速");

        // Called last, once the presenter and all views exist.
        setupListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Marks the exit so onCleanFinish skips the result page, then passes the key on as normal.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRequested = true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onDestroy() {
        // Disposes the presenter's junkLoad, if there is one, before the activity is torn down.
        if (presenter != null && presenter.junkLoad != null) {
            presenter.junkLoad.dispose();
        }
        super.onDestroy();
    }

}
