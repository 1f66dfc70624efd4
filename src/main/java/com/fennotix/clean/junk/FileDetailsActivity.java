/*
 * Shows the contents of the directory passed in the "dir" extra as a list, lets the user go down
 * into subdirectories and jump back through a row of breadcrumb labels, and offers to open plain
 * files with a chosen MIME type. The files list is shared with the adapter: browse refills it in
 * place and notifies the adapter, then appends a breadcrumb whose tag holds the absolute path. A
 * breadcrumb click trims the trail and browses back to that path. A popup from the right button
 * shows the starting directory's path, total size and modification time, all computed once at
 * creation.
 */
package com.fennotix.clean.junk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.lib.core.junk.FileListAdapter;
import app.lib.core.junk.FileTypeDialog;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FileProviderUtils;
import app.util.StorageUtils;

import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileDetailsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener{
    private ImageButton backButton, moreButton;//返回按钮
    private LinearLayout pathLayout;//文件路径列表展开
    private TextView rootText;

    private PopupWindow infoPopup;//文件信息的弹窗
    private String dirPath;

    private ListView fileListView;

    private TextView titleText;

    /**
     * FileListAdapter gets this same list in initViews, so it must be changed in place (clear or
     * addAll) and followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old entries.
     */
    private List<File> files = new ArrayList<>();

    private BaseAdapter fileAdapter;

    private String titleName;

    private FileTypeDialog fileTypeDialog;

    /**
     * 弹窗的布局view
     */
    private View popupView;
    /**
     * 文件夹下总的文件的大小
     */
    private long totalSize;
    /**
     * 文件夹最后一次更新修改的时间
     */
    private long lastModified;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details);
        Intent intent = getIntent();
        titleName = intent.getStringExtra("title_name");
        dirPath = intent.getStringExtra("dir");
        // Both checks end the activity before any view is bound, so the rest of the class can
        // assume dirPath names an existing path.
        if (TextUtils.isEmpty(dirPath)){
            finish();
            return;
        }

        if (!new File(dirPath).exists()){
            finish();
            return;
        }
        initViews();
        // totalSize and lastModified are read only by the info popup, which is built on the first
        // tap of the right button after this point.
        loadFileInfo();
    }

    /**
     * 加载文件信息，总大小，修改日期等
     */
    private void loadFileInfo() {
        File file = new File(dirPath);
        // This is the size of the starting directory; it stays fixed while the user browses
        // deeper, so the popup always describes dirPath.
        totalSize = StorageUtils.getFileSize(file);
        lastModified = file.lastModified();
    }

    /**
     * 填充数据
     */
    private void initViews() {
        backButton = findViewById(R.id.ibtn_left_back);
        titleText = findViewById(R.id.page_title);
        // Falls back to the raw path as the title when no title_name extra was passed.
        if (!TextUtils.isEmpty(titleName)){
            titleText.setText(titleName);
        } else {
            titleText.setText(dirPath);
        }
        //弹窗设置的
        moreButton = findViewById(R.id.ibtn_right);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        pathLayout = findViewById(R.id.ll_idle);
        rootText = findViewById(R.id.tv_file_root);
        fileListView = findViewById(R.id.lv_file);
        rootText.setText(new File(dirPath).getName());
        // The root label keeps its path in its tag, as every breadcrumb added later does, so one
        // kind of click listener handles both.
        rootText.setTag(dirPath);
        rootText.setOnClickListener(createPathClickListener());
        fileAdapter = new FileListAdapter(this, files);
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(this);
        // 读取文件列表
        File[] listFiles = new File(dirPath).listFiles();
        if (listFiles != null) {
            files.addAll(Arrays.asList(listFiles));
        }
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_left_back:
                this.finish();
                break;
            case R.id.ibtn_right:
                // The popup is built once and cached; later taps only toggle it, so the texts set
                // below are never refreshed.
                if (infoPopup == null){
                    popupView = getLayoutInflater().inflate(R.layout.ppw_item, null, false);

                    TextView locationTextView = popupView.findViewById(R.id.tv_location);
                    locationTextView.setText(dirPath);

                    TextView totalSizeTextView = popupView.findViewById(R.id.tv_total_size);
                    totalSizeTextView.setText(Formatter.formatFileSize(this, totalSize));

                    TextView dateTextView = popupView.findViewById(R.id.tv_date);
                    dateTextView.setText(DateUtils.formatDate(lastModified));

                    //弹窗
                    infoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    infoPopup.setAnimationStyle(R.style.ppwAnimation);
                    // Setting a background drawable together with outside-touchable lets a touch
                    // outside the popup dismiss it.
                    infoPopup.setBackgroundDrawable(new BitmapDrawable());
                    infoPopup.setOutsideTouchable(true);
                }

                if (infoPopup.isShowing()){
                    infoPopup.dismiss();
                } else {
                    infoPopup.showAsDropDown(moreButton, 0, 0);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 面包削着的点击事件
     */
    private View.OnClickListener createPathClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();

                // 移除后面的目录节点
                int idx = pathLayout.indexOfChild(v);
                pathLayout.removeViews(idx, pathLayout.getChildCount() - idx);

                browse(new File(tag));
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        browse(file);
    }

    private void browse(File file) {
        if (file == null)
            return;

        // A directory replaces the list and extends the breadcrumb trail; anything else goes to
        // the type chooser, including a path that no longer exists, because isDirectory is false
        // for it.
        if (file.isDirectory()){
            File[] children = file.listFiles();
            files.clear();
            if (children != null) {
                files.addAll(Arrays.asList(children));
            }
            fileAdapter.notifyDataSetChanged();

            addPathSegment(file);
        } else {
            showMimeTypeDialog(file);
        }
    }

    private void showMimeTypeDialog(final File file) {
        String[] mimeItems = getResources().getStringArray(R.array.file_mime_type);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.textview, R.id.textview, mimeItems);
        fileTypeDialog = new FileTypeDialog(this, arrayAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                launchFile(position, file);
                fileTypeDialog.dismiss();
            }
        });

        if (fileTypeDialog.getWindow() != null){
            fileTypeDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;
        }
        fileTypeDialog.show();
        fileTypeDialog.setTitleText(getString(R.string.please_choose_file_tyle));
        fileTypeDialog.setCanceledOnTouchOutside(true);
    }

    private void launchFile(int which, File file) {
        String mimeType;
        switch (which){
            case 0:
                mimeType = "text/plain";
                break;
            case 1:
                mimeType = "audio/*";
                break;
            case 2:
                mimeType = "video/*";
                break;
            case 3:
                mimeType = "image/*";
                break;
            default:
                mimeType = "*/*";
                break;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file is passed as a content URI from FileProviderUtils, and this flag lets the
        // receiving app read it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProviderUtils.getUriForFile(this, file), mimeType);
        // When no installed app handles the type, the exception is only printed and the tap has no
        // visible effect.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向文件路径中添加文件路径项
     */
    private void addPathSegment(File file) {

        if (file == null) return;
        TextView text = new TextView(this);
        // Each label gets 5 dp of padding, converted to pixels for this screen, and 18 sp text.
        int padding = DensityUtils.dp2px(this, 5);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setText(file.getName());
        // The breadcrumb listener casts this tag back to a String and browses the path it holds.
        text.setTag(file.getAbsolutePath());

        // setCompoundDrawables draws nothing without bounds, so the arrow's bounds are first set
        // to its minimum size.
        Drawable d = getResources().getDrawable(R.drawable.icon_path_arrow_small);
        d.setBounds(0, 0,d.getMinimumWidth(), d.getMinimumHeight());
        text.setCompoundDrawables(null, null, d, null);
        text.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        text.setOnClickListener(createPathClickListener());

        pathLayout.addView(text, lp);
    }
}
