/*
 * A swipeable pager that keeps loadedViews as a sliding window of adapter pages, ordered left to
 * right and laid out one width apart, with currentAdapterIndex and currentBufferIndex always moved
 * in step. setAdapter, setSelection, setmSideBuffer and adapter data changes all rebuild the
 * window through resetFocus, which sets firstLayout so the next measure scrolls to the current
 * page. Touches go through handleTouch, which drags scrollX inside the loaded pages and, on
 * release, calls snapToScreen. The snap animation's end calls pageSwitched, which slides the
 * window a page at a time and reports the new page. autoFlowRunnable runs on the main-thread
 * handler and uses the same snapToScreen path.
 */
package com.gartenix.moreschool.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.LinkedList;

/**
 * Horizontal banner over an Adapter, one full-width page per adapter position. It keeps only the
 * pages within sideBuffer positions of the current one, so an adapter reporting a huge count
 * (Integer.MAX_VALUE for endless banners) costs no more than a short one. Pages are swiped or
 * flung one at a time; startAutoFlowTimer() moves to the next page every AUTO_FLOW_MS while the
 * user is not touching. Every arrival on a page is reported to the ViewSwitchListener.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Called by notifySwitched with the current page view and its adapter position, after every
     * rebuild and every completed page change, so a rebuild at an unchanged position reports that
     * position again.
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /**
     * Used both as the first delay and as the gap between automatic moves. Each touch release
     * restarts it, so the next move comes AUTO_FLOW_MS after the finger lifts.
     */
    static final long AUTO_FLOW_MS = 5000;
    /**
     * Pixels per second, because the velocity is computed over 1000 ms. A release faster than this
     * changes page however short the drag was.
     */
    private static final int SNAP_VELOCITY = 1000;

    /**
     * Holds the same views as the children, in adapter order; page k of this list sits at x = k *
     * width.
     */
    private final LinkedList<View> loadedViews = new LinkedList<>();
    /**
     * The running snap, if any; cancelSnap cancels it and clears this field.
     */
    private ValueAnimator snapAnimator;
    private final int touchSlop;
    private final int maximumVelocity;
    /**
     * Bound to the main looper, so the auto flow runnable can move views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Adapter adapter;
    /**
     * With the default of 2, up to five pages are loaded: the current page plus two on each side.
     */
    private int sideBuffer = 2;
    /** Adapter position of the current page. */
    private int currentAdapterIndex = 0;
    /** Index in loadedViews of the current page. */
    private int currentBufferIndex = 0;
    /**
     * The width is only known after measuring, so resetFocus defers the jump to the current page
     * until the next onMeasure.
     */
    private boolean firstLayout = true;
    /**
     * Remembers that the timer was started, so touch releases and reattaching start it again.
     */
    private boolean autoFlow = false;
    /**
     * True from the first move past touchSlop until the release. While it is set, auto flow does
     * nothing and moves are intercepted from the children.
     */
    private boolean dragging = false;
    /**
     * Updated on every dragging move, so each move scrolls only by its own distance.
     */
    private float lastMotionX;
    private VelocityTracker velocityTracker;
    private ViewSwitchListener viewSwitchListener;

    /**
     * A data change rebuilds every page around the same adapter position, which is clamped if the
     * count shrank. Invalidation is ignored.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetFocus();
        }

        @Override
        public void onInvalidated() {
        }
    };

    private final Runnable autoFlowRunnable = new Runnable() {
        @Override
        public void run() {
            // At the last adapter position no page is loaded to the right, so the banner stays put
            // but keeps rescheduling.
            if (!dragging && currentBufferIndex + 1 < loadedViews.size()) {
                snapToScreen(currentBufferIndex + 1);
            }
            // Always reposts itself; only a touch down or detaching removes it.
            handler.postDelayed(this, AUTO_FLOW_MS);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Both values are already scaled for screen density.
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Pages kept on each side of the current one. */
    public void setmSideBuffer(int sideBuffer) {
        // Values below 1 become 1. Without an adapter the value simply waits for setAdapter, which
        // rebuilds with it.
        this.sideBuffer = Math.max(1, sideBuffer);
        if (adapter != null) {
            resetFocus();
        }
    }

    public void setOnViewSwitchListener(ViewSwitchListener l) {
        viewSwitchListener = l;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        handler.removeCallbacks(autoFlowRunnable);
        handler.postDelayed(autoFlowRunnable, AUTO_FLOW_MS);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unhooks the old adapter so its changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // A new adapter always starts at position 0.
        currentAdapterIndex = 0;
        resetFocus();
    }

    @Override
    public View getSelectedView() {
        // The buffer is empty when there is no adapter or the count is 0, so the result is null
        // then.
        return currentBufferIndex < loadedViews.size() ? loadedViews.get(currentBufferIndex) : null;
    }

    /** Shows the page of adapter position position at once. */
    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Clamps out-of-range positions. With a count of 3, position 7 becomes 2 and -4 becomes 0.
        currentAdapterIndex = Math.max(0, Math.min(position, adapter.getCount() - 1));
        resetFocus();
    }

    /** Rebuilds the loaded pages around currentAdapterIndex and reports the current page. */
    private void resetFocus() {
        // Cancelling first sets the old animation's cancelled flag, so its end cannot call
        // pageSwitched on the rebuilt buffer.
        cancelSnap();
        // Every page is dropped. makeView asks the adapter with a null convert view, so no old
        // view is reused.
        for (View v : loadedViews) {
            removeViewInLayout(v);
        }
        loadedViews.clear();
        // With nothing to show, the layout is refreshed and the listener is not called.
        if (adapter == null || adapter.getCount() == 0) {
            requestLayout();
            return;
        }
        // Keeps the position valid after the data shrinks. For example, index 4 with a new count
        // of 3 becomes 2.
        currentAdapterIndex = Math.min(currentAdapterIndex, adapter.getCount() - 1);
        int first = Math.max(0, currentAdapterIndex - sideBuffer);
        int last = (int) Math.min((long) adapter.getCount() - 1, (long) currentAdapterIndex + sideBuffer);
        for (int i = first; i <= last; i++) {
            loadedViews.addLast(makeView(i, true));
        }
        // The offset of the current page inside the loaded window, which is also its slot in
        // loadedViews.
        currentBufferIndex = currentAdapterIndex - first;
        firstLayout = true;
        requestLayout();
        notifySwitched();
    }

    /**
     * Adds the new page without requesting layout; each caller lays out afterwards. atEnd appends
     * the page (index -1) or prepends it (index 0), so the child order follows loadedViews.
     */
    private View makeView(int position, boolean atEnd) {
        View child = adapter.getView(position, null, this);
        LayoutParams lp = child.getLayoutParams();
        // Pages that come without layout params fill the whole view.
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, atEnd ? -1 : 0, lp, true);
        return child;
    }

    private void notifySwitched() {
        if (viewSwitchListener != null && currentBufferIndex < loadedViews.size()) {
            viewSwitchListener.onSwitched(loadedViews.get(currentBufferIndex), currentAdapterIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each page is measured to exactly this view's size, so every page is one full width wide.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
        if (firstLayout) {
            // For example, a width of 1080 with currentBufferIndex 2 scrolls to x 2160.
            scrollTo(currentBufferIndex * getMeasuredWidth(), 0);
            firstLayout = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Pages are placed side by side in loadedViews order from x 0. The bounds passed in are
        // ignored.
        int left = 0;
        for (View child : loadedViews) {
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A move that arrives here while already dragging is claimed without being handled a
        // second time.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            return true;
        }
        // Every event is fed through handleTouch, so the down position and velocity are recorded
        // even when a child takes the touch. Returning true once the slop is crossed takes the
        // gesture from the child.
        handleTouch(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Claims the gesture even when no child consumed the down, so the following moves arrive
        // here.
        return true;
    }

    private void handleTouch(MotionEvent ev) {
        // With no pages there is nothing to drag, and no tracker is obtained.
        if (loadedViews.isEmpty()) {
            return;
        }
        // One tracker is created per gesture and recycled at up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap where it is, so the finger picks up the page mid-way, and
                // pauses auto flow until release.
                cancelSnap();
                lastMotionX = x;
                handler.removeCallbacks(autoFlowRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward later pages. For
                // example, lastMotionX 500 and x 480 give 20.
                int deltaX = (int) (lastMotionX - x);
                // lastMotionX still holds the down point here, so the first dragging move scrolls
                // by the whole distance, slop included. Parents are then barred from taking the
                // gesture.
                if (!dragging && Math.abs(deltaX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    lastMotionX = x;
                    // The scroll stays between the first and last loaded page. With 5 pages at
                    // width 1080, that is 0 to 4320.
                    int maxScroll = (loadedViews.size() - 1) * getWidth();
                    scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxScroll)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    // A positive velocity means the finger moved right, which goes to the previous
                    // page.
                    if (velocityX > SNAP_VELOCITY && currentBufferIndex > 0) {
                        snapToScreen(currentBufferIndex - 1);
                    } else if (velocityX < -SNAP_VELOCITY && currentBufferIndex < loadedViews.size() - 1) {
                        snapToScreen(currentBufferIndex + 1);
                    } else {
                        // Otherwise the snap goes to the nearest page. With width 1080 and scrollX
                        // 1700, (1700 + 540) / 1080 gives page 2. Math.max guards against a zero
                        // width before layout.
                        snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
                    }
                }
                // Runs on a plain tap as well, so the tracker never outlives the gesture.
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                if (autoFlow) {
                    startAutoFlowTimer();
                }
                break;
        }
    }

    /** Scrolls to the page at whichScreen in the buffer; once there, that page becomes current. */
    private void snapToScreen(int whichScreen) {
        cancelSnap();
        // Clamps the target to the pages that are loaded.
        final int target = Math.max(0, Math.min(whichScreen, loadedViews.size() - 1));
        int delta = target * getWidth() - getScrollX();
        snapAnimator = ValueAnimator.ofInt(getScrollX(), target * getWidth());
        // Two milliseconds per pixel, capped at 600, and never zero. A distance of 200 gives 401
        // ms; a full width of 1080 gives 600.
        snapAnimator.setDuration(Math.min(600, Math.abs(delta) * 2 + 1));
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((int) animation.getAnimatedValue(), 0);
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator still reports its end, so this flag stops a cancelled snap from
            // switching pages.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Snapping back to the same page changes nothing. Otherwise the offset is applied,
                // for example +1 when moving from buffer page 2 to 3.
                if (!cancelled && target != currentBufferIndex) {
                    pageSwitched(target - currentBufferIndex);
                }
            }
        });
        snapAnimator.start();
    }

    private void cancelSnap() {
        if (snapAnimator != null) {
            snapAnimator.cancel();
            snapAnimator = null;
        }
    }

    /**
     * Moves the current page by direction, one page at a time: the page coming into the buffer is
     * loaded and the one leaving it dropped, then the pages are laid out again at once.
     */
    private void pageSwitched(int direction) {
        // Works one page at a time so the window never skips a position.
        for (int step = 0; step < Math.abs(direction); step++) {
            int d = direction > 0 ? 1 : -1;
            currentAdapterIndex += d;
            currentBufferIndex += d;
            if (d > 0) {
                // Loads the page entering on the right, if there is one. The long sum avoids
                // overflow near Integer.MAX_VALUE.
                long newPos = (long) currentAdapterIndex + sideBuffer;
                if (newPos < adapter.getCount()) {
                    loadedViews.addLast(makeView((int) newPos, true));
                }
                // Drops the leftmost page once more than sideBuffer pages lie to the left. The
                // list then shifts, so the index drops too. With sideBuffer 2 and buffer index 2,
                // a step gives 3, so one page is removed and the index returns to 2.
                if (currentBufferIndex > sideBuffer) {
                    removeViewInLayout(loadedViews.removeFirst());
                    currentBufferIndex--;
                }
            } else {
                int newPos = currentAdapterIndex - sideBuffer;
                if (newPos >= 0) {
                    // Prepending pushes every page one slot right, so the current index rises by
                    // one.
                    loadedViews.addFirst(makeView(newPos, false));
                    currentBufferIndex++;
                }
                // Drops the rightmost page once more than sideBuffer pages lie to the right.
                if (loadedViews.size() - 1 - currentBufferIndex > sideBuffer) {
                    removeViewInLayout(loadedViews.removeLast());
                }
            }
        }
        // The window is measured and laid out at once, so the scroll set next refers to pages
        // already in their new places.
        int w = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        for (View child : loadedViews) {
            child.measure(w, h);
        }
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        // Keeps the same page on screen after the shift. For example, at width 1080 the scroll
        // goes from 3240 back to 2160 once a left page was dropped.
        scrollTo(currentBufferIndex * getWidth(), 0);
        notifySwitched();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching restarts a timer that was started earlier, since detaching removed its
        // callback.
        if (autoFlow) {
            startAutoFlowTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting runnable while the view is off the window.
        handler.removeCallbacks(autoFlowRunnable);
    }
}
