/*
 * Shows one package's details: create reads the sku from the bundle, builds three tab pages in a
 * ViewPager, creates the share dialog and starts loading. The loaded PPack goes into data, and
 * updateView fills the header, share dialog, purchase bar and tab fragments from it. The purchase
 * bar (vertifyLinear) appears only on the first tab, and only while showVertifyView is true; each
 * load decides that flag. Tapping the bar opens SafePayActivity with request code 222. A 223
 * result reloads through the handler and marks needRefresh, so going back returns 237 to the
 * caller.
 */
package com.gartenix.moreschool.functions.pack

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PPack
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.functions.main.RichTextFragment
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.google.android.material.tabs.TabLayout

/**
 * 套餐详情
 */
@ContentView(R.layout.activity_pack_details)
class PackDetailsActivity : IWitheActivity(), View.OnClickListener {
    /**
     * Read from the bundle key "string" in create and sent as the key of the details request.
     */
    lateinit var sku: String
    lateinit var thumbIv: ImageView
    lateinit var nameTv: TextView
    lateinit var classcountTv: TextView
    lateinit var previewTv: TextView
    lateinit var tl: TabLayout
    lateinit var vp: ViewPager
    lateinit var vertifyLinear: LinearLayout
    lateinit var shareTv: TextView
    lateinit var price1Tv: TextView
    lateinit var price2Tv: TextView

    /**
     * Stays null until the first response that carries data; the click branches check it before
     * using it.
     */
    var data: PPack? = null

    /**
     * Set only by syncVertifyTextViewUi after a load, and read by updateTabView, so switching back
     * to the first tab brings the bar back only when the last load allowed it.
     */
    var showVertifyView = false

    lateinit var adapter: SimpleFragmentPagerAdapter
    lateinit var shareDialog: ShareDialog
    lateinit var tabTitleList: Array<String>

    /**
     * References are kept so updateView can push each part of the response into its page;
     * initTabFragment assigns all three.
     */
    var synopsisRTFragment: RichTextFragment? = null
    var packDetailsListFragment: PackDetailsListFragment? = null
    var faqRTFragment: RichTextFragment? = null

    /**
     * Only a NORMAL request type triggers the network call; requestType belongs to the base class.
     */
    override fun getProgressData() {
        super.getProgressData()
        if (requestType == NORMAL) {
            getPackDetails()
        }
    }

    /**
     * Message 0 resets requestType to NORMAL and reloads; onActivityResult posts it with a 100 ms
     * delay after a payment.
     */
    internal var handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                requestType = NORMAL
                getProgressData()
            }
            super.handleMessage(msg)
        }
    }

    // 获取套餐详情
    private fun getPackDetails() {
        getRequest().packagesDetails(sku).enqueue(object : ResponseCallback<DataEntity<PPack>>() {
            override fun onSuc(body: DataEntity<PPack>) {
                // A response without data returns early, so the screen keeps whatever it showed
                // before.
                if (body.data == null)
                    return
                data = body.data!!
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        // Safe here because getPackDetails assigns data just before calling this.
        val entity = data!!
        // 更新头部 UI
        GlideLoadUtil.getInstance().displayImage(this@PackDetailsActivity, entity.cover_img, thumbIv)
        nameTv.text = entity.name
        // For example, sum_courses 12 shows as "12" followed by the class_count string.
        classcountTv.text = entity.sum_courses.toString() + resources.getString(R.string.class_count)
        previewTv.text = entity.views
        // 更新分享 UI
        shareDialog.setShareTitle(entity.share_title)
        shareDialog.setShareImageUrl(entity.share_img)
        shareDialog.setShareContent(entity.share_desc)
        shareDialog.setShareUrl(entity.share_link)
        // Runs after data is set, because the bar's visibility and prices are read from it.
        syncVertifyTextViewUi()
        // 开始分发数据
        synopsisRTFragment?.setData(entity.description)
        packDetailsListFragment?.setData(entity.list)
        faqRTFragment?.setData(entity.faq)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 222 is the code used when opening SafePayActivity; the bar is made unclickable so it
        // cannot start another payment while the delayed reload is pending.
        if (requestCode == 222 && resultCode == 223) {
            showProgress()
            handler.sendEmptyMessageDelayed(0, 100)
            vertifyLinear.isClickable = false
            needRefresh = true
        }
    }

    override fun onBackPressed() {
        // Tells the opener to refresh only after a payment result has come back during this visit.
        if (needRefresh)
            setResult(237)
        super.onBackPressed()
    }

    /**
     * 更新 pack 购买后的 UI
     */
    private fun syncVertifyTextViewUi() {
        // When the pack is already owned, the bar is hidden (GONE is set inside the check) and the
        // flag is cleared, so tab switches keep it hidden.
        if (!vertifyVertifyViewVisibleState()) {
            showVertifyView = false
            return
        }

        val entity = data
        if (entity != null) {
            // Strikes through the first price, which shows the summed price of the separate
            // courses next to the pack price in price2Tv.
            price1Tv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            price1Tv.text = resources.getString(R.string.hint_course_value) + entity.sum_course_prices
            price2Tv.text = resources.getString(R.string.hint_course_value) + entity.price
            showVertifyView = true
            // Made visible whatever tab is current; the next tab change corrects it through
            // updateTabView.
            vertifyLinear.visibility = View.VISIBLE
        }
    }

    /**
     * 是否展示 vertifyLinear，已登录且 package_status 为 1 时隐藏
     */
    private fun vertifyVertifyViewVisibleState(): Boolean {

        // Returns false only when data is loaded, the user is logged in and package_status is 1.
        // With no data, no login or any other status it returns true; for example, a logged-out
        // user with status 1 still sees the bar.
        val packPackage = data
        if (packPackage != null) {
            if (checkLogin()) {
                if (packPackage.package_status == 1) {
                    vertifyLinear.visibility = View.GONE
                    return false
                }
            }
        }

        return true
    }

    override fun create(savedInstanceState: Bundle?) {
        // Throws if the opener passed no "string" extra.
        sku = bundle.getString("string")!!
        setTitle(R.string.pack_center)
        initTabFragment()
        initDialog()
        getProgressData()
    }

    private fun initDialog() {
        shareDialog = ShareDialog(this)
    }

    private fun initTabFragment() {
        // Indices 0 to 2 are read below, so this array needs at least three titles.
        tabTitleList = resources.getStringArray(R.array.pack_details_tab)

        adapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
        synopsisRTFragment = RichTextFragment.getInstance(tabTitleList[0]) as RichTextFragment
        packDetailsListFragment = PackDetailsListFragment.getInstance(tabTitleList[1]) as PackDetailsListFragment
        faqRTFragment = RichTextFragment.getInstance(tabTitleList[2]) as RichTextFragment

        adapter.addFragment(synopsisRTFragment!!, tabTitleList[0])
        adapter.addFragment(packDetailsListFragment!!, tabTitleList[1])
        adapter.addFragment(faqRTFragment!!, tabTitleList[2])

        vp.adapter = adapter
        tl.setupWithViewPager(vp)
        // With three pages, a limit of 2 keeps every page alive, so data pushed by updateView
        // reaches fragments that are not on screen.
        vp.offscreenPageLimit = 2
        initTabView()
    }

    /**
     * Gives each tab a custom text view and styles the first one as selected by hand, since the
     * listener is only added afterwards.
     */
    private fun initTabView() {
        val count = adapter.getCount()
        for (i in 0 until count) {
            val tab = tl.getTabAt(i)
            tab!!.setCustomView(R.layout.i_tabtext)
            val tabTitleTv = tab.customView!!.findViewById<View>(R.id.tabtext_tv) as TextView
            tabTitleTv.text = tabTitleList[i]
            if (i == 0)
                updateTabView(tab, true)
        }
        tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * A selected tab gets 16sp text in the focus colour, others 14sp in the normal colour.
     * TabLayout reports the unselected tab before the selected one, so the selected tab's call
     * sets the bar's final visibility.
     */
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        val tabText = tab.customView!!.findViewById<View>(R.id.tabtext_tv) as TextView
        if (isSelect) {
            tabText.isSelected = true
            tabText.textSize = 16f
            tabText.setTextColor(resources.getColor(R.color.tab_text_focuse))
        } else {
            tabText.isSelected = false
            tabText.textSize = 14f
            tabText.setTextColor(resources.getColor(R.color.tab_text_normal))
        }

        if (tab.position == 0 && showVertifyView) {
            vertifyLinear.visibility = View.VISIBLE
        } else
            vertifyLinear.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // Sharing needs loaded data, because the share fields are filled only in updateView.
        when (v!!.id) {
            R.id.packdetails_share_tv -> {
                if (data == null) {
                    toast(R.string.error_load)
                    return
                }
                shareDialog.show()
            }
            R.id.packdetails_thumb_iv -> {
                data?.let {
                    // Nothing opens if the pack has no courses.
                    if (it.list == null || it.list!!.isEmpty())
                        return

                    val packCourseMain = it.list!![0]
                    // A first course with status 10 is not opened.
                    if (packCourseMain.course_status == 10)
                        return
                    // Opens the first course in the pack by its sku, with request code 236.
                    startActivityForResult(MoreCourseLearnActivity::class.java, 236,
                            "int" to 1,
                            "string" to packCourseMain.sku!!)
                }
            }
            R.id.packdetails_vertify_linear -> {
                data?.let {
                    // Sends the whole pack entity to payment; the 222 result is handled in
                    // onActivityResult.
                    startActivityForResult(SafePayActivity::class.java, 222,
                            "type" to 232,
                            "entity" to it,
                            "courseType" to 232.toString())
                }
            }
        }
    }

    override fun initView() {
        // Binds every view the other methods use. Only the share text, purchase bar and thumbnail
        // get click listeners, and onClick tells them apart by id.
        thumbIv = findViewById<View>(R.id.packdetails_thumb_iv) as ImageView
        nameTv = findViewById<View>(R.id.packdetails_name_tv) as TextView
        classcountTv = findViewById<View>(R.id.packdetails_classcount_tv) as TextView
        previewTv = findViewById<View>(R.id.packdetails_preview_tv) as TextView
        tl = findViewById<View>(R.id.packdetails_tl) as TabLayout
        vp = findViewById<View>(R.id.packdetails_vp) as ViewPager
        shareTv = findViewById<View>(R.id.packdetails_share_tv) as TextView
        vertifyLinear = findViewById<View>(R.id.packdetails_vertify_linear) as LinearLayout
        price1Tv = findViewById<View>(R.id.packdetails_price1_tv) as TextView
        price2Tv = findViewById<View>(R.id.packdetails_price2_tv) as TextView

        shareTv.setOnClickListener(this)
        vertifyLinear.setOnClickListener(this)
        thumbIv.setOnClickListener(this)
    }

}
