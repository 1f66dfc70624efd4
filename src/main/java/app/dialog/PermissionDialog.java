/*
 * Shows a non-cancelable dialog with a fixed layout, a tip message and two buttons. Cancel only
 * dismisses, and the settings button calls the optional SettingListener first and then dismisses.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fennotix.clean.R;

public class PermissionDialog extends BaseDialog {

    public String message;

    public PermissionDialog(@NonNull Context context, String message, SettingListener settingListener) {
        super(context, R.style.hjview_dialog);
        this.settingListener = settingListener;
        this.message = message;
    }

    public SettingListener settingListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        // Back key and outside touch are both disabled, so only the two buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so BaseDialog can reshow a waiting dialog only
                // after the callback.
                if (settingListener != null)
                    settingListener.onGoSetting();
                dismiss();
            }
        });
        TextView tvTip = findViewById(R.id.tv_tip);
        tvTip.setText(message);
    }

    public interface SettingListener {
        void onGoSetting();
    }
}
