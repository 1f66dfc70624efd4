/*
 * Non-cancellable dialog for file deletion: a progress bar while deleting, then a success icon
 * with caller-supplied text. onCreate applies the dialog style. onCreateView inflates the layout,
 * blocks cancelling by outside touches and binds the three views. updateStatus switches between
 * the two states; it checks each view for null, so a call before the views exist changes nothing.
 */
package com.fennotix.clean.home.tool;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fennotix.clean.R;

public class CleanFileLoadingDialogFragment extends DialogFragment {

    public ImageView successIcon;
    public ProgressBar progressBar;
    public TextView contentText;

    public static CleanFileLoadingDialogFragment newInstance() {
        return new CleanFileLoadingDialogFragment();
    }

    /**
     * Width in pixels of the default display, as reported by WindowManager's getMetrics.
     */
    public int getScreenWidth(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.common_dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout_* attributes have no parent to
        // resolve against.
        View view = inflater.inflate(R.layout.dialog_clean_file_loading,null);
        getDialog().setCanceledOnTouchOutside(false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        contentText = view.findViewById(R.id.txt_content);
        progressBar = view.findViewById(R.id.progress_bar);
        successIcon = view.findViewById(R.id.img_upload_successful);
    }

    public void updateStatus(int statusId,String statusText){
        // Status 0 is the deleting state: spinner on, icon hidden, fixed text, and statusText
        // ignored. Any other value shows the finished state with statusText.
        if(statusId==0){
            if(null!=progressBar){
                progressBar.setVisibility(View.VISIBLE);
            }
            if(null!=successIcon){
                successIcon.setVisibility(View.GONE);
            }
            if(null!=contentText){
                contentText.setText("删除中...");
            }
        }else{
            if(null!=progressBar){
                progressBar.setVisibility(View.GONE);
            }
            if(null!=successIcon){
                successIcon.setVisibility(View.VISIBLE);
            }
            if(null!=contentText){
                contentText.setText(statusText);
            }
        }
    }
}
