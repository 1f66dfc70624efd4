/*
 * Shows a plain Dialog with a spinning image and a tip line. LoadingBuilder.create inflates the
 * view, starts the rotation and builds the dialog; setMessage can then replace the tip, and build
 * hands the builder to a LoadingDialog whose show and dismiss act on the builder's dialog. create
 * must run before setMessage, show or dismiss, because until then tipTextView and dialog are null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.clean.R;
import com.fennotix.clean.widget.RotateImageView;

public class LoadingDialog {

    public LoadingBuilder builder;

    public LoadingDialog(LoadingBuilder builder) {
        this.builder = builder;
    }

    public static class LoadingBuilder {

        public TextView tipTextView;
        public Dialog dialog;

        public LoadingBuilder create(Context context) {

            View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_loading, null);// 得到加载view
            // 加载布局
            RotateImageView rotateImageView = view.findViewById(R.id.img);
            // The rotation starts here, and the dismiss listener below stops it, so a dismissed
            // dialog leaves no animation running.
            rotateImageView.toggle();
            tipTextView = view.findViewById(R.id.tipTextView);// 提示文字
            tipTextView.setText("数据加载中……");// 设置加载信息

            Dialog dialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);// 可以用“返回键”取消
            // Only the dialog_view subtree of the inflated layout becomes the content, stretched
            // to fill the window.
            dialog.setContentView(view.findViewById(R.id.dialog_view), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
            this.dialog = dialog;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    rotateImageView.stop();
                    rotateImageView.clearAnimation();
                }
            });
            return this;
        }

        public LoadingBuilder setMessage(String message) {
            tipTextView.setText(message);
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(this);
        }

    }

    public void dismiss() {
        // cancel() runs any cancel listener and then dismisses, which fires the dismiss listener
        // that stops the rotation.
        builder.dialog.cancel();
    }

    public void show() {
        builder.dialog.show();
        // Applied after show(). The window background is fully transparent, so only the layout
        // itself is visible.
        builder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 透明的window背景
    }

}
