package com.cyvoto.doctor.common.widget.ptr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh frame around one content view (its first child). Pulling the content down
 * while it is at its top, further than 60dp, starts a refresh: the PtrHandler is told once, and no
 * other refresh starts until refreshComplete(). The content follows the finger while pulled.
 */
public class PtrFrameLayout extends FrameLayout {

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5F;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int refreshDistance;
    private PtrHandler ptrHandler;
    private boolean disableWhenHorizontalMove;
    private boolean refreshing;
    private boolean dragging;
    private boolean horizontalMove;
    private float downX;
    private float downY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
    }

    public void setPtrHandler(PtrHandler handler) {
        this.ptrHandler = handler;
    }

    /**
     * When true, a gesture that first moves sideways is left to the content (e.g. a ViewPager).
     */
    public void disableWhenHorizontalMove(boolean disable) {
        this.disableWhenHorizontalMove = disable;
    }

    /**
     * Starts a refresh as if the user had pulled; the handler is told from the main looper right
     * after this call. Also works while the view is disabled (that only blocks pulls).
     */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshing) {
                    notifyRefreshBegin();
                }
            }
        });
    }

    public void refreshComplete() {
        refreshing = false;
        settleContent();
    }

    private void notifyRefreshBegin() {
        if (ptrHandler == null) {
            refreshing = false;
            return;
        }
        ptrHandler.onRefreshBegin(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || getContent() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return decidePull(ev);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getContent() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing inside took the touch (e.g. an empty list): follow it here.
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || (!refreshing && decidePull(ev))) {
                    getContent().setTranslationY(pullOffset(ev));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean start = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && pullOffset(ev) >= refreshDistance;
                dragging = false;
                settleContent();
                if (start && !refreshing) {
                    refreshing = true;
                    notifyRefreshBegin();
                }
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        horizontalMove = false;
    }

    /**
     * True (and dragging from now on) once the finger has moved down past the touch slop, mostly
     * vertically, while the content is at its top.
     */
    private boolean decidePull(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (disableWhenHorizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            horizontalMove = true;
        }
        if (horizontalMove || ptrHandler == null || dy <= touchSlop || Math.abs(dy) <= Math.abs(dx)
                || getContent().canScrollVertically(-1)) {
            return false;
        }
        downY += touchSlop;
        dragging = true;
        return true;
    }

    private float pullOffset(MotionEvent ev) {
        return Math.max(0, (ev.getY() - downY) * DRAG_RATE);
    }

    private void settleContent() {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
