/*
 * Chained builder: append records where the new piece starts, and each styling call spans from
 * there to the current end, so a style must follow the append it belongs to.
 */
package com.fennotix.clean.dialog;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each setter styles the piece appended last.
 */
public class SpanUtils {

    public Application application;
    public SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Start of the piece appended last.
     */
    public int start;

    public SpanUtils(Application application) {
        this.application = application;
    }

    public SpanUtils append(CharSequence text) {
        // start is recorded before appending, so start..length covers exactly the new text: after
        // "ab" then "cd", start is 2 and spans cover 2..4.
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan span) {
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence create() {
        return builder;
    }
}
