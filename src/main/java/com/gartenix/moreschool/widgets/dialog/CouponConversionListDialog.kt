package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CouponConversionAdapter
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.PCouponConversion
import com.gartenix.moreschool.functions.course.LiveDetailsWithGoodsActivity
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.functions.main.CouponConversionActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.widgets.MaxHeightRecyclerView
import com.gartenix.moreschool.widgets.basic.BDialog

/**
 * Centered list of coupon conversions. Tapping a row opens the detail screen that matches the
 * row's type.
 */
class CouponConversionListDialog(context: Context) : BDialog(context) {

    var dataList: ArrayList<PCouponConversion>? = null
    var adapter: CouponConversionAdapter? = null
    val request = App.instance.retrofit.create(RequestInterface::class.java)



    override fun layoutId() = R.layout.dialog_coupon_conversion
    override fun widthScale() = 1f

    override fun animStyle() = R.style.animation_dialog


    override fun initView() {
        super.initView()

        val layoutManager = LinearLayoutManager(context)
        val couponsRv = findViewById<MaxHeightRecyclerView>(R.id.list_rv)
        couponsRv.layoutManager =  layoutManager
        adapter = CouponConversionAdapter(R.layout.i_coupon_conversion)
        couponsRv.adapter = adapter
        adapter?.setOnItemClickListener { adapter, _, position ->
            val activity = context as CouponConversionActivity
            val obj = adapter.data[position] as PCouponConversion
            when {
                // Status is checked before type, so an item with status 0 never opens, whatever
                // its type. A null status or type, or an unknown type, makes the tap do nothing.
                obj.status?.toInt() == 0 -> Toast.makeText(activity, activity.getString(R.string.coupon_conversion_dialog_off_shelf), Toast.LENGTH_LONG).show()
                obj.type?.toInt() == 1 -> {
//                单课
                    val sku = obj.sku!!
                    val type = obj.type!!.toInt()
                    // Every branch starts its screen with the same request code, 236.
                    activity.startActivityForResult(MoreCourseLearnActivity::class.java, 236,
                        Pair("int", 0),
                        Pair("string", sku),
                        Pair("int1", -1),
                        Pair("int2", type)
                    )
                }
                obj.type?.toInt() == 2 -> {
//                直播
                    val sku = obj.sku!!
                    activity.startActivityForResult(LiveDetailsWithGoodsActivity::class.java, 236, Pair("string", sku))
                }
                obj.type?.toInt() == 3 -> {
//                场景
                    activity.startActivityForResult(SceneOnlineDetailsActivity::class.java, 236, Pair("string", obj.id.toString()))
                }
                obj.type?.toInt() == 4 -> {
//                    线下会议
                    if (UserInfo.instance.getPUserInfo() == null) {
                        activity.startActivityAfterLogin()
                    } else {
                        try {
                            val url =
                                "https://wap2.learning.example/act_ticket?act_id=${obj.act_id}&token="
                            // If act_id is not numeric, Integer.valueOf throws before the activity
                            // starts. The catch below then leaves the tap without effect.
                            activity.startActivityForResult(SceneOfflineDetailsH5Activity::class.java, 236, Pair("string", url), Pair("int", Integer.valueOf(obj.act_id)))
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }

    }

    /**
     * Each show replaces the adapter's rows with dataList instead of appending to them. If
     * dataList is null, the rows from the previous show stay.
     */
    override fun show() {
        super.show()
        dataList?.let {
            adapter?.data?.clear()
            adapter?.data?.addAll(it)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        lp?.let {
            it.gravity = Gravity.CENTER
        }
        return super.setLayoutParams(lp)
    }

}
