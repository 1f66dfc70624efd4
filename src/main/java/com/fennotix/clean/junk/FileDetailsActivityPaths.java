/*
 * Builds the list from the "dirs" extra, keeping in order only paths that exist, and leaves at
 * once when none remains. Both titles show "title_name", and the right button is hidden. A row tap
 * opens FileDetailsActivity for that directory with the same title. The list adapter and
 * onItemClick use the same files list, so row positions index it directly.
 */
package com.fennotix.clean.junk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.lib.core.junk.FileListAdapter;

import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * FileDetailsActivity for several folders (extra "dirs"): lists the ones that exist; a tap opens
 * one in FileDetailsActivity. Finishes when none exists.
 */
public class FileDetailsActivityPaths extends BaseActivity implements AdapterView.OnItemClickListener {
    private String titleName;
    /**
     * Only paths that exist, in the order of the extra; row positions index this list.
     */
    private final List<File> files = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details);
        Intent intent = getIntent();
        titleName = intent.getStringExtra("title_name");
        ArrayList<String> dirs = intent.getStringArrayListExtra("dirs");
        if (dirs != null) {
            for (String dir : dirs) {
                File file = new File(dir);
                // Missing paths are dropped here, so positions refer to the filtered list, not to
                // the extra's order.
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        if (files.isEmpty()) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.page_title)).setText(titleName);
        ((TextView) findViewById(R.id.tv_file_root)).setText(titleName);
        // This screen offers no right-hand action.
        findViewById(R.id.ibtn_right).setVisibility(View.GONE);
        findViewById(R.id.ibtn_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.lv_file);
        listView.setAdapter(new FileListAdapter(this, files));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FileDetailsActivity.class);
        intent.putExtra("title_name", titleName);
        // The same title is passed on, so the opened screen carries this one's heading.
        intent.putExtra("dir", files.get(position).getAbsolutePath());
        startActivity(intent);
    }
}
