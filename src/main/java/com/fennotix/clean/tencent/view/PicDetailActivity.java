/*
 * Reads the picture's path from the intent and finishes at once when it is null or empty.
 * Otherwise it titles the screen with the file's name. It then gives PhotoView a Fresco controller
 * built for a file Uri of that path.
 */
package com.fennotix.clean.tencent.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.widget.PhotoView;

import java.io.File;

/**
 * Shows the picture at extra_path full screen, zoomable; a tap on the back area closes it.
 */
public class PicDetailActivity extends BaseActivity {
    public static final String EXTRA_PATH = "extra_path";

    public PhotoView photoView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // Returning right after finish keeps the empty path away from File and the views.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        setTitleText(new File(path).getName());
        photoView = (PhotoView) findViewById(R.id.photo_view);
        // setOldController lets Fresco reuse the view's existing controller instead of building a
        // fresh one.
        photoView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(photoView.getController())
                .setUri(Uri.fromFile(new File(path)))
                .build());
    }
}
