/*
 * Scrolls the whole container, not the child. Negative margins keep the header and footer outside
 * the bounds, and scrollTo with a negative or positive y brings one of them into view. Touch
 * handling takes over from the child once the finger passes the touch slop toward an edge the
 * child can no longer scroll past. pullDirection then holds for the rest of the gesture and, if a
 * refresh starts, until onRefreshComplete. While refreshing is true all touch handling is off, and
 * every animated move goes through smoothScrollTo.
 */
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container around one scrollable view. When the view is scrolled to its top the
 * user can pull down to reveal a header; pulled past the header's height and released, it stays
 * open while refreshing and onPullDownToRefresh is called. With Mode.BOTH the same works at the
 * bottom, with a footer and onPullUpToRefresh. onRefreshComplete() closes the header/footer again.
 * Views declared inside it in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Only pull down from the top. */
        PULL_FROM_START,
        /** Pull down from the top and up from the bottom. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The container scrolls half as far as the finger moves.
     */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int loadingSize;
    private final int touchSlop;
    private final boolean initialized;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private float initialY;
    private float lastY;
    /** 1 while pulling down from the top, -1 while pulling up from the bottom, 0 otherwise. */
    private int pullDirection = 0;
    private boolean refreshing = false;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in px, for example 180 at density 3. It is both the height of the header and
        // footer and the pull needed to start a refresh.
        loadingSize = (int) (60 * context.getResources().getDisplayMetrics().density);

        headerView = makeLoadingView(context);
        LayoutParams headerLp = new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize);
        // Pushes the header above the top edge. A scroll of -loadingSize shows all of it.
        headerLp.topMargin = -loadingSize;
        super.addView(headerView, -1, headerLp);

        refreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1 lets it take the height of the container.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        footerView = makeLoadingView(context);
        LayoutParams footerLp = new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize);
        // Pushes the footer below the bottom edge. A scroll of +loadingSize shows all of it.
        footerLp.bottomMargin = -loadingSize;
        super.addView(footerView, -1, footerLp);
        updateLabels(0);
        // Set last, so only views added after construction, such as XML children, are routed into
        // the refreshable view by addView.
        initialized = true;
    }

    private static TextView makeLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(0xFF999999);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its very top. */
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    /** True when the refreshable view is scrolled to its very bottom. */
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        // Takes effect from the next gesture; a pull already under way keeps its direction.
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends a refresh: the header or footer scrolls away. */
    public final void onRefreshComplete() {
        refreshing = false;
        // Reset here and not when the pull is released, because it chose the listener method and
        // stays set during the refresh.
        pullDirection = 0;
        smoothScrollTo(0);
        updateLabels(0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A refreshable view that is not a ViewGroup cannot hold children, so they stay in this
        // layout.
        if (initialized && refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches are never taken from the child while refreshing.
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both are reset on every new gesture, so a pull never carries over from the
                // previous one.
                initialY = lastY = event.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(event.getY());
                break;
        }
        // Once a pull has started, returning true takes the rest of the gesture away from the
        // child.
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                pullDirection = 0;
                // Claims the gesture only at an edge where a pull could start. When this returns
                // false, the later events of the gesture are not delivered here.
                return isReadyForPullStart() || (mode == Mode.BOTH && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0 && !startPullIfReady(event.getY())) {
                    // Keeps the gesture while the finger is still within the slop or moving away
                    // from any edge.
                    return true;
                }
                lastY = event.getY();
                // For example, initialY 130 and the finger at 230 give round(-100 / 2) = -50,
                // which shows 50 px of header.
                int scroll = Math.round((initialY - lastY) / FRICTION);
                // Clamps to the side of the pull, so moving back past the start point stops at 0
                // instead of opening the other end.
                scroll = pullDirection > 0 ? Math.min(0, scroll) : Math.max(0, scroll);
                scrollTo(0, scroll);
                updateLabels(scroll);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap, or a gesture that never became a pull, leaves the scroll as it is.
                if (pullDirection != 0) {
                    finishPull();
                }
                return true;
        }
        return false;
    }

    private boolean startPullIfReady(float y) {
        float dy = y - initialY;
        // Moves within the slop are ignored. dy > 0 means the finger moved down.
        if (Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (dy > 0 && isReadyForPullStart()) {
            pullDirection = 1;
        } else if (dy < 0 && mode == Mode.BOTH && isReadyForPullEnd()) {
            pullDirection = -1;
        }
        if (pullDirection != 0) {
            // Restarts the distance from this point, so the slop already covered does not make the
            // content jump. For example, with a slop of 24, a touch at 100 that moves to 130
            // starts the pull with scroll 0 at 130.
            initialY = y;
            // Stops parent views, such as an enclosing scroll view, from taking the rest of the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return pullDirection != 0;
    }

    private void finishPull() {
        int scroll = getScrollY();
        // For example, with loadingSize 180, a release at -200 settles at -180 and starts a
        // refresh. A release at -120 springs back to 0.
        if (Math.abs(scroll) >= loadingSize) {
            refreshing = true;
            smoothScrollTo(pullDirection > 0 ? -loadingSize : loadingSize);
            // Shows the refreshing labels, because refreshing is already true.
            updateLabels(scroll);
            if (onRefreshListener != null) {
                if (pullDirection > 0) {
                    onRefreshListener.onPullDownToRefresh(this);
                } else {
                    onRefreshListener.onPullUpToRefresh(this);
                }
            }
        } else {
            pullDirection = 0;
            smoothScrollTo(0);
        }
    }

    private void updateLabels(int scroll) {
        // Both views are relabelled on every call, whichever one is showing. While refreshing, the
        // refreshing text takes precedence over the past-threshold text.
        boolean release = Math.abs(scroll) >= loadingSize;
        headerView.setText(refreshing ? "正在刷新..." : release ? "松开刷新" : "下拉刷新");
        footerView.setText(refreshing ? "正在加载..." : release ? "松开加载更多" : "上拉加载更多");
    }

    private void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            // Only one animation runs at a time. A new target starts from the current scroll
            // position and takes over.
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        // Always 200 ms, whatever the distance.
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (int) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}
