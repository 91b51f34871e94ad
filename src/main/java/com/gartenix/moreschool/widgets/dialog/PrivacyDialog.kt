/*
 * Shows a privacy consent dialog whose text comes from a string resource. initView finds the two
 * bracketed titles in that text, colours each one and turns it into a link that opens
 * WebViewActivity with its page. A separate pair of methods lets callers start any activity from
 * the dialog's context, with extras given as key/value pairs that are converted into a Bundle by
 * type.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.meditation.WebViewActivity
import com.gartenix.moreschool.widgets.basic.BDialog

import java.io.Serializable

class PrivacyDialog(context: Context) : BDialog(context), View.OnClickListener {
    override fun initView() {
        super.initView()
        // With both of these off, neither the back key nor a tap outside the dialog closes it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val privacyContent =
            context.getString(R.string.privacy_content_prefix)
        val spannableString = SpannableString(privacyContent)
        val userProtocol = "《用户协议》"
        val privacyPolicy = "《隐私政策》"
        // Both titles must appear word for word in the resource text, and indexOf finds only the
        // first occurrence of each.
        val userindex = privacyContent.indexOf(userProtocol)
        val privacyindex = privacyContent.indexOf(privacyPolicy)
        spannableString.setSpan(
            ForegroundColorSpan(getContext().resources.getColor(R.color.orange_F8B310)),
            userindex,
            userindex + userProtocol.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Covers the same range as the colour span; the ClickableSpan receives taps only because
        // of the movement method set below.
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.start(
                        context,
                        "http://short.example/U1m7",
                        "用户协议"
                    )
                }
            }, userindex,
            userindex + userProtocol.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(getContext().resources.getColor(R.color.orange_F8B310)),
            privacyindex,
            privacyindex + privacyPolicy.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.start(
                        context,
                        "http://short.example/MrVl",
                        getContext().getString(R.string.privacy)
                    )
                }
            }, privacyindex,
            privacyindex + privacyPolicy.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val consultContentTv = findViewById<TextView>(R.id.consult_content_tv)
        consultContentTv.text = spannableString
        // LinkMovementMethod routes touches on the TextView to the ClickableSpans; without it the
        // titles would be coloured but could not be tapped.
        consultContentTv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Null values are skipped, and a value of any type not listed is dropped without notice. The
     * branches are tried in order, so a boxed Int, String, Float, Double or Long, each of which is
     * also Serializable, reaches its typed put before the Serializable branch. If an exception is
     * thrown, it is printed and the extras collected up to that point are returned.
     */
    private fun getBundleExtras(vararg params: Pair<String, Any?>): Bundle {
        val extras = Bundle()
        try {
            for ((first, second) in params) {
                if (second != null) {
                    when (second) {
                        is Int -> extras.putInt(first, second)
                        is String -> extras.putString(first, second)
                        is Float -> extras.putFloat(first, second)
                        is Double -> extras.putDouble(first, second)
                        is Long -> extras.putLong(first, second)
                        is Serializable -> extras.putSerializable(
                            first,
                            second
                        )
                        is Parcelable -> extras.putParcelable(
                            first,
                            second
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return extras
    }

    /**
     * Builds an explicit Intent for clazz from the dialog's context; for example,
     * startActivity(WebViewActivity::class.java, "id" to 3, "name" to null) adds only id, as an
     * Int extra.
     */
    fun startActivity(clazz: Class<*>, vararg params: Pair<String, Any?>) {
        val intent = Intent(getContext(), clazz)
        intent.putExtras(getBundleExtras(*params))
        getContext().startActivity(intent)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
        }
    }

    override fun animStyle(): Int {
        return R.style.animation_dialog
    }

    override fun layoutId(): Int {
        return R.layout.dialog_privacy
    }

    /**
     * Narrower than PosterAdvertisingDialog, which returns 1f here.
     */
    override fun widthScale(): Float {
        return 0.8f
    }
}
