/*
 * Deletes a list of images for ImageActivity. showLoading runs first, on the caller's thread. The
 * deletions run on the io scheduler, and one completion value is delivered on the main thread,
 * where the loading view is closed and the activity gets back the same list. The background loop
 * reads the caller's list, so that list must not change until the callback.
 */
package app.lib.common.clean.tool.image;

import app.clean.preview.ImageDeleteDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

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
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                for (FileEntity file : files) {
                    ImageDeleteDialog.deleteImage(activity, file.getPath());
                }
                // Emitted once after the whole loop, so the activity hears back only after every
                // file has been tried. The string carries no data.
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Runs on the main thread because of observeOn, so the activity can update its
                // views here.
                activity.cancelLoad();
                activity.onImagesDeleted(files);
            }
        });
    }
}
