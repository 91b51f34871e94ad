/*
 * Base fragment that wraps the fragment lifecycle with a shared toolbar layout, a progress-bar
 * hook and navigation helpers. onAttach keeps the host as an AppCompatActivity. onCreateView takes
 * its view from ContentViewUtil. onViewCreated runs initUI (toolbar, progress bar, initView)
 * before the subclass's create. The toolbar stays hidden unless a subclass calls
 * setToolbarVisibleState from its setToolbarState hook. The start and result helpers pack
 * key–value pairs into a Bundle through one shared converter, and the host Intent's extras are
 * exposed as bundle.
 */
package com.gartenix.moreschool.basics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.gartenix.moreschool.R
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.ui.ContentViewUtil
import com.gartenix.moreschool.widgets.ui.Toast
import java.io.Serializable

abstract class BFragment : Fragment() {
    /**
     * 应用栏
     */
    var toolbar: Toolbar? = null

    /**
     * 应用栏标题文本视图
     */
    var title: TextView? = null

    /**
     * 应用栏帮助布局-文字
     */
    var helperTv: TextView? = null

    /**
     * 应用栏帮助布局-图片
     */
    var helperIv: ImageView? = null

    // 与 Fragment.getActivity() 区分的 JVM 名称
    @get:JvmName("getActivityRef")
    var activity: AppCompatActivity? = null
    // Subclasses also reach it as activity_2, getActivity_2() and activity_.
    val activity_2: AppCompatActivity? @JvmName("activity2Ref") get() = activity
    val activity_: AppCompatActivity? get() = activity
    fun getActivity_2(): AppCompatActivity? = activity

    /**
     * 应用栏可见标检
     */
    private var toolbarVisibleState = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity, because any other Context makes this cast throw.
        // This reference feeds the toolbar setup, back navigation, Intent building and setResult
        // below.
        activity = context as AppCompatActivity?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ContentViewUtil.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI runs before create, so the toolbar views and whatever initProgresssBar and
        // initView prepare are ready when subclass code in create uses them.
        initUI(view)
        create(view, savedInstanceState)
    }

    /**
     * 初始化界面
     *
     * @param view
     */
    open fun initUI(view: View) {
        createToolbar(view)
        initProgresssBar()
        initView(view)
    }

    /**
     * 创建应用状态栏
     *
     * @param view
     */
    private fun createToolbar(view: View) {
        // Each lookup yields null when the inflated layout lacks that id, and the title and helper
        // setters then do nothing because they go through safe calls.
        toolbar = view.findViewById(R.id.toolbar)
        title = view.findViewById(R.id.title_tv)
        helperIv = view.findViewById(R.id.helper_iv)
        helperTv = view.findViewById(R.id.helper_tv)

        //设置应用栏的状态
        setToolbarState()

        //若应用栏不存在
        if (toolbar == null)
            return

        //隐藏应用栏
        if (!toolbarVisibleState) {
            // toolbarVisibleState starts false. A layout with a toolbar whose subclass never calls
            // setToolbarVisibleState in setToolbarState therefore gets it set to GONE, and
            // status-bar, action-bar and navigation setup are skipped.
            toolbar!!.visibility = View.GONE
            return
        }

        //初始化状态栏
        initStatusBarUi()

        //设置支持应用栏
        activity?.setSupportActionBar(toolbar)
        // The built-in action-bar title is switched off, and text is shown through title_tv via
        // setTitle instead.
        activity?.supportActionBar?.setDisplayShowTitleEnabled(false)

        //设置应用栏导航事件
        setToolbarNavigationEvent()
    }

    /**
     * 设置应用栏的状态
     */
    open fun setToolbarState() {}

    /**
     * 设置应用栏可见标检为真
     */
    fun setToolbarVisibleState() {
        // This only has an effect when called before createToolbar reads the flag, that is from
        // setToolbarState. A later call does not re-show a toolbar already set to GONE.
        this.toolbarVisibleState = true
    }

    /**
     * 初始化状态栏的UI
     */
    open fun initStatusBarUi() {}

    /**
     * 设置应用栏的返回导航事件
     */
    open fun setToolbarNavigationEvent() {
        toolbar?.setNavigationIcon(R.drawable.item_black)
        // Navigation clicks are forwarded to the host activity's onBackPressed, so the host's own
        // back handling applies.
        toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    /**
     * 设置应用栏的标题
     *
     * @param stringRes 资源id
     */
    fun setTitle(@StringRes stringRes: Int) {
        this.title?.text = this.resources.getString(stringRes)
    }

    /**
     * 设置应用栏的标题
     *
     * @param string 字符串
     */
    fun setTitle(string: String) {
        this.title?.text = string
    }

    /**
     * 初始化进度条
     */
    abstract fun initProgresssBar()

    /**
     * 设置应用栏帮助文字
     *
     * @param stringRes
     */
    fun setHelperTitle(@StringRes stringRes: Int) {
        helperTv?.visibility = View.VISIBLE
        helperTv?.text = resources.getString(stringRes)
        // The text view is made visible here and its click goes to the overridable
        // setOnHelperClick.
        helperTv?.setOnClickListener { setOnHelperClick() }
    }

    /**
     * 设置应用栏帮助图片
     *
     * @param drawableRes
     */
    fun setHelperSrc(@DrawableRes drawableRes: Int) {
        // Unlike setHelperTitle, visibility is left unchanged, so the image appears only if the
        // layout already shows it.
        helperIv?.setImageResource(drawableRes)
        helperIv?.setOnClickListener { setOnHelperClick() }
    }


    /**
     * 宿主页面 Intent 的附加数据，没有时返回空 Bundle
     */
    protected val bundle: Bundle
        get() {
            val bundle = activity?.intent?.extras
            // Returns an empty Bundle when no host is attached or the Intent has no extras, so
            // callers can read keys without null checks.
            return bundle ?: Bundle()
        }


    /**
     * 应用栏帮助图片和文字的点击事件
     */
    open fun setOnHelperClick() {}

    /**
     * 创建 UI
     *
     * @param view
     * @param savedInstanceState
     */
    abstract fun create(view: View, savedInstanceState: Bundle?)


    /**
     * 初始化View
     */
    abstract fun initView(view: View)


    /**
     * 开启页面
     *
     * @param cls
     */
    fun startActivity(cls: Class<*>) {
        startActivity(Intent(activity, cls))
    }

    /**
     * 开启页面
     *
     * @param clazz
     * @param pairs
     */
    fun startActivity(clazz: Class<*>, vararg pairs: Pair<String, Any?>) {

        val intent = Intent(activity, clazz)

        val bundle = getBundleExtras(pairs)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * 设置请求结果
     *
     * @param resultCode
     * @param pairs
     */
    fun setResult(resultCode: Int, vararg pairs: Pair<String, Any?>) {

        val intent = Intent()
        val bundle = getBundleExtras(pairs)
        intent.putExtras(bundle)
        // With no host attached, no result is set.
        activity?.setResult(resultCode, intent)
    }

    /**
     * 获取 Bundle
     *
     * @param pairs
     * @return
     */
    private fun getBundleExtras(pairs: Array<out Pair<String, Any?>>): Bundle {

        val bundle = Bundle()
        for (pair in pairs) {

            // Null values are dropped, so that key is absent from the Bundle rather than stored as
            // null.
            if (pair.second == null)
                continue

            // Branches are tried in order. A String is stored with putString before the broader
            // Serializable branch, a Boolean goes through putSerializable, and a value matching no
            // branch is skipped. Example: ("id" to 3, "name" to null, "on" to true) gives
            // putInt(id, 3) and putSerializable(on, true), with no name key.
            when (pair.second) {
                is Int -> bundle.putInt(pair.first, pair.second as Int)
                is String -> bundle.putString(pair.first, pair.second as String)
                is Float -> bundle.putFloat(pair.first, pair.second as Float)
                is Double -> bundle.putDouble(pair.first, pair.second as Double)
                is Long -> bundle.putLong(pair.first, pair.second as Long)
                is Serializable -> bundle.putSerializable(pair.first, pair.second as Serializable)
                is Parcelable -> bundle.putParcelable(pair.first, pair.second as Parcelable)
            }
        }

        return bundle
    }

    /**
     * 开启页面
     *
     * @param cls
     * @param requestCode
     */
    fun startActivityForResult(cls: Class<*>, requestCode: Int) {
        startActivityForResult(Intent(activity, cls), requestCode)
    }

    /**
     * 开启页面
     *
     * @param clazz
     * @param requestCode
     * @param pairs
     */
    fun startActivityForResult(clazz: Class<*>, requestCode: Int, vararg pairs: Pair<String, Any?>) {

        val intent = Intent(activity, clazz)
        val bundle = getBundleExtras(pairs)
        intent.putExtras(bundle)
        // This is started from the host activity rather than the fragment, so the result arrives
        // in the activity's onActivityResult. The two-argument overload above starts from the
        // fragment instead.
        activity?.startActivityForResult(intent, requestCode)
    }

    /**
     * 打印信息
     *
     * @param logStr
     */
    fun logV(logStr: String) {
        // The tag is the runtime subclass name plus a dot; for example, a subclass named
        // HomeFragment logs under "HomeFragment.".
        LogUtil.v(javaClass.simpleName + ".", logStr)
    }

    /**
     * 打印信息
     *
     * @param logStr
     */
    fun logD(logStr: String) {
        LogUtil.d(javaClass.simpleName + ".", logStr)
    }

    /**
     * 打印信息
     *
     * @param logStr
     */
    fun logI(logStr: String) {
        LogUtil.i(javaClass.simpleName + ".", logStr)
    }

    /**
     * 打印信息
     *
     * @param logStr
     */
    fun logW(logStr: String) {
        LogUtil.w(javaClass.simpleName + ".", logStr)
    }

    /**
     * 打印信息
     *
     * @param logStr
     */
    fun logE(logStr: String) {
        LogUtil.e(javaClass.simpleName + ".", logStr)
    }

    /**
     * 显示提示框
     *
     * @param message
     */
    fun toast(message: CharSequence) {
        Toast.show(message)
    }

    /**
     * 显示提示框
     *
     * @param messageRes
     */
    fun toast(@StringRes messageRes: Int) {
        Toast.show(messageRes)
    }
}
