/*
 * Runs the app's launch flow under Robolectric. On first start, LaunchActivity shows the privacy
 * dialog and starts nothing. Accepting stores privacy_status, sets up the Beta upgrade SDK, starts
 * HomeActivity and finishes the launch screen. With consent already stored, a later start shows no
 * dialog and goes straight home, and the texts helper prints the visible texts of each screen to
 * the console.
 */
package com.fennotix.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.PrivacyDialog;
import app.util.MmkvPreferences;

import com.fennotix.clean.home.HomeActivity;
import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: `mvn -B -q test -Dtest=LaunchActivityTest` starts it from its launcher activity
 * under Robolectric and prints what the first screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** The texts a screen shows, in layout order. */
    static String texts(View view) {
        // A view that is not visible contributes nothing, and its children are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are dropped; the others are bracketed with a trailing space so
            // neighbouring texts stay apart. Subclasses of TextView, such as Button, are treated
            // as leaves.
            return text.length() == 0 ? "" : "[" + text + "] ";
        }
        StringBuilder out = new StringBuilder();
        // Groups are walked depth first in child order; a plain view that is neither text nor
        // group yields an empty string.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void firstStartAsksForConsentThenSetsUpTheSdksAndOpensHome() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // getLatestDialog returns the last dialog shown during setup, which must be the privacy
        // dialog and must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        assertNull(shadowOf(launch).getNextStartedActivity());
        System.out.println("LaunchActivity: " + texts(launch.getWindow().getDecorView()));
        System.out.println("PrivacyDialog: " + texts(dialog.getWindow().getDecorView()));

        // The agree click must both store consent and run the SDK setup, as the checks after it
        // show.
        dialog.findViewById(R.id.tv_to_home).performClick();
        assertTrue(MmkvPreferences.getInstance().getBoolean("privacy_status", false));
        assertNotNull(Beta.upgradeListener);
        assertFalse(Beta.autoCheckUpgrade);
        Intent home = shadowOf(launch).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup();
        // Idling the main looper lets the work HomeActivity posted during setup run before its
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("HomeActivity: " + texts(homeScreen.get().getWindow().getDecorView()));
        homeScreen.destroy();
    }

    @Test
    public void laterStartGoesStraightHome() {
        MmkvPreferences.getInstance().putBoolean("privacy_status", true);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // No dialog may have been shown at all in this start.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }
}
