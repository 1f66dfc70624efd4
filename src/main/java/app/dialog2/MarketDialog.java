/*
 * Builds a dialog with an optional title, a message or custom body, and either one button or a
 * left/right pair, set through chained setters that may run before or after the dialog is created.
 * Before onCreate the setters only store their arguments, because the ViewStub fields are still
 * null. onCreate sets the base layout, looks up the stubs, then replays the stored title and
 * button values through the same setters so each stub is inflated and filled. It then adds the
 * body, hands it to the inflation listener and binds the registered click listeners by view id.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;

import app.util.DensityUtils;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;

public class MarketDialog extends Dialog {

    /**
     * Padding of the message text in dp, converted to pixels with DensityUtils.dp2px in
     * setMessage.
     */
    public static final float PADDING_SIDE = 20f;
    public static final float PADDING_BOTTOM = 24f;

    public static final float TEXT_SIZE = 14;
    public static final float LINE_SPACING_MULTIPLIER = 1.5f;

    /**
     * Context for string lookups, building the message view and inflating the body layout.
     */
    public Activity activity;
    public CharSequence title;

    /**
     * Null until onCreate finds it, so setDialogTitle only stores the title before then; a
     * ViewStub can be inflated only once, so after onCreate a non-null title should be set at most
     * once.
     */
    public ViewStub titleStub;//加载title所依赖的ViewStub

    /**
     * Body layout resource, 0 meaning none; setContentLayoutResource and setCustomView each clear
     * the other's field, so the last call wins.
     */
    public int customLayoutRes;
    /**
     * When customLayoutRes is non-zero, onCreate replaces this with the inflated layout before
     * adding it.
     */
    public View customView;

    //单按钮---------------------------------
    public CharSequence singleText;
    public View.OnClickListener singleListener;

    public ViewStub singleButtonStub;//添加单按钮所依赖的ViewStub

    //双按钮--------------------------------
    public CharSequence leftText;
    public View.OnClickListener leftListener;
    public CharSequence rightText;
    public View.OnClickListener rightListener;

    public ViewStub doubleButtonStub;//添加双按钮所依赖的ViewStub

    /**
     * Keys are view ids; a repeated id replaces the earlier listener, since the map keeps one
     * value per key.
     */
    public SparseArrayCompat<View.OnClickListener> clickListeners;//除按钮外其他控件的点击事件

    /**
     * Called once near the end of onCreate with customView, which is null when no body was set.
     */
    public ViewInflatedListener inflatedListener;//布局加载监听

    /**
     * 初始化
     */
    public MarketDialog(Activity activity) {
        // Without an explicit theme the dialog uses R.style.dialog.
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    public MarketDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    public MarketDialog setContentLayoutResource(@LayoutRes int res) {
        customLayoutRes = res;
        customView = null;
        return this;
    }

    /**
     * A missing resource is logged and gives null, which setMessage ignores, so the body stays as
     * it was instead of throwing.
     */
    public MarketDialog setMessageResource(@StringRes int messageRes) {
        String message = null;
        try {
            message = activity.getString(messageRes);
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        return setMessage(message);
    }

    /**
     * The title is stored before the null check so onCreate can replay it; a null argument clears
     * the stored title but leaves any title already shown.
     */
    public MarketDialog setDialogTitle(CharSequence title) {
        this.title = title;
        if (title == null) {
            return this;
        }

        TextView tvTitle = null;

        if (titleStub != null) {
            // The title view only exists after inflation, so the lookup must follow it.
            titleStub.inflate();//真正加载
            tvTitle = findViewById(R.id.tv_dialog_title);//提出来赋值
        }

        // Null whenever the stub was not yet found, so the text is applied only once the layout
        // exists.
        if (tvTitle != null) {
            tvTitle.setText(this.title);
        }

        return this;
    }

    public MarketDialog setTitleResource(@StringRes int titleRes) {
        String title = null;
        try {
            title = activity.getString(titleRes);
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        return setDialogTitle(title);
    }

    /**
     * Builds the message view in code: full width, wrapped height, padding from dp, no top
     * padding. setCustomView then replaces any earlier body. Because onCreate adds the body only
     * once, the message appears only if this runs before the dialog is created.
     */
    public MarketDialog setMessage(CharSequence message) {
        if (message == null) {
            return this;
        }

        TextView tvMessage = new TextView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvMessage.setLayoutParams(lp);
        int paddingSide = DensityUtils.dp2px(CleanApplication.appContext, PADDING_SIDE);
        int paddingBottom = DensityUtils.dp2px(CleanApplication.appContext, PADDING_BOTTOM);
        tvMessage.setPadding(paddingSide, 0, paddingSide, paddingBottom);
        tvMessage.setTextColor(ContextCompat.getColor(CleanApplication.appContext, R.color.color_text2));
        tvMessage.setTextSize(TEXT_SIZE);
        tvMessage.setLineSpacing(0, LINE_SPACING_MULTIPLIER);
        tvMessage.setText(message);

        setCustomView(tvMessage);

        return this;
    }

    /**
     * A missing resource gives null text, so setSingleButton stores the listener but shows no
     * button.
     */
    public MarketDialog setSingleButtonResource(@StringRes int textRes, View.OnClickListener listener) {
        String text = null;
        try {
            text = activity.getString(textRes);
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        return setSingleButton(text, listener);
    }

    /**
     * Both values are stored before the null check so the onCreate replay gets the listener as
     * well as the text.
     */
    public MarketDialog setSingleButton(CharSequence text, final View.OnClickListener listener) {
        singleText = text;
        singleListener = listener;
        if (singleText == null) {
            return this;
        }
        Button btnSingle = null;
        if (singleButtonStub != null) {

            singleButtonStub.inflate();//真正加载
            btnSingle = findViewById(R.id.btn_dialog_single);//提取出来赋值
        }

        if (btnSingle != null) {
            btnSingle.setText(singleText);
            // With a null listener the button is shown but has no click handler.
            if (singleListener != null) {
                btnSingle.setOnClickListener(singleListener);
            }
        }

        return this;
    }

    public MarketDialog setDoubleButtonsResource(@StringRes int leftTextRes, View.OnClickListener leftListener,
                                                 @StringRes int rightTextRes, View.OnClickListener rightListener) {
        String leftText = null, rightText = null;
        try {
            leftText = activity.getString(leftTextRes);
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        try {
            rightText = activity.getString(rightTextRes);
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        return setDoubleButtons(leftText, leftListener, rightText, rightListener);
    }

    /**
     * Both texts are required; if either is null, neither button is shown and the stub stays
     * uninflated. This stub is separate from the single-button stub, so both kinds can appear
     * together.
     */
    public MarketDialog setDoubleButtons(CharSequence leftText, View.OnClickListener leftListener,
                                         CharSequence rightText, View.OnClickListener rightListener) {
        this.leftText = leftText;
        this.leftListener = leftListener;
        this.rightText = rightText;
        this.rightListener = rightListener;
        if (leftText == null || rightText == null) {
            return this;
        }
        Button btnLeft = null, btnRight = null;
        if (doubleButtonStub != null) {

            doubleButtonStub.inflate();//真正加载
            btnLeft = findViewById(R.id.btn_dialog_double_left);//提取出来赋值
            btnRight = findViewById(R.id.btn_dialog_double_right);
        }

        // The texts and listeners are applied only when both buttons were found.
        if (btnLeft != null && btnRight != null) {
            btnLeft.setText(this.leftText);
            btnRight.setText(this.rightText);
            if (leftListener != null) {
                btnLeft.setOnClickListener(leftListener);
            }
            if (rightListener != null) {
                btnRight.setOnClickListener(rightListener);
            }
        }

        return this;
    }

    /**
     * Clearing customLayoutRes keeps onCreate from replacing this view with an inflated layout.
     */
    public MarketDialog setCustomView(View view) {
        customView = view;
        customLayoutRes = 0;
        return this;
    }

    /**
     * Null listeners are ignored; the map is created on first use.
     */
    public MarketDialog addClickListener(int resId, View.OnClickListener listener) {
        if (listener == null) {
            return this;
        }
        if (clickListeners == null) {
            clickListeners = new SparseArrayCompat<>();
        }
        clickListeners.put(resId, listener);
        return this;
    }

    public MarketDialog setInflatedListener(ViewInflatedListener listener) {
        inflatedListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the stub and container lookups, which search this layout.
        setContentView(R.layout.dialog_market_base);

        titleStub = findViewById(R.id.vs_title);
        singleButtonStub = findViewById(R.id.vs_single_button);
        doubleButtonStub = findViewById(R.id.vs_double_button);

        LinearLayout contentContainer = findViewById(R.id.ll_dialog_content);

        // Replays the values stored before show; setters given null return early, so only the
        // parts that were set get inflated.
        setDialogTitle(title);
        setSingleButton(singleText, singleListener);
        setDoubleButtons(leftText, leftListener, rightText, rightListener);

        if (customLayoutRes != 0) {
            // The container is passed only for layout params; attachToRoot false leaves the single
            // addView below to attach it.
            customView = LayoutInflater.from(activity).inflate(customLayoutRes, contentContainer, false);
        }

        if (customView != null) {
            contentContainer.addView(customView);
        }

        if (inflatedListener != null) {
            inflatedListener.onViewInflated(customView);
        }

        if (clickListeners != null) {
            // findViewById searches the whole dialog after the body was added, so ids in the
            // title, buttons or body can all be bound.
            for (int i = 0; i < clickListeners.size(); i++) {
                int key = clickListeners.keyAt(i);
                View v = findViewById(key);
                v.setOnClickListener(clickListeners.valueAt(i));
            }
        }
    }

    /**
     * Marked deprecated with unchanged behaviour; the visible title comes from setDialogTitle
     * through the stub, not the window title.
     */
    @Override
    @Deprecated
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    @Deprecated
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    public interface ViewInflatedListener {
        void onViewInflated(View view);
    }
}
