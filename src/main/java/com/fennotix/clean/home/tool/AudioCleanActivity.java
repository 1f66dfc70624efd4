/*
 * Screen that lists audio files and deletes the ones the user picks. onCreate wires the views,
 * attaches an adapter showing a scanning footer, and starts a background query on CleanExecutor.
 * The main-thread handler gets message 1 with the result and either shows the list or goes
 * straight to the result screen when nothing was found. Selection is tracked twice, as each item's
 * checked flag and as the running totals selectedBytes/selectedCount, and every click path must
 * update both. A confirmed delete runs on the executor, then message 2 asks the media scanner to
 * rescan and opens the result screen with selectedSize.
 */
package com.fennotix.clean.home.tool;

import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MessageDialog;
import app.util.CleanExecutor;
import app.util.DensityUtils;
import app.util.SizeFormatter;
import app.util.SizeTextUtils;
import app.util.StatusBarUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;

import me.drakeet.support.toast.ToastCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频清理
 */
public class AudioCleanActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public TextView deleteButton;
    public CheckBox selectAllBox;
    /**
     * Sum of the sizes of checked items. Select-all, deselect-all and item taps change it, and
     * each change is copied into selectedSize through setSelectedSize.
     */
    public long selectedBytes=0;
    /**
     * Number of checked items. The delete button refuses at zero, and reaching audioList.size()
     * ticks the select-all box.
     */
    public int selectedCount=0;
    /**
     * 已经删除的文件
     */
    public List<SizeTextUtils.AudioItem> deletedList=new ArrayList<>();
    /**
     * Starts as an empty list handed to the adapter, then is replaced by the list returned from
     * the background query; message 1 gives that new list to the adapter.
     */
    public List<SizeTextUtils.AudioItem> audioList;
    public AudioCleanAdapter adapter;
    public TextView footerView;
    /**
     * Last value passed to setSelectedSize; this is the amount sent to the result screen after
     * deletion.
     */
    public long selectedSize;

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_clean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(this, false);
        setTitleText("音频清理");
        recyclerView = (RecyclerView) findView(R.id.rv_audio);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deleteButton = (TextView) findView(R.id.tv_delete);
        selectAllBox = (CheckBox) findView(R.id.cb_select_all);
        findViewById(R.id.vg_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the scan has listed its files there is nothing to select.
                if (audioList.size() == 0) {
                    return;
                }
                // A checked box means this tap deselects everything: the totals drop to zero and
                // every item flag is cleared.
                if (selectAllBox.isChecked()) {
                    selectAllBox.setChecked(false);
                    selectedBytes=0;
                    selectedCount=0;
                    setSelectedSize(selectedBytes);
                    for (SizeTextUtils.AudioItem info : audioList) {
                        info.checked=false;
                    }
                    // resetSelection makes the adapter force every row unchecked as it binds,
                    // matching the item flags cleared above.
                    adapter.resetSelection();
                    adapter.notifyDataSetChanged();
                } else {
                    selectAllBox.setChecked(true);
                    // Totals are rebuilt from zero rather than added to, so earlier taps can't
                    // double count: items of 3 MB and 5 MB give selectedBytes 8 MB and
                    // selectedCount 2.
                    selectedBytes=0;
                    selectedCount=audioList.size();
                    for (SizeTextUtils.AudioItem info : audioList) {
                        selectedBytes+=info.size;
                        info.checked=true;
                    }
                    setSelectedSize(selectedBytes);
                    // selectAllItems makes the adapter force every row checked while binding.
                    adapter.selectAllItems();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count decides, not the byte total, so zero-byte files still count as a
                // selection.
                if(selectedCount<=0){
                    ToastCompat.makeText(getApplicationContext(), "请选择文件", Toast.LENGTH_SHORT).show();
                }else{
                    MessageDialog.MessageBuilder builder = new MessageDialog.MessageBuilder();
                    builder.setTitleText("确定删除这" + selectedCount + "个音乐")
                            .setMessage("删除后，将不可回复")
                            .setRightText("删除")
                            .setRightListener(new MessageDialog.RightListener() {
                                @Override
                                public void onClick() {
                                    // Deletion runs off the main thread. It walks the whole list,
                                    // deletes only checked items, then posts message 2 so the
                                    // screen changes on the main thread.
                                    CleanExecutor.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            for(SizeTextUtils.AudioItem info:audioList){
                                                if(info.checked){
                                                    deletedList.add(info);
                                                    deleteAudioFile(new File(info.path));
                                                }
                                            }
                                            handler.sendEmptyMessage(2);
                                        }
                                    });
                                }
                            })
                            .create(AudioCleanActivity.this).show();
                }
            }
        });
        // The views are built here on the main thread; only the query runs on the executor. The
        // "扫描中..." footer stays until message 1 arrives.
        audioList=new ArrayList<>();
        adapter=new AudioCleanAdapter(audioList);
        footerView = new TextView(AudioCleanActivity.this);
        footerView.setText("扫描中...");
        footerView.setTextColor(Color.parseColor("#4A4A4A"));
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The footer is added before the adapter is attached, so the first layout already shows
        // the scanning text.
        adapter.addFooterView(footerView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DensityUtils.dp2px(20f);
        footerView.setLayoutParams(layoutParams);
        recyclerView.setAdapter(adapter);
        // The query must not touch views here; its result reaches the UI only through message 1.
        CleanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                audioList = SizeTextUtils.queryAudioList(getApplicationContext());
                handler.sendEmptyMessage(1);
            }
        });
    }
    /**
     * Built during field initialization on the main thread, so this looper-less Handler binds to
     * the main looper and both messages are handled where views may change. what=1 is the scan
     * result and what=2 the end of deletion.
     */
    public Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 1:
                    // No files, or a null result: the list is skipped and the result screen opens
                    // at once. overridePendingTransition(0,0) removes the exit animation.
                    if (audioList == null || audioList.size() == 0) {
                        CleanResultActivity.start(AudioCleanActivity.this,CleanResultActivity.TYPE_AUDIO_CLEAN_DONE,false);
                        finish();
                        overridePendingTransition(0,0);
                        return false;
                    }
                    footerView.setText("扫描完成");
                    // The adapter now shows the same list object the click handlers index into, so
                    // adapter positions and audioList positions match.
                    adapter.setNewData(audioList);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Clearing both adapter flags makes convert show each item's own
                            // checked value instead of forcing all rows after an earlier
                            // select-all or deselect-all.
                            AudioCleanActivity.this.adapter.clearSelectionFlags();
                            // wasChecked is the state before the tap. The totals move first and the item
                            // is flipped afterwards. With 4 files and 3 selected, tapping the
                            // fourth makes the count 4 and checks the select-all box.
                            boolean wasChecked=audioList.get(position).checked;
                            if(wasChecked){
                                selectedBytes=selectedBytes-audioList.get(position).size;
                                selectedCount--;
                                selectAllBox.setChecked(false);
                            }else{
                                selectedBytes=selectedBytes+audioList.get(position).size;
                                selectedCount++;
                                if(selectedCount==audioList.size()){
                                    selectAllBox.setChecked(true);
                                }
                            }
                            setSelectedSize(selectedBytes);
                            audioList.get(position).checked=!wasChecked;
                            AudioCleanActivity.this.adapter.notifyItemChanged(position);
                        }
                    });
                    break;
                case 2:
                    //通知系统重新扫描
                    MediaScannerConnection.scanFile(
                            AudioCleanActivity.this.getApplicationContext(),
                            new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()},
                            new String[]{"video/mp4","audio/mp3"},
                            new MediaScannerConnection.MediaScannerConnectionClient() {
                                @Override
                                public void onMediaScannerConnected() {

                                }

                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                    // selectedSize holds the checked total at the moment of deletion and is passed
                    // on as the amount cleaned.
                    CleanResultActivity.startWithData(AudioCleanActivity.this,CleanResultActivity.TYPE_AUDIO_CLEAN_SIZE,selectedSize,true);
                    finish();
                    break;
            }
            return false;
        }
    });

    /**
     * Removes the MediaStore audio row whose DATA column equals the file's path, then the file
     * itself. Neither result is checked, so a missing row or a failed delete passes silently.
     */
    private void deleteAudioFile(File file){
        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()});
        file.delete();
    }

    /**
     * Picks the MediaStore table by extension: .mp4 goes to video, .jpg/.png/.bmp to images. For
     * those the file is removed only when a row was deleted; any other extension is deleted
     * directly, and directories or missing paths are skipped.
     */
    private void deleteMediaFile(File file){
        if(!file.isFile()){
            return;
        }
        String filePath = file.getPath();
        if (filePath.endsWith(".mp4")) {
            int deleted = getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?", new String[]{filePath});
            if (deleted > 0) {
                file.delete();
            }
        } else {
            //其他文件:比如图片
            if (filePath.endsWith(".jpg") || filePath.endsWith(".png") || filePath.endsWith(".bmp")) {
                //删除根据图片的路径和名称
                int deleted = getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{filePath});
                if (deleted > 0) {
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }

    /**
     * Every change to the totals goes through here, which keeps selectedSize and the delete
     * button's label in step.
     */
    private void setSelectedSize(long selectedSize) {
        this.selectedSize=selectedSize;
        deleteButton.setText("删除 "+SizeFormatter.formatSize(selectedSize));
    }
}
