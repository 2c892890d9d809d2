/*
 * A FrameLayout that follows the finger. It consumes every touch event and, while dragging, moves
 * itself by the raw screen distance between successive events. A drag starts only when the down
 * point lies inside the view's on-screen rectangle, and it ends on ACTION_UP.
 */
package com.garrizo.cityplatform.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DragView extends FrameLayout {
    /**
     * Raw screen position of the previous down or move event; each move measures its offset from
     * here.
     */
    public float lastX;
    public float lastY;
    public float rawX;
    public float rawY;
    public boolean dragging = false;


    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // The rectangle comes from getLocationOnScreen so it uses the same screen
                // coordinates as getRawX/getRawY. A view at (100,200) sized 50x40 spans 100..150
                // by 200..240, so a touch at (120,210) starts a drag.
                Rect rect = new Rect();
                int[] loc = new int[2];
                this.getLocationOnScreen(loc);
                rect.left = loc[0];
                rect.top = loc[1];
                rect.right = loc[0] + this.getWidth();
                rect.bottom = loc[1] + this.getHeight();
                if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                // Raw coordinates stay fixed while the view itself moves, unlike view-local ones.
                // Example: lastX 300, rawX 310 gives offsetX 10, moving the view 10 px right.
                float offsetX = rawX - lastX;
                float offsetY = rawY - lastY;
                if (dragging) {
                    this.setX(this.getX() + offsetX);
                    this.setY(this.getY() + offsetY);
                }
                // Updated even when not dragging, so the next offset is measured from the latest
                // point.
                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }
}
