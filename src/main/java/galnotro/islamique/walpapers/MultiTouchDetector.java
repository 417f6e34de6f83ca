/*
 * Holds what one two-pointer scale step needs: the previous event, the pointer span of each event,
 * the focus midpoint, the summed pressures and the time between the events, plus the gesture flags
 * and slop edges. updateState is called for each new two-pointer event while prevEvent still holds
 * the last one. reset recycles prevEvent and clears the flags between gestures.
 */
package galnotro.islamique.walpapers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The state of a two-pointer scale gesture, for systems without ScaleGestureDetector. The
 * gesture itself is followed by TouchHandler's MultiTouchHandler.
 */
final class MultiTouchDetector {

    interface Listener {
        boolean onScale(MultiTouchDetector detector);
    }

    static class SimpleListener implements Listener {
        @Override
        public boolean onScale(MultiTouchDetector detector) {
            return false;
        }
    }

    final Context context;
    final Listener listener;
    boolean gestureInProgress;
    boolean sloppyGesture;
    /**
     * Edge slop in pixels, scaled for the screen density and read once from ViewConfiguration.
     */
    final float edgeSlop;
    float rightSlopEdge;
    float bottomSlopEdge;
    float focusX;
    float focusY;
    MotionEvent prevEvent;
    long timeDelta;
    float currentPressure;
    float previousPressure;
    /** -1 until computed for the current event. */
    float scaleFactor = -1F;

    private float currentSpan;
    private float previousSpan;

    MultiTouchDetector(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    /** The distance between the two pointers in the current event. */
    float getCurrentSpan() {
        return currentSpan;
    }

    /** The distance between the two pointers in prevEvent. */
    float getPreviousSpan() {
        return previousSpan;
    }

    /**
     * prevEvent must be set, and both events must have at least two pointers; every value is read
     * from pointers 0 and 1.
     */
    void updateState(MotionEvent event) {
        scaleFactor = -1F;
        // Span is the straight-line distance between the two pointers; pointers at x 70 and 250 on
        // the same row give 180.
        currentSpan = span(event);
        previousSpan = span(prevEvent);
        // Focus is the midpoint of pointers 0 and 1: x 40 and 280 give 160.
        focusX = (event.getX(0) + event.getX(1)) / 2;
        focusY = (event.getY(0) + event.getY(1)) / 2;
        currentPressure = event.getPressure(0) + event.getPressure(1);
        previousPressure = prevEvent.getPressure(0) + prevEvent.getPressure(1);
        timeDelta = event.getEventTime() - prevEvent.getEventTime();
    }

    void reset() {
        if (null != prevEvent) {
            // recycle hands the event back to the pool; setting the field to null keeps a second
            // reset from recycling it again.
            prevEvent.recycle();
            prevEvent = null;
        }
        sloppyGesture = false;
        gestureInProgress = false;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    /** The second pointer's raw screen x. */
    static float getSecondRawX(MotionEvent event) {
        // Pointer 0's raw minus local x is the view's screen offset, and adding it to pointer 1's
        // local x gives pointer 1's screen x; e.g. local 250 with pointer 0 at local 70 and raw
        // 100 gives 250 + 100 - 70 = 280.
        return event.getX(1) + event.getRawX() - event.getX();
    }

    /** The second pointer's raw screen y. */
    static float getSecondRawY(MotionEvent event) {
        return event.getY(1) + event.getRawY() - event.getY();
    }
}
