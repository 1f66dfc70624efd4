/*
 * Builds and shows a bottom-anchored, non-cancelable dialog with a title, a message and two
 * buttons, using a custom layout. Each button tap goes through a static handler that dismisses the
 * dialog and then calls the matching ConfirmListener method. The short showDialog overload
 * supplies two fixed text colours and delegates to the full overload.
 */
package app.junk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennotix.clean.R;

public class DialogHelper {
    public static AlertDialog showDialog(Context context, String title, final String content, String confirmText, String cancelText, final ConfirmListener confirmListener) {
        // The first colour goes to the confirm button and the second to the cancel button.
        return showDialog(context, title, content, confirmText, cancelText, confirmListener, Color.parseColor("#727375"), Color.parseColor("#009EFF"));
    }

    public static AlertDialog showDialog(Context context, String title,  String content, String confirmText, String cancelText, final ConfirmListener confirmListener, int confirmColor, int cancelColor) {
        final AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        // The context is cast to Activity, so it must be one. When that Activity is already
        // finishing, the dialog is returned created but never shown, and its buttons are not
        // wired.
        if(((Activity) context).isFinishing()) {
            return dialog;
        }
        else {
            // The custom layout is set on the window only after show(), once the dialog has
            // installed its own content, so setContentView replaces that content.
            dialog.show();
            // Neither the back key nor a touch outside closes the dialog, so it ends only through
            // one of the two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.alite_redp_send_dialog);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
            // A transparent window background leaves only the custom layout's own drawing visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView confirmButton = (TextView) window.findViewById(R.id.btnOk);
            confirmButton.setTextColor(confirmColor);
            final TextView cancelButton = (TextView) window.findViewById(R.id.btnCancle);
            cancelButton.setTextColor(cancelColor);
            ((TextView) window.findViewById(R.id.tipTxt)).setText(title);
            ((TextView) window.findViewById(R.id.content)).setText(content);
            confirmButton.setText(confirmText);
            cancelButton.setText(cancelText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onConfirmClick(dialog, confirmListener, view);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onCancelClick(dialog, confirmListener, view);
                }
            });
            return dialog;
        }
    }

    /**
     * The dialog is dismissed before the listener runs. The listener must be non-null, or the tap
     * throws after dismissal.
     */
    public static void onConfirmClick(AlertDialog alertDialog, ConfirmListener confirmListener, View view) {
        alertDialog.dismiss();
        confirmListener.onConfirm();
    }

    public static void onCancelClick(AlertDialog alertDialog, ConfirmListener confirmListener, View view) {
        alertDialog.dismiss();
        confirmListener.onCancel();
    }

    /**
     * Each tap calls exactly one of these methods: confirm for btnOk and cancel for btnCancle.
     */
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
