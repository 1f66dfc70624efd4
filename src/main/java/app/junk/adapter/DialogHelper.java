package app.junk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennotix.clean.R;

/**
 * A two-button confirm dialog anchored to the bottom of the screen.
 */
public class DialogHelper {
    /**
     * The default colours are grey for the confirm text and blue for the cancel text.
     */
    public static AlertDialog showDialog(Context context, String str, final String str2, String str3, String str4, final ConfirmListener confirmListener) {
        return showDialog(context, str, str2, str3, str4, confirmListener, Color.parseColor("#727375"), Color.parseColor("#009EFF"));
    }

    /**
     * context must be an Activity, otherwise the cast throws. If the Activity is finishing, the
     * dialog is returned unshown, with no layout and no listeners.
     */
    public static AlertDialog showDialog(Context context, String str,  String str2, String str3, String str4, final ConfirmListener confirmListener, int col1, int col2) {
        final AlertDialog create = new android.app.AlertDialog.Builder(context).create();
        if(((Activity) context).isFinishing()) {
            return create;
        }
        else {
            // show() comes first because AlertDialog installs its own content when it is shown.
            // Setting the layout afterwards stops it from being replaced.
            create.show();
            create.setCancelable(false);
            create.setCanceledOnTouchOutside(false);
            Window window = create.getWindow();
            window.setContentView(R.layout.alite_redp_send_dialog);
            WindowManager.LayoutParams attributes = create.getWindow().getAttributes();
            // 80 is Gravity.BOTTOM.
            attributes.gravity = 80;
            window.setAttributes(attributes);
            // The window background is transparent so only the layout's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            final TextView textView = (TextView) window.findViewById(R.id.btnOk);
            textView.setTextColor(col1);
            final TextView textView2 = (TextView) window.findViewById(R.id.btnCancle);
            textView2.setTextColor(col2);
            ((TextView) window.findViewById(R.id.tipTxt)).setText(str);
            ((TextView) window.findViewById(R.id.content)).setText(str2);
            textView.setText(str3);
            textView2.setText(str4);
            // confirmListener must be non-null. Both buttons dismiss the dialog before calling it.
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onConfirmClick(create, confirmListener, view);
                }
            });
            textView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onCancelClick(create, confirmListener, view);
                }
            });
            return create;
        }
    }

    public static void onConfirmClick(AlertDialog alertDialog, ConfirmListener confirmListener, View view) {
        alertDialog.dismiss();
        confirmListener.onConfirm();
    }

    public static void onCancelClick(AlertDialog alertDialog, ConfirmListener confirmListener, View view) {
        alertDialog.dismiss();
        confirmListener.onCancel();
    }

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
