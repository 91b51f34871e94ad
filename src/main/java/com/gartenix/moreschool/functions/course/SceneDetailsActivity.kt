/*
 * Shows the details of one course scene picked by an sku from the launching bundle, and lets the
 * user book or buy it. create reads the sku, builds the dialogs and calls getProgressData in
 * NORMAL mode; the details response lands in updateView, which fills the header, builds the tabs
 * once, configures sharing and sets the action button. Confirming the booking dialog switches
 * requestType to SPECIFY_1, which chains createOrder into book and back into updateView. That
 * branch resets to NORMAL and reloads the details. requestType is shared state: it picks both
 * which request getProgressData sends and which branch updateView runs.
 */
package com.gartenix.moreschool.functions.course

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RAffair
import com.gartenix.moreschool.entities.requests.ROrderRecord
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.POrderRecord
import com.gartenix.moreschool.functions.main.DiscussListFragment
import com.gartenix.moreschool.functions.main.RichTextFragment
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.vpadapters.SimpleFragmentPagerAdapter
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.DailyBookDialog
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.ui.CToast
import com.google.android.material.tabs.TabLayout

@ContentView(R.layout.activity_scene_details)
class SceneDetailsActivity : IActivity(), View.OnClickListener {

    lateinit var thumbIv: ImageView
    lateinit var backIv: ImageView
    lateinit var subheadTv: TextView
    lateinit var registTv: TextView
    lateinit var nameTv: TextView
    lateinit var serveIv: ImageView
    lateinit var shareIv: ImageView

    lateinit var tl: TabLayout
    lateinit var vp: ViewPager
    lateinit var vertifyTv: TextView

    /**
     * Copied from the first ticket's ticket_type; it stays -1 until details load. A value of 2
     * sends the action button to payment, and 1 picks the second tab-title array.
     */
    var type = -1

    /**
     * Read in receiveData before any request; both the details request and the order record send
     * it.
     */
    lateinit var sku: String
    lateinit var adapter: SimpleFragmentPagerAdapter
    lateinit var tabTitleList: Array<String>
    var synopsisRTFragment: RichTextFragment? = null
    var discussListFragment: DiscussListFragment? = null
    lateinit var shareDialog: ShareDialog
    /**
     * Stays null until a details response carries data; the click handlers and
     * syncVertifyTextViewUi check it before use.
     */
    var data: PCourseDetails? = null
    /**
     * Assigned in createOrder right before book runs, because book reads its transfer_no.
     */
    lateinit var pOrderRecord: POrderRecord

    /**
     * Stops initTabFragment running again when the details reload after a booking, which would add
     * the fragments a second time.
     */
    var tabFragmentInit: Boolean = false
    /**
     * Stays false until syncVertifyTextViewUi first runs, so tab changes before that keep the
     * action button hidden.
     */
    var showVertifyView: Boolean = false


    var dailyBookDialog: DailyBookDialog? = null
    var bookSuccessedToast: CToast? = null
    /**
     * Set after a booking succeeds; onBackPressed then reports result code 237 to the caller.
     */
    var booked = false

    /**
     * Runs super first, then chooses the request from requestType; any other value sends nothing.
     */
    override fun getProgressData() {
        super.getProgressData()
        when (requestType) {
            NORMAL -> courseDetails
            SPECIFY_1 -> createOrder()
        }
    }

    /**
     * Builds an order with the sku and the BOOK_LIVE transfer way. A response without data shows
     * the server message and ends the chain; otherwise the record is stored and booking continues.
     */
    private fun createOrder() {
        val record = ROrderRecord()
        record.sku = sku
        record.transfer_way = ROrderRecord.BOOK_LIVE
        request.ordersRecord(record).enqueue(object : ResponseCallback<DataEntity<POrderRecord>>() {
            override fun onSuc(body: DataEntity<POrderRecord>) {
                if (body.data == null) {
                    toast(body.msg!!)
                    return
                }
                pOrderRecord = body.data!!
                book()
            }
        })
    }

    /**
     * Passes the order's transfer_no as out_trade_no. On success it calls updateView while
     * requestType is still SPECIFY_1, so the booking-success branch runs.
     */
    private fun book() {
        val affair = RAffair()
        affair.out_trade_no = pOrderRecord.transfer_no
        request.bookTicket(affair).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                if (body.data == null) {
                    return
                }
                updateView()
            }
        })
    }

    /**
     * A getter with no value; reading it, as getProgressData does, sends the details request for
     * the sku.
     */
    private val courseDetails: Unit
        get() {
            request.courseDetails(sku, 0).enqueue(object : ResponseCallback<DataEntity<PCourseDetails>>() {
                override fun onSuc(body: DataEntity<PCourseDetails>) {
                    if (body.data == null) {
                        return
                    }
                    data = body.data
                    updateView()
                }
            })
        }

    override fun updateView() {
        super.updateView()
        when (requestType) {
            NORMAL -> {
                if (data != null) {
                    nameTv.text = data!!.name
                    GlideLoadUtil.getInstance().displayCenterImage(this, data!!.cover_img, thumbIv)
                    // An empty ticket list returns here, which leaves the tabs, share dialog and
                    // action button unset for this load.
                    val ticket_list = data!!.ticket_list
                    if (ticket_list!!.isEmpty()) {
                        return
                    }
                    val ticket = ticket_list[0]
                    // With remainder 3 and total 20 the text is "3/20" followed by the book
                    // string; the view is hidden on the next lines anyway.
                    registTv.text = ticket.remainder.toString() + "/" + ticket.total + getString(R.string.book)
                    subheadTv.text = ticket.subtitle
                    registTv.visibility = View.GONE
                    type = ticket.ticket_type
                    // Tabs are built only on the first load, after type is known, because type
                    // chooses the tab titles.
                    if (!tabFragmentInit) {
                        tabFragmentInit = true
                        initTabFragment()
                    }
                    shareDialog.setShareTitle(data!!.share_title)
                    shareDialog.setShareImageUrl(data!!.share_img)
                    shareDialog.setShareContent(data!!.share_desc)
                    shareDialog.setShareUrl(data!!.share_link)
                    shareDialog.setPosterImage(data!!.new_poster_image)
                    shareDialog.setSharePrice(data!!.price)
                    // The share head image comes from the first teacher, but only if the list is
                    // non-empty and that entry is non-null.
                    if (!data!!.teacher_list.isNullOrEmpty()) {
                        val teacher = data!!.teacher_list!![0]
                        if (teacher != null) {
                            shareDialog.setShareHeadImg(teacher.head_img)
                        }
                    }
                    // Both fragments exist by now on this path, because initTabFragment ran above
                    // at the first load.
                    if (synopsisRTFragment != null) {
                        synopsisRTFragment!!.setData(data!!.description)
                    }
                    if (discussListFragment != null) {
                        discussListFragment!!.setData(data!!)
                    }
                    syncVertifyTextViewUi()
                }
            }
            // Reached from book. It shows the toast, closes the dialog, then returns to NORMAL and
            // reloads, so course_status and the button label reflect the booking.
            SPECIFY_1 -> {
                //预约成功
                bookSuccessedToast?.show()
                booked = true
                dailyBookDialog?.dismiss()
                requestType = NORMAL
                getProgressData()
            }
        }
    }

    override fun onBackPressed() {
        if (booked) {
            setResult(237)
        }
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.scenedetails_vertify_tv -> {
                // If checkGologin returns false, the click does nothing more.
                if (!checkGologin()) {
                    return
                }
                if (data != null) {
                    val course_status = data!!.course_status
                    // Only course_status 0 acts; that is the state where syncVertifyTextViewUi
                    // shows a price or a book-now label.
                    if (course_status != 0) {
                        return
                    }
                    // Type 2 opens payment with request code 222 and passes the details entity.
                    // Other types open the booking dialog, whose confirm starts createOrder.
                    if (type == 2) {
                        this.startActivityForResult(SafePayActivity::class.java, 222, "type" to 228, "courseType" to 228.toString(), "entity" to data!!)
                    } else {
                        dailyBookDialog?.show()
                    }
                }
            }
            R.id.scenedetails_share_iv -> {
                if (data == null) {
                    toast(R.string.error_load)
                    return
                }
                shareDialog.show()
            }
            // Goes through onBackPressed, so the booked result code is set from this path too.
            R.id.scenedetails_back_iv -> onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Refreshes the discussion list only when the request code is 216 or 218 and the result
        // code is 217 or 219; for example, 216 with 219 refreshes.
        if ((requestCode == 216 || requestCode == 218) && (resultCode == 217 || resultCode == 219)) {
            discussListFragment?.refresh()
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        // receiveData must come before getProgressData because the request needs the sku.
        // initDialog must also come first, because updateView calls setters on the lateinit
        // shareDialog.
        receiveData()
        initDialog()
        requestType = NORMAL
        getProgressData()
    }


    private fun initDialog() {
        dailyBookDialog = DailyBookDialog(this)
        // Confirming the dialog switches to SPECIFY_1, so getProgressData starts the
        // order-then-book chain.
        dailyBookDialog!!.setOnConfirmClickListener(View.OnClickListener {
            requestType = SPECIFY_1
            getProgressData()
        })
        shareDialog = ShareDialog(this)

        bookSuccessedToast = CToast(this, R.drawable.play_success_icon, R.string.book_success)
    }

    private fun receiveData() {
        // The launching intent must carry the sku under the key "string"; if it is missing, the !!
        // throws.
        sku = bundle.getString("string")!!
    }

    private fun initTabFragment() {
        // Needs type set beforehand, which updateView does. The chosen array must have at least
        // two entries, because indices 0 and 1 are read below.
        tabTitleList = if (type == 1) {
            resources.getStringArray(R.array.course_scene_tab2)
        } else {
            resources.getStringArray(R.array.course_scene_tab1)
        }
        adapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
        synopsisRTFragment = RichTextFragment.getInstance(tabTitleList[0]) as RichTextFragment
        discussListFragment = DiscussListFragment.getInstance("details_details") as DiscussListFragment
        adapter.addFragment(synopsisRTFragment!!, tabTitleList[0])
        adapter.addFragment(discussListFragment!!, tabTitleList[1])
        // setupWithViewPager creates the tabs from the adapter, so initTabView has to run after it
        // to find them.
        vp.adapter = adapter
        tl.setupWithViewPager(vp)
        initTabView()
    }

    /**
     * Gives each tab the custom text layout, styles the first tab as selected, then attaches a
     * listener that restyles tabs as selection changes.
     */
    private fun initTabView() {
        val count = adapter.count
        for (i in 0 until count) {
            val tab = tl.getTabAt(i)
            tab!!.setCustomView(R.layout.i_tabtext)
            val tabTV = tab.customView!!.findViewById<TextView>(R.id.tabtext_tv)
            tabTV.text = tabTitleList[i]
            // The first tab is styled by hand because the listener is added afterwards and only
            // reacts to later changes.
            if (i == 0) {
                updateTabView(tab, true)
            }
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
     * A selected tab gets 16f text and the focus colour; an unselected one gets 14f and the normal
     * colour. The action button's visibility follows the tab passed in: it shows only for position
     * 0 once showVertifyView is true, so the most recent call decides.
     */
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        val tabTV = tab.customView!!.findViewById<TextView>(R.id.tabtext_tv)
        if (isSelect) {
            tabTV.isSelected = true
            tabTV.textSize = 16f
            tabTV.setTextColor(resources.getColor(R.color.tab_text_focuse))
        } else {
            tabTV.isSelected = false
            tabTV.textSize = 14f
            tabTV.setTextColor(resources.getColor(R.color.tab_text_normal))
        }
        if (tab.position == 0 && showVertifyView) {
            vertifyTv.visibility = View.VISIBLE
        } else {
            vertifyTv.visibility = View.GONE
        }
    }

    /**
     * Maps course_status to the action label. For example, status 0 with type 2 and price 99 gives
     * the rmb string, " 99 ", then the purchase string; any status outside 0 to 5 gets the ended
     * label. It then marks the button as shown and makes it visible whichever tab is current.
     */
    private fun syncVertifyTextViewUi() {
        if (data == null) {
            return
        }
        var text = ""
        val course_status = data!!.course_status
        when (course_status) {
            0 -> if (type == 2) {
                text = getString(R.string.rmb) + " " + data!!.price + " " + getString(R.string.purchase)
            } else {
                text = getString(R.string.book_now)
            }
            1 -> text = getString(R.string.purchased)
            2 -> text = getString(R.string.fulfil_the_quota)
            3 -> text = getString(R.string.end_of_regist)
            4 -> text = getString(R.string.booked)
            5 -> text = getString(R.string.sell_out)
            else -> text = getString(R.string.ended_of_activite)
        }
        vertifyTv.text = text
        showVertifyView = true
        vertifyTv.visibility = View.VISIBLE
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        // Binds the layout views to the lateinit fields; updateView and the click handlers need
        // these before they run.
        thumbIv = findViewById(R.id.scenedetails_thumb_iv)
        backIv = findViewById(R.id.scenedetails_back_iv)
        subheadTv = findViewById(R.id.scenedetails_subhead_tv)
        registTv = findViewById(R.id.coursescene_regist_tv)
        nameTv = findViewById(R.id.scenedetails_name_tv)
        serveIv = findViewById(R.id.scenedetails_serve_iv)
        shareIv = findViewById(R.id.scenedetails_share_iv)

        tl = findViewById(R.id.scenedetails_tl)
        vp = findViewById(R.id.scenedetails_vp)
        vertifyTv = findViewById(R.id.scenedetails_vertify_tv)

        backIv.setOnClickListener(this)
        shareIv.setOnClickListener(this)
        vertifyTv.setOnClickListener(this)

    }

}
