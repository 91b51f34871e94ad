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
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.PLiveCourse
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity
import com.gartenix.moreschool.functions.scene.TicketListActivity
import com.gartenix.moreschool.functions.user.MyPurchasedActivity
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.widgets.basic.BDialog
import com.gartenix.moreschool.widgets.ui.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.Serializable

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.network.convert.ResponseCallback

/**
 * Side panel of live-course items. Tapping an item opens a screen chosen by the item's type, then
 * the panel closes.
 */
class LiveCourseOnRightDialog(context: Context) :BDialog(context) {
    private lateinit var dialogRv: RecyclerView
    var adapter : LiveCourseDialogListAdapter?=null
    val request: RequestInterface = App.instance.retrofit.create(RequestInterface::class.java)
    /**
     * Stays -1 until the host sets it. It is passed as "live_id" to the detail screens opened from
     * the list.
     */
    var liveId = -1
    override fun initView() {
        super.initView()
        isMatchParentHeight = true
        findViewById<TextView>(R.id.txt_ticket).setOnClickListener {
            // Each tap flips the purchased-items row between shown and gone.
            if (findViewById<LinearLayout>(R.id.ll_buy_already).visibility==View.VISIBLE ){
                findViewById<LinearLayout>(R.id.ll_buy_already).visibility=View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll_buy_already).visibility=View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.txt_buy_already).setOnClickListener {
            context.startActivity(Intent().also {
                it.setClass(context, MyPurchasedActivity::class.java)
            })
            dismiss()
        }
        findViewById<TextView>(R.id.txt_cart_ticket).setOnClickListener {
            context.startActivity(Intent().also {
                it.setClass(context, TicketListActivity::class.java)
            })
            dismiss()
        }

        findViewById<TextView>(R.id.txt_goods_orders).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The call is asynchronous, so the dismiss below runs before the reply. The web
                // page opens later, and only if both data and mall_url are non-null.
                request.meiHaoOrder.enqueue(object : ResponseCallback<ListEntity<PEntity>>() {
                    override fun onSuc(body: ListEntity<PEntity>) {
                        if (body.data == null) {
                            return
                        }
                        body.data?.mall_url?.let {
                            startActivityForResult(WebActivity::class.java, 236,
                                    "type" to "type_special",
                                    "string1" to it,
                                    "string2" to context.getString(R.string.live_course_cart_goods_orders)
                            )
                        }
                    }
                })
                dismiss()
            }

        })

        this.dialogRv = findViewById<RecyclerView>(R.id.recycler_view)!!
        this.adapter = LiveCourseDialogListAdapter(R.layout.i_live_course_dialog_list_black)
        dialogRv.layoutManager = LinearLayoutManager(context)
        dialogRv.adapter = adapter
        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Assumes every adapter item is a PLiveCourse; any other item type throws here.
                val explainCourseItem: PLiveCourse = adapter.data[position] as PLiveCourse
                // An item with a null value opens nothing, but the panel still closes below.
                explainCourseItem.value?.let {
                    // A null or unmatched type falls through every branch, so only the dismiss
                    // below runs.
                    when (explainCourseItem.type?.toInt()) {
                        1 -> { //套餐
                            // type cannot be null inside this branch because it just matched 1.
                            startActivityForResult(MoreCourseLearnActivity::class.java, 236,
                                    "int" to 0,
                                    "string" to it,
                                    "live_id" to liveId,
                                    "int1" to -1,
                                    "int2" to explainCourseItem.type!!)
                        }
                        2 -> { //课程
                            startActivityForResult(SceneOnlineDetailsActivity::class.java, 236,
                                    "live_id" to liveId,
                                    "string" to it)
                        }
                        3 -> { //活动

                            // 线下活动
                            val tag = "https://wap.learning.example/act_ticket?act_id=$it&token="
                            // The value must parse as an integer, or nothing opens and the panel
                            // still closes below.
                            try {
                                startActivityForResult(SceneOfflineDetailsH5Activity::class.java, 236,
                                        "live_id" to liveId,
                                        "string" to tag,
                                        "int" to it.toInt()
                                )
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        }

                        4 -> { //商品，需要已登录并绑定手机号
                            // Needs a logged-in user with a non-empty mobile. Otherwise only a
                            // toast shows before the panel closes.
                            if (UserInfo.getInstance().pUserInfo != null && !UserInfo.getInstance().pUserInfo?.mobile.isNullOrEmpty()) {
                                startActivityForResult(WebActivity::class.java, 236,
                                        "type" to "type_special",
                                        "string1" to it,
                                        "string2" to context.getString(R.string.goods)
                                )
                                dismiss();
                                // Returns after its own dismiss, so the shared dismiss below is
                                // skipped.
                                return
                            } else {
                                Toast.show(context.getString(R.string.not_login_or_not_phone_number));
                            }
                        }

                        5 -> {//打开小程序
                            val value = explainCourseItem.path
                            value?.isNotEmpty()
                            // The app key creates the WeChat API. The request then launches the
                            // release build of the mini program named by original_id.
                            val wxKey = context.resources.getString(R.string.WECHAT_APPKEY)
                            val api = WXAPIFactory.createWXAPI(context, wxKey)
                            val req = WXLaunchMiniProgram.Req()
                            req.userName = explainCourseItem.original_id // 填小程序原始ID
                            req.path = explainCourseItem.path        //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                            api.sendReq(req)

                        }
                    }
                }
                // Runs for every branch except a successful goods open, which returned early.
                dismiss()
            }

        }

    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. The result goes back to
     * that Activity, not to this dialog.
     */
    fun startActivityForResult(cls: Class<*>, requestCode: Int) {
        (context as Activity).startActivityForResult(Intent(context, cls), requestCode)
    }

    /**
     * 执行跳转
     * @param clazz 目标class
     * @param requestCode 请求code
     * @param pairs 以键值对包装要传输的数据
     */
    fun startActivityForResult(clazz: Class<*>, requestCode: Int, vararg pairs: kotlin.Pair<String, Any?>) {
        val intent = Intent(context, clazz)
        // Pairs with a null value are left out of the extras.
        intent.putExtras(getBundleExtras(*pairs))
        (context as Activity).startActivityForResult(intent, requestCode)
    }

    /**
     * 为传参添加数据
     * @param pairs 以键值对包装要传输的数据
     */
    private fun getBundleExtras(vararg pairs: kotlin.Pair<String, Any?>): Bundle {
        val result = Bundle()
        try {
            for (pair in pairs) {
                val value = pair.second ?: continue
                val key = pair.first

                // Int and String are checked before Serializable because they are also
                // Serializable and would otherwise be stored that way. An object that is both
                // Serializable and Parcelable goes in as Serializable. Values of any other type
                // are dropped without notice.
                when (value) {
                    is Int -> result.putInt(key, value)
                    is String -> result.putString(key, value)
                    is Float -> result.putFloat(key, value)
                    is Double -> result.putDouble(key, value)
                    is Long -> result.putLong(key, value)
                    is Serializable -> result.putSerializable(key, value)
                    is Parcelable -> result.putParcelable(key, value)
                }
            }
        } catch (e: Exception) {
            // If the loop fails partway, the extras added so far are still returned.
            e.printStackTrace()
        }
        return result
    }

    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        // END pins the panel to the right edge, or to the left in right-to-left layouts. A null lp
        // is passed on unchanged.
        lp?.gravity = Gravity.END
        return super.setLayoutParams(lp)
    }

    override fun animStyle(): Int {
        return R.style.animation_right
    }

    override fun layoutId(): Int {
        return R.layout.dialog_live_course_on_right
    }

    override fun widthScale(): Float {
        return 1.2f
    }

    fun updateExplainCourseIndex(index:Int){
        // Rebinds every row so the changed index shows across the whole list.
        adapter?.setExplainCourseId(index)
        adapter?.notifyDataSetChanged();
    }

    override fun show() {
        super.show()

    }
}
