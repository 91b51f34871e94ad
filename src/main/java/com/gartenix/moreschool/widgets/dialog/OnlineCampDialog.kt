/*
 * Shows a bottom-anchored, full-width dialog that lists a course's sub-courses in a two-column
 * grid, with a header for one course's cover, name, mentor and price. setData fills the adapter
 * and selects the first entry whose course_status is 0. If no entry matches, it shows the parent
 * course in the header instead. Tapping a selectable entry that is not owned moves the selection,
 * and syncUiSelected and setPrice then redraw the header from that entry. initView must run before
 * setData, because the adapter and views are created there.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.OnlineCampAdapter
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.basic.BDialog
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.ui.Toast
import com.norvetia.widgets.decoration.DecorationGrid1

/**
 * Description: 在线课程碎片弹出
 */
class OnlineCampDialog(context: Context) : BDialog(context) {
    /**
     * Created in init, so it stays null until initView has run, and every !! on it throws before
     * then.
     */
    var adapter: OnlineCampAdapter? = null
    lateinit var dialogRv: RecyclerView
    lateinit var thumbIv: ImageView
    lateinit var nameTv: TextView
    lateinit var mentorTv: TextView
    lateinit var priceTv: TextView
    /**
     * Index into the adapter's data of the entry shown in the header, and -1 until setData or a
     * tap picks one. It is copied into adapter.positionSelected so the grid marks the same entry.
     */
    var positionSelected = -1

    override fun animStyle() = R.style.animation_bottom
    override fun layoutId() = R.layout.dialog_online_list
    override fun widthScale() = 1.0f

    override fun initView() {
        super.initView()

        dialogRv = findViewById(R.id.dialog_rv)
        thumbIv = findViewById(R.id.dialogonline_thumb_iv)
        nameTv = findViewById(R.id.dialogonline_name_tv)
        mentorTv = findViewById(R.id.dialogonline_mentor_tv)
        priceTv = findViewById(R.id.dialogonline_price_tv)
        // init runs after the view lookups because its click handler writes to these views.
        init()
    }

    /**
     * Bottom gravity, together with widthScale 1.0 and the bottom animation, makes this a
     * full-width sheet; a null lp is passed to the base class unchanged.
     */
    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        lp?.gravity = Gravity.BOTTOM
        return super.setLayoutParams(lp)

    }

    private fun init() {
        adapter = OnlineCampAdapter(R.layout.i_onlinecamp_list)
        dialogRv.layoutManager = GridLayoutManager(context, 2)
        dialogRv.addItemDecoration(DecorationGrid1(10))
        dialogRv.adapter = adapter
        // Tap rules: course_status 0 with is_own 1 shows the purchased toast, course_status 0
        // otherwise becomes the selection, and any other status shows the other prompt and keeps
        // the current selection.
        adapter?.setOnItemClickListener({ _, _, i ->
            val course = adapter!!.data[i] as PCourseMain
            if (course.course_status == 0) {
                if (course.is_own == 1) {
                    Toast.show(context, context.getString(R.string.purchased))
                } else {
                    positionSelected = i
                    adapter!!.positionSelected = i
                    // A full refresh lets both the old and the new selected cells redraw.
                    adapter!!.notifyDataSetChanged()
                    syncUiSelected()
                }
            } else {
                Toast.show(context, context.getString(R.string.online_camp_item_purchased_prompt))
            }
        })
    }

    fun setData(pCourseDetails: PCourseDetails) {
        // The list is cleared before adding, so repeated calls show only the latest subset; a null
        // subset throws at addAll.
        if (!adapter?.data!!.isEmpty()) {
            adapter?.data!!.clear()
        }
        adapter?.data!!.addAll(pCourseDetails.subset!!)
        var hasOwn = true
        // Picks the first entry with course_status 0. For example, statuses [1, 0, 0] give
        // positionSelected 1 and the header shows that entry. If none match, hasOwn stays true.
        for (i in 0 until adapter?.data!!.size) {
            val course1 = adapter?.data!![i]
            if (course1.course_status == 0) {
                hasOwn = false
                this.positionSelected = i
                break
            }
        }
        // With no selectable entry, the header uses the parent course's own cover, name, mentor
        // and price, with the same discount layout as setPrice.
        if (hasOwn) {
            GlideLoadUtil.getInstance().displayCenterImage(context, pCourseDetails.cover_img, thumbIv, 5.0f)
            nameTv.text = pCourseDetails.name
            mentorTv.text = context.getString(R.string.hint_mentor) + pCourseDetails.teacher_name
            val time_discount = pCourseDetails.time_discount
            if (time_discount?.end_time != null) {
                val txt_time_limit_original_price = findViewById<TextView>(R.id.txt_time_limit_original_price)
                txt_time_limit_original_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                txt_time_limit_original_price.text = context.getString(R.string.rmb) + pCourseDetails.price
                txt_time_limit_original_price.visibility = View.VISIBLE
                val img_time_limit_original_price = findViewById<ImageView>(R.id.img_time_limit_original_price)
                img_time_limit_original_price.visibility = View.VISIBLE
                priceTv.text = context.getString(R.string.rmb) + time_discount.discount_price
            } else {
                priceTv.text = context.getString(R.string.rmb) + pCourseDetails.price
                val txt_time_limit_original_price = findViewById<TextView>(R.id.txt_time_limit_original_price)
                txt_time_limit_original_price.visibility = View.GONE
                val img_time_limit_original_price = findViewById<ImageView>(R.id.img_time_limit_original_price)
                img_time_limit_original_price.visibility = View.GONE
            }
        } else {
            syncUiSelected()
        }
        // The refresh comes after the selection is set, so the grid highlights the chosen cell.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Reads positionSelected, so it needs a valid index from setData or a tap first.
     */
    private fun syncUiSelected() {
        adapter?.positionSelected = positionSelected
        val course = adapter?.data!![positionSelected]
        GlideLoadUtil.getInstance().displayCenterImage(context, course.cover_img, thumbIv, 5.0f)
        nameTv.text = course.name
        mentorTv.text = context.getString(R.string.hint_mentor) + course.teacher_name
        setPrice(course)
    }

    /**
     * A time discount counts only when end_time is non-null. In that case the base price is struck
     * through beside the discounted price, for example 99 struck through next to 69. Otherwise
     * only the plain price shows, and the struck-through text and its icon are hidden.
     */
    private fun setPrice(course: PCourseMain) {
        val time_discount = course.time_discount
        if (time_discount?.end_time != null) {
            val txt_time_limit_original_price = findViewById<TextView>(R.id.txt_time_limit_original_price)
            txt_time_limit_original_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            txt_time_limit_original_price.text = context.getString(R.string.rmb) + course.price
            txt_time_limit_original_price.visibility = View.VISIBLE
            val img_time_limit_original_price = findViewById<ImageView>(R.id.img_time_limit_original_price)
            img_time_limit_original_price.visibility = View.VISIBLE
            priceTv.text = context.getString(R.string.rmb) + time_discount.discount_price
        } else {
            priceTv.text = context.getString(R.string.rmb) + course.price
            val txt_time_limit_original_price = findViewById<TextView>(R.id.txt_time_limit_original_price)
            txt_time_limit_original_price.visibility = View.GONE
            val img_time_limit_original_price = findViewById<ImageView>(R.id.img_time_limit_original_price)
            img_time_limit_original_price.visibility = View.GONE
        }
    }

    /**
     * Returns the adapter's own list, which after setData holds the latest subset.
     */
    fun getData(): List<PCourseMain> {
        return adapter?.data!!
    }
}
