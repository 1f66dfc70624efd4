/*
 * Shows the privacy dialog on a bare Robolectric activity and finds the two clickable spans in its
 * content text. For each span, the test checks the words it covers, clicks it and builds
 * WebViewActivity from the intent that click started. The page must show the expected title, load
 * the expected URL in its WebView, refuse mixed content and finish when its back control is
 * clicked. The expected table is matched against the span array index by index.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennotix.clean.R;
import com.fennotix.clean.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    @Test
    public void eachLinkOpensItsPageWithTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda passed in does nothing here, because the test only exercises the links.
        PrivacyDialog dialog = new PrivacyDialog(activity, () -> { });
        dialog.show();
        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // Each row holds the exact text the span covers, the title the page must show and the URL
        // it must load, in the same order as links.
        String[][] expected = {
                {"《用户协议》", "用户协议", "http://www.app-host.example/agreement/userAgreement.html"},
                {"《隐私政策》", "隐私政策", "http://www.app-host.example/agreement/agree.html"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(content);
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

            // Building the page from the captured intent runs it through its lifecycle with the
            // extras the dialog put in.
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
            assertEquals(expected[i][1], ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(expected[i][2], shadowOf(page.webView).getLastLoadedUrl());
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
            // the title bar's back goes through onBackPressed and closes the page
            page.findViewById(R.id.vg_back).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
