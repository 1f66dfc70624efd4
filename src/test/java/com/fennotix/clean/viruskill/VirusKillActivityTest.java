/*
 * Robolectric tests of the virus-kill flow, which goes from the scan fragment to either the result
 * and clean fragments or straight to CleanResultActivity. scan fixes which repository items count
 * as risks, registers the test for VirusCleanEvent, starts the activity with from set to 0 and
 * advances the main clock past the scan. With a risk the user fixes it, the clean time is stored,
 * the event is posted and the result type is 4; with none the result type is 5. A third test
 * checks the icon row built from installed apps and the back button.
 */
package com.fennotix.clean.viruskill;

import static com.fennotix.clean.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.scan.repository.JunkRepository;
import app.scan.repository.VirusRepository;
import app.util.DateUtils;
import app.util.MmkvPreferences;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.home.clean.event.VirusCleanEvent;
import com.fennotix.clean.viruskill.fragment.NewVirusScanFragment;
import com.fennotix.clean.viruskill.fragment.VirusCleanFragment;
import com.fennotix.clean.viruskill.fragment.VirusScanResultFragment;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;
import com.fennotix.clean.viruskill.model.ScanTextItemModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VirusKillActivityTest {

    /**
     * Set by the subscriber; stays null when no clean event is posted.
     */
    public VirusCleanEvent received;

    @Subscribe
    public void onVirusCleanEvent(VirusCleanEvent event) {
        received = event;
    }

    @After
    public void unregister() {
        // Runs after every test, matching the register call made by scan or by the icon test
        // itself.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the first privacy check is a risk when firstIsRisk is set; nothing else is.
     */
    private VirusKillActivity scan(boolean firstIsRisk) {
        // The repository items are singletons shared by every test, so all risk flags are reset
        // before the one under test is set.
        for (ScanTextItemModel item : JunkRepository.getInstance().getItems()) item.isRisk = false;
        for (ScanTextItemModel item : VirusRepository.getInstance().getItems()) item.isRisk = false;
        JunkRepository.getInstance().getItems().get(0).isRisk = firstIsRisk;
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirusKillActivity.class).putExtra("from", 0);
        VirusKillActivity activity = Robolectric.buildActivity(VirusKillActivity.class, intent).setup().get();
        // the 5 s scan, then the 1 s pause at 100 %
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6200));
        return activity;
    }

    private Fragment current(VirusKillActivity activity) {
        // The flow swaps fragments in frame_layout, so this returns whichever stage is showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void riskIsFixedThenCleanVirusMarkedEventPostedAndResult4() {
        VirusKillActivity activity = scan(true);
        Fragment result = current(activity);
        assertTrue(result instanceof VirusScanResultFragment);
        // One risk item gives a count of 1.
        assertEquals("1项风险", ((TextView) result.getView().findViewById(R.id.tv_risk_count)).getText().toString());

        result.getView().findViewById(R.id.tv_virus_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof VirusCleanFragment);
        // Two step durations let the clean fragment finish and start the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VirusCleanFragment.STEP_DURATION * 2));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("type", 0));
        // The clean time is stored under clean_virus and must fall within the last five minutes.
        assertTrue(DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("clean_virus", 0)));
        assertNotNull(received);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noRiskGoesStraightToResult5() {
        VirusKillActivity activity = scan(false);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("type", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void iconRowIsFilledUpWithSystemAppsWithoutThisAppAndBackLeaves() throws InterruptedException {
        // 4 user and 8 system apps besides this one
        for (int i = 0; i < 12; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "app.n" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.flags = i < 4 ? 0 : ApplicationInfo.FLAG_SYSTEM;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirusKillActivity.class).putExtra("from", 0);
        VirusKillActivity activity = Robolectric.buildActivity(VirusKillActivity.class, intent).setup().get();
        NewVirusScanFragment scan = (NewVirusScanFragment) current(activity);
        // past the privacy stage, where the icon row shows
        idleUntil(() -> scan.iconAdapter.getItemCount() != 0);

        // With only 4 user apps, 6 of the 8 system apps fill the row to 10.
        assertEquals(10, scan.iconAdapter.getItemCount());
        for (FirstJunkInfo app : scan.iconAdapter.items) {
            assertNotEquals(activity.getPackageName(), app.getPackageName());
        }
        // Back from the scan fragment finishes the activity.
        scan.getView().findViewById(R.id.vg_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
