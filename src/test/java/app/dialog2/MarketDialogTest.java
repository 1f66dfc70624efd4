/*
 * Sets a title, a custom content view and a single button through MarketDialog's chained setters
 * before show, then checks that all three are in place once it is shown. The title text, the
 * parent layout of the content view and the button label are checked, and clicking the button must
 * run the given listener.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.fennotix.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketDialogTest {

    @Test
    public void valuesSetBeforeShowAreAppliedWhenShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the click, since a captured local must be
        // effectively final.
        boolean[] clicked = {false};
        TextView content = new TextView(activity);
        MarketDialog dialog = new MarketDialog(activity).setDialogTitle("微信")
                .setCustomView(content).setSingleButton("检查", v -> clicked[0] = true);
        dialog.show();

        assertEquals("微信", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(dialog.findViewById(R.id.ll_dialog_content), content.getParent());
        Button single = (Button) dialog.findViewById(R.id.btn_dialog_single);
        assertEquals("检查", single.getText().toString());
        single.performClick();
        assertTrue(clicked[0]);
    }
}
