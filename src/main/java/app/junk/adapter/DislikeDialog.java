/*
 * Provides a custom dislike dialog for the ad SDK's TTDislikeDialogAbstract base. The filter words
 * are flattened once at construction, and each leaf word is shown as a centred text row in the
 * list view whose id the dialog reports to the base. A tap on a row dismisses the dialog and
 * passes the chosen word to the OnFilterSelectedListener, if one is set.
 */
package app.junk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.fennotix.clean.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * Holds only leaf words, with no nested options. It is never null, because flattenWords always
     * returns a list.
     */
    public final List<FilterWord> filterWords;
    public OnFilterSelectedListener listener;

    public DislikeDialog(@NonNull Context context, List<FilterWord> list) {
        super(context);
        // Flattening builds a new list here, so later changes to the caller's list do not reach
        // the dialog.
        filterWords = flattenWords(list);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            // The dialog is dismissed before the listener runs. The listener is read at tap time,
            // so setListener may be called after the dialog is shown.
            dismiss();
            if (listener != null) {
                FilterWord filterWord = null;
                try {
                    // If the adapter lookup or the cast throws, filterWord stays null and the
                    // listener receives null.
                    filterWord = (FilterWord) adapterView.getAdapter().getItem(position);
                } catch (Throwable th) {
                }
                listener.onFilterSelected(filterWord);
            }
        });
    }

    public class FilterAdapter extends BaseAdapter {

        public int getCount() {
            if (filterWords == null) {
                return 0;
            }
            return filterWords.size();
        }

        public Object getItem(int i) {
            if (filterWords == null) {
                return null;
            }
            return filterWords.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * A new TextView is made for every row and recycled views are not reused.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            FilterWord filterWord = (FilterWord) getItem(i);
            // Each row is a centred black TextView with 40-pixel padding on every side.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }

    public void setListener(OnFilterSelectedListener onFilterSelectedListener) {
        this.listener = onFilterSelectedListener;
    }

    public interface OnFilterSelectedListener {

        void onFilterSelected(FilterWord filterWord);
    }

    /**
     * Expands, recursively and in order, every word that has second-level options into its leaf
     * words. For example, [A, B{C, D{E}}] gives [A, C, E]. A null list gives an empty list.
     */
    private List<FilterWord> flattenWords(List<FilterWord> list) {
        List<FilterWord> words = new ArrayList<>();
        if (list != null) {
            for (FilterWord next : list) {
                if (next.hasSecondOptions()) {
                    words.addAll(flattenWords(next.getOptions()));
                } else {
                    words.add(next);
                }
            }
        }
        return words;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // This id is the same list view that onCreate looks up and fills.
        return new int[]{R.id.lv_dislike_custom};
    }
}
