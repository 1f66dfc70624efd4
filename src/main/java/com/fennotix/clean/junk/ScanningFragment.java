/*
 * Shows scan progress: a head area with progress text, a size and unit pair, and one row for each
 * junk category whose progress view is swapped for an image when that category finishes. The host
 * drives it through the public setters. showSortItem, setProgressText and setSizeAndUnit use views
 * bound in onCreateView without null checks, so they need the view to exist, while the two
 * head-background methods do nothing before then.
 */
package com.fennotix.clean.junk;

import android.annotation.TargetApi;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseFragment;

/**
 * @desc 扫描的基本fragment
 */
public class ScanningFragment extends BaseFragment {

    private TextView progressText;
    /**
     * This prefix is loaded from resources in onCreateView and put in front of every progress
     * update.
     */
    private String scanningText;
    private TextView sizeText;
    private TextView unitText;

    private View ramProgress, ramImage, cacheProgress, cacheImage, residualProgress, residualImage,
            apkProgress, apkImage, adJunkProgress, adJunkImage;

    private FrameLayout headLayout;

    private void bindViews(View v) {
        if (v == null){
            return;
        }
        headLayout = (FrameLayout) v.findViewById(R.id.fl_head);
        progressText = (TextView)v.findViewById(R.id.tv_scan_progress);
        sizeText = (TextView)v.findViewById(R.id.tv_size);
        unitText = (TextView)v.findViewById(R.id.tv_unit);

        ramProgress = v.findViewById(R.id.junk_sort_item_ram_progress);
        ramImage = v.findViewById(R.id.junk_sort_item_ram_image);
        cacheProgress = v.findViewById(R.id.junk_sort_item_cache_progress);
        cacheImage = v.findViewById(R.id.junk_sort_item_cache_image);
        residualProgress = v.findViewById(R.id.junk_sort_item_residual_progress);
        residualImage = v.findViewById(R.id.junk_sort_item_residual_image);
        apkProgress = v.findViewById(R.id.junk_sort_item_apk_progress);
        apkImage = v.findViewById(R.id.junk_sort_item_apk_image);
        adJunkProgress = v.findViewById(R.id.junk_sort_item_ad_junk_progress);
        adJunkImage = v.findViewById(R.id.junk_sort_item_ad_junk_image);
    }

    public static ScanningFragment newInstance(){
        return new ScanningFragment();
    }

    public void setHeadBackgroundColor(int color){
        if (headLayout != null)
            headLayout.setBackgroundColor(color);
    }

    /**
     * 扫描成功后点亮某项
     */
    public void showSortItem(int type) {
        // Each known code hides that category's progress view and shows its image: 2 is cache, 3
        // apk, 4 ram, 6 residual and 7 ad junk; any other value, such as 5, changes nothing.
        switch (type) {
            case 2: {
                cacheProgress.setVisibility(View.GONE);
                cacheImage.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                apkProgress.setVisibility(View.GONE);
                apkImage.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                ramProgress.setVisibility(View.GONE);
                ramImage.setVisibility(View.VISIBLE);
                break;
            }
            case 6: {
                residualProgress.setVisibility(View.GONE);
                residualImage.setVisibility(View.VISIBLE);
                break;
            }
            case 7: {
                adJunkProgress.setVisibility(View.GONE);
                adJunkImage.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    public void setProgressText(String progressText) {
        // Null or empty input leaves the previous text; otherwise the shown text is scanningText
        // with the argument appended.
        if (TextUtils.isEmpty(progressText)){
            return;
        }
        this.progressText.setText(scanningText + progressText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scanning,container,false);
        scanningText = getResources().getString(R.string.scanning);
        bindViews(root);
        return root;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void transitionHead(TransitionDrawable drawable, int time){
        if (headLayout != null && drawable != null){
            // mutate gives this background its own drawable state, so the transition does not
            // change other users of the same drawable; time is the transition length in
            // milliseconds, and setBackground needs API 16.
            headLayout.setBackground(drawable.mutate());
            drawable.startTransition(time);
        }
    }

    public void setSizeAndUnit(String[] parts) {
        // Expects {size, unit}, as SizeTextUtils.formatSizeParts() is used elsewhere. Null or
        // other lengths are ignored.
        if (parts != null && parts.length == 2){
            String spaceSize = parts[0];
            String spaceUnit = parts[1];
            sizeText.setText(spaceSize);
            unitText.setText(spaceUnit);
        }
    }
}
