/*
 * Shows a prompt to bind an account, and re-checks the cached user info on every resume. When a
 * unionid is present, it opens WebActivity with the sharer url and title from the settings and
 * finishes itself. Because the check runs in onResume, coming back from BindInfoActivity after a
 * successful binding moves on at once, without further input.
 */
package com.gartenix.moreschool.functions.set

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.utils.AndroidUtils
import com.gartenix.moreschool.utils.DataCenter
import com.gartenix.moreschool.utils.Utils

/**
 * 申请成为分享者。Callers open it only for a user without a WeChat unionid: the application needs a
 * bound WeChat account, so this page sends the user to account binding. Once the user info carries
 * a unionid, the sharer page from the settings (my_sharer_url / my_sharer_title) opens in its place.
 */
@ContentView(R.layout.activity_share_apply)
class ShareApplyActivity : IWitheActivity(), View.OnClickListener {

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.applay_for_share)
    }

    override fun initView() {
        findViewById<View>(R.id.shareapply_bind_tv).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // With no cached user info, the prompt simply stays on screen.
        val userInfo = UserInfo.instance.pUserInfo ?: return
        if (!TextUtils.isEmpty(userInfo.unionid)) {
            var url: String? = null
            var title: String? = null
            // With a null or empty settings list, url stays null and title falls back to the
            // string resource.
            if (Utils.notNullWithListSize(DataCenter.settingBeans)) {
                for (settingDataBean in DataCenter.settingBeans) {
                    if (settingDataBean.s_key.equals("my_sharer_url")) {
                        url = settingDataBean.s_val
                    } else if (settingDataBean.s_key.equals("my_sharer_title")) {
                        title = settingDataBean.s_val
                    }
                }
            }
            // string1 carries the url after it passes through getWebUrlUserToken. string2 carries
            // the title, which falls back to the page's own title resource when no
            // "my_sharer_title" entry exists.
            startActivity(WebActivity::class.java,
                    Pair("type", "sharer"),
                    Pair("string1", AndroidUtils.getWebUrlUserToken(url)),
                    Pair("string2", title ?: getString(R.string.applay_for_share)))
            // Finishing keeps this prompt off the back stack; returning to it would only trigger
            // the redirect again.
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.shareapply_bind_tv -> startActivity(BindInfoActivity::class.java)
        }
    }
}
