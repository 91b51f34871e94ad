/*
 * Shows the installed version plus the customer-service phone and e-mail fetched from the server,
 * and an agreement line whose two marked phrases open web pages. initView binds the views and
 * builds the agreement text. create fills the version field and starts the request. The request's
 * callback stores the PServer result in data and calls updateView to write the contact lines.
 */
package com.gartenix.moreschool.functions.set

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PServer
import com.gartenix.moreschool.functions.main.AgreementActivity
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.network.convert.ResponseCallback

@ContentView(R.layout.activity_about_app)
class AboutAppActivity : IWitheActivity(), View.OnClickListener {

    /**
     * version_tv; 版本
     */
    lateinit var versionTv: TextView

    /**
     * service_tv; 客服
     */
    lateinit var serviceTv: TextView

    /**
     * email_tv; 邮箱
     */
    lateinit var emailTv: TextView



    lateinit  var  agreementTextView :TextView


    override fun getProgressData() {
        super.getProgressData()

        getRequest().customservice()
                .enqueue(object : ResponseCallback<DataEntity<PServer>>() {
                    override fun onSuc(body: DataEntity<PServer>) {
                        // A response without data leaves the contact fields as they are.
                        body.data?:return
                        data = body.data
                        updateView()

                    }
                })
    }

    var data: PServer? = null
    override fun updateView() {
        super.updateView()

        // Contact lines stay unfilled until a request has succeeded, since data starts as null.
        data?.run {
            serviceTv.text = getString(R.string.hint_service) + data!!.mobile
            emailTv.text = getString(R.string.hint_mail) + data!!.email
        }

    }

    override fun create(savedInstanceState: Bundle?) {

        setTitle(R.string.about_app)
        // Flag 0 asks for basic package info only, which already includes versionName.
        var packageInfo = packageManager.getPackageInfo(packageName, 0)
        versionTv.text = getString(R.string.hint_version_code) + packageInfo.versionName
        getProgressData()
    }

    override fun initView() {
        versionTv = findViewById(R.id.aboutapp_version_tv)
        serviceTv = findViewById(R.id.aboutapp_service_tv)
        emailTv = findViewById(R.id.aboutapp_email_tv)
        agreementTextView = findViewById(R.id.txt_agreement)
        setAgreementText()
    }



  private  fun setAgreementText(){
      val   userSpannableString   = SpannableString(getString(R.string.user_agreenment))
      // The ranges 9–13 and 16–20 are fixed character offsets into the user_agreenment string.
      // Rewording that resource changes which characters get the colour and the click.
      userSpannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.orange_F8B310)), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      userSpannableString.setSpan(object :ClickableSpan(){
          override fun onClick(widget: View) {
              // WebActivity receives the type "type_special", the page address under string1 and
              // the screen title under string2. The second span below does the same, using the
              // privacy string as its title.
              startActivity(WebActivity::class.java, "type" to "type_special", "string1" to "http://t.links.example/U1m7", "string2" to "用户协议")

          }
      },9,13,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      userSpannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.orange_F8B310)), 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      userSpannableString.setSpan(object :ClickableSpan(){
          override fun onClick(widget: View) {
              startActivity(WebActivity::class.java, "type" to "type_special", "string1" to "http://t.links.example/MrVl", "string2" to getString(R.string.privacy))

          }
      },16,20,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      // LinkMovementMethod lets the ClickableSpans receive taps; without it the phrases are
      // coloured but do nothing when touched.
      agreementTextView.movementMethod = LinkMovementMethod.getInstance()
      agreementTextView.text = userSpannableString
  }


    /**
     * Opens AgreementActivity only when the clicked view is the agreement text.
     */
    override fun onClick(v: View?) {
        if (v == agreementTextView ){
            AgreementActivity.startActivity(this)
        }
    }
}
