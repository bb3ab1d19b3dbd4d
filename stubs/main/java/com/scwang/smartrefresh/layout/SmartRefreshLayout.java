// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
// registry serves: a FrameLayout hosting one content view (its first child). Pulling the content
// down at its top starts a refresh, pulling it up at its end (or scrolling a RecyclerView to its
// end) starts loading more; each calls its listener once until finishRefresh()/finishLoadMore().
// There is no header or footer view: the content follows the finger while dragged.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = -1;

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5F;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    /** How far (px) the content must be dragged for the release to start a refresh or a load. */
    private final int triggerDistance;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private int state = STATE_NONE;

    private int dragDirection = DRAG_NONE;
    private float downX;
    private float downY;

    private RecyclerView watchedList;
    private final RecyclerView.OnScrollListener endWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Scrolled down onto the last row: load more without waiting for a pull.
            if (dy > 0 && enableAutoLoadMore && isEnabled() && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
        return this;
    }

    /**
     * Starts a refresh; the listener is called from the main looper right after this call
     * returns. Works while the view is disabled too (it only blocks the user's pulls).
     */
    @Override
    public boolean autoRefresh() {
        if (state != STATE_NONE) {
            return false;
        }
        state = STATE_REFRESHING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_REFRESHING) {
                    return;
                }
                notifyRefresh();
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
        }
        settleContent();
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == STATE_LOADING) {
            state = STATE_NONE;
        }
        settleContent();
        return this;
    }

    // ---------------------------------------------------------------- refresh / load more

    private void startRefresh() {
        if (state != STATE_NONE) {
            return;
        }
        state = STATE_REFRESHING;
        notifyRefresh();
    }

    private void notifyRefresh() {
        if (refreshListener == null) {
            // Nobody would ever finish it.
            state = STATE_NONE;
            return;
        }
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (state != STATE_NONE || !enableLoadMore || loadMoreListener == null) {
            return;
        }
        state = STATE_LOADING;
        loadMoreListener.onLoadMore(this);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getContent() == null || state != STATE_NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                dragDirection = decideDrag(ev.getX(), ev.getY());
                return dragDirection != DRAG_NONE;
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
                // No child took the touch: follow it, so that an empty list can still be pulled.
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == DRAG_NONE && state == STATE_NONE) {
                    dragDirection = decideDrag(ev.getX(), ev.getY());
                }
                if (dragDirection != DRAG_NONE) {
                    getContent().setTranslationY(dragOffset(ev.getY()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = dragDirection == DRAG_NONE ? 0 : dragOffset(ev.getY());
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                int direction = dragDirection;
                dragDirection = DRAG_NONE;
                settleContent();
                if (released && direction == DRAG_DOWN && offset >= triggerDistance) {
                    startRefresh();
                } else if (released && direction == DRAG_UP && -offset >= triggerDistance) {
                    startLoadMore();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Which way a move from the down point pulls, or DRAG_NONE while it is too short, mostly
     * sideways, or the content under the finger can still scroll that way.
     */
    private int decideDrag(float x, float y) {
        float dy = y - downY;
        float dx = x - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return DRAG_NONE;
        }
        View content = getContent();
        float cx = downX - content.getLeft();
        float cy = downY - content.getTop();
        if (dy > 0 && refreshListener != null && atTop(content, cx, cy)) {
            downY += touchSlop;
            return DRAG_DOWN;
        }
        if (dy < 0 && enableLoadMore && loadMoreListener != null && atBottom(content, cx, cy)) {
            downY -= touchSlop;
            return DRAG_UP;
        }
        return DRAG_NONE;
    }

    private float dragOffset(float y) {
        float offset = (y - downY) * DRAG_RATE;
        return dragDirection == DRAG_DOWN ? Math.max(0, offset) : Math.min(0, offset);
    }

    private void settleContent() {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    /**
     * True when neither the view nor anything under (x, y) inside it can scroll further up, and
     * nothing in it has been scrolled off its top (e.g. a collapsed app bar).
     */
    private static boolean atTop(View view, float x, float y) {
        if (view.canScrollVertically(-1)) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && child.getTop() + child.getTranslationY() < 0) {
                    return false;
                }
            }
            View child = childUnder(group, x, y);
            if (child != null) {
                return atTop(child, localX(group, child, x), localY(group, child, y));
            }
        }
        return true;
    }

    /**
     * True when neither the view nor anything under (x, y) inside it can scroll further down.
     */
    private static boolean atBottom(View view, float x, float y) {
        if (view.canScrollVertically(1)) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View child = childUnder(group, x, y);
            if (child != null) {
                return atBottom(child, localX(group, child, x), localY(group, child, y));
            }
        }
        return true;
    }

    private static View childUnder(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            float cx = localX(group, child, x);
            float cy = localY(group, child, y);
            if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    private static float localX(ViewGroup group, View child, float x) {
        return x + group.getScrollX() - child.getLeft() - child.getTranslationX();
    }

    private static float localY(ViewGroup group, View child, float y) {
        return y + group.getScrollY() - child.getTop() - child.getTranslationY();
    }

    // ---------------------------------------------------------------- content

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchList(findList(getContent()));
    }

    @Override
    protected void onDetachedFromWindow() {
        watchList(null);
        super.onDetachedFromWindow();
    }

    private void watchList(RecyclerView list) {
        if (watchedList != null) {
            watchedList.removeOnScrollListener(endWatcher);
        }
        watchedList = list;
        if (list != null) {
            list.addOnScrollListener(endWatcher);
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
