/*
 * Hosts an OnlineCampListFragment that shows the online camp list, built from the type and
 * optional id passed by the two starters. initView reads both values from the launch bundle into
 * fields, and create passes them to the fragment when it is first added. initView must therefore
 * run before create, or the defaults 0 and -1 reach the fragment. Request failures and logout come
 * back here through CallBackUtil listeners: failures close the progress dialog and show a toast,
 * and logout sends the user to LoginActivity unless it is already on top.
 */
package com.gartenix.moreschool.functions.main

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.BActivity
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.interfaces.FailedHandlerListener
import com.gartenix.moreschool.interfaces.LogoutListener
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.utils.interfaces.CallBackUtil
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.dialog.ProgressDialog

@ContentView(R.layout.act_online_camp)
class OnlineCampListActivity : BActivity() {
    companion object {
        @JvmStatic
        fun startOnlineCampActivity(context: Activity, type: Int) {
            val intent = Intent(context, OnlineCampListActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
        @JvmStatic
        fun startOnlineCampActivity(context: Activity, type: Int,specialAreaOnlineCampSId: Int) {
            val intent = Intent(context, OnlineCampListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("int", specialAreaOnlineCampSId)
            context.startActivity(intent)
        }
    }
    private var listFragment: OnlineCampListFragment? = null

    private lateinit var progressDialog: ProgressDialog

    private var type: Int = 0
    private var specialAreaOnlineCampSId: Int = -1

    override fun setActivityOrientationPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.online_camp)
        val beginTransaction = supportFragmentManager.beginTransaction()
        // listFragment is null on a new activity instance, so the fragment is added to R.id.fl;
        // otherwise the existing one is only shown.
        if (listFragment == null) {
            listFragment = OnlineCampListFragment.getInstance(type, specialAreaOnlineCampSId)
            beginTransaction.add(R.id.fl, listFragment!!)
        } else {
            beginTransaction.show(listFragment!!)
        }
        try {
            beginTransaction.commit()
        } catch (e: Exception) {
        }
    }

    override fun initStatusBarUi() {
        StatusBarUtil.statusBarDarMode(this)
    }

    override fun initProgresssBar() {
        progressDialog = ProgressDialog.createDialog(this)
        progressDialog.setCancelable(true)
        progressDialog.setCanceledOnTouchOutside(true)
    }

    override fun initView() {
        type = bundle.getInt("type")
        // The two-argument starter never writes the "int" extra, so if bundle is the launch extras
        // Bundle this reads the missing key as 0, not the field's -1 default.
        specialAreaOnlineCampSId = bundle.getInt("int")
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
                toast(msg!!)
            }

            override fun disProgress() {
                dismissProgress()
            }
        })
    }

    fun startActivityAfterLogin() {
        logE("token error go login")
        try {
            // Returning here keeps a second LoginActivity from being stacked when a token error is
            // reported again while login is already on top.
            if (isActivityTop(LoginActivity::class.java)) {
                return
            }
            logE("no!!!")
            SharedPreferencesUtil.setParam("token", "")
            startActivityForResult(LoginActivity::class.java, 236)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun isActivityTop(cls: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the first running task is read, and it is compared by the fully qualified class
        // name of its top activity.
        val name = manager.getRunningTasks(1)[0].topActivity!!.className
        return name == cls.name
    }

    @Synchronized
    fun dismissProgress() {
        try {
            if (this.progressDialog.isShowing) {
                this.progressDialog.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun showProgress() {
        try {
            if (!this.progressDialog.isShowing) {
                this.progressDialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
