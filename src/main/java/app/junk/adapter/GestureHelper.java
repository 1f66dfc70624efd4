/*
 * Wraps a MultiTouchHandler, registers itself as that handler's listener, and turns the start and
 * current pointer positions the handler keeps into pan, scale and rotation for a Listener. Touch
 * events go in through onTouchEvent. The handler calls onTouchStart, onTouchMove and onTouchEnd,
 * which are forwarded as onStart, onUpdate and onEnd. Every getter reads the handler's arrays at
 * call time and stores nothing. notifyChanged goes through commit and cancel through reset.
 */
package app.junk.adapter;

import android.view.MotionEvent;

/**
 * Reads the pointers MultiTouchHandler tracks as one transform since the gesture started: the
 * pan of the pointers' centre, and with two pointers the scale and rotation between them about
 * the starting centre.
 */
public class GestureHelper implements MultiTouchHandler.OnTransformListener {

    public final MultiTouchHandler handler;
    public Listener listener = null;

    public static GestureHelper create() {
        return new GestureHelper(MultiTouchHandler.create());
    }

    public GestureHelper(MultiTouchHandler handler) {
        this.handler = handler;
        this.handler.setListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return handler.onTouchEvent(event);
    }

    public boolean isActive() {
        return handler.isActive();
    }

    /**
     * Drops the gesture in progress without reporting its end.
     */
    public void cancel() {
        handler.reset();
    }

    /**
     * The listener changed the result on its own: the gesture restarts from the current pointers.
     */
    public void notifyChanged() {
        handler.commit();
    }

    /**
     * Averages only the first two pointers, and with fewer than two it is pointer 0's value, so a
     * one-finger drag yields a pan with no scale or rotation. For example, xs of 100 and 300 give
     * a centre of 200.
     */
    private float centre(float[] values) {
        int count = handler.getPointerCount();
        if (count < 2) {
            return values[0];
        }
        return (values[0] + values[1]) / 2;
    }

    public float getFocusX() {
        return centre(handler.getStartXs());
    }

    public float getFocusY() {
        return centre(handler.getStartYs());
    }

    /**
     * Pan of the centre since the start: a start centre of 200 and a current centre of 260 give dx
     * 60.
     */
    public float getDx() {
        return centre(handler.getCurrentXs()) - centre(handler.getStartXs());
    }

    public float getDy() {
        return centre(handler.getCurrentYs()) - centre(handler.getStartYs());
    }

    public float getScale() {
        if (handler.getPointerCount() < 2) {
            return 1.0f;
        }
        // Distance between pointers 0 and 1 at the start and now. For example, 100 apart growing
        // to 150 gives 1.5. A zero start distance returns 1 instead of dividing by zero.
        float startLength = (float) Math.hypot(handler.getStartXs()[1] - handler.getStartXs()[0],
                handler.getStartYs()[1] - handler.getStartYs()[0]);
        float currentLength = (float) Math.hypot(handler.getCurrentXs()[1] - handler.getCurrentXs()[0],
                handler.getCurrentYs()[1] - handler.getCurrentYs()[0]);
        return startLength == 0 ? 1.0f : currentLength / startLength;
    }

    /**
     * In radians.
     */
    public float getRotation() {
        if (handler.getPointerCount() < 2) {
            return 0.0f;
        }
        // atan2 of the vector from pointer 0 to pointer 1, at the start and now, so the result is
        // how far that line has turned. A start angle of 0 and a current angle of π/2 give π/2, a
        // quarter turn.
        float startAngle = (float) Math.atan2(handler.getStartYs()[1] - handler.getStartYs()[0],
                handler.getStartXs()[1] - handler.getStartXs()[0]);
        float currentAngle = (float) Math.atan2(handler.getCurrentYs()[1] - handler.getCurrentYs()[0],
                handler.getCurrentXs()[1] - handler.getCurrentXs()[0]);
        return currentAngle - startAngle;
    }

    @Override
    public void onTouchStart(MultiTouchHandler handler) {
        // Callbacks made while no listener is set are dropped, not queued.
        if (listener != null) {
            listener.onStart(this);
        }
    }

    @Override
    public void onTouchMove(MultiTouchHandler handler) {
        if (listener != null) {
            listener.onUpdate(this);
        }
    }

    @Override
    public void onTouchEnd(MultiTouchHandler handler) {
        if (listener != null) {
            listener.onEnd(this);
        }
    }

    public interface Listener {
        void onStart(GestureHelper helper);

        void onUpdate(GestureHelper helper);

        void onEnd(GestureHelper helper);
    }
}
