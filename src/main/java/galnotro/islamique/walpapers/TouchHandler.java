/*
 * Turns raw multi-touch events into pinch-scale callbacks carrying a scale factor and a focus
 * point. create picks by platform version between a wrapper around ScaleGestureDetector and its
 * own two-pointer tracker, then attaches the listener both share. The tracker starts a gesture
 * when a second pointer goes down, holds it as sloppy while a pointer lies within edgeSlop of the
 * screen border, and reports scale on moves only while the gesture is in progress. Both paths end
 * in ScaleListener.onScale.
 */
package galnotro.islamique.walpapers;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Wraps a two-finger scale gesture detector behind one interface. The listener field must be set
 * before touch events arrive, because both handlers call onScale on it without a null check.
 */
public abstract class TouchHandler
{
    ScaleListener listener;
    
    public abstract boolean onTouchEvent(final MotionEvent motionEvent);
    
    public abstract boolean isInProgress();

    /**
     * Creates the handler for this platform, ScaleGestureDetector's from API 8, and sets its
     * listener.
     */
    public static TouchHandler create(final Context context, final ScaleListener listener) {
        final TouchHandler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new ScaleDetectorHandler(context) : new MultiTouchHandler(context);
        handler.listener = listener;
        return handler;
    }
    
    /**
     * All gesture logic lives in the platform ScaleGestureDetector, which calls onScale only while
     * a two-finger scale is under way.
     */
    private static final class ScaleDetectorHandler extends TouchHandler
    {
        private ScaleGestureDetector scaleDetector;
        
        public ScaleDetectorHandler(final Context context) {
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public final boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
                    // The listener's result goes back to ScaleGestureDetector: true makes it treat
                    // the change as handled and measure the next factor from here, false lets
                    // movement accumulate until an event is handled.
                    return ScaleDetectorHandler.this.listener.onScale(scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                }
            });
        }
        
        @Override
        public final boolean onTouchEvent(final MotionEvent motionEvent) {
            return this.scaleDetector.onTouchEvent(motionEvent);
        }
        
        @Override
        public final boolean isInProgress() {
            return this.scaleDetector.isInProgress();
        }
    }
    
    /**
     * Tracks the gesture itself in MultiTouchDetector fields and asks its SimpleListener only on
     * moves during an in-progress gesture.
     */
    private static final class MultiTouchHandler extends TouchHandler
    {
        private MultiTouchDetector multiTouchDetector;
        
        public MultiTouchHandler(final Context context) {
            this.multiTouchDetector = new MultiTouchDetector(context, new MultiTouchDetector.SimpleListener() {
                @Override
                public final boolean onScale(final MultiTouchDetector multiTouchDetector) {
                    // The scale factor is computed once from the span ratio.
                    if (multiTouchDetector.scaleFactor == -1.0F) {
                        // For example, a current span of 300 pixels over a previous span of 200
                        // gives 1.5, enlarging; 150 over 200 gives 0.75.
                        multiTouchDetector.scaleFactor = multiTouchDetector.getCurrentSpan() / multiTouchDetector.getPreviousSpan();
                    }
                    return MultiTouchHandler.this.listener.onScale(multiTouchDetector.scaleFactor, multiTouchDetector.focusX, multiTouchDetector.focusY);
                }
            });
        }
        
        @Override
        public final boolean onTouchEvent(final MotionEvent motionEvent) {
            int pointerIndex = 0;
            final MultiTouchDetector detector = this.multiTouchDetector;
            // This uses getAction, not getActionMasked, so the pointer index stays in the value and
            // the pointer-downs and pointer-ups of pointers 0 and 1 are told apart.
            final int action = motionEvent.getAction();
            if (!detector.gestureInProgress) {
                // Since && binds before ||, the else branch runs only for a pointer-down of
                // pointer 0 or 1 while at least two pointers are down; other events here matter
                // only while the gesture is sloppy.
                if (action != MotionEvent.ACTION_POINTER_1_DOWN && action != MotionEvent.ACTION_POINTER_2_DOWN || motionEvent.getPointerCount() < 2) {
                    if (action == MotionEvent.ACTION_MOVE && detector.sloppyGesture) {
                        // Follow the pointer that is not inside the screen edge slop.
                        final float edgeSlop = detector.edgeSlop;
                        final float rightEdge = detector.rightSlopEdge;
                        final float bottomEdge = detector.bottomSlopEdge;
                        final float rawX = motionEvent.getRawX();
                        final float rawY = motionEvent.getRawY();
                        final float secondRawX = MultiTouchDetector.getSecondRawX(motionEvent);
                        final float secondRawY = MultiTouchDetector.getSecondRawY(motionEvent);
                        // A pointer is sloppy when its raw screen position is less than edgeSlop
                        // from any screen edge; the right and bottom bounds were fixed when the
                        // gesture was set up.
                        final boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightEdge || rawY > bottomEdge;
                        final boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop || secondRawX > rightEdge || secondRawY > bottomEdge;
                        // With both pointers near an edge the focus is -1, -1; with one, focus
                        // follows the other pointer; once neither is, the gesture turns into a
                        // normal one and later moves report scale.
                        if (firstSloppy && secondSloppy) {
                            detector.focusX = -1.0F;
                            detector.focusY = -1.0F;
                        } else if (firstSloppy) {
                            detector.focusX = motionEvent.getX(1);
                            detector.focusY = motionEvent.getY(1);
                        } else if (secondSloppy) {
                            detector.focusX = motionEvent.getX(0);
                            detector.focusY = motionEvent.getY(0);
                        } else {
                            detector.sloppyGesture = false;
                            detector.gestureInProgress = true;
                        }
                    } else if ((action == MotionEvent.ACTION_POINTER_1_UP || action == MotionEvent.ACTION_POINTER_2_UP) && detector.sloppyGesture) {
                        // When pointer 0 lifts, focus moves to pointer 1; otherwise it stays on
                        // pointer 0.
                        if ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
                            pointerIndex = 1;
                        }
                        detector.focusX = motionEvent.getX(pointerIndex);
                        detector.focusY = motionEvent.getY(pointerIndex);
                    }
                } else {
                    // Second pointer went down: start tracking a new gesture.
                    final DisplayMetrics displayMetrics = detector.context.getResources().getDisplayMetrics();
                    // Bounds use the display size at gesture start: on a 1080 by 1920 screen with
                    // an edgeSlop of 20, a pointer beyond x 1060 or y 1900 counts as sloppy.
                    detector.rightSlopEdge = displayMetrics.widthPixels - detector.edgeSlop;
                    detector.bottomSlopEdge = displayMetrics.heightPixels - detector.edgeSlop;
                    detector.reset();
                    // MotionEvent.obtain copies the event, since the framework may recycle the
                    // original after dispatch; the copy is kept as the previous event for later
                    // moves.
                    detector.prevEvent = MotionEvent.obtain(motionEvent);
                    detector.timeDelta = 0L;
                    detector.updateState(motionEvent);
                    final float edgeSlop = detector.edgeSlop;
                    final float rightEdge = detector.rightSlopEdge;
                    final float bottomEdge = detector.bottomSlopEdge;
                    final float rawX = motionEvent.getRawX();
                    final float rawY = motionEvent.getRawY();
                    final float secondRawX = MultiTouchDetector.getSecondRawX(motionEvent);
                    final float secondRawY = MultiTouchDetector.getSecondRawY(motionEvent);
                    final boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightEdge || rawY > bottomEdge;
                    final boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop || secondRawX > rightEdge || secondRawY > bottomEdge;
                    if (firstSloppy && secondSloppy) {
                        detector.focusX = -1.0F;
                        detector.focusY = -1.0F;
                        // A sloppy start leaves gestureInProgress false, so later moves go through
                        // the slop check above until both pointers are clear of the edges.
                        detector.sloppyGesture = true;
                    } else if (firstSloppy) {
                        detector.focusX = motionEvent.getX(1);
                        detector.focusY = motionEvent.getY(1);
                        detector.sloppyGesture = true;
                    } else if (secondSloppy) {
                        detector.focusX = motionEvent.getX(0);
                        detector.focusY = motionEvent.getY(0);
                        detector.sloppyGesture = true;
                    } else {
                        detector.gestureInProgress = true;
                    }
                }
            } else {
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        detector.updateState(motionEvent);
                        // A move is reported only if pressure stays above 67% of the previous
                        // value, so 0.5 after 0.8 gives 0.625 and is skipped. The previous event
                        // is recycled and replaced only when the listener returns true; otherwise
                        // the older copy is kept.
                        if (detector.currentPressure / detector.previousPressure > 0.67F && detector.listener.onScale(detector)) {
                            detector.prevEvent.recycle();
                            detector.prevEvent = MotionEvent.obtain(motionEvent);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        detector.reset();
                        break;
                    case MotionEvent.ACTION_POINTER_1_UP:
                    case MotionEvent.ACTION_POINTER_2_UP:
                        detector.updateState(motionEvent);
                        // The index bits of the action name the lifting pointer; focus moves to
                        // the pointer that stays down before the state is cleared.
                        if ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
                            pointerIndex = 1;
                        }
                        detector.focusX = motionEvent.getX(pointerIndex);
                        detector.focusY = motionEvent.getY(pointerIndex);
                        detector.reset();
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
        
        @Override
        public final boolean isInProgress() {
            // Stays false while the gesture is sloppy, even with two pointers down.
            return this.multiTouchDetector.gestureInProgress;
        }
    }
    
    /**
     * Return true when the change was used; on the platform path this follows
     * ScaleGestureDetector's handled rule, and on the other it decides whether the saved previous
     * event is replaced.
     */
    public interface ScaleListener
    {
        boolean onScale(final float scaleFactor, final float focusX, final float focusY);
    }
}
