/*
 * A hook through which a child view judges drag direction from two touch points, so its parent can
 * choose whether to intercept.
 */
package app.ui.gesture;

/**
 * A view that tells its parent whether a drag from the down point to the move point is
 * horizontal, so a pull-to-refresh parent can leave that drag to it.
 */
public interface DragDirectionFilter {
    boolean isHorizontalDrag(float downX, float downY, float moveX, float moveY);
}
