/*
 * Base fragment that holds a Retrofit request interface, a progress dialog, and helpers that check
 * login, VIP and sharer-store status from UserInfo. The request interface is built when the
 * fragment is constructed, so App.instance.retrofit must already be non-null at that point.
 * initProgresssBar must run before the progress helpers are used. getData and getProgressData
 * check that the fragment is attached and that the network is available, and the second one also
 * shows the dialog; updateView hides it.
 */
package com.gartenix.moreschool.basics

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.utils.basics.NetworkUtil
import com.gartenix.moreschool.widgets.dialog.ProgressDialog

abstract class IFragment : BFragment() {

    /**
     * JvmName gives the property getter a different JVM name, so it does not clash with the
     * explicit getRequest() below.
     */
    @get:JvmName("requestRef")
    val request: RequestInterface = App.instance.retrofit!!.create(RequestInterface::class.java)
    // Subclasses also call getRequest().
    fun getRequest(): RequestInterface = request

    lateinit var progressDialog: ProgressDialog
    val NORMAL = 0
    val SPECIFY_1 = 1
    val SPECIFY_2 = 2
    val SPECIFY_3 = 3

    var requestType = NORMAL
    var responseType = NORMAL

    override fun initProgresssBar() {
        progressDialog = ProgressDialog.createDialog(activity)
        progressDialog.setCancelable(true)
        progressDialog.setCanceledOnTouchOutside(true)
    }

    /**
     * Synchronized locks on this fragment. The catch also absorbs the error thrown when
     * progressDialog has not been set yet.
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

    fun checkLogin(): Boolean {
        // True only while the fragment is attached to an activity and UserInfo holds a user.
        return activity != null && UserInfo.getInstance().pUserInfo != null
    }

    fun checkVip(): Boolean {
        if (UserInfo.getInstance().pUserInfo != null) {
            // Any non-zero is_vip counts as VIP.
            if (UserInfo.getInstance().pUserInfo!!.is_vip != 0) {
                return true
            }
        }
        return false
    }

    fun checkSharerStore(): Boolean {
        if (UserInfo.getInstance().pUserInfo != null) {
            if (UserInfo.getInstance().pUserInfo!!.sharer_store) {
                return true
            }
        }
        return false

    }

    /**
     * When the fragment is detached or no user is held, it opens login and returns false, so the
     * caller stops and waits for the login result.
     */
    fun checkGoLogin(): Boolean {
        if (activity != null && UserInfo.getInstance().pUserInfo != null) {
            return true
        } else {
            startActivityAfterLogin()
            return false
        }
    }

    fun startActivityAfterLogin() {
        // The host is cast to IActivity and login is started with request code 236. Any failure,
        // including a host that is not an IActivity, is only printed.
        try {
            (activity as IActivity).startActivityForResult(LoginActivity::class.java, 236)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 检查网络，按需显示进度条
     */
    private fun getData(isShowProgress: Boolean) {
        // It returns silently when detached, and shows a toast and returns when offline. Otherwise
        // it fetches nothing itself; it only shows the dialog when asked to.
        if (activity == null) return
        if (!NetworkUtil.isNetAvailable(activity)) {
            toast(R.string.network_is_not_available)
            return
        }
        if (isShowProgress)
            progressDialog.show()
    }

    override fun initStatusBarUi() {

    }

    open fun updateView() {
        dismissProgress()
    }
}
