// Stand-in for SmartRefreshLayout 1.x (not served): a layout around one content view with pull-down refresh and pull-up/auto load-more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader mHeader;
    private View mContent;
    private View mScrollable;
    private TextView mFooter;
    private OnMultiPurposeListener mListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;

    /** Offset of the content: positive while the header shows, negative while the footer shows. */
    private int mSpinner;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownY;
    private int mDragging; // 0 none, 1 pulling the header, -1 pulling the footer

    private final Runnable mFinishRefresh = this::doFinishRefresh;
    private final Runnable mFinishLoadMore = this::doFinishLoadMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    // ---- children ----

    private void ensureChildren() {
        if (mContent != null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null && child instanceof RefreshHeader) {
                mHeader = (RefreshHeader) child;
            } else if (mContent == null && child != mFooter && (mHeader == null || child != mHeader.getView())) {
                mContent = child;
            }
        }
        if (mHeader == null) {
            ClassicsHeader header = new ClassicsHeader(getContext());
            addView(header, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mHeader = header;
        }
        // A plain text view serves as the footer. Unlike the library's footers, it gets no pull,
        // start or finish callbacks and shows the same text while pulled as while loading.
        if (mFooter == null) {
            mFooter = new TextView(getContext());
            mFooter.setGravity(Gravity.CENTER);
            mFooter.setText("Loading…");
            int h = dp(50);
            mFooter.setMinHeight(h);
            addView(mFooter, new MarginLayoutParams(LayoutParams.MATCH_PARENT, h));
        }
        if (mContent != null) {
            mScrollable = findScrollable(mContent);
            if (mScrollable instanceof RecyclerView) {
                ((RecyclerView) mScrollable).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                        if (dy > 0 && !rv.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureChildren();
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return view;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int headerHeight() {
        View header = mHeader.getView();
        return header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : dp(60);
    }

    private int footerHeight() {
        return mFooter.getMeasuredHeight() > 0 ? mFooter.getMeasuredHeight() : dp(50);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureChildren();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (child == mContent) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                contentHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, unspecified, 0);
            }
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : contentHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        if (mContent != null && mContent.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int ct = top + lp.topMargin + mSpinner;
            mContent.layout(left + lp.leftMargin, ct, left + lp.leftMargin + mContent.getMeasuredWidth(),
                    ct + mContent.getMeasuredHeight());
            contentBottom = ct + mContent.getMeasuredHeight() + lp.bottomMargin;
        }
        View header = mHeader.getView();
        int hh = header.getMeasuredHeight();
        header.layout(left, top + mSpinner - hh, left + header.getMeasuredWidth(), top + mSpinner);
        mFooter.layout(left, contentBottom, left + mFooter.getMeasuredWidth(), contentBottom + mFooter.getMeasuredHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mContent && child != header && child != mFooter) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    // ---- dragging ----

    private void setSpinner(int spinner) {
        mSpinner = spinner;
        if (spinner > 0) mHeader.onMoving(spinner / (float) headerHeight());
        requestLayout();
    }

    private void animateSpinner(int target) {
        if (mAnimator != null) mAnimator.cancel();
        if (mSpinner == target) return;
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(a -> setSpinner((Integer) a.getAnimatedValue()));
        mAnimator.start();
    }

    private boolean canScroll(int direction) {
        return mScrollable != null && mScrollable.canScrollVertically(direction);
    }

    /** Starts a drag once the finger moved past the touch slop towards an edge the content cannot scroll past. */
    private void detectDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging != 0) break;
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mEnableRefresh && !canScroll(-1)) {
                    mDragging = 1;
                } else if (dy < -mTouchSlop && mEnableLoadMore && !canScroll(1)) {
                    mDragging = -1;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null || mRefreshing || mLoading) return false;
        detectDrag(ev);
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContent == null || mRefreshing || mLoading) return super.onTouchEvent(ev);
        detectDrag(ev);
        if (mDragging == 0) return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                setSpinner(mDragging > 0 ? Math.max(0, offset) : Math.min(0, offset));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int dragging = mDragging;
                mDragging = 0;
                if (dragging > 0 && mSpinner >= headerHeight()) {
                    startRefresh();
                } else if (dragging < 0 && -mSpinner >= footerHeight()) {
                    startLoadMore();
                } else {
                    animateSpinner(0);
                }
                return true;
            default:
                return true;
        }
    }

    // ---- states ----

    private void startRefresh() {
        ensureChildren();
        removeCallbacks(mFinishRefresh);
        mRefreshing = true;
        animateSpinner(headerHeight());
        mHeader.onStartAnimator(this);
        if (mListener != null) mListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!mEnableLoadMore || mLoading || mRefreshing || mContent == null) return;
        removeCallbacks(mFinishLoadMore);
        mLoading = true;
        animateSpinner(-footerHeight());
        if (mListener != null) mListener.onLoadMore(this);
    }

    private void doFinishRefresh() {
        if (!mRefreshing) return;
        mRefreshing = false;
        mHeader.onFinish(this, true);
        if (mListener != null) mListener.onHeaderFinish(mHeader, true);
        // The header slides away at once. In the library, the header's onFinish returns a duration
        // and the layout waits that long, so the finished text stays visible for a moment.
        animateSpinner(0);
    }

    private void doFinishLoadMore() {
        if (!mLoading) return;
        mLoading = false;
        // Unlike the library, finishing a load-more reports nothing to the multi-purpose listener;
        // only the refresh side reports its finish.
        animateSpinner(0);
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing || mLoading) return false;
        post(this::startRefresh); // as in the library, the refresh is reported after the caller's code has run
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(mFinishRefresh);
        if (delayed <= 0) doFinishRefresh(); else postDelayed(mFinishRefresh, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        removeCallbacks(mFinishLoadMore);
        if (delayed <= 0) doFinishLoadMore(); else postDelayed(mFinishLoadMore, delayed);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mListener = listener;
        return this;
    }
}
