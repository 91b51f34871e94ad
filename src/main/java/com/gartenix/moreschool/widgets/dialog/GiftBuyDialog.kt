/*
 * Shows a bottom-anchored purchase sheet where the user picks a quantity and sees the total price,
 * in one of two modes chosen by type. In mode 1 the price is normalGifPrice times the count, with
 * an optional struck-through original total from timeLimitDiscountOriginal. In mode 2 a two-column
 * grid lists the courses from onlineCampCourseDetails.subset, and the total comes from the
 * selected course's discount price or list price times the count. The plus and minus buttons and
 * the edit field all change buyCount and then recompute the labels. Callers set the prices, or
 * call setDataWithOnlineCamp, before show, and set the confirm listener only after the views are
 * bound.
 */
package com.gartenix.moreschool.widgets.dialog

import android.content.Context
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.GiftBuyDialogAdapter
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.basic.BDialog
import com.gartenix.moreschool.widgets.ui.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvetia.widgets.decoration.DecorationGrid1

import java.math.BigDecimal

/**
 * 赠送课程购买的dialog
 */
class GiftBuyDialog(context: Context, val type: Int = 1) : BDialog(context) {

    /**
     * Quantity being bought, kept at 1 or more by the buttons and the zero and empty checks in the
     * text watcher.
     */
    var buyCount = 1

    lateinit var dialogRv: RecyclerView
    lateinit var editText: EditText
    lateinit var numTextView: TextView
    lateinit var txtChoose: TextView

    /**
     * 商家商品价格
     */
    var normalGifPrice: Double = 0.0

    /**
     * Must be set through setDataWithOnlineCamp before show in mode 2, because initOnlineCampView
     * dereferences it and its subset with !!.
     */
    var onlineCampCourseDetails: PCourseDetails? = null

    /**
     * Created only by initOnlineCampView, so getData and the mode 2 code fail while it is still
     * null.
     */
    var adapter: GiftBuyDialogAdapter? = null

    /**
     * 记录当前选择的小班课在adapter中的位置
     */
    var onlineCampPositionSelected = -1

    lateinit var txtMinus: TextView
    lateinit var txtAdd: TextView
    lateinit var txtBuyConfirm: TextView

    /**
     *  商家限时折扣原价
     */
    var timeLimitDiscountOriginal: Double = 0.0


    /**
     * Values accepted for type: 1 hides the course grid and 2 fills it.
     */
    companion object {
        const val GIFT_BUY_TYPE_NORMAL = 1
        const val GIFT_BUY_TYPE_ONLINE_CAMP = 2
    }


    override fun layoutId(): Int {
        return R.layout.dialog_gift_buy
    }

    override fun widthScale(): Float {
        return 1f
    }

    override fun animStyle(): Int {
        return R.style.animation_bottom
    }

    /**
     * Pins the sheet to the bottom of the window, which matches the full width and the bottom
     * animation set above.
     */
    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        lp?.apply {
            this.gravity = Gravity.BOTTOM
        }
        return super.setLayoutParams(lp)
    }

    override fun initView() {
        super.initView()

        dialogRv = findViewById(R.id.dialog_rv)
        editText = findViewById(R.id.edt)
        numTextView = findViewById(R.id.txt_num)
        txtChoose = findViewById(R.id.txt_choose)
        txtMinus = findViewById(R.id.txt_minus)
        txtAdd = findViewById(R.id.txt_add)
        txtBuyConfirm = findViewById(R.id.dialog_gif_buy_confirm_tv)

        val txtOriginalView = findViewById<TextView>(R.id.txt_time_limit_original_price)
        // Makes the original price draw struck through, so it reads as the price before the
        // discount.
        txtOriginalView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        txtAdd.setOnClickListener {
            buyCount++

            updateAllView()
        }

        // The count never drops below 1 by this button, so prices are never multiplied by zero.
        txtMinus.setOnClickListener {
            if (buyCount > 1) {
                buyCount--

                updateAllView()
            }
        }

        // Restarts the quantity at 1 each time the views are bound.
        buyCount = 1

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty field resets the count to 1 in the else branch. Non-numeric or
                // too-large text makes parseInt throw, which is only printed, so buyCount keeps
                // its last value.
                if (s?.toString()?.length!! > 0) {
                    try {
                        buyCount = Integer.parseInt(s.toString())
                        if (buyCount == 0) {
                            buyCount = 1

                            // Calling setText here fires this watcher again with "1", which then
                            // takes the normal path.
                            editText.setText(buyCount.toString())
                        }

                        // Uses updateView rather than updateAllView, because updateAllView writes
                        // back to this field and would start the text change again.
                        updateView()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                } else {
                    buyCount = 1

                    editText.setText(buyCount.toString())

                    updateView()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

        })

    }

    override fun show() {
        super.show()

        if (type == GIFT_BUY_TYPE_NORMAL) {
            txtChoose.visibility = View.GONE

            dialogRv.visibility = View.GONE
        } else {
            initOnlineCampView()
        }

        updateAllView()
    }

    private fun updateView() {
        when (type) {
            GIFT_BUY_TYPE_NORMAL -> {
                // BigDecimal rounds the double product half-up to two places. For example, 19.9 ×
                // 3 = 59.699999999999996 becomes 59.70 and prints as "59.7".
                val courseTotal = BigDecimal(normalGifPrice * buyCount).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()

                txtBuyConfirm.text = context.getString(R.string.gift_buy_dialog_confirm) + courseTotal

                numTextView.text = context.getString(R.string.rmb) + courseTotal

                if (timeLimitDiscountOriginal > 0) {
                    findViewById<RelativeLayout>(R.id.rl_time_limit_discount).visibility = View.VISIBLE

                    val discountOri = BigDecimal(timeLimitDiscountOriginal * buyCount).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()

                    findViewById<TextView>(R.id.txt_time_limit_original_price).text = context.getString(R.string.rmb) + discountOri
                }
            }
            GIFT_BUY_TYPE_ONLINE_CAMP -> {
                syncUiSelectedWithOnlineCamp()
            }
        }
    }

    private fun updateAllView() {
        // Returns early when the field already shows buyCount, so nothing is redrawn. Otherwise
        // setText fires the text watcher, which calls updateView, and the when block below then
        // recomputes the same labels again. The field must hold digits for toInt to parse.
        if (buyCount != editText.text.toString().toInt()) {
            editText.setText(buyCount.toString())
        } else {
            return
        }

        when (type) {
            GIFT_BUY_TYPE_NORMAL -> {
                val courseTotal = BigDecimal(normalGifPrice * buyCount).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()

                txtBuyConfirm.text = context.getString(R.string.gift_buy_dialog_confirm) + courseTotal

                numTextView.text = context.getString(R.string.rmb) + courseTotal

                if (timeLimitDiscountOriginal > 0) {
                    findViewById<RelativeLayout>(R.id.rl_time_limit_discount).visibility = View.VISIBLE

                    val discountOri = BigDecimal(timeLimitDiscountOriginal * buyCount).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()

                    findViewById<TextView>(R.id.txt_time_limit_original_price).text = context.getString(R.string.rmb) + discountOri
                }
            }
            GIFT_BUY_TYPE_ONLINE_CAMP -> {
                syncUiSelectedWithOnlineCamp()
            }
        }
    }

    private fun initOnlineCampView() {
        adapter = GiftBuyDialogAdapter(R.layout.i_onlinecamp_list)
        // Two-column grid with a spacing decoration of 10 between the course cards.
        dialogRv.layoutManager = GridLayoutManager(context, 2)//两列
        dialogRv.addItemDecoration(DecorationGrid1(10))
        dialogRv.adapter = adapter

        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val course = this@GiftBuyDialog.adapter!!.data[position] as PCourseMain
                // Any course_status other than 0 counts as already purchased. A tap on such a
                // course shows a toast and leaves the selection unchanged.
                if (course.course_status != 0) {
                    Toast.show(context, context.getString(R.string.online_camp_item_purchased_prompt))
                    return
                }

                this@GiftBuyDialog.onlineCampPositionSelected = position

                // Copies the position into the adapter as well, so notifyDataSetChanged can redraw
                // the highlight on the new card.
                this@GiftBuyDialog.adapter!!.positionSelected = position

                this@GiftBuyDialog.adapter!!.notifyDataSetChanged()

                syncUiSelectedWithOnlineCamp()
            }
        }

        // Clears earlier items so that showing the dialog again does not add the subset twice.
        if (!adapter!!.data.isEmpty()) {
            adapter!!.data.clear()
        }
        adapter!!.data.addAll(onlineCampCourseDetails!!.subset!!)

        // 默认选中第一个未购买的小班课
        for (j in 0 until adapter!!.data.size) {
            // Picks the first course with status 0. If every course has another status, the
            // selection stays at its previous value, -1 on a first show, and no price is filled
            // in.
            if (adapter!!.data[j].course_status == 0) {
                onlineCampPositionSelected = j
                break
            }
        }

        syncUiSelectedWithOnlineCamp()

        adapter?.notifyDataSetChanged()
    }

    /**
     * @param pCourseDetails 小班课数据
     */
    fun setDataWithOnlineCamp(pCourseDetails: PCourseDetails) {
        onlineCampCourseDetails = pCourseDetails
    }

    /**
     *  根据adapter的选择刷新界面
     */
    private fun syncUiSelectedWithOnlineCamp() {
        // With no selection (-1) the labels are left as they are.
        if (onlineCampPositionSelected != -1) {
            adapter?.positionSelected = onlineCampPositionSelected
            val pCourseMain = this.adapter!!.data[onlineCampPositionSelected]

            val time_discount = pCourseMain.time_discount
            // The discount branch runs only when both time_discount and its end_time are present.
            // It prices the count at discount_price and strikes through price times the count.
            if (time_discount != null && time_discount.end_time != null) {
                findViewById<RelativeLayout>(R.id.rl_time_limit_discount).visibility = View.VISIBLE

                val discountPrice = time_discount.discount_price.toDouble()

                // Rounds to three places here, unlike the two places used in mode 1, so a total
                // such as 10.0 × 3 prints as "30.0".
                val courseTotal = BigDecimal(discountPrice * buyCount).setScale(3, BigDecimal.ROUND_HALF_UP).toDouble().toString()

                numTextView.text = context.getString(R.string.rmb) + courseTotal

                txtBuyConfirm.text = context.getString(R.string.gift_buy_dialog_confirm) + courseTotal

                val discountOri = BigDecimal(pCourseMain.price!!.toDouble() * buyCount).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                findViewById<TextView>(R.id.txt_time_limit_original_price).text = context.getString(R.string.rmb) + discountOri
            } else {
                val courseTotal = BigDecimal(pCourseMain.price!!.toDouble() * buyCount).setScale(3, BigDecimal.ROUND_HALF_UP).toDouble().toString()

                numTextView.text = context.getString(R.string.rmb) + courseTotal

                txtBuyConfirm.text = context.getString(R.string.gift_buy_dialog_confirm) + courseTotal

                // Uses INVISIBLE rather than GONE, so the hidden discount row still keeps its
                // space in the layout.
                findViewById<RelativeLayout>(R.id.rl_time_limit_discount).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Returns the adapter's live list, which is only available after show has run in mode 2.
     */
    fun getData(): List<PCourseMain> {
        return adapter!!.data
    }

    override fun setOnConfirmClickListener(onConfirmClickListener: View.OnClickListener?) {
        // Relies on initView having bound txtBuyConfirm, since it is lateinit.
        txtBuyConfirm.setOnClickListener(onConfirmClickListener)
    }
}
