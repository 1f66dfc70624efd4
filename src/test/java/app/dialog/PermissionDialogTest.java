package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fennotix.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {

    @Test
    public void showsMessageAndGoSettingCallsListenerThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] called = {false};
        PermissionDialog dialog = new PermissionDialog(activity, "需要存储权限", () -> called[0] = true);
        dialog.show();

        assertEquals("需要存储权限", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        dialog.findViewById(R.id.tv_go_setting).performClick();
        assertTrue(called[0]);
        assertFalse(dialog.isShowing());
    }
}
