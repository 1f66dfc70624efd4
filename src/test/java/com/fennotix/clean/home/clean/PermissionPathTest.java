/*
 * Checks the storage-denied path on both home tabs. A tap asks for storage, and the test answers
 * that request as denied. The PermissionDialog that appears must carry the listener class that
 * matches the rationale flag. Its go-to-settings view must open the app's details page and close
 * the dialog. denyPendingRequest feeds the denial through the activity-result dispatch that the
 * framework uses for permission results, so the activity's own permission callback runs.
 */
package com.fennotix.clean.home.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import app.clean.junk.ui.CleanTipFourCallback;
import app.clean.junk.ui.CleanTipOneCallback;
import app.clean.junk.ui.CleanTipThreeCallback;
import app.clean.junk.ui.CleanTipTwoCallback;
import app.dialog.PermissionDialog;
import app.util.MmkvPreferences;

import com.fennotix.clean.R;
import com.fennotix.clean.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Storage denied: both tabs show the PermissionDialog, whose "go to settings" opens the app's page. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPathTest {

    /** Answers the last permission request the way the system does, denying all. */
    private static void denyPendingRequest(HomeActivity home) {
        // Idling first lets the tap's request reach the shadow before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // One PERMISSION_DENIED entry per requested name keeps the two result arrays the same
        // length.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied);
        // This who prefix makes Activity route the result to onRequestPermissionsResult rather
        // than onActivityResult.
        shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Denies the request a tap made; the dialog's listener depends on the rationale flag. */
    private static void denyThenGoToSettings(HomeActivity home, boolean rationale, Class<?> listener) {
        // Set before the denial, because the listener is read from the dialog that the denial
        // brings up; true and false lead to different callback classes.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, rationale);
        denyPendingRequest(home);
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertEquals(listener, dialog.settingListener.getClass());
        // Clears earlier starts so the next started activity is the one from tv_go_setting.
        shadowOf(home).clearNextStartedActivities();
        dialog.findViewById(R.id.tv_go_setting).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package uri points the details page at this app.
        assertEquals("package:" + home.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toolTabFileTileDeniedLeadsToTheSettingsPage() {
        // Records that a request was made before, as on a later start of the app.
        MmkvPreferences.getInstance().putBoolean("HAS_REQUEST_PERMISSION", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.vg_tool).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        home.toolFragment.getView().findViewById(R.id.vg_video_clean).performClick();
        // For the tool tiles, a true rationale flag gives CleanTipOneCallback and a false one
        // gives CleanTipTwoCallback.
        denyThenGoToSettings(home, true, CleanTipOneCallback.class);
        home.toolFragment.getView().findViewById(R.id.vg_image_clean).performClick();
        denyThenGoToSettings(home, false, CleanTipTwoCallback.class);
    }

    @Test
    public void cleanTabDeniedLeadsToTheSettingsPage() {
        // first start: the tab asks by itself; a denial there shows no dialog
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        denyPendingRequest(first);
        assertNull(ShadowDialog.getLatestDialog());
        // the junk button asks again
        first.cleanFragment.getView().findViewById(R.id.tv_junk_status).performClick();
        // The junk button maps true to CleanTipThreeCallback and false to CleanTipFourCallback,
        // unlike the tool tiles.
        denyThenGoToSettings(first, true, CleanTipThreeCallback.class);
        first.cleanFragment.getView().findViewById(R.id.tv_junk_status).performClick();
        denyThenGoToSettings(first, false, CleanTipFourCallback.class);

        // a later start labels the junk button "去开启", which goes through the no-permission view
        HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the new activity's startup posts so the button label is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView junkStatus = later.cleanFragment.getView().findViewById(R.id.tv_junk_status);
        assertEquals("去开启", junkStatus.getText().toString());
        junkStatus.performClick();
        // In this state the button gives CleanTipTwoCallback for false, and the no-permission view
        // gives CleanTipOneCallback for true.
        denyThenGoToSettings(later, false, CleanTipTwoCallback.class);
        later.cleanFragment.getView().findViewById(R.id.vg_no_permission).performClick();
        denyThenGoToSettings(later, true, CleanTipOneCallback.class);
    }
}
