/*
 * Plays the cleaning progress on screen: the junk items passed to setData are taken one per
 * handler tick, and each item's size is subtracted from a running total shown in the header. The
 * header colour follows the remaining size. setData must run before onCreateView, which builds the
 * adapter over the same list and posts the first tick. The host activity must implement
 * ProgressListener; it receives each size change and a finish call. When the list is used up,
 * reset() zeroes the display, clears the list so the adapter shows nothing, and reports the end.
 * The code here only updates views; it deletes no files.
 */
package com.fennotix.clean.junk;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.junk.model.AppItem;
import app.junk.model.ApkItem;
import app.junk.model.CacheGroup;
import app.junk.model.JunkItem;
import app.util.SizeFormatter;
import app.util.SizeTextUtils;
import app.util.UriUtils;
import app.util.ViewUtils;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CleaningFragment extends BaseFragment {
    public JunkAdapter adapter;
    public FrameLayout headLayout;
    public TextView progressText;
    public ListView listView;
    public ProgressListener progressListener;
    public List<JunkItem> junkItems;
    public TextView sizeText;
    public TextView unitText;
    public String deletingText;
    /**
     * Created with the fragment, so ticks can be queued as soon as onCreateView runs.
     */
    public Handler progressHandler = new ProgressHandler(this);
    /**
     * index is the position in junkItems of the next item to show; interval is the delay in ms
     * between ticks.
     */
    public int index = 0;
    public long interval = 100L;
    public long totalSize;

    /**
     * Holds the fragment only through a WeakReference. Once the fragment is collected, messages
     * are ignored and the tick chain stops.
     */
    public static class ProgressHandler extends Handler {
        public static final int MSG_TICK = 17;
        public WeakReference<CleaningFragment> mTarget;

        public ProgressHandler(CleaningFragment cleaningFragment) {
            this.mTarget = new WeakReference<>(cleaningFragment);
        }

        @Override
        public void handleMessage(Message message) {
            CleaningFragment cleaningFragment = mTarget.get();
            if (cleaningFragment != null) {
                super.handleMessage(message);
                // Works only while the fragment is added, visible and attached. Otherwise it
                // re-posts MSG_TICK every 200 ms until that holds. Each tick takes one item off the
                // header every interval ms; after the last, reset() clears the list and finishes.
                if (cleaningFragment.isAdded() && !cleaningFragment.isHidden() && cleaningFragment.getActivity() != null) {
                    if (message.what == MSG_TICK) {
                        // junkItems must already be set by setData. Example with 5 items and
                        // interval 100: the first tick, at 200 ms, shows item 0. Ticks at 300,
                        // 400, 500 and 600 ms show items 1 to 4, and the tick at 700 ms calls
                        // reset().
                        if (cleaningFragment.index < cleaningFragment.junkItems.size()) {
                            cleaningFragment.onItemCleaned(cleaningFragment.junkItems.get(cleaningFragment.index++));
                            sendEmptyMessageDelayed(MSG_TICK, cleaningFragment.interval);
                        } else {
                            cleaningFragment.reset();
                        }
                    }
                } else {
                    sendEmptyMessageDelayed(MSG_TICK, 200L);
                }
            }
        }
    }

    /**
     * Each method is called on the main thread, from handler ticks or view setup.
     */
    public interface ProgressListener {
        void onCleanFinished();

        void onSizeChanged(long size);
    }

    /**
     * Shares its list with the fragment by reference, so clearing junkItems in reset() followed by
     * notifyDataSetChanged empties the list view.
     */
    public class JunkAdapter extends BaseAdapter {
        public List<JunkItem> items;

        public class ViewHolder {
            public ImageView checkBox;
            public ImageView icon;
            public TextView labelText;
            public TextView nameText;
            public TextView sizeText;
            public ImageView smallIcon;
        }

        public JunkAdapter(List<JunkItem> list) {
            this.items = list;
        }

        public List<JunkItem> getItems() {
            return this.items;
        }

        public int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        public Object getItem(int position) {
            return this.items == null ? null : this.items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                // The row is inflated with a null parent, so its root layout parameters from the
                // XML are not applied.
                view = LayoutInflater.from(CleanApplication.appContext).inflate(R.layout.junk_item_child, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) view.findViewById(R.id.junk_name);
                viewHolder.labelText = (TextView) view.findViewById(R.id.junk_label);
                viewHolder.sizeText = (TextView) view.findViewById(R.id.file_size);
                viewHolder.checkBox = (ImageView) view.findViewById(R.id.junk_child_check);
                viewHolder.icon = (ImageView) view.findViewById(R.id.junk_icon);
                viewHolder.smallIcon = (ImageView) view.findViewById(R.id.junk_icon_small);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            JunkItem junkItem = this.items.get(position);
            // Every row shows the checked image, since all listed items are the ones being
            // cleaned.
            viewHolder.checkBox.setImageResource(R.drawable.item_check);
            viewHolder.nameText.setText(junkItem.name);
            viewHolder.sizeText.setText(SizeFormatter.formatSize(junkItem.size));
            // CacheGroup and ApkItem rows load an icon from their package name through UriUtils.
            // Concatenating "" turns a null package name into the string "null". AppItem rows get
            // the RAM icon, and any other type gets the folder icon.
            if (junkItem instanceof CacheGroup) {
                viewHolder.icon.setImageURI(UriUtils.fromPath(((CacheGroup) junkItem).packageName + ""));
            } else if (junkItem instanceof ApkItem) {
                viewHolder.icon.setImageURI(UriUtils.fromPath(((ApkItem) junkItem).packageName + ""));
            } else if (junkItem instanceof AppItem) {
                viewHolder.icon.setImageResource(R.drawable.icon_header_ram);
            } else {
                viewHolder.icon.setImageResource(R.drawable.big_file_folder);
            }
            return view;
        }
    }

    private void notifyCleanFinished() {
        this.progressListener.onCleanFinished();
    }

    /**
     * Subtracts the item's size from the running total, then refreshes the number, the header
     * colour and the listener, and shows the deleting prefix followed by the item name.
     */
    private void onItemCleaned(JunkItem junkItem) {
        if (junkItem == null) {
            return;
        }
        this.totalSize -= junkItem.size;
        updateSize(this.totalSize);
        updateHeadColor(this.totalSize);
        this.progressText.setText(this.deletingText + junkItem.name);
    }

    /**
     * Shows 0 whatever total remains, slides the list out, and clears the shared list before
     * telling the host the run is over.
     */
    private void reset() {
        updateSize(0);
        updateHeadColor(0);
        listView.startAnimation(AnimationUtils.loadAnimation(CleanApplication.appContext, R.anim.push_left_out));
        this.junkItems.clear();
        this.adapter.notifyDataSetChanged();
        this.progressListener.onCleanFinished();
    }

    /**
     * Sizes are in bytes: 0 gives blue, up to 10 MiB (10,485,760) gives green, up to 75 MiB
     * (78,643,200) gives orange, and anything larger gives red. For example, 50 MiB falls in
     * orange. The listener is null-checked because onDetach clears it.
     */
    private void updateHeadColor(long size) {
        ColorDrawable colorDrawable;
        if (size == 0) {
            colorDrawable = new ColorDrawable(ContextCompat.getColor(CleanApplication.appContext, R.color.main_blue));
        } else if (size <= 10 * 1024 * 1024) {
            colorDrawable = new ColorDrawable(ContextCompat.getColor(CleanApplication.appContext, R.color.clean_bg_green));
        } else if (size <= 75 * 1024 * 1024) {
            colorDrawable = new ColorDrawable(ContextCompat.getColor(CleanApplication.appContext, R.color.clean_bg_orange));
        } else {
            colorDrawable = new ColorDrawable(ContextCompat.getColor(CleanApplication.appContext, R.color.clean_bg_red));
        }
        ViewUtils.setBackgroundCompat(this.headLayout, colorDrawable.mutate());
        if (this.progressListener != null) {
            this.progressListener.onSizeChanged(size);
        }
    }

    private void updateSize(long size) {
        String[] parts = SizeTextUtils.formatSizeParts(size);
        // formatSizeParts is expected to return number and unit; any other shape leaves both texts
        // unchanged.
        if (parts != null && parts.length == 2) {
            this.sizeText.setText(parts[0]);
            this.unitText.setText(parts[1]);
        }
    }

    public static CleaningFragment newInstance() {
        return new CleaningFragment();
    }

    /**
     * The host activity is kept as the listener; an activity that does not implement
     * ProgressListener makes attach fail at once.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.progressListener = (ProgressListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cleanning, container, false);
        this.deletingText = getResources().getString(R.string.deleting);
        bindViews(root);
        this.listView = (ListView) root.findViewById(R.id.lv);
        this.adapter = new JunkAdapter(this.junkItems);
        this.listView.setAdapter(this.adapter);
        // Returning true consumes every touch, so the user can neither scroll nor tap the list
        // during the animation.
        this.listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // The first item is taken 200 ms later, or once the fragment becomes visible.
        this.progressHandler.sendEmptyMessageDelayed(ProgressHandler.MSG_TICK, 200L);
        return root;
    }

    public void onDetach() {
        super.onDetach();
        this.progressListener = null;
    }

    /**
     * The list is kept by reference, not copied: ticks read from it, and reset() clears it, so the
     * caller's list is empty when the run ends.
     */
    public void setData(ArrayList<JunkItem> items, long totalSize) {
        this.junkItems = items;
        this.totalSize = totalSize;
    }

    private void bindViews(View view) {
        if (view != null) {
            this.headLayout = (FrameLayout) view.findViewById(R.id.fl_head);
            this.sizeText = (TextView) view.findViewById(R.id.tv_size);
            this.unitText = (TextView) view.findViewById(R.id.tv_unit);
            this.progressText = (TextView) view.findViewById(R.id.tv_scan_progress);
            // The header shows the full starting total and its colour before the first tick is
            // taken.
            updateSize(this.totalSize);
            updateHeadColor(this.totalSize);
        }
    }

    /**
     * Lets outside code trigger the host's finish call directly; the listener must still be
     * attached.
     */
    public static void dispatchFinish(CleaningFragment cleaningFragment) {
        cleaningFragment.notifyCleanFinished();
    }
}
