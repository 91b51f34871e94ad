/*
 * Wraps one name so a picker wheel can show it as the row text.
 */
package com.gartenix.moreschool.entities.natives

import com.contrarywind.interfaces.IPickerViewData

class PickView(var name:String) : IPickerViewData {
    override fun getPickerViewText(): String? = name
    
}
