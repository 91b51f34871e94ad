/*
 * Package-private no-op versions of the same three callbacks, so a subclass overrides only the
 * ones it needs.
 */
package com.gartenix.moreschool.adapters;

public abstract class OnItemSelectAbstract {

	void onSelect(Object object){};
	void onSelectTitle(int floorId){};
	void onSelectGroupMore(int floorId){};
}
