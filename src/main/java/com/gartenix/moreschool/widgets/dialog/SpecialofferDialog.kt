/*
 * Shows a dialog with a struck-through original price, a discounted price and a confirm view whose
 * click handler the caller supplies. The setters use the views bound in initView, so they must run
 * after it; reading an unset lateinit field throws.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.widgets.basic.BDialog

class SpecialofferDialog(context: Context) : BDialog(context) {

    lateinit var originalpriceTv: TextView
    lateinit var preferentialpriceTv: TextView
    lateinit var specialofferConfirmTv: TextView

    override fun initView() {
        super.initView()
        originalpriceTv = findViewById(R.id.dialog_originalprice_tv) as TextView
        preferentialpriceTv = findViewById(R.id.dialog_preferentialprice_tv) as TextView
        specialofferConfirmTv = findViewById(R.id.specialoffer_confirm_tv) as TextView
    }

    fun setOriginalPrice(price: String) {
        // Assigning the flags sets the paint's flags to strike-through alone rather than adding it
        // to the flags already set.
        originalpriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中横线,删除线
        // Prefixes the price with the currency string resource, so a price of "99" shows as that
        // symbol followed by 99.
        originalpriceTv.text = context.getString(R.string.rmb) + price
    }

    fun setPreferentialPrice(price: String) {
        preferentialpriceTv.text = context.getString(R.string.rmb) + price
    }

    fun setSpecialofferOnClick(onConfirmClickListener: View.OnClickListener) {
        specialofferConfirmTv.setOnClickListener(onConfirmClickListener)
    }

    override fun widthScale(): Float {
        return 0.78f
    }

    override fun layoutId(): Int {
        return R.layout.dialog_specialoffer
    }

    override fun animStyle(): Int {
        return R.style.animation_dialog
    }
}
