/*
 * Entry point for a media selection flow. It holds an Activity and an optional Fragment through
 * weak references so it doesn't keep them alive, and passes itself to a SelectionCreator
 * configured with the chosen MIME types. The static helpers read the selected URIs, paths and
 * original-quality flag back out of a result Intent by fixed extra keys.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fennotix.clean.imagevideo.MimeType;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class MediaPicker
{
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    public MediaPicker(Activity activity)
    {
        this(activity, null);
    }

    public MediaPicker(Fragment fragment)
    {
        // Takes the host activity from the fragment, which is null if the fragment isn't attached
        // yet.
        this(fragment.getActivity(), fragment);
    }


    public MediaPicker(Activity activity, Fragment fragment)
    {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    public static MediaPicker from(Activity activity)
    {
        return new MediaPicker(activity);
    }

    public static MediaPicker from(Fragment fragment)
    {
        return new MediaPicker(fragment);
    }

    @Nullable
    public Activity getActivity()
    {
        return activityRef.get();
    }

    @Nullable
    public Fragment getFragment()
    {
        // Returns null when no fragment was given or it has been garbage-collected.
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    public static List<Uri> obtainUriResult(Intent data)
    {
        return data.getParcelableArrayListExtra("extra_result_selection");
    }

    public static List<String> obtainPathResult(Intent data)
    {
        return data.getStringArrayListExtra("extra_result_selection_path");
    }

    public static boolean isOriginalEnabled(Intent data)
    {
        return data.getBooleanExtra("extra_result_original_enable", false);
    }

    public SelectionCreator selectMimeTypes(Set<MimeType> mimeTypes)
    {
        // Defaults mediaTypeExclusive to true.
        return selectMimeTypes(mimeTypes, true);
    }

    public SelectionCreator selectMimeTypes(Set<MimeType> mimeTypes, boolean mediaTypeExclusive)
    {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }
}
