/*
 * Single callback through which these adapters report the clicked item.
 */
package com.gartenix.moreschool.adapters;

public interface OnItemSelectListener {

	void onSelect(Object object);
}
