/*
 * Asks the user to confirm deleting images and carries out the deletion for PreviewImageActivity.
 * showDeleteDialog builds a centred dialog with a transparent background from a layout and passes
 * the button choice to a ConfirmCallback. deleteFiles copies the paths and shows the activity's
 * loading state, then removes each image's media-store row and file on an io thread. Back on the
 * main thread, it hides loading, tells the activity through onFilesDeleted and shows a success
 * toast.
 */
package app.clean.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.fennotix.clean.R;
import com.fennotix.clean.home.tool.image.FileEntity;
import com.fennotix.clean.home.tool.image.PreviewImageActivity;

import me.drakeet.support.toast.ToastCompat;

import java.io.File;
import java.util.List;

public class ImageDeleteDialog {

    public final PreviewImageActivity activity;

    public ImageDeleteDialog(PreviewImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Receives the user's choice; the dialog is already dismissed when either method runs.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();

    }


    /**
     * The context must be an Activity, because it is cast to one. If that activity is finishing,
     * the dialog is created but never shown, and it is returned without content or listeners.
     */
    public static AlertDialog showDeleteDialog(Context context, int count, final ConfirmCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (((Activity) context).isFinishing()) {
            return dialog;
        }
        // The custom layout is set on the window after show(), replacing the default AlertDialog
        // content, and the text and buttons are then looked up in that layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alite_redp_send_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // A transparent window background lets the layout's own background and shape show through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) window.findViewById(R.id.tipTxt)).setText("确定删除这" + count + "张图片？");

        window.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                callback.onConfirm();
            }
        });

        window.findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onCancel();
            }
        });

        return dialog;
    }


    /**
     * Paths are copied into an array on the calling thread before the io task starts. An empty
     * list still shows and hides loading and still shows the success toast.
     */
    public void deleteFiles(final List<FileEntity> files) {
        String[] paths = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            paths[i] = files.get(i).getPath();
        }
        activity.showLoading();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                for (String path : paths) {
                    deleteImage(activity, path);
                }
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                getActivity(ImageDeleteDialog.this).hideLoading();

                getActivity(ImageDeleteDialog.this).onFilesDeleted(files);
                ToastCompat.makeText(getActivity(ImageDeleteDialog.this), "删除成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes the image's media-store row and its file.
     */
    public static void deleteImage(Context context, String path) {
        // The row is matched on the DATA column, so only a row whose stored path equals this path
        // exactly is removed, and this happens before the file is deleted.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
        new File(path).delete();
    }

    /**
     * Static accessor used inside the anonymous Consumer to reach the dialog's final activity
     * field.
     */
    public static PreviewImageActivity getActivity(ImageDeleteDialog imageDeleteDialog) {
        return imageDeleteDialog.activity;
    }
}
