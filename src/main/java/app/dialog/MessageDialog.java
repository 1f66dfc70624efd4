/*
 * Builds and shows a configurable message dialog in the priority scheme of BaseDialog.
 * MessageBuilder collects options with its own defaults, and create copies them onto a new
 * MessageDialog, turning one substring of the message into a clickable span if asked. The dialog
 * only stores these options in fields; onCreate reads them once to set up the views and the click
 * handlers. Options must therefore be set before the dialog is first shown.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.fennotix.clean.R;
import com.fennotix.clean.dialog.SpanUtils;

public class MessageDialog extends BaseDialog {

    /**
     * Uses the hjview_dialog style. dismissible keeps its field default of false here, so a dialog
     * made without MessageBuilder can't be canceled by back key or outside touch unless
     * setDismissible(true) is called.
     */
    public MessageDialog(@NonNull Context context) {
        super(context, R.style.hjview_dialog);
        this.context = context;
    }

    /**
     * Same as the one-argument constructor but with the given theme; dismissible also starts
     * false.
     */
    public MessageDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Only this constructor copies cancelable into dismissible, which onCreate later applies to
     * both cancel settings.
     */
    public MessageDialog(@NonNull Context context, boolean cancelable,
                         @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.dismissible = cancelable;
    }

    /**
     * Used in onCreate to resolve the color resource ids.
     */
    public Context context;
    // show close
    public boolean showCloseIcon;
    /**
     * A drawable resource id; 0 leaves the layout's own close icon in place.
     */
    public int closeIconRes;
    // show left
    public boolean showLeftButton;
    public String leftText;
    public boolean leftBold;
    /**
     * Color options here are resource ids, not color values; 0 keeps the layout's color.
     */
    public int leftTextColor;
    // show right
    public boolean showRightButton;
    public String rightText;
    public boolean rightBold;
    public int rightTextColor;
    public LeftListener leftListener;
    public RightListener rightListener;
    public CloseListener closeListener;
    // msg
    public CharSequence message;
    public boolean messageBold;
    public int messageTextColor;
    /**
     * Passed unchanged to TextView.setGravity in onCreate.
     */
    public int messageGravity;

    /**
     * Set only by MessageBuilder.create when the span text is found in the message; it makes
     * onCreate enable taps on the span.
     */
    public boolean linkifyMessage = false;
    // title
    public String titleText;
    public boolean titleBold;
    public int titleTextColor;
    /**
     * titleHidden hides only tv_title, while titleLayoutHidden hides the whole vg_title group.
     */
    public boolean titleHidden;
    public boolean titleLayoutHidden;
    public boolean contentHidden;
    public boolean buttonsHidden;
    // dismiss
    public boolean dismissOnClick;
    /**
     * Applied in onCreate to both the back-key cancel and the touch-outside cancel.
     */
    public boolean dismissible;
    // custom view
    public View customView;

    /**
     * Holds options whose defaults differ from the dialog's field defaults: both buttons shown, a
     * click dismisses, dismissible, message aligned left. Nothing is built until create copies
     * them onto a new dialog.
     */
    public static class MessageBuilder {
        public LeftListener leftListener;
        public RightListener rightListener;
        public CloseListener closeListener;
        public boolean showCloseIcon = false;
        public int closeIconRes;
        // show left
        public boolean showLeftButton = true;
        public String leftText;
        public boolean leftBold = false;
        public int leftTextColor;
        // show right
        public boolean showRightButton = true;
        public String rightText;
        public boolean rightBold = false;
        public int rightTextColor;

        public CharSequence message;
        public boolean messageBold = false;
        public int messageTextColor;
        public int messageGravity = Gravity.LEFT;

        public String titleText;
        public boolean titleBold = false;
        public int titleTextColor;
        public boolean titleHidden = false;
        public boolean titleLayoutHidden = false;
        public boolean contentHidden = false;
        public boolean buttonsHidden = false;
        public boolean dismissOnClick = true;
        public boolean dismissible = true;
        public View customView;
        /**
         * Copied to BaseDialog.priority; at the default of 0 BaseDialog.show neither registers the
         * dialog nor hides others, since it only acts above DEFAULT_PRIORITY.
         */
        public int priority;

        /**
         * A substring of message to make clickable; only its first occurrence is styled.
         */
        public String spanText;
        public SpanClickListener spanListener;

        /**
         * A color resource id, resolved with getColor in create and applied to the span text only.
         */
        public int spanColorRes = R.color.hjview_color_AlertDialog_specialmsg_default;

        public MessageBuilder enableCloseIcon() {
            this.showCloseIcon = true;
            return this;
        }

        public MessageBuilder setCloseIconRes(int closeIconRes) {
            this.closeIconRes = closeIconRes;
            return this;
        }

        public MessageBuilder hideLeftButton() {
            this.showLeftButton = false;
            return this;
        }

        public MessageBuilder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public MessageBuilder enableLeftBold() {
            this.leftBold = true;
            return this;
        }

        public MessageBuilder setLeftTextColor(int leftTextColor) {
            this.leftTextColor = leftTextColor;
            return this;
        }

        public MessageBuilder hideRightButton() {
            this.showRightButton = false;
            return this;
        }

        public MessageBuilder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public MessageBuilder enableRightBold() {
            this.rightBold = true;
            return this;
        }

        public MessageBuilder setRightTextColor(int rightTextColor) {
            this.rightTextColor = rightTextColor;
            return this;
        }

        /**
         * Accepts only a String; a styled message can be given to the dialog through its own
         * setMessage(CharSequence).
         */
        public MessageBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageBuilder setMessageBold(boolean bold) {
            this.messageBold = bold;
            return this;
        }

        public MessageBuilder setMessageTextColor(int messageTextColor) {
            this.messageTextColor = messageTextColor;
            return this;
        }

        public MessageBuilder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        public MessageBuilder setSpanText(String spanText) {
            this.spanText = spanText;
            return this;
        }

        public MessageBuilder setSpanColor(int spanColorRes) {
            this.spanColorRes = spanColorRes;
            return this;
        }

        public MessageBuilder setSpanListener(SpanClickListener spanListener) {
            this.spanListener = spanListener;
            return this;
        }

        public MessageBuilder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public MessageBuilder enableTitleBold() {
            this.titleBold = true;
            return this;
        }

        public MessageBuilder setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public MessageBuilder hideTitle() {
            this.titleHidden = true;
            return this;
        }

        public MessageBuilder hideTitleLayout() {
            this.titleLayoutHidden = true;
            return this;
        }

        public MessageBuilder hideContent() {
            this.contentHidden = true;
            return this;
        }

        public MessageBuilder hideButtons() {
            this.buttonsHidden = true;
            return this;
        }

        public MessageBuilder disableDismissOnClick() {
            this.dismissOnClick = false;
            return this;
        }

        public MessageBuilder disableDismissible() {
            this.dismissible = false;
            return this;
        }

        public MessageBuilder setLeftListener(LeftListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public MessageBuilder setRightListener(RightListener rightListener) {
            this.rightListener = rightListener;
            return this;
        }

        public MessageBuilder setCloseListener(CloseListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public MessageBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public MessageBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Returns null when the activity is null or finishing, so callers must check before
         * showing. Otherwise it makes a MessageDialog with the default style, copies every option,
         * and sets the message, plain or with a clickable span.
         */
        public MessageDialog create(Activity context) {
            MessageDialog dialog = null;
            if (context != null && !context.isFinishing()) {
                dialog = new MessageDialog(context);

                dialog.setShowCloseIcon(showCloseIcon);
                dialog.setCloseIconRes(closeIconRes);

                dialog.setShowLeftButton(showLeftButton);
                dialog.setLeftBold(leftBold);
                dialog.setLeftTextColor(leftTextColor);

                dialog.setShowRightButton(showRightButton);
                dialog.setRightBold(rightBold);
                dialog.setRightTextColor(rightTextColor);

                dialog.setMessageBold(messageBold);
                dialog.setMessageTextColor(messageTextColor);
                dialog.setMessageGravity(messageGravity);

                dialog.setTitleText(titleText);
                dialog.setTitleBold(titleBold);
                dialog.setTitleTextColor(titleTextColor);
                dialog.setTitleHidden(titleHidden);
                dialog.setTitleLayoutHidden(titleLayoutHidden);

                dialog.setContentHidden(contentHidden);
                dialog.setButtonsHidden(buttonsHidden);
                dialog.setLeftText(leftText);
                dialog.setRightText(rightText);
                dialog.setDismissOnClick(dismissOnClick);
                dialog.setDismissible(dismissible);
                dialog.setLeftListener(leftListener);
                dialog.setRightListener(rightListener);
                dialog.setCloseListener(closeListener);
                dialog.setCustomView(customView);
                dialog.setPriority(priority);
                // All three checks are needed: an empty span text or message gives plain text, and
                // a span text not in the message would make indexOf return -1 and the substring
                // calls below fail.
                if (!TextUtils.isEmpty(spanText) && !TextUtils.isEmpty(message) && message.toString().contains(spanText)) {

                    dialog.setLinkifyMessage(true);

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The span listener is optional; it receives the tapped widget and the
                            // span text.
                            if (spanListener != null)
                                spanListener.onSpanClick(widget, spanText);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Drops the default underline; the color comes from setForegroundColor
                            // below.
                            ds.setUnderlineText(false);
                        }
                    };
                    // Example: message "Read the terms now" with spanText "terms" gives index 9,
                    // msgBegin "Read the " and msgEnd " now", so only "terms" gets the color and
                    // the click span.
                    int index = message.toString().indexOf(spanText);
                    String msgBegin = message.toString().substring(0, index);
                    String msgEnd = message.toString().substring(index + spanText.length(), message.length());
                    // Built from the application context; the chain appends the three parts and
                    // styles only the middle one.
                    SpanUtils spanUtils = new SpanUtils(context.getApplication());
                    CharSequence msgCharSequence = spanUtils.append(msgBegin).append(spanText).setForegroundColor(context.getResources().getColor(spanColorRes)).setClickSpan(clickableSpan).append(msgEnd).create();
                    dialog.setMessage(msgCharSequence);
                } else {
                    dialog.setMessage(message);
                }

            }
            return dialog;
        }
    }

    /**
     * Chooses one of two layouts from the global DialogConfig flag. The flag is read when onCreate
     * runs.
     */
    @LayoutRes
    private int resolveLayout() {
        return DialogConfig.getIosStyle() ? R.layout.hjview_layout_dialog_ios : R.layout.hjview_layout_dialog;
    }

    /**
     * Runs when the dialog is first shown, and later changes to the fields don't reach the views.
     * It inflates the layout and applies the visibility, typeface, color and text options. It then
     * sets the three click handlers and finally swaps in the custom view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(resolveLayout());

        // Both settings use dismissible, so back key and outside touch are enabled or disabled
        // together.
        setCanceledOnTouchOutside(dismissible);
        setCancelable(dismissible);

        // All these views except vg_middle are used without a null check, so both layouts must
        // define their ids.
        LinearLayout vgAll = findViewById(R.id.vg_all);
        RelativeLayout vgTitle = findViewById(R.id.vg_title);
        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView ivClose = findViewById(R.id.iv_close);
        LinearLayout vgContent = findViewById(R.id.vg_content);
        TextView tvMessage = findViewById(R.id.tv_message);
        TextView tvLeft = findViewById(R.id.tv_left);
        TextView tvRight = findViewById(R.id.tv_right);
        View vgMiddle = findViewById(R.id.vg_middle);
        LinearLayout vgBottom = findViewById(R.id.vg_bottom);

        // resolve close
        ivClose.setVisibility(showCloseIcon ? View.VISIBLE : View.GONE);
        // 0 means no icon was given, and the image from the layout stays.
        if (closeIconRes != 0) {
            ivClose.setImageResource(closeIconRes);
        }

        // resolve left button
        tvLeft.setVisibility(showLeftButton ? View.VISIBLE : View.GONE);
        tvLeft.setTypeface(Typeface.defaultFromStyle(leftBold ? Typeface.BOLD : Typeface.NORMAL));
        // The resource id is resolved through the dialog's context; 0 leaves the layout's color.
        if (leftTextColor != 0) {
            tvLeft.setTextColor(context.getResources().getColor(leftTextColor));
        }
        // resolve right button
        tvRight.setVisibility(showRightButton ? View.VISIBLE : View.GONE);
        tvRight.setTypeface(Typeface.defaultFromStyle(rightBold ? Typeface.BOLD : Typeface.NORMAL));
        // The right button color comes from its own option first, then from DialogConfig's
        // default, and otherwise from the layout.
        if (rightTextColor != 0) {
            tvRight.setTextColor(context.getResources().getColor(rightTextColor));
        } else if (DialogConfig.getDefaultButtonColor() != 0)
            tvRight.setTextColor(context.getResources().getColor(DialogConfig.getDefaultButtonColor()));
        // resolve text
        if (!TextUtils.isEmpty(leftText))
            tvLeft.setText(leftText);
        // Set unconditionally, so a null message leaves the message view empty.
        tvMessage.setText(message);
        tvMessage.setTypeface(Typeface.defaultFromStyle(messageBold ? Typeface.BOLD : Typeface.NORMAL));
        if (messageTextColor != 0) {
            tvMessage.setTextColor(context.getResources().getColor(messageTextColor));
        }
        tvMessage.setGravity(messageGravity);
        // Only with a clickable span: LinkMovementMethod sends taps to the span, and the
        // transparent highlight stops a colored box from showing on press.
        if (linkifyMessage) {
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            tvMessage.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

        }
        // The button and title texts are applied only when non-empty; otherwise the layout's own
        // texts remain.
        if (!TextUtils.isEmpty(rightText))
            tvRight.setText(rightText);
        if (!TextUtils.isEmpty(titleText))
            tvTitle.setText(titleText);
        tvTitle.setTypeface(Typeface.defaultFromStyle(titleBold ? Typeface.BOLD : Typeface.NORMAL));
        if (titleTextColor != 0) {
            tvTitle.setTextColor(context.getResources().getColor(titleTextColor));
        }
        // Two levels of hiding: titleHidden hides just the title text, and titleLayoutHidden hides
        // the whole title group.
        tvTitle.setVisibility(titleHidden ? View.GONE : View.VISIBLE);
        vgTitle.setVisibility(titleLayoutHidden ? View.GONE : View.VISIBLE);
        vgContent.setVisibility(contentHidden ? View.GONE : View.VISIBLE);
        vgBottom.setVisibility(buttonsHidden ? View.GONE : View.VISIBLE);
        // Each handler dismisses first when dismissOnClick is set and then calls its listener, so
        // BaseDialog.dismiss may already have reshown a waiting dialog by then. With
        // dismissOnClick off, the dialog stays open until the caller dismisses it.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick)
                    dismiss();
                if (leftListener != null)
                    leftListener.onClick();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick)
                    dismiss();
                if (rightListener != null)
                    rightListener.onClick();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick)
                    dismiss();
                if (closeListener != null)
                    closeListener.onClick();
            }
        });
        // vg_middle is null-checked because a layout may not have it; it is visible only when both
        // buttons are.
        if (vgMiddle != null) {
            vgMiddle.setVisibility((showLeftButton && showRightButton) ? View.VISIBLE : View.GONE);
        }
        // resolve custom view
        if (customView != null) {
            // vg_content is removed and the custom view is inserted at index 1 of vg_all, so the
            // message options then have no visible effect. The custom view must not already have a
            // parent, or addView throws.
            vgAll.removeView(vgContent);
            vgAll.addView(customView, 1);
        }
    }

    /**
     * The left, right and close listeners take no arguments and run after any dismiss the click
     * triggers.
     */
    public interface LeftListener {
        void onClick();
    }

    public interface RightListener {
        void onClick();
    }

    public interface CloseListener {
        void onClick();
    }

    /**
     * Receives the tapped widget and the span text that create made clickable.
     */
    public interface SpanClickListener {
        void onSpanClick(View view, String text);
    }

    public boolean getDismissOnClick() {
        return dismissOnClick;
    }

    public boolean getButtonsHidden() {
        return buttonsHidden;
    }

    public boolean getContentHidden() {
        return contentHidden;
    }

    public boolean getTitleHidden() {
        return titleHidden;
    }

    public boolean getTitleLayoutHidden() {
        return titleLayoutHidden;
    }

    public boolean getLeftBold() {
        return leftBold;
    }

    public boolean getMessageBold() {
        return messageBold;
    }

    public boolean getRightBold() {
        return rightBold;
    }

    public boolean getShowCloseIcon() {
        return showCloseIcon;
    }

    public boolean getShowLeftButton() {
        return showLeftButton;
    }

    public boolean getShowRightButton() {
        return showRightButton;
    }

    /**
     * Takes a CharSequence, so a message carrying spans keeps them up to onCreate.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setCloseIconRes(int closeIconRes) {
        this.closeIconRes = closeIconRes;
    }

    public int getCloseIconRes() {
        return closeIconRes;
    }

    public int getLeftTextColor() {
        return leftTextColor;
    }

    public void setShowCloseIcon(boolean showCloseIcon) {
        this.showCloseIcon = showCloseIcon;
    }

    public void setShowLeftButton(boolean showLeftButton) {
        this.showLeftButton = showLeftButton;
    }

    public void setLeftBold(boolean leftBold) {
        this.leftBold = leftBold;
    }

    public void setShowRightButton(boolean showRightButton) {
        this.showRightButton = showRightButton;
    }

    public void setRightBold(boolean rightBold) {
        this.rightBold = rightBold;
    }

    public void setMessageBold(boolean messageBold) {
        this.messageBold = messageBold;
    }

    public void setTitleHidden(boolean titleHidden) {
        this.titleHidden = titleHidden;
    }

    public void setTitleLayoutHidden(boolean titleLayoutHidden) {
        this.titleLayoutHidden = titleLayoutHidden;
    }

    public CharSequence getMessage() {
        return message;
    }

    public int getMessageTextColor() {
        return messageTextColor;
    }

    public int getMessageGravity() {
        return messageGravity;
    }

    public int getRightTextColor() {
        return rightTextColor;
    }

    public String getRightText() {
        return rightText;
    }

    public RightListener getRightListener() {
        return rightListener;
    }

    public void setTitleBold(boolean titleBold) {
        this.titleBold = titleBold;
    }

    public boolean getTitleBold() {
        return titleBold;
    }

    public void setButtonsHidden(boolean buttonsHidden) {
        this.buttonsHidden = buttonsHidden;
    }

    public void setContentHidden(boolean contentHidden) {
        this.contentHidden = contentHidden;
    }

    /**
     * Takes effect only if called before onCreate, which is where both cancel settings are
     * applied.
     */
    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public boolean getDismissible() {
        return dismissible;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * A Gravity value passed to TextView.setGravity; the builder defaults it to Gravity.LEFT.
     */
    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }

    public void setLeftTextColor(int leftTextColor) {
        this.leftTextColor = leftTextColor;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public void setMessageTextColor(int messageTextColor) {
        this.messageTextColor = messageTextColor;
    }

    public String getLeftText() {
        return leftText;
    }

    public LeftListener getLeftListener() {
        return leftListener;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Needed for a message with a ClickableSpan; without it, taps on the span reach nothing.
     */
    public void setLinkifyMessage(boolean linkifyMessage) {
        this.linkifyMessage = linkifyMessage;
    }

    public CloseListener getCloseListener() {
        return closeListener;
    }

    public void setLeftListener(LeftListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(RightListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * When non-null at onCreate, it replaces the whole content group.
     */
    public void setCustomView(View customView) {
        this.customView = customView;
    }
}
