/*
 * Defines an endlessly repeating, linear, 4-second animation that slides a view horizontally
 * across distance = 2 × (width + offset). The first half moves the view right from one width left
 * of its place. The second half shows it turned 180° about its centre and moves it back left. The
 * sizes come from initialize, which runs before any frame is applied.
 */
package app.junk.adapter;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class SlideAnimation extends Animation {
    //view的宽
    public int width;
    //view的高
    public int height;
    //需要偏移的宽度
    public int offset = 0;
    /**
     * Set in initialize as (width + offset) × 2. For example, a width of 100 and an offset of 20
     * give 240.
     */
    public int distance;

    public SlideAnimation(int offset) {

        this.offset = offset;

    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        if (t == null) return;
        super.applyTransformation(interpolatedTime, t);


        if (interpolatedTime <= 0.5) {  //左半边，控件x坐标-控件自身宽度
            // With a width of 100 and a distance of 240, x is -100 at time 0 and 20 at time 0.5.
            float x = -width + distance * interpolatedTime;
            t.getMatrix().postTranslate(x, 0);

        } else { //右半边，先旋转再平移

            // setRotate replaces the whole matrix, so this half starts from the rotation alone.
            // With the same numbers, the later translation is 120 at time 0.5 and -100 at time 1.
            t.getMatrix().setRotate(180, width / 2.0F, height / 2.0F); //旋转中心点是中线
            //旋转后反向平移
            t.getMatrix().postTranslate((width * 2.0F + distance) * (1 - interpolatedTime) - width, 0);

        }

    }

    //记录尺寸并配置动画
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = width;
        this.height = height;
        // Also fixes the timing here: 4000 ms, held after ending, infinite repeats and a linear
        // pace.
        this.distance = (width + offset) * 2;
        setDuration(4000);//动画时间
        setFillAfter(true);
        setRepeatCount(Animation.INFINITE); //无限循环
        setInterpolator(new LinearInterpolator());//线性变化

    }

}
