/*
 * Callbacks for choosing an item and for title or "more" taps, identified by floor id.
 */
package com.gartenix.moreschool.adapters;

public interface OnItemCourseSelectListener {

	void onSelect(Object object);
	void onSelectTitle(int floorId);
	void onSelectGroupMore(int floorId);
}
