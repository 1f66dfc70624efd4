package app.lib.common.clean.tool.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.MediaStore;

import app.clean.preview.ImageDeleteDialog;

import c.a.a.c.g0;
import c.a.a.c.i0;
import c.a.a.c.j0;
import c.a.a.g.g;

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

    /**
     * The confirm dialog's callback; the dialog is the preview screen's (ImageDeleteDialog).
     */
    public interface Callback extends ImageDeleteDialog.ConfirmCallback {
    }

    public AlertDialog showConfirm(Activity context, int count, final Callback callback) {
        return ImageDeleteDialog.showDeleteDialog(context, count, callback);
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
