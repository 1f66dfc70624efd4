/*
 * Draws a stroked ring around the view centre in one of three styles picked by mType: two arcs
 * sharing a sweep gradient, two gray arcs, or one long gradient arc. onLayout computes the centre
 * and the arc bounds from the measured size plus mRadius and mStrokeWidth read from XML, and every
 * drawing method reads them, so a layout pass must run before the first draw. Colours come from
 * setColor or setProgress, which also rotates the whole view, and setType switches the style and
 * redraws.
 */
package com.fennotix.clean.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.fennotix.clean.R;

public class OMCircleView extends View {

    /**
     * 渐变颜色
     */
    public int[] mColorArr = new int[4];
    /**
     * 外环半径
     */
    public float mRadius;
    /**
     * 外环宽度
     */
    public float mStrokeWidth;
    public RectF mArcRect;
    public Paint mPaint;
    /**
     * 外环
     */
    private static final int RING = 0;
    /**
     * 灰色的弧
     */
    private static final int ARC = 1;
    /**
     * 只有渐变颜色没有灰色的弧
     */
    private static final int SWEEP = 2;
    /**
     * 默认只绘制外环
     */
    public int mType = RING;
    public Resources mResources;
    public int viewWidth;
    public int viewHeight;
    public int cX;
    public int cY;

    public OMCircleView(Context context) {
        this(context, null);
    }

    public OMCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OMCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mResources = context.getResources();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OMCircleView);
        // Both dimensions fall back to 0 when the attribute is absent from the layout XML.
        mRadius = array.getDimension(R.styleable.OMCircleView_radius, 0);
        mStrokeWidth = array.getDimension(R.styleable.OMCircleView_strokeWidth, 0);
        array.recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    /**
     * 绘制外环渐变圆环
     */
    private void drawRing(Canvas canvas) {
        Paint paint = new Paint(mPaint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStrokeWidth);
        Matrix matrix = new Matrix();
        // Rotating the shader 90 degrees about the centre moves the gradient start from the 3
        // o'clock position to 6 o'clock, so position 0 of the colours sits at the bottom.
        matrix.setRotate(90, cX, cY);
        float[] positions = new float[]{0f, 0.25f, 0.5f, 0.75f};
        SweepGradient shader = new SweepGradient(cX, cY, mColorArr, positions);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // 画出渐变圆环
        canvas.drawArc(mArcRect, 270, 180, false, paint);
        // Angles run clockwise from 3 o'clock: the first arc goes from 270 (top) through 0 to 90
        // (bottom), covering the right half, and this one runs from 135 to 225 across the left
        // side; both use the same shader, so colour follows the absolute angle.
        canvas.drawArc(mArcRect, 135, 90, false, paint);
    }

    /**
     * 绘制灰白色圆环
     */
    private void drawArc(Canvas canvas) {
        Paint paint = new Paint(mPaint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setColor(Color.parseColor("#D6E1DF"));
        // Two gray arcs, 30 to 150 across the bottom and 200 to 330 across the top, leaving gaps
        // at the left and right.
        canvas.drawArc(mArcRect, 30, 120, false, paint);
        canvas.drawArc(mArcRect, 200, 130, false, paint);
    }

    /**
     * 绘制渐变圆环
     */
    private void drawSweep(Canvas canvas) {
        Paint paint = new Paint(mPaint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStrokeWidth);

        // Left as identity, so unlike drawRing the gradient starts at 3 o'clock, which is also
        // where the 290-degree arc below begins.
        Matrix matrix = new Matrix();
        float[] positions = new float[]{0f, 0.25f, 0.5f, 0.75f};
        SweepGradient shader = new SweepGradient(cX, cY, mColorArr, positions);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // 画出渐变圆环
        canvas.drawArc(mArcRect, 0, 290, false, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Values other than 0, 1 or 2 match no case and draw nothing.
        switch (mType) {
            case RING:
                drawRing(canvas);
                break;
            case ARC:
                drawArc(canvas);
                break;
            case SWEEP:
                drawSweep(canvas);
                break;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        //设置画布圆心坐标
        cX = viewWidth / 2;
        cY = viewHeight / 2;
        //圆弧画布
        mArcRect = new RectF(cX - mRadius - mStrokeWidth / 2, cY - mRadius - mStrokeWidth / 2, cX + mRadius + mStrokeWidth / 2, cY + mRadius + mStrokeWidth / 2);
    }

    public void setColor(int[] colors) {
        // Kept by reference and only read at the next draw; no redraw is requested here.
        mColorArr = colors;
    }

    public void setProgress(float progress) {
        // Rotates the whole view by progress degrees; the colours are replaced only once the value
        // reaches 180.
        setRotation(progress);
        // 旋转角度
        if (progress >= 180) {
            setColor(new int[]{mResources.getColor(R.color.om_big_cirle_blue_one), mResources.getColor(R.color.om_big_cirle_blue_two), mResources.getColor(R.color.om_big_cirle_blue_three), mResources.getColor(R.color.om_big_cirle_blue_four)});
            setColor(new int[]{mResources.getColor(R.color.om_small_cirle_blue_one), mResources.getColor(R.color.om_small_cirle_blue_two), mResources.getColor(R.color.om_small_cirle_blue_three), mResources.getColor(R.color.om_small_cirle_blue_four)});
            // Schedules a layout pass, which rebuilds mArcRect from the current size.
            requestLayout();
        }
    }

    public void setType(int type) {
        mType = type;
        // The style constants are private, so callers pass 0, 1 or 2 directly; the new value takes
        // effect on the repaint requested here.
        invalidate();
    }
}
