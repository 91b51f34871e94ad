/*
 * Acts as the launch screen: it builds a four-image guide pager, then checks a stored
 * privacy-consent flag before doing anything else. Without consent, a privacy dialog and a refusal
 * confirmation alternate until the user agrees or the activity finishes. Once consent exists,
 * initDataAfter initializes the app, requests settings and after three seconds forwards to
 * MainActivity, passing the launch URI only when it carries the app's scheme prefix. When the
 * guide pager is visible that timed forward is skipped, and the user leaves through the goto_home
 * button on the last page instead. Helper overloads start activities with extras packed into a
 * Bundle.
 */
package com.gartenix.moreschool.functions

import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.StartUpViewPagerAdapter
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.utils.ProtocolHandleHelper
import com.gartenix.moreschool.utils.Utils
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.dialog.PrivacyDialog
import com.gartenix.moreschool.widgets.dialog.SimpleDialog
import com.gartenix.moreschool.entities.response.ListEntityArray
import com.gartenix.moreschool.entities.response.SettingBean
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.DataCenter

class WelcomeActivity : AppCompatActivity() {

    private val COURSE_DETAIL = "/home/app/detail"

    var needLogin: Boolean = false

    private var deepLinkData: Uri? = null

    var viewPager: ViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        StatusBarUtil.transparencyDarMode(this, false)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        initViewPage()
        // The flag defaults to false, so a first launch always shows the privacy dialog; only a
        // stored true skips straight to initDataAfter.
        var aggreePrivacy = SharedPreferencesUtil.getParam("pref_is_agree_privacy", false) as Boolean
        if(!aggreePrivacy){
            showPrivacyDialog()
        }else{
            initDataAfter()
        }
    }

    /**
     * Only wires the pager and its exit button; the pager is made visible in the privacy-confirm
     * path, not here.
     */
    private fun initViewPage(){
        viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        val i2 = ImageView(this)
        i2.setImageResource(R.drawable.image_2)

        val i3 = ImageView(this)
        i3.setImageResource(R.drawable.image_3)

        val i4 = ImageView(this)
        i4.setImageResource(R.drawable.image_4)

        val i5 = ImageView(this)
        i5.setImageResource(R.drawable.image_5)

        val imageViewList = ArrayList<ImageView>()
        imageViewList.add(i2)
        imageViewList.add(i3)
        imageViewList.add(i4)
        imageViewList.add(i5)

        val startUpViewPagerAdapter =
            StartUpViewPagerAdapter(imageViewList)
        // This local shadows the field but looks up the same view id, so the adapter and listener
        // set here belong to the pager that the field later makes visible.
        val viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        viewPager.adapter = startUpViewPagerAdapter

        // Builds the same intent as the prefixed deep-link branch of initDataAfter, but passes
        // intent.dataString whatever its value, including null when there was no launch URI.
        findViewById<ImageView>(R.id.goto_home).setOnClickListener {
            App.getInstance().init()
            val mIntent = Intent()
            mIntent.putExtra("XGNotification", true)
            mIntent.setClass(this, com.gartenix.moreschool.functions.main.MainActivity::class.java)
            mIntent.putExtra("entity", intent.dataString)
            startActivity(mIntent)
            finish()
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // With four images the exit button appears only at position 3; swiping back to
            // position 2 hides it again.
            override fun onPageSelected(position: Int) {
                if(position == imageViewList.size-1){
                    findViewById<ImageView>(R.id.goto_home).visibility = View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.goto_home).visibility = View.GONE
                }
            }

        })
    }

    fun startActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }
    /**
     * Extras are converted by getBundleExtras, so a value of an unsupported type is left out of
     * the intent rather than failing the launch.
     */
    fun startActivity(clazz: Class<*>, vararg pairs: Pair<String, Any>) {
        val intent = Intent(this, clazz)
        intent.putExtras(getBundleExtras(pairs))
        startActivity(intent)
    }

    /**
     * Types are tested in the written order and the first match decides which put call is used. A
     * value that matches no branch is skipped, and an exception is printed while the bundle built
     * so far is still returned.
     */
    private fun getBundleExtras(pairs: Array<out Pair<String, Any>>): Bundle {
        val bundle = Bundle()
        try {
            for (pair in pairs) {
                if (pair.second != null) {
                    if (Integer::class.java.isAssignableFrom(pair.second::class.java)) {
                        bundle.putInt(pair.first, pair.second as Int)
                    } else if (String::class.java.isAssignableFrom(pair.second::class.java)) {
                        bundle.putString(pair.first, pair.second as String)
                    } else if (java.lang.Float.TYPE.isAssignableFrom(pair.second::class.java)) {
                        bundle.putFloat(pair.first, pair.second as Float)
                    } else if (java.lang.Double.TYPE.isAssignableFrom(pair.second::class.java)) {
                        bundle.putDouble(pair.first, pair.second as Double)
                    } else if (java.lang.Long.TYPE.isAssignableFrom(pair.second::class.java)) {
                        bundle.putLong(pair.first, pair.second as Long)
                    } else if (java.io.Serializable::class.java.isAssignableFrom(pair.second::class.java)) {
                        bundle.putSerializable(pair.first, pair.second as java.io.Serializable)
                    } else if (Parcelable::class.java.isAssignableFrom(pair.second::class.java)) {
                        bundle.putParcelable(pair.first, pair.second as Parcelable)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bundle
    }

    /**
     * Launches a new Activity using the given Intent. After the activity is
     * finished, the calling activity will receive a call to its
     * {@link #onActivityResult(int, int, android.content.Intent)} method.
     *
     * @param cls         the new activity to launch
     * @param requestCode code which will be passed to calling activity to check
     * who's result we're handling
     */
    fun startActivityForResult(cls: Class<*>, requestCode: Int) {
        startActivityForResult(Intent(this, cls), requestCode)
    }


    /**
     * Same as the two-argument overload, plus extras packed by getBundleExtras.
     */
    fun startActivityForResult(clazz: Class<*>, requestCode: Int, vararg pairs: Pair<String, Any>) {
        val intent = Intent(this, clazz)
        intent.putExtras(getBundleExtras(pairs))
        startActivityForResult(intent, requestCode)
    }

    /**
     * Hands the URI's string form, or null when the URI is null, to ProtocolHandleHelper with
     * "push" as the source, and returns that handler's result.
     */
    private fun parseDeepLink(deepLink: Uri?): Boolean {
        return ProtocolHandleHelper.getInstance().handleUrl(this, deepLink?.toString(), "push")
    }

    /**
     * Compares the class name of the top activity in the most recent running task with cls; an
     * empty task list or a null top activity throws, so callers wrap it in try.
     */
    private fun isActivityTop(cls: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
        val name: String = manager!!.getRunningTasks(1)[0].topActivity!!.className
        return name == cls.name
    }

    /**
     * Returns early when LoginActivity is already on top, so repeated calls don't stack login
     * screens; otherwise the stored token is cleared to empty before login starts with request
     * code 236.
     */
    fun startActivityAfterLogin() {
        try {
            if (isActivityTop(LoginActivity::class.java)) return
            SharedPreferencesUtil.setParam("token", "")
            startActivityForResult(LoginActivity::class.java, 236)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示隐私政策
     */
    private fun showPrivacyDialog(){
        // Confirming stores consent, so later launches go straight to initDataAfter; cancelling
        // hands over to showConfirmDialog.
        val privacyDialog = PrivacyDialog(this)
        privacyDialog.setOnCancelClickListener {
            privacyDialog.dismiss()
            showConfirmDialog()
        }
        privacyDialog.setOnConfirmClickListener {
            SharedPreferencesUtil.setParam("pref_is_agree_privacy", true)
            privacyDialog.dismiss()
            // app_startup defaults to true, so the guide pages appear only on the first consent
            // and the flag is then cleared. Both branches call initDataAfter, but with the pager
            // shown its timed forward returns early.
            val showSatrtPages = SharedPreferencesUtil.getParam("app_startup", true) as Boolean
            if(showSatrtPages){
                SharedPreferencesUtil.setParam("app_startup", false)
                findViewById<RelativeLayout>(R.id.view_pager_layout).visibility = View.VISIBLE
                viewPager?.visibility = View.VISIBLE
                initDataAfter()
            }else{
                initDataAfter()
            }
        }
        privacyDialog.show()
    }

    /**
     * 再次确认
     */
    private fun showConfirmDialog(){
        // Confirm reopens the privacy dialog and cancel finishes the activity, so the two dialogs
        // alternate until the user agrees or leaves.
        val simpleDialog = SimpleDialog(this)
        simpleDialog.setContent("您需要同意本隐私政策,\n才能继续使用本软件")
        simpleDialog.setCancelText("仍不同意")
        simpleDialog.setConfirmText("查看协议")
        simpleDialog.setOnConfirmClickListener {
            simpleDialog.dismiss()
            showPrivacyDialog()
        }
        simpleDialog.setOnCancelClickListener {
            simpleDialog.dismiss()
            finish()
        }
        simpleDialog.show()
    }

    /**
     * 初始化数据
     */
    private fun initDataAfter(){
        // The settings request runs asynchronously; the three-second delay below does not wait for
        // its answer.
        App.getInstance().init()
        requestSettingInfo()
        // Handler() binds to the looper of the calling thread, here the main thread, so the block
        // runs on the UI thread.
        Handler().postDelayed({
            // The activity may have been finished during the delay (for example by the refusal
            // dialog); starting MainActivity then is skipped. While the guide shows, the user
            // leaves it through goto_home.
            val isDestroyed = supportFragmentManager.isDestroyed
            if (isDestroyed || viewPager?.isShown == true) {
                return@postDelayed
            }
            // Only URIs starting with the app's scheme prefix are forwarded as the "entity" extra
            // with XGNotification set; any other URI, or none, opens MainActivity plainly and
            // drops the URI.
            if (Utils.notNull(intent.dataString)) {
                if (intent.dataString.startsWith("moreschool://wap.sample-site.example/app/")) {
                    val mIntent = Intent()
                    mIntent.putExtra("XGNotification", true)
                    mIntent.setClass(this,
                        com.gartenix.moreschool.functions.main.MainActivity::class.java)
                    mIntent.putExtra("entity", intent.dataString)
                    startActivity(mIntent)
                    finish()
                } else {
                    startActivity(MainActivity::class.java)
                    finish()
                }
            } else {
                startActivity(MainActivity::class.java)
                finish()
            }
        }, 3000);
    }

    /**
     * app配置信息
     */
    private fun requestSettingInfo(){
        // Only success is handled here: non-null data replaces DataCenter.settingBeans, while null
        // data leaves the previous value in place.
        App.getInstance().retrofit.create(RequestInterface::class.java).getSettings().enqueue(object : ResponseCallback<ListEntityArray<SettingBean>>(){
            override fun onSuc(response: ListEntityArray<SettingBean>) {
                if (response.getData() != null) {
                    DataCenter.settingBeans = (response.getData())
                }
            }
        })
    }

    fun initStatusBarUi() {}
}
