/*
 * Sets up, in the constructor, a non-cancelable dialog whose text holds two clickable bracketed
 * titles. Each title opens WebViewActivity with a page for that title. The confirm button
 * dismisses and then calls the optional PrivacyCallback. Because setContentView runs in the
 * constructor rather than onCreate, the views exist as soon as the dialog is constructed.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fennotix.clean.R;
import com.fennotix.clean.web.WebViewActivity;

public class PrivacyDialog extends BaseDialog {

    public Activity activity;

    public PrivacyDialog(@NonNull Context context, final PrivacyCallback callback) {
        super(context, R.style.hjview_dialog);

        setContentView(R.layout.dialog_privacy);
        // Requires the context to be an Activity; any other Context throws ClassCastException
        // here.
        activity = (Activity) context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.callback = callback;
        TextView tvContent = findViewById(R.id.tv_content);

        View.OnClickListener termsOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                String url = "http://www.app-host.example/agreement/userAgreement.html";
                WebViewActivity.start(activity, "用户协议", url);
            }
        };
        View.OnClickListener privateOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                String url = "http://www.app-host.example/agreement/agree.html";
                WebViewActivity.start(activity, "隐私政策", url);
            }
        };

        String text = "请在使用前务必仔细阅读《用户协议》和《隐私政策》，如您同意并接受全部条款，点击\"立即体验\"开始使用我们的产品和服务。";

        SpannableString ss = new SpannableString(text);

        // The first 《 begins the first title, and each span covers 6 characters: a four-character
        // title with both brackets. The second search uses 《隐 to find the second title, so both
        // spans rely on each title being exactly four characters.
        int startIndex = text.indexOf("《");
        ss.setSpan(new LinkSpan(termsOnClick), startIndex, startIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startIndex = text.indexOf("《隐");
        ss.setSpan(new LinkSpan(privateOnClick), startIndex, startIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(ss);
        // The transparent highlight avoids a colored box when a title is tapped; the movement
        // method set next is what makes the spans respond.
        tvContent.setHighlightColor(Color.TRANSPARENT);

        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tv_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the callback runs after any waiting dialog has been reshown.
                dismiss();
                if (PrivacyDialog.this.callback != null)
                    PrivacyDialog.this.callback.onAgree();
            }
        });
    }

    public PrivacyCallback callback;

    public interface PrivacyCallback {
        void onAgree();

    }

    /**
     * Wraps a click listener as a span and draws its text in a fixed color with no underline.
     */
    public class LinkSpan extends ClickableSpan implements View.OnClickListener {

        public final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            int color = Color.parseColor("#009EFF");
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Only delegates, so the same BaseDialog priority rules apply as for the other dialogs.
     */
    @Override
    public void show() {
        super.show();
    }
}
