/*
 * Puts a horizontal LinearLayout inside a HorizontalScrollView inside this FrameLayout; load fills
 * that row with one inflated view per entry. Each view gets a new holder from the creator, which
 * is bound once with the whole list and its index; holders are not kept after load. A click is
 * passed to every listener registered by the time it happens.
 */
package com.gartenix.moreschool.widgets.qcstoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling row of items, one per data entry, each inflated from the creator's layout
 * and filled by its holder. Taps on an item are reported with the item's position in the data.
 */
public class QCSToolbarLayout extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final LinearLayout itemsLayout;
    /**
     * Read when a click happens, so listeners added after load still get taps. No method removes a
     * listener.
     */
    private final List<OnToolbarItemClickListener> listeners = new ArrayList<>();
    private List<?> dataList = new ArrayList<>();

    public QCSToolbarLayout(Context context) {
        this(context, null);
    }

    public QCSToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new HorizontalScrollView(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @SuppressWarnings("unchecked")
    public <T> void load(List<T> list, ToolbarHolderCreator creator) {
        // Stores this list object itself, not a copy.
        dataList = list;
        // Clears earlier items, so load can be called again with new data.
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < list.size(); i++) {
            // Inflated against itemsLayout but not attached, so the item's XML params are read as
            // LinearLayout params. addView below attaches it.
            View itemView = inflater.inflate(creator.getLayoutId(), itemsLayout, false);
            ToolbarHolder<T> holder = creator.createHolder(itemView);
            holder.onBind(getContext(), list, list.get(i), i);
            final int position = i;
            // position is captured per item, so it stays the index into the list passed to this
            // call of load.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnToolbarItemClickListener listener : listeners) {
                        listener.onItemClick(position);
                    }
                }
            });
            itemsLayout.addView(itemView);
        }
    }

    public List<?> getDataList() {
        return dataList;
    }

    public void addToolbarItemClickListener(OnToolbarItemClickListener listener) {
        listeners.add(listener);
    }

    public void hideScrollBar() {
        scrollView.setHorizontalScrollBarEnabled(false);
    }
}
