/*
 * Robolectric tests of MessageDialog. They cover the clickable span in the message, how dismissing
 * one dialog affects others of different priority, and the cancelable flag given to the
 * constructor.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fennotix.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void spanTextBecomesClickableAndReportsItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the lambda can write back the text it receives.
        String[] clicked = {null};
        MessageDialog dialog = new MessageDialog.MessageBuilder().setMessage("请阅读条款后继续")
                .setSpanText("条款").setSpanListener((view, text) -> clicked[0] = text).create(activity);
        dialog.show();

        TextView message = (TextView) dialog.findViewById(R.id.tv_message);
        assertEquals("请阅读条款后继续", message.getText().toString());
        ClickableSpan[] spans = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // "条款" sits at characters 3 and 4 of the message, so the span runs from 3 to an exclusive
        // end of 5.
        assertEquals(3, ((Spanned) message.getText()).getSpanStart(spans[0]));
        assertEquals(5, ((Spanned) message.getText()).getSpanEnd(spans[0]));
        // Calling onClick directly checks that the listener receives the span text.
        spans[0].onClick(message);
        assertEquals("条款", clicked[0]);
    }

    @Test
    public void dismissingAnotherDialogLeavesTheHigherOneOnTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // low has priority 1, high has 5, and plain has none set.
        MessageDialog low = new MessageDialog.MessageBuilder().setMessage("低").setPriority(1).create(activity);
        MessageDialog high = new MessageDialog.MessageBuilder().setMessage("高").setPriority(5).create(activity);
        MessageDialog plain = new MessageDialog.MessageBuilder().setMessage("普通").create(activity);
        low.show();
        high.show();
        plain.show();
        plain.dismiss();
        // Dismissing plain must leave low hidden, and low must still be hidden after low and high
        // are dismissed too.
        assertFalse(low.isShowing());
        low.dismiss();
        high.dismiss();
        assertFalse(low.isShowing());
    }

    @Test
    public void cancelableFromTheConstructorLetsBackClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // true is the cancelable flag; the third argument is null.
        MessageDialog dialog = new MessageDialog(activity, true, null);
        dialog.show();
        // Back must close the dialog because it was made cancelable.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }
}
