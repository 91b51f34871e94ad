// Stand-in for Android-PickerView (not served): an item that gives the text a picker wheel shows.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
