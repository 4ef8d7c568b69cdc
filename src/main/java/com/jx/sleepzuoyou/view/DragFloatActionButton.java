/*
 * Floating action button the user can drag around inside its parent. onTouchEvent tracks the raw
 * screen position of the finger. Once the finger has moved farther than the system touch slop from
 * the down point, each move shifts the button by the change since the previous event, clamped to
 * the parent's bounds. The up event that ends a drag is swallowed, so no click fires.
 */
package com.jx.sleepzuoyou.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A floating button that can be dragged about within its parent. A touch that moved it is a drag,
 * not a click.
 */
public class DragFloatActionButton extends FloatingActionButton {
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from the down point, so small jitter still counts as a
                // click.
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // lastX and lastY hold the previous event, so the first dragging move shifts
                    // the button by only that step, not by the whole distance from the down point.
                    moveBy(x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setPressed(false);
                    // Returning without calling super skips the click. The pressed state is
                    // cleared by hand because super never sees this up event.
                    return true;
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return super.onTouchEvent(event);
    }

    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        // If the parent is smaller than the button, maxX is negative and Math.max(0, ...) keeps
        // the button at 0.
        float maxX = parent.getWidth() - getWidth();
        float maxY = parent.getHeight() - getHeight();
        setX(Math.max(0, Math.min(maxX, getX() + dx)));
        setY(Math.max(0, Math.min(maxY, getY() + dy)));
    }
}
