/*
 * Launches the camera app so the photo goes straight into a fresh file. setCaptureStrategy must be
 * called before dispatchTakePicture, which reads its authority. dispatchTakePicture creates the
 * file, stores its path and content URI, and starts the capture for a result on the activity. The
 * caller reads getCurrentPhotoUri or getCurrentPhotoPath once the result arrives; each new
 * dispatch replaces both.
 */
package app.lib.common.picker.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the device's camera app into a new file of the app's pictures folder, shared
 * with the camera through the FileProvider the strategy names.
 */
public class CaptureManager {

    /** Where captures go: the authority of a FileProvider whose paths cover the pictures folder. */
    public static class CaptureStrategy {
        /**
         * getUriForFile fails unless this authority's FileProvider paths cover the file.
         */
        public final String authority;

        public CaptureStrategy(String authority) {
            this.authority = authority;
        }
    }

    private final Activity activity;
    private CaptureStrategy captureStrategy;
    /**
     * Both fields are set only once a file has been made, so an early return keeps the previous
     * capture's values.
     */
    private Uri currentPhotoUri;
    private String currentPhotoPath;

    public CaptureManager(Activity activity) {
        this.activity = activity;
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        captureStrategy = strategy;
    }

    public Uri getCurrentPhotoUri() {
        return currentPhotoUri;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    /** Does nothing when no camera app answers or the file can't be made. */
    public void dispatchTakePicture(Context context, int requestCode) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no installed app handles ACTION_IMAGE_CAPTURE; starting the
        // intent anyway would throw ActivityNotFoundException.
        if (capture.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        File photo;
        try {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Locale.US keeps the stamp in ASCII digits. createTempFile adds a random part between
            // prefix and suffix, so two captures in the same second still get different files.
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            photo = File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        currentPhotoPath = photo.getAbsolutePath();
        // The camera app gets a content URI rather than the raw path, and the grant flags below
        // let it write to that URI.
        currentPhotoUri = FileProvider.getUriForFile(context, captureStrategy.authority, photo);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
        capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The result comes back to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(capture, requestCode);
    }
}
