/*
 * Base activity that runs a fixed setup order in onCreate: a coroutine Job is made, then initUI
 * calls the abstract orientation, content-injection, status-bar and progress-bar hooks, finds the
 * toolbar views and calls initView, and then create and setRequestCallbackListener follow.
 * Coroutines launched in this scope run on the main dispatcher under that Job, which onDestroy
 * cancels. It also wires the toolbar title and helper views, builds intents whose extras come from
 * key/value pairs through getBundleExtras, throttles jumps to LoginActivity, tags log lines with
 * the class name and shows toasts.
 */
package com.gartenix.moreschool.basics

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.ui.ContentViewUtil
import com.gartenix.moreschool.widgets.ui.Toast
import com.umeng.analytics.MobclickAgent
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus

abstract class BActivity : AppCompatActivity(), CoroutineScope {
    /**
     * Time of the last login jump, shared by login and loginAgain to drop repeat calls within 2000
     * ms; it starts at 0, so the first call always passes.
     */
    @Volatile private var lastJump: Long = 0
    var toolbar: Toolbar? = null
    var titleTv: TextView? = null
    // Subclasses also reach it as title_2 and getTitle_2().
    val title_2: TextView? @JvmName("title2Ref") get() = titleTv
    fun getTitle_2(): TextView? = titleTv
    var helperTv: TextView? = null
    var helperIv: ImageView? = null
    private lateinit var job: Job
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Job must exist before initUI and create run, since coroutineContext reads it and
        // subclasses may launch coroutines from those hooks.
        job = Job()
        this.initUI()
        this.create(savedInstanceState)
        this.setRequestCallbackListener()
    }

    open fun initUI() {
        this.setActivityOrientationPortrait()
        ContentViewUtil.inject(this)
        this.initStatusBarUi()
        this.initProgresssBar()
        this.createToolbar()
        this.initView()
    }

    abstract fun create(savedInstanceState: Bundle?)
    abstract fun initStatusBarUi()
    abstract fun setActivityOrientationPortrait()
    abstract fun setRequestCallbackListener()
    abstract fun initProgresssBar()
    abstract fun initView()

    /**
     * Cancelling job in onDestroy cancels every coroutine launched in this scope.
     */
    override val coroutineContext: CoroutineContext
        get() =  Dispatchers.Main + job

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        // Unregistering from the default EventBus happens before super.onDestroy, and the job is
        // cancelled only after it.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        job.cancel()
    }

    open fun createToolbar() {
        toolbar = findViewById(R.id.toolbar)
        titleTv = findViewById(R.id.title_tv)
        helperIv = findViewById(R.id.helper_iv)
        helperTv = findViewById(R.id.helper_tv)
        // The title and helper views are looked up before this check, so setTitle and the helper
        // setters still work in layouts that have no toolbar.
        if (this.toolbar == null) {
            return
        }
        this.setSupportActionBar(toolbar)
        // The title is shown through titleTv, not the action bar's own title.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        this.setToolbarNavigationEvent()
    }

    open fun setOnHelperClick(){

    }

    private fun setToolbarNavigationEvent() {
        toolbar?.setNavigationIcon(R.drawable.item_black)
        toolbar?.setNavigationOnClickListener { view -> onBackPressed() }
    }

    fun setToolbarNavigationIcon(id: Int) {
        toolbar?.setNavigationIcon(id)
    }

    /**
     * Overrides Activity.setTitle so a resource title goes into titleTv; nothing is shown when the
     * layout has no title_tv.
     */
    override fun setTitle(stringRes: Int) {
        titleTv?.text = getString(stringRes)
    }

    fun setTitleStr(string: String) {
        titleTv?.text = string
    }


    /**
     * Shows the helper text and sends its clicks to setOnHelperClick, which does nothing unless a
     * subclass overrides it.
     */
    fun setHelperTitle(stringRes:Int){
        helperTv?.visibility=View.VISIBLE
        helperTv?.text= getString(stringRes)
        helperTv?.setOnClickListener {
            setOnHelperClick()
        }
    }
    fun setHelperSrc(drawableRes:Int){
        helperIv?.setImageResource(drawableRes)
        helperIv?.setOnClickListener {
            setOnHelperClick()
        }
    }

    fun setTitle(string: String) {
        titleTv?.text = string
    }

    // 获取Activity传递过来的Bundle对象
    protected val bundle: Bundle
        get() {
            // Gives an empty Bundle when there are no extras, so callers need no null check; it is
            // a new Bundle on each read, so writes to it are not kept.
            val bundle = this.intent.extras
            return if (bundle == null) Bundle() else bundle
        }

    fun startActivity(cls: Class<*>) {
        val intent = Intent(this, cls)
        this.startActivity(intent)
    }

    /**
     * Values whose type getBundleExtras does not handle are left out of the extras without any
     * error.
     */
    fun startActivity(clazz: Class<*>, vararg pairs: Pair<String, Any>) {
        val intent = Intent(this, clazz)
        intent.putExtras(getBundleExtras(pairs))
        startActivity(intent)
    }
    fun makeIntent(clazz: Class<*>, vararg pairs: Pair<String, Any>):Intent{
        val intent = Intent(this, clazz)
        intent.putExtras(getBundleExtras(pairs))
        return intent
    }
    fun loginAgain() {
        // For example, with lastJump at 10000 a call at 11500 is ignored (1500 is not above 2000),
        // while a call at 12001 opens LoginActivity and sets lastJump to 12001.
        if (System.currentTimeMillis() - lastJump > 2000) {
            lastJump = System.currentTimeMillis()
            val intent = Intent(this, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes the current task so LoginActivity becomes
            // its root; login below sets only NEW_TASK, so the existing activities stay.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }
    fun login() {
        if (System.currentTimeMillis() - lastJump > 2000) {
            lastJump = System.currentTimeMillis()
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }
    fun startActivityForResult(cls: Class<*>, requestCode: Int) {
        val intent = Intent(this, cls)
        this.startActivityForResult(intent, requestCode)
    }

    fun startActivityForResult(clazz: Class<*>, requestCode: Int, vararg pairs: Pair<String, Any>) {
        val intent = Intent(this, clazz)
        intent.putExtras(getBundleExtras(pairs))
        startActivityForResult(intent,requestCode)
    }

    fun logV(logStr: String) {
        // The tag is the runtime subclass name followed by a dot, for example "MainActivity.".
        LogUtil.v(this.javaClass.simpleName + ".", logStr)
    }

    fun logD(logStr: String) {
        LogUtil.d(this.javaClass.simpleName + ".", logStr)
    }

    fun logI(logStr: String) {
        LogUtil.i(this.javaClass.simpleName + ".", logStr)
    }

    fun logW(logStr: String) {
        LogUtil.w(this.javaClass.simpleName + ".", logStr)
    }

    fun logE(logStr: String) {
        LogUtil.e(this.javaClass.simpleName + ".", logStr)
    }

    fun toast(message: CharSequence) {
        Toast.show(message)
    }
    fun toast(messageRes:Int) {
        Toast.show(messageRes)
    }
    companion object {
        /**
         * The order of the checks matters: String and the boxed numbers are Serializable too, so
         * Serializable is tested only after them. A value that is both Serializable and Parcelable
         * is stored with putSerializable, and a type that matches no branch is skipped. A repeated
         * key keeps the last value.
         */
        fun getBundleExtras(pairs: Array<out Pair<String, Any>>): Bundle {
            val bundle = Bundle()
            try {
                for (pair in pairs) {
                    if (pair.second != null) {
                        if (pair.second is Int) {
                            bundle.putInt(pair.first, pair.second as Int)
                        } else if (pair.second is String) {
                            bundle.putString(pair.first, pair.second as String)
                        } else if (pair.second is Float) {
                            bundle.putFloat(pair.first, pair.second as Float)
                        } else if (pair.second is Double) {
                            bundle.putDouble(pair.first, pair.second as Double)
                        } else if (pair.second is Long) {
                            bundle.putLong(pair.first, pair.second as Long)
                        } else if (pair.second is Serializable) {
                            bundle.putSerializable(pair.first, pair.second as Serializable)
                        } else if (pair.second is Parcelable) {//Bitmap等
                            bundle.putParcelable(pair.first, pair.second as Parcelable)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return bundle
        }
    }
}
