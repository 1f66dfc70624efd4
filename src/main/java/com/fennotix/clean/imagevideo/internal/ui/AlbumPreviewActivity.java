/*
 * Single-item preview backed by an AlbumSpinnerHelper selection restored from a bundle. onCreate
 * loads the item's content URI with Glide and shows whether the selection contains it. Tapping the
 * check adds or removes the item through the helper's item selector. Both apply and back end in
 * finishWithResult, which returns the helper's bundle and the apply flag.
 */
package com.fennotix.clean.imagevideo.internal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.lib.common.picker.core.model.AlbumSpinnerHelper;

import com.bumptech.glide.Glide;
import com.fennotix.clean.R;
import com.fennotix.clean.imagevideo.internal.entity.Item;
import com.fennotix.clean.imagevideo.internal.ui.widget.CheckRadioView;

/**
 * Shows one item of the grid large, with its check. It starts from the selection it is given
 * (extra_default_bundle) and always answers RESULT_OK with the selection as it leaves it
 * (extra_result_bundle); extra_result_apply tells whether the user applied it or went back.
 */
public class AlbumPreviewActivity extends AppCompatActivity {

    public static final String EXTRA_ITEM = "extra_item";
    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";

    private final AlbumSpinnerHelper selection = new AlbumSpinnerHelper(this);
    private Item item;
    private CheckRadioView check;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_preview);
        // Saved state wins over the starting bundle, so checks made before a recreation are kept
        // rather than reset to what the caller sent.
        selection.onCreate(savedInstanceState != null ? savedInstanceState
                : getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE));
        // The caller must supply EXTRA_ITEM; without it the Glide call below fails.
        item = getIntent().getParcelableExtra(EXTRA_ITEM);

        Glide.with(this).load(item.getContentUri()).fitCenter()
                .into((ImageView) findViewById(R.id.preview_image));
        check = findViewById(R.id.preview_check);
        // contains relies on Item.equals, so the copy that came through the parcel still matches
        // by id and video flag.
        check.setChecked(selection.getSelectedItems().contains(item));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read from the selection, not from the view, so the check cannot
                // drift from the helper.
                boolean checked = !selection.getSelectedItems().contains(item);
                selection.getItemSelector().setChecked(item, checked);
                check.setChecked(checked);
            }
        });
        findViewById(R.id.preview_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selection.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back does not discard changes: it still returns RESULT_OK with the current selection and
        // only marks apply false.
        finishWithResult(false);
    }

    private void finishWithResult(boolean apply) {
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT_BUNDLE, selection.getDefaultBundle());
        result.putExtra(EXTRA_RESULT_APPLY, apply);
        setResult(RESULT_OK, result);
        finish();
    }
}
