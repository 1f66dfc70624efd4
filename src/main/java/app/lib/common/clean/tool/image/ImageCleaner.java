package app.lib.common.clean.tool.image;

import app.clean.preview.ImageDeleteDialog;

import c.a.a.c.g0;
import c.a.a.c.i0;
import c.a.a.c.j0;
import c.a.a.g.g;

import com.fennotix.clean.home.tool.image.FileEntity;
import com.fennotix.clean.home.tool.image.ImageActivity;

import java.util.List;

/**
 * Deletes the images selected on ImageActivity: each image's media-store row and file off the main
 * thread, and the hand-back to the activity (showLoading, cancelLoad, onImagesDeleted).
 */
public class ImageCleaner {

    public final ImageActivity activity;

    public ImageCleaner(ImageActivity activity) {
        this.activity = activity;
    }

    public void deleteFiles(final List<FileEntity> files) {
        activity.showLoading();
        g0.a(new j0<String>() {
            @Override
            public void a(i0<String> emitter) throws Exception {
                for (FileEntity file : files) {
                    ImageDeleteDialog.deleteImage(activity, file.getPath());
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
}
