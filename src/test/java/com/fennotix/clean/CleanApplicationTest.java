/*
 * Calls CleanApplication.onCreate twice, before and after the privacy_status consent flag is
 * stored. Only the second run may install the Beta upgrade listener and turn off automatic upgrade
 * checks. The listener must open UpgradeActivity as a new task, and only when it receives an
 * UpgradeInfo.
 */
package com.fennotix.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.util.MmkvPreferences;

import com.fennotix.clean.upgrade.UpgradeActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanApplicationTest {

    @Test
    public void sdkSetupWaitsForConsentAndTheUpgradeListenerOpensTheUpgradeScreen() {
        CleanApplication app = (CleanApplication) RuntimeEnvironment.getApplication();
        assertNotNull(CleanApplication.appContext);
        // The Beta statics are reset, so the assertions reflect only what these onCreate calls
        // set.
        Beta.upgradeListener = null;
        Beta.autoCheckUpgrade = true;

        // no consent stored: storage is set up, the SDKs are not
        app.onCreate();
        assertNull(Beta.upgradeListener);

        MmkvPreferences.getInstance().putBoolean("privacy_status", true);
        app.onCreate();
        assertFalse(Beta.autoCheckUpgrade);
        assertNotNull(Beta.upgradeListener);

        // Null upgrade info must start nothing.
        Beta.upgradeListener.onUpgrade(0, null, false, false);
        assertNull(shadowOf(app).getNextStartedActivity());
        Beta.upgradeListener.onUpgrade(0, new UpgradeInfo(null), false, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from the application context rather than an activity, so
        // FLAG_ACTIVITY_NEW_TASK must be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
