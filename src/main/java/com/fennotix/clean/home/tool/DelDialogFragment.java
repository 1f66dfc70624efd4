/*
 * Deletion confirmation dialog. An optional title passes through the fragment arguments into the
 * dialog_del layout. Each of the two buttons dismisses the dialog first and then calls the
 * matching listener method. In onStart the window is centred and sized to the screen width minus
 * 43dp.
 */
package com.fennotix.clean.home.tool;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fennotix.clean.R;

/**
 * 删除弹窗
 */

public class DelDialogFragment extends DialogFragment {

    public Context activity;

    public OnDelConfirmListener listener;

    /**
     * Only the first title is used. With no argument, or an empty string, the layout's own title
     * text stays.
     */
    public static DelDialogFragment newInstance(String... title) {
        DelDialogFragment fragment = new DelDialogFragment();
        Bundle bundle = new Bundle();
        if(title.length > 0) {
            bundle.putString("title", title[0]);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.common_dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onStart, which runs after this, measures the screen with it.
        activity = getActivity();
        View view = inflater.inflate(R.layout.dialog_del, container, true);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window size is set in onStart because the dialog's window exists by then. On a 1080 px
        // screen at density 3 the width is 1080 − 129 = 951 px.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setLayout(getScreenWidth(activity) - dp2px(activity, 43), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 43dp at density 2.625 gives 112.875 +
        // 0.5 = 113.375, so 113.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private void initView(View view) {
        if(getArguments() != null) {
            String title = getArguments().getString("title", "");
            if(!TextUtils.isEmpty(title)) {
                TextView titleText= view.findViewById(R.id.txt_title);
                titleText.setText(title);
            }
        }
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        // The dialog is dismissed before the callback runs, so the listener acts with the dialog
        // already closing.
        btnCancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if(listener != null) {
                listener.onCancel();
            }
        });
        Button btnDel= view.findViewById(R.id.btn_del);
        btnDel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if(listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setOnDelConfirmListener(OnDelConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnDelConfirmListener {
        void onConfirm();

        void onCancel();
    }

}
