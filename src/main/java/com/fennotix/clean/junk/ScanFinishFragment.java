/*
 * Shows the finished junk scan: a header with the total junk size, and an expandable list of junk
 * categories in which the cache group opens first. The host supplies the data through setGroups
 * and setJunkSize before the view is created, because onCreateView and bindHeadViews read them
 * only once. The host activity must implement FragmentListener; it gets the red colour when junk
 * was found and onResultReady when a listener-callback message is handled. Messages go through a
 * handler that is also given to the list adapter, and that handler acts only while the fragment is
 * shown, posting the message again otherwise.
 */
package com.fennotix.clean.junk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.junk.adapter.JunkExpandableAdapter;
import app.lib.core.adapter.JunkWrapperAdapter;
import app.junk.model.JunkCategory;
import app.util.SizeTextUtils;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseFragment;
import com.fennotix.clean.widget.FloatingGroupExpandableListView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScanFinishFragment extends BaseFragment {

    private String tag = "ScanFinishFragment";

    public static final int MSG_DISPLAYED = 17;
    protected static final int MSG_LISTENER_CALLBACK = 257;

    /**
     * Also handed to JunkExpandableAdapter, so messages sent through it, such as MSG_DISPLAYED or
     * MSG_LISTENER_CALLBACK, reach ScanFinishHandler.
     */
    protected Handler handler = new ScanFinishHandler(this);
    /**
     * Set in onCreateView and cleared on the next resume, so the delayed onDisplayed call runs
     * once for each view that is created.
     */
    protected boolean firstResume;
    /**
     * Counts the messages ScanFinishHandler posts again while the fragment is not shown; after 10
     * of these, any message that arrives while hidden is dropped.
     */
    private int retryCount = 0;

    protected FragmentListener listener;
    protected FloatingGroupExpandableListView expandableListView;
    protected List<JunkCategory> groups;
    private long junkSize;
    private View headView;
    private TextView proposalCleanText;

    public static ScanFinishFragment newInstance() {
        return new ScanFinishFragment();
    }

    /**
     * 通过NumberAnimation形式缩小
     */
    private void playNumberAnimation() {
        RelativeLayout view = (RelativeLayout) headView.findViewById(R.id.ll_number);
        // Shrinks the number block to half size on both axes together over 800 ms; the proposal
        // text appears only when the animation ends.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.5f).setDuration(800);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.5f).setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (proposalCleanText != null)
                    proposalCleanText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host does not implement FragmentListener, because
            // applyProposalColor calls the listener directly.
            listener = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firstResume = true;
        Resources resources = getResources();
        View v = inflater.inflate(R.layout.fragment_scan_finish, container, false);
        // The header is inflated and filled here, so its size text comes from junkSize as it was
        // set before this point.
        headView = inflater.inflate(R.layout.expandlistview_head, expandableListView, false);
        bindHeadViews(headView);

        expandableListView = (FloatingGroupExpandableListView)v.findViewById(R.id.elv_scan_result);

        // With no groups the list gets neither the header nor an adapter.
        if (groups != null && groups.size() > 0){
            expandableListView.addHeaderView(headView);
            JunkExpandableAdapter adapter = new JunkExpandableAdapter(getActivity(), groups, handler);
            JunkWrapperAdapter wrapperAdapter = new JunkWrapperAdapter(adapter);
            expandableListView.setAdapter(wrapperAdapter);
            expandableListView.setOnGroupClickListener(groupClickListener);
            String cacheTitle = resources.getString(R.string.header_cache);
            int pos = 0;
            // Looks for the group whose title matches the cache header string; if none matches,
            // pos stays 0 and the first group is expanded.
            for (int i = 0; i < groups.size(); i++){
                if (cacheTitle.equals(groups.get(i).getTitle())){
                    pos = i;
                    break;
                }
            }
            expandableListView.expandGroup(pos);
        }
        expandableListView.setOnScrollFloatingGroupListener(scrollListener);
        return v;
    }

    FloatingGroupExpandableListView.OnScrollFloatingGroupListener scrollListener = new FloatingGroupExpandableListView.OnScrollFloatingGroupListener() {
        @Override
        public void onScrollFloatingGroup(View v, int topOffset) {
            if(v == null) {
                return;
            }
            // Fades the floating group's background as it is pushed up. Example: a height of 100
            // and a topOffset of -40 give a ratio of 0.4 and an alpha of 255 - 102 = 153, so
            // argb(153,153,153,153) is drawn over the background with SRC_ATOP; at offset 0 the
            // alpha is 255. mutate keeps the filter off other views that share the drawable.
            float ratio = (float)-topOffset / v.getHeight();
            int alpha = (int) (255 - ratio * 255);
            int color = Color.argb(alpha, alpha, alpha, alpha);
            View itemView = v.findViewById(R.id.rl_group);
            itemView.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    };

    @SuppressLint("NewApi")
    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView l, View v, int groupPosition, long id) {
            if (l.isGroupExpanded(groupPosition)) {
                l.collapseGroup(groupPosition);
            } else {
                // Above ICE_CREAM_SANDWICH, the two-argument expandGroup is called with false so
                // the group expands without animation; older levels use the one-argument form.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    l.expandGroup(groupPosition, false);
                else
                    l.expandGroup(groupPosition);
            }
            // Returning true consumes the click, so the list's own expand or collapse handling
            // does not also run.
            return true;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume){
            firstResume = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDisplayed();
                }
            }, 100);
        }
    }

    public void setGroups(List<JunkCategory> groups){
        this.groups = groups;
    }

    private void bindHeadViews(View v) {
        if(v == null) {
            return;
        }

        TextView scanProgressTextView = (TextView) v.findViewById(R.id.tv_scan_progress);
        proposalCleanText = (TextView) v.findViewById(R.id.tv_proposal_clean);
        TextView sizeTextView = (TextView) v.findViewById(R.id.tv_size);
        TextView unitTextView = (TextView) v.findViewById(R.id.tv_unit);

        scanProgressTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        scanProgressTextView.setText(getString(R.string.scan_progress_end));

        // The size is shown only when the result has exactly two parts, {size, unit}; otherwise
        // the layout's default texts stay.
        String[] segments = SizeTextUtils.formatSizeParts(junkSize);
        if (segments != null && segments.length == 2) {
            sizeTextView.setText(segments[0]);
            unitTextView.setText(segments[1]);
        }

        applyProposalColor(v, junkSize);
    }

    public void setJunkSize(long junkSize) {
        this.junkSize = junkSize;
    }

    private void applyProposalColor(View headView, long junkSize) {
        if (headView == null) {
            return;
        }
        // When the junk size is zero the header colour stays as it is; any positive size turns
        // both the header and the host red.
        if(junkSize > 0) {
            int color = ContextCompat.getColor(CleanApplication.appContext, R.color.clean_bg_red);
            // A JunkCleanActivity host gets onColorChanged twice, once through this cast and once
            // through listener, since listener is that same attached activity.
            if(getActivity() instanceof JunkCleanActivity) {
                ((JunkCleanActivity)getActivity()).onColorChanged(color);
            }
            listener.onColorChanged(color);
            headView.setBackgroundColor(color);
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onDisplayed() {
    }

    public interface FragmentListener {
        void onResultReady();
        void onColorChanged(int color);
    }

    private static class ScanFinishHandler extends Handler {
        WeakReference<ScanFinishFragment> fragmentWeakReference;
        public ScanFinishHandler(ScanFinishFragment fragment) {
            fragmentWeakReference = new WeakReference<ScanFinishFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            ScanFinishFragment fragment = fragmentWeakReference.get();
            if (fragment != null){
                //Look for a weak reference to Fragment, and avoid memory leaks.
                super.handleMessage(msg);
                // Acts only while the fragment is added, visible and attached. Otherwise it
                // retries after 100 ms, up to the retryCount cap. The retry posts the same message
                // again.
                if (fragment.isAdded() && !fragment.isHidden() && fragment.isVisible() && fragment.getActivity() != null) {
                    // For MSG_LISTENER_CALLBACK, the host's onResultReady is called; once onDetach
                    // has cleared the listener, the call is skipped.
                    switch (msg.what) {
                        case ScanFinishFragment.MSG_DISPLAYED:
                            fragment.onDisplayed();
                            break;
                        case ScanFinishFragment.MSG_LISTENER_CALLBACK:
                            if (fragment.listener != null) {
                                fragment.listener.onResultReady();
                            }
                            break;
                        default:
                            break;
                    }
                } else if(fragment.retryCount < 10) {
                    fragment.retryCount++;
                    // retry until the fragment is shown
                    super.sendEmptyMessageDelayed(msg.what,100);
                }
            }
        }
    }
}
