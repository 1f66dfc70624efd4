package app.lib.common.clean.tool.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import c.a.a.c.g0;
import c.a.a.c.i0;
import c.a.a.c.j0;
import c.a.a.g.g;

import com.fennotix.clean.R;
import com.fennotix.clean.home.tool.image.FileEntity;
import com.fennotix.clean.home.tool.image.ImageActivity;
import com.fennotix.clean.home.tool.image.ImageShowAdapter;

import java.io.File;
import java.util.List;

/**
 * Confirms and deletes the images selected on ImageActivity: the confirm dialog, the deletion of
 * each image's media-store row and file off the main thread, and the hand-back to the activity
 * (showLoading, cancelLoad, onImagesDeleted).
 */
public class ImageCleaner {

    public final ImageActivity activity;

    public ImageCleaner(ImageActivity activity) {
        this.activity = activity;
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public AlertDialog showConfirm(Activity context, int count, final Callback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (context.isFinishing()) {
            return dialog;
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alite_redp_send_dialog);
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
        window.setBackgroundDrawable(new ColorDrawable(0));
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

    public void deleteFiles(final List<FileEntity> files) {
        activity.showLoading();
        g0.a(new j0<String>() {
            @Override
            public void a(i0<String> emitter) throws Exception {
                for (FileEntity file : files) {
                    activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
                    new File(file.getPath()).delete();
                }
                emitter.b("");
            }
        }).b(c.a.a.n.b_2.b()).a(c.a.a.a.e.b_2.b()).i(new g<String>() {
            @Override
            public void accept(String s) throws Exception {
                activity.cancelLoad();
                activity.onImagesDeleted(files);
            }
        });
    }

    public void removeFromAdapter(List<FileEntity> files, ImageShowAdapter adapter) {
        adapter.removeItems(files);
    }
}
