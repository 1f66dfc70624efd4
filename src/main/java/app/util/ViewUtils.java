/*
 * View helpers for scrolling containers back to the top, building rounded state-list backgrounds,
 * running a repeating scan sweep and filtering rapid repeat clicks. Each scroll helper starts a
 * smooth scroll and posts a check 100 ms later that jumps to the top if the container has not got
 * there. Backgrounds are GradientDrawables combined in a StateListDrawable with pressed, disabled
 * and default entries, built either by the fixed factory methods or by ShapeSelectorBuilder.
 * Colours come from the application context, and isDoubleClick keeps its per-view state in a view
 * tag.
 */
package app.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;

public class ViewUtils {
    public static final String TAG = "h1";
    public static long lastLogTime;

    public static void scrollViewToTop(final ScrollView view) {
        if (view == null) {
            return;
        }

        // The target scroll offset is the view's own top position within its parent, not zero.
        view.smoothScrollTo(0, view.getTop());
        // new Handler() binds to the calling thread's Looper, so these helpers must be called from
        // a thread with one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the smooth scroll was interrupted or is still running after 100 ms, this
                // jumps to the target directly.
                if (view.getScrollY() > view.getTop()) {
                    view.scrollTo(0, view.getTop());
                }
            }
        }, 100);
    }

    public static void scrollListToTop(final AbsListView listView) {
        if (listView == null) {
            return;
        }

        listView.smoothScrollToPosition(0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setSelection(0) jumps immediately, and only if the first item is still not at
                // the top.
                if (listView.getFirstVisiblePosition() > 0) {
                    listView.setSelection(0);
                }
            }
        }, 100);
    }

    public static void scrollRecyclerToTop(final RecyclerView recycler) {
        if (recycler == null) {
            return;
        }

        recycler.smoothScrollToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();

                // Only LinearLayoutManager and its subclasses get the fallback jump. Other layout
                // managers rely on the smooth scroll alone.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    if (llm.findFirstVisibleItemPosition() > 0) {
                        recycler.scrollToPosition(0);
                    }
                }
            }
        }, 100);
    }

    @ColorInt
    public static int getColorCompat(@ColorRes int id) {
        // Colours resolve through the application context, not an activity, so activity theme
        // overrides do not apply.
        return ContextCompat.getColor(CleanApplication.appContext, id);
    }

    public static void setBackgroundCompat(@NonNull View view, Drawable drawable) {
        // setBackground exists from API 16. Older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The scan sweep over a header: the view slides from above its place down onto it, again and
     * again, until the caller clears the animation.
     */
    public static void playScanAnimation(Activity activity, View view) {
        if (activity == null || activity.isFinishing() || view == null) {
            return;
        }
        // X stays fixed while Y runs from minus one view height to zero, relative to the view's
        // own size.
        TranslateAnimation sweep = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        sweep.setDuration(1500);
        sweep.setRepeatCount(Animation.INFINITE);
        // RESTART jumps back to the top for each 1500 ms cycle instead of reversing.
        sweep.setRepeatMode(Animation.RESTART);
        view.startAnimation(sweep);
    }

    /**
     * corners holds eight radii, an x and y pair for each corner, starting at top-left and going
     * clockwise. Null leaves square corners.
     */
    public static Drawable createRoundedDrawable(@Nullable float[] corners,
                                                 @ColorInt int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        if (corners != null) {
            drawable.setCornerRadii(corners);
        }

        drawable.setColor(fillColor);
        return drawable;
    }

    public static Drawable createButtonBackground() {
        // A 20 dp radius on all eight values gives fully rounded ends on buttons up to 40 dp tall.
        float radius = DensityUtils.dp2px(CleanApplication.appContext, 20);
        float[] corners = new float[]{
                radius, radius, radius, radius, radius, radius, radius, radius,
        };

        Drawable normal = createRoundedDrawable(corners,
                getColorCompat(R.color.main_blue));

        Drawable pressed = createRoundedDrawable(corners,
                getColorCompat(R.color.btn_diagnostic_pressed));

        Drawable disabled = createRoundedDrawable(corners,
                getColorCompat(R.color.grey_stroke));

        StateListDrawable bg = new StateListDrawable();
        // StateListDrawable uses the first entry that matches the current state. So pressed wins
        // over disabled, and the empty catch-all set must come last.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // A negative attribute means the state is absent, so this entry applies to disabled views.
        bg.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        bg.addState(new int[]{}, normal);

        return bg;
    }

    public static Drawable createBorderedDrawable(@Nullable float[] corners,
                                                  int strokeWidth,
                                                  @ColorInt int strokeColor,
                                                  @ColorInt int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        if (corners != null) {
            drawable.setCornerRadii(corners);
        }

        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }

    public static Drawable createBorderButtonBackground() {
        float radius = DensityUtils.dp2px(CleanApplication.appContext, 20);
        // dp2px returns an int here, so the 1 dp border is a whole pixel count.
        int borderWidth = DensityUtils.dp2px(CleanApplication.appContext, 1);

        int borderColor = getColorCompat(R.color.main_blue);
        // The normal and disabled states have a border only. The pressed state adds a fill colour.
        int transparent = getColorCompat(android.R.color.transparent);

        float[] corners = new float[]{
                radius, radius, radius, radius, radius, radius, radius, radius,
        };

        Drawable normal = createBorderedDrawable(corners,
                borderWidth,
                borderColor,
                transparent);

        Drawable pressed = createBorderedDrawable(corners,
                borderWidth,
                borderColor,
                getColorCompat(R.color.color_btn_with_border_pressed));

        Drawable disabled = createBorderedDrawable(corners,
                borderWidth,
                getColorCompat(R.color.grey_stroke),
                transparent);

        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        bg.addState(new int[]{}, normal);

        return bg;
    }

    /**
     * The first click, or a click on a view with no Long in the tag, stores the time and returns
     * false. A click within 500 ms of the stored time returns true and leaves the stored time
     * unchanged. For example, clicks at 1000 and 1300 ms give false then true, and a click at 1600
     * ms gives false again because 600 ms have passed since 1000.
     */
    public static boolean isDoubleClick(@NonNull View view) {
        if (view == null) {
            return false;
        }

        Object tag = view.getTag(R.id.last_click_time);
        // False is returned when no Long click time is stored under last_click_time; this click's
        // time is stored then.
        if (!(tag instanceof Long)) {
            view.setTag(R.id.last_click_time, System.currentTimeMillis());
            return false;
        }

        long now = System.currentTimeMillis();
        long last = (long) tag;
        // The 0 < difference check makes a same-millisecond click or a backwards clock change
        // count as a new click.
        if (0 < now - last && now - last < 500) {
            return true;
        }

        // 记录本次点击时间
        view.setTag(R.id.last_click_time, now);
        return false;
    }

    /**
     * Collects corner radius, stroke width and colour arrays. build() turns them into a pressed,
     * disabled and default state list, or returns null when the settings are unusable.
     */
    public static class ShapeSelectorBuilder {
        public int[] strokeColors;
        public int[] solidColors;
        /**
         * A radius of 0 is the unset marker, so build() refuses square corners.
         */
        public float cornerRadius = defaultCornerRadius;
        /**
         * -1 marks the stroke width as unset. The stroke colour path in build() requires it to be
         * set.
         */
        public int strokeWidth = unsetColor;

        public static final float defaultCornerRadius = 0;
        public static final int unsetColor = -1;

        public ShapeSelectorBuilder setCornerRadius(float radius) {
            this.cornerRadius = radius;
            return this;
        }

        public ShapeSelectorBuilder setStrokeWidth(int width) {
            this.strokeWidth = width;
            return this;
        }

        public ShapeSelectorBuilder setStrokeWidthDp(int dp) {
            this.strokeWidth = DensityUtils.dp2px(CleanApplication.appContext, dp);
            return this;
        }

        // 依次为 正常、按下、禁用 的填充色
        public ShapeSelectorBuilder setSolidColors(@ColorInt int ...colors) {
            // A null or empty call is ignored and keeps any earlier colours.
            if (colors != null && colors.length > 0) {
                this.solidColors = colors;
            }

            return this;
        }

        // 每两个一组(描边色、填充色)，依次为 正常、按下、禁用
        public ShapeSelectorBuilder setStrokeColors(@ColorInt int ...colorSet) {
            // Empty or odd-length input is ignored, so every stored pair has both a stroke and a
            // fill colour.
            if (colorSet != null && colorSet.length > 0 && colorSet.length % 2 == 0) {
                this.strokeColors = colorSet;
            }
            return this;
        }

        public StateListDrawable build() {
            // Some fields are illegal
            if (cornerRadius == defaultCornerRadius) {
                return null;
            }

            float[] corners = new float[]{
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius
            };

            Drawable normal = null;
            Drawable pressed = null;
            Drawable disabled = null;

            // Solid colours take precedence. Stroke colours are used only when no solid colours
            // were set.
            if (solidColors == null) {
                if (strokeColors == null || strokeWidth == unsetColor) {
                    return null;
                }

                normal = createBorderedDrawable(corners,
                        strokeWidth, strokeColors[0], strokeColors[1]);

                // More than three values means a second pair for the pressed state. More than five
                // means a third pair for the disabled state. For example, four values (a, b, c, d)
                // give normal stroke a with fill b, pressed stroke c with fill d, and no disabled
                // entry.
                if (strokeColors.length > 3) {
                    pressed = createBorderedDrawable(corners,
                            strokeWidth, strokeColors[2], strokeColors[3]);
                }

                if (strokeColors.length > 5) {
                    disabled = createBorderedDrawable(corners,
                            strokeWidth, strokeColors[4], strokeColors[5]);
                }
            } else {
                normal = createRoundedDrawable(corners, solidColors[0]);

                if (solidColors.length > 1) {
                    pressed = createRoundedDrawable(corners, solidColors[1]);
                }

                if (solidColors.length > 2) {
                    disabled = createRoundedDrawable(corners, solidColors[2]);
                }
            }

            // Background is empty;
            if (normal == null && pressed == null && disabled == null) {
                return null;
            }

            StateListDrawable bg = new StateListDrawable();

            // Entries are added in the same order as in the fixed factories, with the catch-all
            // last so the specific states are matched first.
            if (pressed != null) {
                bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }

            if (disabled != null) {
                bg.addState(new int[]{-android.R.attr.state_enabled}, disabled);
            }

            if (normal != null) {
                bg.addState(new int[]{}, normal);
            }

            return bg;
        }
    }
}
