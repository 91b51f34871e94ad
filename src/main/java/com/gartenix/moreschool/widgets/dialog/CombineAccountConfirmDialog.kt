/*
 * Full-width dialog that inflates the account-merge layout with the dialog animation style and
 * implements View.OnClickListener itself.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PServer
import com.gartenix.moreschool.widgets.basic.BDialog

/**
 * 账号合并联系客服
 */
class CombineAccountConfirmDialog(context: Context) :
    BDialog(context),View.OnClickListener {

    /**
     * lateinit: reading either field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var consult_wechat_tv:TextView
    lateinit var consult_name_tv:TextView
    override fun layoutId() = R.layout.dialog_combine_account
    override fun widthScale() = 1f

    override fun animStyle() = R.style.animation_dialog


    override fun initView() {
        super.initView()
    }

    override fun onClick(v: View?) {

        // v!! makes a null view throw NullPointerException before any branch is checked.
        when (v!!.id) {

        }
    }

    fun updateView(data: PServer) {


    }
}
