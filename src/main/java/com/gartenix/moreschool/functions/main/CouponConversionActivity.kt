/*
 * Redeems a code the user types. Confirming sends the code through exchangeOperation, and a
 * successful reply fills a CouponConversionListDialog, which is then shown. The activity is the
 * click listener for both its own confirm button and the dialog's confirm button, so onClick
 * dispatches on view id for both. Confirming in the dialog closes the dialog and then the
 * activity. The screen is locked to portrait and uses a dark status bar.
 */
package com.gartenix.moreschool.functions.main

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCouponConversion
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.dialog.CouponConversionListDialog
import retrofit2.Call

@ContentView(R.layout.act_coupon_conversion)
class CouponConversionActivity : IActivity(), View.OnClickListener {

    /**
     * Built in initView; showDialog checks it for null before showing it.
     */
    private var dialog: CouponConversionListDialog? = null

    override fun setActivityOrientationPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun updateView() {
        super.updateView()
    }

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.coupon_conversion_title)
    }

    override fun initStatusBarUi() {
        StatusBarUtil.statusBarDarMode(this)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.btn_confirm).setOnClickListener(this)
        dialog = CouponConversionListDialog(this)
        dialog?.setOnConfirmClickListener(this)
    }

    private fun showDialog() {
        if (dialog == null) {
            toast(R.string.error_load)
            return
        }
        dialog?.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> {
                // An empty field sends no request and shows no progress.
                if (findViewById<EditText>(R.id.edt_enter).length() > 0) {
                    showProgress()
                    getRequest()?.exchangeOperation(findViewById<EditText>(R.id.edt_enter).text.toString())?.run {
                        enqueue(object : ResponseCallback<ListEntity<PCouponConversion>>() {
                            override fun onSuc(body: ListEntity<PCouponConversion>) {
                                dismissProgress()
                                // A reply without data returns here after the progress is
                                // dismissed, so no dialog is shown.
                                body.data ?: return
                                dialog?.dataList = body.data?.list!!
                                showDialog()
                            }

                            // Both failure paths also dismiss the progress. onFailure is
                            // Retrofit's callback for a call that got no response, such as a
                            // network error.
                            override fun onFail(body: ListEntity<PCouponConversion>) {
                                super.onFail(body)
                                dismissProgress()
                            }

                            override fun onFailure(call: Call<ListEntity<PCouponConversion>>, t: Throwable) {
                                super.onFailure(call, t)
                                dismissProgress()
                            }
                        })
                    }
                }
            }
            // Reached from the dialog, because initView registered this activity as its confirm
            // listener.
            R.id.dialog_confirm_tv -> {
                dialog?.dismiss()
                finish()
            }
            else -> {
            }

        }
    }

    companion object {
        @JvmStatic
        fun startCouponConversionActivity(context: IActivity) {
            // Uses IActivity's overload that takes a class, so the caller receives the result
            // under request code 236.
            context.startActivityForResult(CouponConversionActivity::class.java, 236)
        }
    }
}
