/*
 * Shows the signed-in user's mobile number and WeChat bind name, and lets the user rebind either
 * one. Tapping the WeChat row first clears any existing WeChat authorization, then fetches the
 * WeChat profile through OpenUtil and turns it into an RAccount. From there, responseType and
 * updateView form a small state machine: NORMAL sends the change-bind request, SPECIFY_1 reloads
 * the user info, and SPECIFY_2 redraws the fields. If the bind fails with code 6013, a merge
 * dialog appears; a successful merge, like a mobile change reported back by the child screen,
 * finishes with EXTRA_IS_NEED_LOGOUT in a RESULT_OK intent.
 */
package com.gartenix.moreschool.functions.set

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.requests.RAccount
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PBindWechat
import com.gartenix.moreschool.entities.response.PUserInfo
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.basics.OpenUtil
import com.gartenix.moreschool.widgets.dialog.CombineAccountConfirmDialog
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

@ContentView(R.layout.activity_bind_info)
class BindInfoActivity : IWitheActivity(), View.OnClickListener {

    /**
     * Created in create() and used for every WeChat authorization call.
     */
    lateinit var openUtil: OpenUtil

    /**
     * Assigned in initView; updateUserInfo writes to both, so they must be assigned before it
     * first runs.
     */
    lateinit var mobileTv: TextView
    lateinit var wechatbindTv: TextView

    /**
     * Only getWechatUserInfo assigns this, so changeBindWechat and the merge request must not run
     * before a profile has been fetched, or reading this lateinit throws.
     */
    lateinit var rAccount: RAccount


    /**
     * Shows the cached user info immediately, without a network call.
     */
    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.account_bind)
        openUtil = OpenUtil(this)
        updateUserInfo()
    }



    /**
     * Reads only the cached singleton; when pUserInfo is null, neither field changes.
     */
    private fun updateUserInfo() {

        UserInfo.instance.pUserInfo?.let {
            // Mask the middle digits of an 11-digit mobile number
            val mobile = it.mobile?.let {
                if (it.length == 11) {
                    // For example, "13812345678" has indices 3 to 6 replaced, giving "138 ****
                    // 5678"; numbers of any other length are shown unchanged.
                    it.replaceRange(3, 7, " **** ").toString()
                } else {
                    it
                }
            }
            // A null or empty mobile leaves the previous text in place.
            if (!TextUtils.isEmpty(mobile)){
                mobileTv.text = mobile
            }

            // Unlike the mobile, the bind name is written even when null, which leaves the view
            // empty.
            wechatbindTv.text = it?.bind_name
        }

    }




    override fun initView() {
        mobileTv = findViewById(R.id.bindinfo_mobile_tv)
        wechatbindTv = findViewById(R.id.bindinfo_wechatbind_tv)
        findViewById<LinearLayout>(R.id.bindinfo_mobile_linear).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bindinfo_wechatbind_linear).setOnClickListener(this)
    }

    /**
     * Runs the request that matches the current state; any other value, such as SPECIFY_2, sends
     * nothing from here.
     */
    override fun getProgressData() {
        super.getProgressData()
        val type = responseType
        when(type){
            NORMAL -> {
                changeBindWechat()
            }
            SPECIFY_1 -> {
                getUserInfo()
            }
        }
    }

    /**
     * Runs after a successful bind. Storing the new profile and switching to SPECIFY_2 makes
     * updateView redraw the fields instead of requesting again; null data returns without changing
     * state.
     */
    private fun getUserInfo(){
        request.userInfo().enqueue(object : ResponseCallback<DataEntity<PUserInfo>>() {
            override fun onSuc(body: DataEntity<PUserInfo>) {
                body.data?:return
                UserInfo.instance.pUserInfo = body.data
                responseType = SPECIFY_2

                updateView()

            }
        })
    }

    companion object {
        /**
         * Tells the calling screen the user must log out; this screen sets it to true after a
         * merge or a mobile change.
         */
        val EXTRA_IS_NEED_LOGOUT = "extra_is_need_logout"
    }

    private fun authorizedWechat() {

        // When WeChat is already authorized, the authorization is deleted first, and the profile
        // is fetched only once the deletion completes. A cancelled or failed deletion ends the
        // flow without any message.
        if (openUtil.isAuthorize(this, SHARE_MEDIA.WEIXIN)) {

            openUtil.deleteOauth(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {

                override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>?) {

                    getWechatUserInfo()
                }

                override fun onCancel(platform: SHARE_MEDIA, action: Int) {

                }

                override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {

                }

                override fun onStart(platform: SHARE_MEDIA) {

                }
            })
        }else{
            getWechatUserInfo()
        }
    }

    private fun getWechatUserInfo() {

        // onStart shows the progress indicator, and cancel or error dismisses it. On success,
        // progress stays up through the bind request that follows.
        openUtil.getUserInfo(SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, map: Map<String, String>?) {
                map?.let {
                    try {
                        // Several alternative key names feed each field. When more than one is
                        // present, the last one in iteration order wins, except that an empty name
                        // never overwrites screen_name.
                        it.entries.iterator()?.let {
                            var profile_image_url : String = ""
                            var gender : String = ""
                            var unionid : String = ""
                            var remark : String = ""
                            var screen_name = ""

                            var openid = ""

                            while (it.hasNext()) {
                                it.next()?.let {
                                    when (it.key) {
                                        "screen_name", "nickname", "name" -> {
                                            if (!TextUtils.isEmpty(it.value)){
                                                screen_name = it.value
                                            }
                                        }
                                        "guide", "sexString" -> {
                                            gender = it.value
                                        }
                                        "profile_image_url", "figureurl", "iconurl", "headimgurl" -> {
                                            profile_image_url = it.value
                                        }
                                        "signature", "remark" -> {
                                            remark = it.value
                                        }
                                        "uid", "unionid" -> {
                                            unionid = it.value
                                        }
                                        "openId", "openid" -> {
                                            openid = it.value
                                        }
                                    }
                                }
                            }

                            // The gender text is compared with the localized man and woman
                            // strings. These map to 1 and 2; anything else, including a missing
                            // value, maps to 0.
                            val genderId = if (gender == getString(R.string.man)) {
                                1
                            } else if (gender == getString(R.string.woman)){
                                2
                            }else{
                                0
                            }


                            // Fields whose keys were absent stay as empty strings.
                            rAccount = RAccount().apply {
                                uoid = unionid
                                nickname = screen_name
                                head_img = profile_image_url
                                this.gender = genderId
                                third_party = RAccount.THIRDPART_TYPE_WC
                                wx_openid = openid
                            }
                            // Setting NORMAL before updateView makes updateView call
                            // getProgressData, which sends changeBindWechat with this account.
                            responseType = NORMAL
                            updateView()
                        }

                    } catch (e: Exception) {
                        // Any exception while parsing is only printed, and no bind request is
                        // sent.
                        e.printStackTrace()
                    }

                }
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                dismissProgress()
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                dismissProgress()
                toast(getString(R.string.hint_get_info_failed) + p2?.message)
            }

            override fun onStart(p0: SHARE_MEDIA?) {
                showProgress()
                logI(getString(R.string.start_login_by_wechat))
            }
        })
    }


    /**
     * On success, shows the server message and moves to SPECIFY_1, so updateView reloads the user
     * info.
     */
    private fun changeBindWechat() {
        request.changeBind(rAccount).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {


                body.data?:return

                toast(body.msg!!)
                responseType = SPECIFY_1
                updateView()
            }


            override fun onFail(body: DataEntity<PEntity>) {
                // The WeChat account is already bound elsewhere: offer to merge accounts
                when(body.code){
                    // Other failure codes take the default handling and dismiss the progress.
                    6013 -> {
                        showCombineAccountConfirmDialog()
                    }
                    else -> {
                        super.onFail(body)
                        dismissProgress()
                    }
                }

            }
        })
    }


    /**
     * Confirming resends the same rAccount as a merge request. Cancelling dismisses both the
     * progress indicator and the dialog.
     */
    private fun showCombineAccountConfirmDialog() {
        val dialog = CombineAccountConfirmDialog(this)
        dialog.setTitle(R.string.combine_account_wechat_title)
        dialog.setContent(getString(R.string.combine_account_wechat_content))
        dialog.setOnConfirmClickListener(View.OnClickListener {
            request.mergeUserWechat(rAccount).enqueue(object : ResponseCallback<DataEntity<PBindWechat>>() {
                override fun onSuc(body: DataEntity<PBindWechat>) {

                    body.data?.let {

                        body.data?:return

                        // The screen closes with the logout flag because the merge changes which
                        // account is signed in on the server side.
                        val intent = Intent()
                        intent.putExtra(EXTRA_IS_NEED_LOGOUT, true)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    // Runs whether or not the screen has just finished, so progress is always
                    // dismissed after a successful response.
                    dismissProgress()
                }

                override fun onFail(body: DataEntity<PBindWechat>) {
                    super.onFail(body)
                    dismissProgress()
                }
            })
        })
        dialog.setOnCancelListener(DialogInterface.OnCancelListener {
            dismissProgress()
            dialog.dismiss()
        })
        dialog.show()
    }

    /**
     * A single successful rebind moves through NORMAL, then SPECIFY_1, then SPECIFY_2, each step
     * re-entering here. SPECIFY_2 ends the chain by redrawing the fields.
     */
    override fun updateView() {
        super.updateView()

        val responseType = responseType
        if (responseType == NORMAL || responseType == SPECIFY_1) {
            getProgressData()
        } else if (responseType == SPECIFY_2) {
            updateUserInfo()
        }


    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bindinfo_mobile_linear -> {
                // Request code 249 is matched in onActivityResult together with result code 250.
                startActivityForResult(MobileBindChangeInfoActivity::class.java, 249)
            }
            R.id.bindinfo_wechatbind_linear -> {
                authorizedWechat()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the pair 249 and 250 closes this screen; any other result, including RESULT_OK, is
        // ignored.
        if (requestCode == 249 && resultCode == 250) { // 更改手机号
            val intent = Intent()
            intent.putExtra(EXTRA_IS_NEED_LOGOUT, true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
