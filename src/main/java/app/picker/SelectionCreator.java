/*
 * Its package-private constructor reinitialises SelectionConfig's shared instance, so creating
 * another creator discards the settings the earlier one made.
 */
package app.picker;

import app.lib.common.picker.core.entity.SelectionConfig;

import com.fennotix.clean.imagevideo.MimeType;

import java.util.Set;

/**
 * Starts a new selection for the picker: the shared settings are reset to their defaults and
 * limited to the given MIME types.
 */
public final class SelectionCreator {

    private final MediaPicker mediaPicker;
    private final SelectionConfig selectionConfig;

    SelectionCreator(MediaPicker mediaPicker, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.mediaPicker = mediaPicker;
        selectionConfig = SelectionConfig.getCleanInstance();
        // The caller's set is stored by reference, so later changes to it reach the config.
        selectionConfig.mimeTypes = mimeTypes;
        selectionConfig.mediaTypeExclusive = mediaTypeExclusive;
    }
}
