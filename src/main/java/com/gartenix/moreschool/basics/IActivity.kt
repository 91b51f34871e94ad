/*
 * Base activity for screens that load data over the network, layered on BActivity. It owns a
 * Retrofit RequestInterface and a progress dialog. The getData variants check connectivity and may
 * open the dialog, while updateView and the registered failure listener close it. Login changes
 * travel through request code 236 and result code 237: returning from the login screen sets
 * loginStatusChange and refreshes via handleLoginEvent, and back or finish then passes 237 on to
 * this screen's caller. A logout callback sends the user to the login screen unless it is already
 * on top.
 */
package com.gartenix.moreschool.basics

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.event.HomeButtonPressedEvent
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.interfaces.FailedHandlerListener
import com.gartenix.moreschool.interfaces.LogoutListener
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.utils.basics.NetworkUtil
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.utils.interfaces.CallBackUtil
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.dialog.ProgressDialog
import org.greenrobot.eventbus.EventBus

abstract class IActivity : BActivity() {
    //正常请求
    val NORMAL = 0
    //指定请求类型1
    val SPECIFY_1 = 1
    //指定请求类型2
    val SPECIFY_2 = 2
    //指定请求类型3
    val SPECIFY_3 = 3
    //标记登录状态是否改变
    var loginStatusChange = false
    //标记页面是否需要刷新
    var needRefresh = false
    //请求全选UI标识
    var requestType = NORMAL
    //响应全选UI标识
    var responseType = NORMAL
    //初始化UI标识
    var uiType = NORMAL
    /**
     * Assigned in initProgresssBar. showProgress and dismissProgress catch and print the exception
     * raised if the dialog is used before that.
     */
    private lateinit var progressDialog: ProgressDialog

    open fun getProgressData(type: Int) {
        getData(true)
    }

    @get:JvmName("requestRef")
    val request: RequestInterface = App.instance.retrofit.create(RequestInterface::class.java)
    // Subclasses also call getRequest().
    fun getRequest(): RequestInterface = request

    /**
     * 设置activity的方向为竖屏
     */
    override fun setActivityOrientationPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * 初始化状态栏的UI
     */
    override fun initStatusBarUi() {
        StatusBarUtil.transparencyDarMode(this, false)
    }

    /**
     * 初始化进度条
     */
    override fun initProgresssBar() {
        progressDialog = ProgressDialog.createDialog(this)
        progressDialog.setCancelable(true)
        progressDialog.setCanceledOnTouchOutside(true)
    }

    /**
     * 销毁对话框
     */
    @Synchronized
    fun dismissProgress() {
        try {
            if (progressDialog.isShowing) {
                progressDialog.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示对话框
     */
    @Synchronized
    fun showProgress() {
        try {
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun getData() {
        getData(false)
    }

    open fun getProgressData() {
        getData(true)
    }

    private fun getData(showProgress: Boolean) {
        // Without a connection, only a toast is shown and the dialog stays closed. Otherwise the
        // dialog opens only when showProgress is true and the activity is not finishing. For
        // example, getProgressData() on a live screen with network shows it, while getData() never
        // does.
        if (!NetworkUtil.isNetAvailable(this)) {
            toast(R.string.network_is_not_available)
            return
        }
        if (showProgress && !isFinishing) {
            progressDialog.show()
        }
    }

    open fun updateView(type: Int) {
        // Closes the dialog opened by getProgressData, so calling this after a response ends the
        // loading state.
        dismissProgress()
    }

    open fun updateView() {
        dismissProgress()
    }

    override fun setRequestCallbackListener() {
        CallBackUtil.setLogoutListener(object : LogoutListener {
            override fun logout() {
                startActivityAfterLogin()
            }
        })
        CallBackUtil.setFailedHandlerListener(object : FailedHandlerListener {
            override fun prompt(msg: String?) {
                disProgress()
                // Every failure closes the dialog. The message is toasted unless it is null or
                // contains "未登录" (not logged in).
                if (msg != null && !msg.contains("未登录")) {
                    toast(msg)
                }
            }

            override fun disProgress() {
                dismissProgress()
            }
        })
    }


    /**
     * 是否开通会员
     */
    fun checkVip(): Boolean {
        // True only when user info exists and is_vip is nonzero; a missing user counts as non-VIP.
        UserInfo.instance.pUserInfo?.let {
            if (it.is_vip != 0) {
                return true
            }
        }
        return false
    }

    fun checkSharerStore(): Boolean {
        UserInfo.instance.pUserInfo?.let {
            if (it.sharer_store) {
                return true
            }
        }
        return false
    }

    /**
     * activity刷新列表
     */
    open fun handleLoginEvent() {
        // List and refresh activities reload through listRl.autoRefresh(). Every other activity
        // reloads with the progress dialog shown.
        if (this is IListActivity) {
            listRl.autoRefresh()
        } else if (this is IRefreshActivity) {
            listRl.autoRefresh()
        } else {
            getProgressData()
        }
    }

    /**
     * 是否登录
     */
    fun checkLogin(): Boolean {
        return !(UserInfo.instance.pUserInfo == null)
    }

    /**
     * 检测登录状态，未登录就跳转登录界面
     */
    fun checkGologin(): Boolean {
        if (UserInfo.instance.pUserInfo == null) {
            startActivityAfterLogin()
            return false
        }
        return true
    }

    override fun onBackPressed() {
        if (loginStatusChange) {
            // The flag is cleared so the 237 result is set once per change, before
            // super.onBackPressed may finish the activity.
            loginStatusChange = false
            setResult(237)
        }
        try {
            super.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the login request (236) returning 237 counts as a login change. The flag then makes
        // back or finish return 237 to this screen's own caller, so a caller that started it with
        // 236 refreshes as well.
        if (requestCode == 236 && resultCode == 237) {
            loginStatusChange = true
            handleLoginEvent()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        try {
            if (loginStatusChange) {
                setResult(237)
                loginStatusChange = false
            }
            super.finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 判断该activity是否位于栈顶，
     * 用于避免出现多个activity实例
     */
    private fun isActivityTop(cls: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Reads the top activity of the most recent task and compares fully qualified class names.
        val name = manager.getRunningTasks(1)[0].topActivity!!.className
        return name == cls.name
    }

    /**
     * 跳转登录界面
     */
    fun startActivityAfterLogin() {
        logE("token error go login")
        try {
            // Returns early when the login screen is already on top, so repeated token failures do
            // not stack several login screens. Otherwise the login screen is started with 236,
            // which onActivityResult matches on return.
            if (isActivityTop(LoginActivity::class.java)) {
                return
            }
            // 先清除 token 再跳转
            SharedPreferencesUtil.setParam("token", "")
            startActivityForResult(LoginActivity::class.java, 236)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Every user-initiated leave, such as pressing Home, posts a new HomeButtonPressedEvent on
        // the default EventBus.
        EventBus.getDefault().post(HomeButtonPressedEvent())
    }

}
