/*
 * Lets a RecyclerView row, whose holder must be a TimerSchemeAdapter.ViewHolder, slide its
 * content_layout left to uncover menu_layout, clamped between 0 and minus the menu width.
 * ACTION_DOWN records the row, the start point and the starting direction that later MOVE and UP
 * events read, so it must come first. On release the row snaps fully open or shut according to the
 * last horizontal direction, and the UP is intercepted only after a rightward drag of more than 20
 * px.
 */
package com.gartenix.moreschool.widgets;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gartenix.moreschool.adapters.TimerSchemeAdapter;

public class SwipeMenuTouchListener implements RecyclerView.OnItemTouchListener {
    private float tmpX;
    private float orientation = 0;
    private boolean moving = false;
    private float downX;
    private float downY;
    private TimerSchemeAdapter.ViewHolder currentHolder;
    private View currentChild;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Events outside every row are ignored, including an UP, which then leaves the row where
        // the drag put it.
        if(child == null) return false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                currentChild = rv.findChildViewUnder(e.getX(), e.getY());
                currentHolder = (TimerSchemeAdapter.ViewHolder) rv.getChildViewHolder(currentChild);
                downX = e.getX();
                downY = e.getY();
                moving = false;
                // A release without a sideways drag leaves the row as it is: an open row stays
                // open (the adapter then ignores the tap), a shut row stays shut.
                orientation = currentHolder.content_layout.getTranslationX() < 0 ? -1 : 0;
                tmpX = e.getX();


            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float distanceX = e.getX() - downX;
                float distanceY = e.getY() - downY;
                // Only mainly sideways movement counts; a move that is mostly vertical resets
                // orientation, so the release shuts the row.
                if (distanceX != 0 && !(Math.abs(distanceX) < Math.abs(distanceY))) {
                    // Steps of 10 px or less from the last position keep the previous direction,
                    // so slight jitter does not flip it.
                    if (Math.abs(e.getX() - tmpX) > 10) {
                        orientation = e.getX() - tmpX;
                    }

                    if (child == currentChild) {
                        if (distanceX > 20) {
                            moving = true;
                        }
                        if (distanceX < 0) {
                            // With a 200 px menu, a drag of -150 sets the translation to -150, and
                            // a drag of -250 pins it at -200.
                            if (-distanceX <= currentHolder.menu_layout.getWidth() && -currentHolder.content_layout.getTranslationX() < currentHolder.menu_layout.getWidth()) {
                                currentHolder.content_layout.setTranslationX(distanceX);
                            }
                            else {
                                currentHolder.content_layout.setTranslationX(-currentHolder.menu_layout.getWidth());
                            }
                        } else if (distanceX > 0) {
                            if (currentHolder.content_layout.getTranslationX() < 0) {
                                // For a row already shifted left, the translation is -200 plus the
                                // drag, so +80 gives -120 and +250 is clamped to 0.
                                if (-currentHolder.menu_layout.getWidth() + distanceX > 0) {
                                    currentHolder.content_layout.setTranslationX(0);
                                } else {
                                    currentHolder.content_layout.setTranslationX(-currentHolder.menu_layout.getWidth() + distanceX);
                                }
                            }
                        }
                        tmpX = e.getX();
                    }
                } else {
                    orientation = 0;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (orientation >= 0) {
                    currentHolder.content_layout.setTranslationX(0);
                } else {
                    currentHolder.content_layout.setTranslationX(-currentHolder.menu_layout.getWidth());
                }
                // Returning true takes over the UP, so the row below does not receive it as a
                // click.
                return moving;
            }
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
