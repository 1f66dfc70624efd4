/*
 * Tracks up to two pointers from a MotionEvent stream, recording each pointer's start and current
 * position, and reports the gesture to an OnTransformListener. Any pointer going down or up
 * rebuilds the tracked set with fresh start positions, and tracking itself begins on the next
 * move. commit() rebases the start positions onto the current ones in the middle of a gesture.
 * Listeners receive the handler itself and read the position arrays directly.
 */
package app.junk.adapter;

import android.view.MotionEvent;

public class MultiTouchHandler {

    public static final int MAX_POINTERS = 2;

    public boolean active;
    /**
     * A slot holding -1 is empty. Slots fill from index 0 upward, and pointerCount says how many
     * are filled.
     */
    public final int[] pointerIds = new int[MAX_POINTERS];
    public int pointerCount;
    public boolean flag;

    /**
     * Start positions are taken when the pointer set last changed or at the last commit. Current
     * positions follow each move.
     */
    public final float[] startXs = new float[MAX_POINTERS];
    public final float[] startYs = new float[MAX_POINTERS];

    public final float[] currentXs = new float[MAX_POINTERS];
    public final float[] currentYs = new float[MAX_POINTERS];

    public OnTransformListener listener = null;

    public static MultiTouchHandler create() {
        return new MultiTouchHandler();
    }

    public void setListener(OnTransformListener listener) {
        this.listener = listener;
    }

    public MultiTouchHandler() {
        reset();
    }

    public float[] getCurrentXs() {
        return currentXs;
    }

    public float[] getCurrentYs() {
        return currentYs;
    }

    public float[] getStartXs() {
        return startXs;
    }

    public float[] getStartYs() {
        return startYs;
    }

    public boolean isActive() {
        return active;
    }

    public void reset() {
        active = false;
        pointerCount = 0;
        for (int k = 0; k < MAX_POINTERS; k++) {
            pointerIds[k] = -1;
        }
    }

    /**
     * Ends and immediately restarts tracking, so the listener sees onTouchEnd and then
     * onTouchStart with start equal to current. It does nothing while inactive.
     */
    public void commit() {
        if (!active) {
            return;
        }
        stopTracking();
        for (int i = 0; i < MAX_POINTERS; i++) {
            startXs[i] = currentXs[i];
            startYs[i] = currentYs[i];
        }
        startTracking();
    }

    /**
     * The guard keeps onTouchStart from firing twice without an onTouchEnd between them.
     * stopTracking keeps the same pairing in the other direction.
     */
    private void startTracking() {
        if (!active) {
            active = true;
            if (listener != null) {
                listener.onTouchStart(this);
            }
        }
    }

    private void stopTracking() {
        if (active) {
            active = false;
            if (listener != null) {
                listener.onTouchEnd(this);
            }
        }
    }

    /**
     * Maps a tracking slot to an event pointer index, skipping the pointer being lifted. Example:
     * with ACTION_POINTER_UP, 3 pointers and actionIndex 1, slot 0 gives 0, slot 1 gives 2, and
     * slot 2 gives -1.
     */
    private int getNextPointerIndex(MotionEvent event, int index) {
        if (event == null) {
            return -1;
        }
        final int pointerCount = event.getPointerCount();
        final int actionMasked = event.getActionMasked();
        final int actionIndex = event.getActionIndex();
        int lookupIndex = index;

        // skip the pointer that is going up
        if (actionMasked == MotionEvent.ACTION_UP ||
                actionMasked == MotionEvent.ACTION_POINTER_UP) {
            if (index >= actionIndex) {
                lookupIndex++;
            }
        }

        return lookupIndex < pointerCount ? lookupIndex : -1;
    }

    /**
     * Always allows tracking to start on the first move.
     */
    public boolean canStart() {
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        final int actionMasked = event.getActionMasked();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                // If tracking was active and pointers remain, it ends and restarts right away with
                // new start points. After ACTION_DOWN it waits for a move. After ACTION_UP the
                // lifted pointer is skipped, so the count is 0 and nothing restarts.
                final boolean wasActive = active;
                stopTracking();
                reset();
                for (int si = 0; si < MAX_POINTERS; si++) {
                    final int pointerIndex = getNextPointerIndex(event, si);
                    if (pointerIndex == -1) {
                        break;
                    }
                    pointerIds[si] = event.getPointerId(pointerIndex);
                    final float x = event.getX(pointerIndex);
                    currentXs[si] = startXs[si] = x;
                    final float y = event.getY(pointerIndex);
                    currentYs[si] = startYs[si] = y;
                    pointerCount++;
                }
                if (wasActive && pointerCount > 0) {
                    startTracking();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                for (int mi = 0; mi < MAX_POINTERS; mi++) {
                    // A tracked pointer missing from this event keeps its previous current
                    // position.
                    final int pointerIndex = event.findPointerIndex(pointerIds[mi]);
                    if (pointerIndex != -1) {
                        currentXs[mi] = event.getX(pointerIndex);
                        currentYs[mi] = event.getY(pointerIndex);
                    }
                }
                // On the first move after a down, the listener gets onTouchStart and then
                // onTouchMove for the same event.
                if (!active && canStart()) {
                    startTracking();
                }
                if (active && listener != null) {
                    listener.onTouchMove(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL: {
                stopTracking();
                reset();
                break;
            }
        }

        // Returns true for every non-null event, so the caller treats the whole stream as
        // consumed.
        return true;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public interface OnTransformListener {

        public void onTouchStart(MultiTouchHandler handler);

        public void onTouchMove(MultiTouchHandler handler);

        public void onTouchEnd(MultiTouchHandler handler);
    }

}
