package com.gartenix.moreschool.widgets.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.LiveCourseDialogListAdapter
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PLiveCourse
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity
import com.gartenix.moreschool.functions.scene.TicketListActivity
import com.gartenix.moreschool.functions.user.MyPurchasedActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.widgets.MaxHeightRecyclerView
import com.gartenix.moreschool.widgets.basic.BDialog
import com.gartenix.moreschool.widgets.ui.Toast
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.Serializable

/**
 * Every launch from here casts context to Activity, so the dialog must be built with an Activity
 * context or a ClassCastException follows.
 */
class LiveCourseDialog(context: Context) : BDialog(context) {
    private lateinit var dialogRv: RecyclerView
    val request: RequestInterface = App.instance.retrofit.create(RequestInterface::class.java)

    //直播间id
    var liveId: Int = -1

    override fun layoutId(): Int {
        return R.layout.dialog_live_course
    }

    override fun widthScale(): Float {
        return 1.0f
    }

    override fun animStyle(): Int {
        return R.style.animation_bottom
    }

    var adapter: LiveCourseDialogListAdapter? = null
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.txt_ticket).setOnClickListener {
            // Each tap flips the purchased/cart row between shown and hidden.
            if (findViewById<LinearLayout>(R.id.ll_buy_already).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ll_buy_already).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_buy_already).visibility = View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.txt_buy_already).setOnClickListener {
            //已购课程
            val intent = Intent()
            intent.setClass(context, MyPurchasedActivity::class.java)
            context.startActivity(intent)
            dismiss()
        }
        findViewById<TextView>(R.id.txt_cart_ticket).setOnClickListener {
            //购物车
            val intent = Intent()
            intent.setClass(context, TicketListActivity::class.java)
            context.startActivity(intent)
            dismiss()
        }
        findViewById<TextView>(R.id.txt_goods_orders).setOnClickListener {
            //商品订单
            request.meiHaoOrder
                .enqueue(object : ResponseCallback<ListEntity<PEntity>>() {
                    override fun onSuc(body: ListEntity<PEntity>) {
                        if (body.data == null) {
                            return
                        }
                        if (body.data?.mall_url != null) {
                            startActivityForResult(
                                WebActivity::class.java, 236,
                                "type" to "type_special",
                                "string1" to body.data?.mall_url!!,
                                "string2" to context.getString(R.string.live_course_cart_goods_orders)
                            )
                        }
                    }
                })
            dismiss()
        }
        // The adapter is created here, so updateExplainCourseIndex does nothing before initView.
        dialogRv = findViewById<MaxHeightRecyclerView>(R.id.recycler_view)!!
        adapter = LiveCourseDialogListAdapter(R.layout.i_live_course_dialog_list_white)
        val linearLayoutManager = LinearLayoutManager(context)
        dialogRv.layoutManager = linearLayoutManager
        dialogRv.adapter = adapter
        // Every branch, including a null value or an unknown type, ends in dismiss.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val pLiveCourse = adapter.data[position] as PLiveCourse
            val value = pLiveCourse.value
            if (value != null) {
                when (pLiveCourse.type?.toInt()) {
                    1 -> {
                        startActivityForResult(
                            MoreCourseLearnActivity::class.java, 236,
                            "int" to 0,
                            "string" to value,
                            "live_id" to liveId,
                            "int1" to -1,
                            "int2" to pLiveCourse.type!!
                        )
                    }
                    2 -> {
                        startActivityForResult(
                            SceneOnlineDetailsActivity::class.java, 236,
                            "live_id" to liveId,
                            "string" to value
                        )
                    }
                    3 -> {
                        val url =
                            "https://wap.school.example/act_ticket?act_id=" + value + "&token="
                        // value.toInt() runs while the extras are built, so a non-numeric value
                        // throws before anything starts and only the dialog closes.
                        try {
                            startActivityForResult(
                                SceneOfflineDetailsH5Activity::class.java,
                                236,
                                "live_id" to liveId,
                                "string" to url,
                                "int" to value.toInt()
                            )
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                    4 -> {
                        // Opens only for a logged-in user with a non-empty mobile number;
                        // otherwise a toast is shown.
                        if (UserInfo.instance.pUserInfo == null || UserInfo.instance.pUserInfo?.mobile == null || UserInfo.instance.pUserInfo?.mobile?.length == 0) {
                            Toast.show(context.getString(R.string.not_login_or_not_phone_number))
                        } else {
                            startActivityForResult(
                                WebActivity::class.java, 236,
                                "type" to "type_special",
                                "string1" to value,
                                "string2" to context.getString(R.string.goods)
                            )
                        }
                    }
                    5 -> {
                        // Launches the WeChat mini program named by original_id and path, always
                        // the release build.
                        val api: IWXAPI = WXAPIFactory.createWXAPI(
                            context,
                            context.resources.getString(R.string.WECHAT_APPKEY)
                        )
                        val request = WXLaunchMiniProgram.Req()
                        request.userName = pLiveCourse.original_id
                        request.path = pLiveCourse.path
                        request.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 正式版:0，测试版:1，体验版:2
                        api.sendReq(request)
                    }
                }
            }
            dismiss()
        }
    }

    fun startActivityForResult(cls: Class<*>, requestCode: Int) {
        (context as Activity).startActivityForResult(
            Intent(context, cls), requestCode
        )
    }

    /**
     * Every launch in this dialog passes request code 236, so the caller's onActivityResult sees
     * one code for all of them.
     */
    fun startActivityForResult(
        clazz: Class<*>,
        requestCode: Int,
        vararg pairs: Pair<String, Any>
    ) {
        val intent = Intent(context, clazz).apply {
            putExtras(getBundleExtras(pairs))
        }
        (context as Activity).startActivityForResult(intent, requestCode)
    }

    /**
     * On an exception, pairs added before the failure stay in the bundle and later ones are
     * dropped; values matching no branch are skipped.
     */
    private fun getBundleExtras(pairs: Array<out Pair<String, Any>>): Bundle {
        val bundle = Bundle()
        try {
            pairs.forEach { pair ->
                pair.second?.let {
                    // Float, Double and Long are matched against their primitive classes,
                    // so boxed values of these types end up in the Serializable branch
                    when {
                        // javaObjectType matches boxed Integer, so an Int goes in through putInt,
                        // not putSerializable.
                        Int::class.javaObjectType.isAssignableFrom(it.javaClass) -> bundle.putInt(pair.first, it as Int)
                        String::class.java.isAssignableFrom(it.javaClass) -> bundle.putString(pair.first, it as String)
                        Float::class.java.isAssignableFrom(it.javaClass) -> bundle.putFloat(pair.first, it as Float)
                        Double::class.java.isAssignableFrom(it.javaClass) -> bundle.putDouble(pair.first, it as Double)
                        Long::class.java.isAssignableFrom(it.javaClass) -> bundle.putLong(pair.first, it as Long)
                        Serializable::class.java.isAssignableFrom(it.javaClass) -> bundle.putSerializable(pair.first, it as Serializable)
                        Parcelable::class.java.isAssignableFrom(it.javaClass) -> bundle.putParcelable(pair.first, it as Parcelable)
                        else -> {
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bundle
    }

    fun updateExplainCourseIndex(index: Int) {
        adapter?.setExplainCourseId(index)
        // Redraws every row so the highlight moves from the previous index.
        adapter?.notifyDataSetChanged()
    }

    override fun show() {
        super.show()
    }

    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        // Together with full width and the bottom animation, this anchors the dialog to the screen
        // bottom; a null lp is passed on unchanged.
        lp?.gravity = Gravity.BOTTOM
        return super.setLayoutParams(lp)
    }

}
