/*
 * Image view that serves as a check box: the checked state is stored as the view's selected state,
 * so the picker_check drawable's selected-state look follows it.
 */
package com.fennotix.clean.imagevideo.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fennotix.clean.R;

/**
 * A check mark that shows its state through the selected state of its drawable.
 */
public class CheckRadioView extends AppCompatImageView {

    public CheckRadioView(Context context) {
        this(context, null);
    }

    public CheckRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.picker_check);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public boolean isChecked() {
        return isSelected();
    }
}
