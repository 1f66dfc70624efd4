/*
 * Holds the picker settings in one process-wide instance that getInstance creates on first use.
 * getCleanInstance replaces that instance with fresh defaults, so a screen that needs known
 * settings calls it before setting fields. Callers set the public fields directly on the returned
 * object.
 */
package app.lib.common.picker.core.entity;

import android.content.pm.ActivityInfo;

import app.lib.common.picker.core.utils.CaptureManager;
import app.ui.callback.SelectionCallback;
import app.ui.callback.ToggleCallback;

import com.fennotix.clean.R;
import com.fennotix.clean.imagevideo.MimeType;

import java.util.Set;

/**
 * The picker's settings, one shared instance. The defaults are those of the clean screens: the
 * app theme, every image or video type, no capture tile, no original option.
 */
public final class SelectionConfig {

    private static SelectionConfig instance;

    public int theme = R.style.AppTheme;
    public boolean enabled = true;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /** Null: every type of the screen's media kind. */
    public Set<MimeType> mimeTypes;
    public boolean mediaTypeExclusive = true;
    public boolean captureEnabled;
    public CaptureManager.CaptureStrategy captureStrategy;
    public SelectionCallback selectionCallback;
    public ToggleCallback toggleCallback;
    public boolean showOriginalOption;
    /** In MB. */
    public int originalMaxSize = Integer.MAX_VALUE;

    /**
     * Builds the defaults only on the first call. Later calls return the same object with whatever
     * was set on it.
     */
    public static synchronized SelectionConfig getInstance() {
        if (instance == null) {
            instance = new SelectionConfig();
        }
        return instance;
    }

    /** Drops the settings of an earlier selection. */
    public static synchronized SelectionConfig getCleanInstance() {
        // Any object obtained earlier from getInstance keeps its old settings but is no longer the
        // shared one.
        instance = new SelectionConfig();
        return instance;
    }

    public boolean isOrientationSet() {
        // True once any orientation other than unspecified has been assigned.
        return orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
