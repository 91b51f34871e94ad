/*
 * Displays the currently bound mobile number and opens MobileBindChangeActivity with request code
 * 249 from the verify view. When that screen reports result 250, this one forwards 250 to its own
 * caller and closes, so a finished change unwinds both screens.
 */
package com.gartenix.moreschool.functions.set

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.natives.UserInfo

@ContentView(R.layout.activity_mobile_bindchange_info)
class MobileBindChangeInfoActivity : IWitheActivity(), View.OnClickListener {


    lateinit var mobileTv: TextView
    lateinit var vertifyTv: TextView

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.bind_mobile_no)
        // If there is no user info or no mobile, the text view keeps its layout default.
        UserInfo.getInstance().pUserInfo?.let {
            it.mobile?.let {
                mobileTv.text = it
            }
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.mobilebindinfo_vertify_tv -> startActivityForResult(MobileBindChangeActivity::class.java, 249)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Both codes must match; any other result leaves this screen open.
            249 -> when (resultCode) {
                250 -> {
                    setResult(250)
                    onBackPressed()
                }
            }
        }
    }

    override fun initView() {
        mobileTv = findViewById(R.id.mobilebindinfo_mobile_tv)
        vertifyTv = findViewById(R.id.mobilebindinfo_vertify_tv)
        vertifyTv.setOnClickListener(this)
    }
}
