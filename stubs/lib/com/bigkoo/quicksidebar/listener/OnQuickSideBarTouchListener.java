// Stand-in for QuickSideBar (not served): told which letter the finger is on and whether it still touches the bar.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
