/*
 * Builds view animations that slide, shake, swipe, rotate, scale or fade a view into its resting
 * place, plus layout controllers that play one of them on each child of a list in turn. Every
 * builder wraps its animations in an AnimationSet that shares one interpolator and has its
 * duration set to 400 ms. The RecyclerView path attaches a controller, forces a rebind and then
 * schedules the layout animation, in that order.
 */
package app.clean.junk.ui;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

public class AnimationFactory {

    /**
     * Replays the shake on every child of the list. The adapter must already be set, because
     * getAdapter() is dereferenced. With the 400 ms set and a delay of 0.1, child n starts n × 40
     * ms after the first child, so the fifth child (index 4) starts at 160 ms. Rebinding comes
     * before scheduling because the layout animation only plays on a layout pass.
     */
    public static void playRecyclerAnimation(RecyclerView recyclerView) {
        LayoutAnimationController animationController
                = new LayoutAnimationController(createShakeAnimation());
        //动画间隔为单个动画时长的0.1倍
        animationController.setDelay(0.1f);
        //先后显示
        animationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        //设置layoutAnimation
        recyclerView.setLayoutAnimation(animationController);
        //使动画有效-刷新数据
        recyclerView.getAdapter().notifyDataSetChanged();
        //开始播放动画
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Moves the view up from 2.5 of its own heights below its place to 0, decelerating, while X
     * stays at 0. A 100 px tall view therefore starts 250 px lower.
     */
    public static AnimationSet createSlideUpAnimation() {
        /*从底部向上滑动*/
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 2.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation1.setDuration(400);
        animation1.setInterpolator(new DecelerateInterpolator());
        animation1.setStartOffset(0);
        animationSet.addAnimation(animation1);
        animationSet.setDuration(400);
        return animationSet;
    }


    /**
     * Three horizontal translations measured in the view's own width: -1.0 to 0.1 from 0 ms, 0.1
     * to -0.1 from 300 ms, and -0.1 to 0 from 350 ms. For a 200 px wide view these cover -200→+20,
     * +20→-20 and -20→0 px. Y never changes.
     */
    public static AnimationSet createShakeAnimation() {
        //创建一个AnimationSet对象，参数为Boolean型，
        //true表示子动画共用AnimationSet的interpolator
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                //第一个动画（摇晃效果）
                Animation.RELATIVE_TO_SELF,
                -1.0f,
                Animation.RELATIVE_TO_SELF,
                0.1f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setStartOffset(0);
        //第二个动画（摇晃效果）
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.1f,
                Animation.RELATIVE_TO_SELF,
                -0.1f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        translateAnimation1.setStartOffset(300);
        translateAnimation1.setInterpolator(new DecelerateInterpolator());
        translateAnimation1.setDuration(50);
        //第三个动画
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -0.1f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        translateAnimation2.setStartOffset(350);
        translateAnimation2.setInterpolator(new DecelerateInterpolator());
        translateAnimation2.setDuration(50);
        //第四个动画（透明度）
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        //把前三个动画加入到AnimationSet中
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(translateAnimation2);
        //设置总的播放时间
        animationSet.setDuration(400);
        return animationSet;

    }

    /**
     * Mirrors the shake so the view enters from the right. Its translations cover 1.0 → -0.1, -0.1
     * → 0.1 and 0.1 → 0 of the view's width, and a fourth child raises opacity from 0.5 to 1.0.
     * For a 200 px view the first translation starts 200 px to the right.
     */
    public static AnimationSet createSwipeAnimation() {

        //创建一个AnimationSet对象，参数为Boolean型，
        //true表示子动画共用AnimationSet的interpolator
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                -0.1f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setStartOffset(0);
        //第二个动画
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -0.1f,
                Animation.RELATIVE_TO_SELF,
                0.1f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        translateAnimation1.setStartOffset(300);
        translateAnimation1.setInterpolator(new DecelerateInterpolator());
        translateAnimation1.setDuration(50);
        //第三个动画
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.1f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        translateAnimation2.setStartOffset(350);
        translateAnimation2.setInterpolator(new DecelerateInterpolator());
        translateAnimation2.setDuration(50);
        //第四个动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        //把四个动画加入到AnimationSet中
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(translateAnimation2);
        animationSet.addAnimation(alphaAnimation);
        //设置总的播放时间
        animationSet.setDuration(400);
        return animationSet;
    }

    /**
     * Same as the slide up but starting 2.5 heights above (-2.5), so a 100 px tall view drops 250
     * px into place.
     */
    public static AnimationSet createSlideDownAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -2.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation1.setDuration(400);
        animation1.setInterpolator(new DecelerateInterpolator());
        animation1.setStartOffset(0);
        animationSet.addAnimation(animation1);
        animationSet.setDuration(400);
        return animationSet;
    }

    /**
     * Turns the view from 30 degrees back to 0 about its centre, with the pivot at 0.5, 0.5 of its
     * own size.
     */
    public static AnimationSet createRotateAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(30f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(400);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(400);
        return animationSet;
    }

    /**
     * Grows the view from a tenth of its size to full size about its centre; a 200 px wide view
     * starts 20 px wide.
     */
    public static AnimationSet createScaleInAnimation() {
        AnimationSet scaleInSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f,
                0.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(400);
        scaleInSet.addAnimation(scaleAnimation);
        scaleInSet.setDuration(400);
        return scaleInSet;
    }

    /**
     * Shrinks the view from 2.1 times its size to normal about its centre; a 100 px view starts at
     * 210 px.
     */
    public static AnimationSet createScaleDownAnimation() {
        AnimationSet scaleDownSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(2.1f, 1.0f,
                2.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(400);
        scaleDownSet.addAnimation(scaleAnimation);
        scaleDownSet.setDuration(400);
        return scaleDownSet;
    }

    /**
     * Same staggered, index-ordered setup as playRecyclerAnimation, but built on the swipe set and
     * returned unattached. The caller must set it on a view and trigger a layout for it to play.
     */
    public static LayoutAnimationController createSwipeLayoutController() {
        LayoutAnimationController animationController
                = new LayoutAnimationController(createSwipeAnimation());
        //动画间隔为单个动画时长的0.1倍
        animationController.setDelay(0.1f);
        //先后显示
        animationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return animationController;
    }

    /**
     * Fades the view from alpha 0.1 to fully opaque over 400 ms, decelerating.
     */
    public static AnimationSet createFadeInAnimation() {
        AnimationSet fadeInSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(400);
        fadeInSet.addAnimation(alphaAnimation);
        fadeInSet.setDuration(400);
        return fadeInSet;
    }
}
