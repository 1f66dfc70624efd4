package app.ui.callback;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Callback interface which receives the selected uris and file paths
 */
public interface SelectionCallback {
    /**
     * Both lists are guaranteed non-null, though either may be empty.
     */
    void onSelected(@NonNull List<Uri> uris, @NonNull List<String> files);
}
