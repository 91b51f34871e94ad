/*
 * Settings screen that reads the push and recommendation switch states from the server when it
 * opens, and sends the new state whenever a switch is clicked. Logout and cache clearing share the
 * requestType field: a handler sets it and calls getProgressData, which sends the matching
 * request, and on success updateView reads the same field to decide what to do next. A confirmed
 * logout, or a bind screen that reports a logout is needed, clears the stored token and the
 * in-memory user, sets result 239 and finishes. The remaining rows open the customer service page,
 * the bind screen or the about screen.
 */
package com.gartenix.moreschool.functions.set

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PushResponse
import com.gartenix.moreschool.functions.meditation.WebViewActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.AndroidUtils
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import retrofit2.Call

@ContentView(R.layout.activity_set)
class SetActivity : IWitheActivity(), View.OnClickListener {

    /**
     * These views are bound in initView, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pushSwitch: CheckBox
    lateinit var recommendSwitch: CheckBox
    lateinit var accountbindTv: TextView
    lateinit var clearchacheTv: TextView
    lateinit var aboutappTv: TextView
    lateinit var exitaccountTv: TextView
    lateinit var setServiceTv: TextView

    /**
     * Any position other than -1 can only be the single confirm button, so it sets SPECIFY_1 and
     * sends the logout request. updateView later reads this same requestType.
     */
    private val logoutListener = OnItemClickListener { _, position ->
        when (position) {
            // -1 is the cancel button
            -1 -> return@OnItemClickListener
            else -> {
                requestType = SPECIFY_1
                getProgressData()
            }
        }
    }

    /**
     * Runs super first, then picks the request from requestType. NORMAL or any other value sends
     * nothing here.
     */
    override fun getProgressData() {
        super.getProgressData()
        when (requestType) {
            SPECIFY_1 -> requestLogout()
            SPECIFY_2 -> cleanCache()
        }
    }

    /**
     * The response is ignored when data is null. Otherwise updateView runs with requestType still
     * SPECIFY_2, which matches no branch in this class, so only super.updateView has an effect.
     */
    private fun cleanCache() {
        request.cleanCache().enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                body.data ?: return
                toast(body.msg!!)
                updateView()
            }
        })
    }

    /**
     * A status of 1 checks the switch and any other value unchecks it. A null data leaves the
     * switch in its layout state. Failures fall to ResponseCallback's own handling.
     */
    private fun getPush() {
        request.getPushStatus().enqueue(object : ResponseCallback<DataEntity<PushResponse>>() {
            override fun onSuc(body: DataEntity<PushResponse>) {
                body.data ?: return
                pushSwitch.isChecked = body.data?.status == 1
            }
        })
    }

    /**
     * The progress dialog opened in onClick is dismissed on success, on a server-reported failure
     * and on a network failure, so it closes in every case. The switch keeps the state the user
     * clicked whatever the outcome.
     */
    private fun savePush(status: Int) {
        request.setPushStatus(status).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                dismissProgress()
            }
            override fun onFail(body: DataEntity<PEntity>) {
                super.onFail(body)
                dismissProgress()
            }

            override fun onFailure(call: Call<DataEntity<PEntity>>, t: Throwable) {
                super.onFailure(call, t)
                dismissProgress()
            }
        })
    }
    /**
     * Same pattern as getPush, applied to the recommendation switch.
     */
    private fun getRecommend() {
        request.getRecommendStatus().enqueue(object : ResponseCallback<DataEntity<PushResponse>>() {
            override fun onSuc(body: DataEntity<PushResponse>) {
                body.data ?: return
                recommendSwitch.isChecked = body.data?.status == 1
            }
        })
    }

    /**
     * Mirrors savePush, so the progress dialog closes on all three outcomes.
     */
    private fun saveRecommend(status: Int) {
        request.setRecommendStatus(status).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                dismissProgress()
            }
            override fun onFail(body: DataEntity<PEntity>) {
                super.onFail(body)
                dismissProgress()
            }

            override fun onFailure(call: Call<DataEntity<PEntity>>, t: Throwable) {
                super.onFailure(call, t)
                dismissProgress()
            }
        })
    }

    /**
     * Needs a non-null pUserInfo. create shows the exit row only when the user is logged in. When
     * the response has null data, updateView is skipped and the screen stays open.
     */
    private fun requestLogout() {
        request.logout(UserInfo.getInstance().pUserInfo!!.id).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                body.data ?: return
                updateView()
            }
        })
    }

    /**
     * For SPECIFY_1, setResult is called before finish, so the caller receives 239.
     */
    override fun updateView() {
        super.updateView()
        when (requestType) {
            NORMAL -> {
            }
            SPECIFY_1 -> {
                SharedPreferencesUtil.setParam("token", "")
                UserInfo.getInstance().pUserInfo = null
                setResult(239)
                finish()
            }
        }
    }

    /**
     * The dialog can also be dismissed by tapping outside it. Confirm and cancel both go to
     * logoutListener.
     */
    private fun logout() {
        AlertView.Builder()
                .setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle(getString(R.string.attention))
                .setMessage(getString(R.string.hint_logout))
                .setCancelText(getString(R.string.cancel))
                .setOthers(arrayOf(getString(R.string.confirme)))
                .setOnItemClickListener(logoutListener)
                .build()
                .setCancelable(true)
                .show()
    }

    /**
     * The two status requests run independently, and neither waits for the other.
     */
    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.set_space)
        getPush()
        getRecommend()
        if (AndroidUtils.isLogin(this)) {
            exitaccountTv.visibility = View.VISIBLE
        } else {
            exitaccountTv.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.set_service_tv -> {
                //客服
                if (UserInfo.getInstance().pUserInfo != null && UserInfo.getInstance().pUserInfo?.token != null) {
                    // The token is appended as a query parameter only when both the user and the
                    // token are non-null. Otherwise the page opens without it.
                    val url =
                        "https://wap2.service.example/AppCustomerService" + "?token=" + UserInfo.getInstance().pUserInfo?.token
                    WebViewActivity.start(this, url, "")
                } else {
                    val url = "https://wap2.service.example/AppCustomerService"
                    WebViewActivity.start(this, url, "")
                }
            }
            R.id.push_switch -> {
                //推送切换
                showProgress()
                // A CheckBox toggles its state before the click listener runs, so isChecked is
                // already the new value. Checked sends 1, unchecked sends 0.
                savePush(if (pushSwitch.isChecked) {
                    1
                } else {
                    0
                })
            }
            R.id.recommend_switch -> {
                //推荐切换
                showProgress()
                saveRecommend(if (recommendSwitch.isChecked) {
                    1
                } else {
                    0
                })
            }
            R.id.set_accountbind_tv -> {
                // Request code 249 is the one onActivityResult checks for.
                startActivityForResult(BindInfoActivity::class.java, 249)
            }
            R.id.set_clearchache_tv -> {
                // Setting SPECIFY_2 makes getProgressData dispatch to cleanCache.
                requestType = SPECIFY_2
                getProgressData()
            }
            R.id.set_aboutapp_tv -> {
                startActivity(AboutAppActivity::class.java)
            }
            R.id.set_exitaccount_tv -> {
                logout()
            }
        }
    }


    /**
     * Only code 249 is handled. A null intent or a missing extra gives false, and nothing happens.
     * When the extra is true, the flag is passed back with result 239 and the same local logout as
     * updateView runs, without a server logout request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            249 -> {
                val isNeedLogout = data?.getBooleanExtra(BindInfoActivity.EXTRA_IS_NEED_LOGOUT, false)
                if (isNeedLogout != null && isNeedLogout) {
                    val intent = Intent()
                    intent.putExtra(BindInfoActivity.EXTRA_IS_NEED_LOGOUT, true)
                    setResult(239, intent)
                    SharedPreferencesUtil.setParam("token", "")
                    UserInfo.getInstance().pUserInfo = null
                    finish()
                }
            }
        }
    }

    /**
     * Every clickable view registers this activity as its listener, so onClick tells them apart by
     * view id.
     */
    override fun initView() {
        pushSwitch = findViewById(R.id.push_switch)
        recommendSwitch = findViewById(R.id.recommend_switch)
        accountbindTv = findViewById(R.id.set_accountbind_tv)
        clearchacheTv = findViewById(R.id.set_clearchache_tv)
        aboutappTv = findViewById(R.id.set_aboutapp_tv)
        exitaccountTv = findViewById(R.id.set_exitaccount_tv)
        setServiceTv = findViewById(R.id.set_service_tv)
        setServiceTv.setOnClickListener(this)
        pushSwitch.setOnClickListener(this)
        recommendSwitch.setOnClickListener(this)
        accountbindTv.setOnClickListener(this)
        clearchacheTv.setOnClickListener(this)
        aboutappTv.setOnClickListener(this)
        exitaccountTv.setOnClickListener(this)
    }
}
