/*
 * Builds one TextView per pager page in a horizontal LinearLayout and listens to the pager's page
 * changes. currentTab and currentOffset hold the pager position as a page index plus a fraction
 * towards the next page. onPageScrolled keeps them current during a swipe, while onPageSelected
 * and setCurrentTab also recolour the titles. onDraw places the underline from those two values.
 * Tabs are built only in setViewPager, so the pager needs its adapter first.
 */
package com.gartenix.moreschool.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable strip of tab titles bound to a ViewPager: one tab per page title of the pager's
 * adapter, the current page's tab highlighted and underlined, the underline following the pager
 * while it is swiped. Tapping a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFF999999;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private int currentTab = 0;
    private float currentOffset = 0;
    private float tabPaddingPx;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        tabPaddingPx = 20 * density;
        // Stretches the tab row to at least the strip width when the titles are narrower.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; without this line the underline is never drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFF5729D1);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing first keeps a repeated call with the same pager from registering twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Horizontal padding on each side of a title, in dp. */
    public void setTabPadding(float tabPadding) {
        this.tabPaddingPx = tabPadding * density;
        // The value is also kept for tabs built later and for the underline inset in onDraw.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setPadding((int) tabPaddingPx, tab.getPaddingTop(), (int) tabPaddingPx, tab.getPaddingBottom());
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // Clears any fractional swipe position, so the underline jumps to the whole tab.
        this.currentOffset = 0;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding((int) tabPaddingPx, 0, (int) tabPaddingPx, 0);
            // The click listener captures this final copy and passes it to setCurrentTab.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Every child is a TextView, because notifyDataSetChanged adds only those.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == currentTab);
            tab.setTextColor(i == currentTab ? SELECTED_COLOR : NORMAL_COLOR);
        }
        scrollToCurrentTab();
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        // Before the first layout the width is 0 and there is nothing to centre on.
        if (tab == null || getWidth() == 0) {
            return;
        }
        // Centres the tab and slides with the swipe: tab left 300, width 100, offset 0.5 and strip
        // 400 give 300 + 50 - 150 = 200.
        int target = tab.getLeft() + (int) (currentOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // Clamped at 0, so the first tabs, which cannot be centred, leave the strip at its start.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports the left page of the pair on screen and the fraction towards the next
        // one.
        currentTab = position;
        currentOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        currentOffset = 0;
        updateTabSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // The underline spans only the title text, inset by the tab padding on both sides.
        float left = tab.getLeft() + tabPaddingPx;
        float right = tab.getRight() - tabPaddingPx;
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentOffset > 0) {
            // Both ends move towards the next tab: at offset 0.5 each end is halfway between the
            // two tabs' insets, so the width also blends between titles of different lengths.
            left += currentOffset * (next.getLeft() + tabPaddingPx - left);
            right += currentOffset * (next.getRight() - tabPaddingPx - right);
        }
        // 2 dp thick, along the bottom edge.
        float height = 2 * density;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), indicatorPaint);
    }
}
