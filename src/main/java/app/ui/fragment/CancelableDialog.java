/*
 * A Dialog that calls an overridable prepareContent hook each time it is shown and makes itself
 * cancelable by back press and by outside touch.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CancelableDialog extends Dialog {
    public CancelableDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty hook for subclasses, run after the dialog window is shown, so content set here can
     * rely on the window already existing.
     */
    public void prepareContent() {
    }

    public CancelableDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CancelableDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();
        prepareContent();
        // Runs on every show, so it replaces any cancelable value passed to the three-argument
        // constructor or set beforehand.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
