/*
 * Activity base whose content sits inside a refresh layout. create hooks the pull and load-more
 * gestures to getData() and starts a refresh, then createView adds content through
 * inflateContentView.
 */
package com.gartenix.moreschool.basics

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.gartenix.moreschool.R
import com.gartenix.moreschool.utils.ui.ContentViewUtil
import com.gartenix.moreschool.widgets.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

abstract class IRefreshActivity: IWitheActivity() {

    lateinit var listRl: RefreshLayout
    lateinit var mainLinear: LinearLayout
    lateinit var viewInflated: View

    lateinit var iRefreshActivity: IRefreshActivity

    /**
     * listRl and mainLinear are lateinit, so this must run before create or inflateContentView
     * uses them.
     */
    override fun initView() {
        listRl = findViewById<RefreshLayout>(R.id.list_rl)
        mainLinear = findViewById<android.widget.LinearLayout>(R.id.main_linear)
        iRefreshActivity = this
    }

    override fun initUI() {
        super.initUI()
        ContentViewUtil.injectRefreshMainView(this)
    }

    /**
     * 初始化时调用，创建界面时需在此添加内容view
     */
    override fun create(savedInstanceState: Bundle?) {
        //监听刷新
        listRl.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            // Both gestures close their animation within 3 s and call the same getData(), so load
            // more is not told apart from refresh here.
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                listRl.finishRefresh(3000)
                getData()
            }
            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                listRl.finishLoadMore(3000)
                getData()
            }
        })
        // Starts the refresh gesture, so the first getData() needs no user action.
        listRl.autoRefresh()
        createView(savedInstanceState)
    }


    /**
     * 创建主内容view
     * 请重写该方法
     */
    abstract fun createView(savedInstanceState: Bundle?)


    /**
     * 加载主内容布局
     */
    fun inflateContentView(id: Int) {
        // With a null parent, the root's layout_ attributes are dropped, and the view joins
        // mainLinear with default layout params.
        viewInflated = layoutInflater.inflate(id, null, false)
        mainLinear.addView(viewInflated)
    }

}
