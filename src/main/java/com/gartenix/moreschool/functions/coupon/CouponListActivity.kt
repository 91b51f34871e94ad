/*
 * Shows a list of coupons in one of two modes chosen by the "type" extra: 0 lists the user's own
 * coupons, 1 lets the caller pick one. initListView reads the extras, builds the adapter and wires
 * clicks, requestData fetches the list, and updateView renders it according to responseType. In
 * pick mode a click returns the coupon to the caller. In list mode a click on an overdue coupon
 * runs getProgressData, which deletes it through deleteCoupon and, on success, refreshes the list
 * through updateView.
 */
package com.gartenix.moreschool.functions.coupon

import android.content.Intent

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CouponListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IListActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RCoupon
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PTypeCoupon
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_toolbar_list)
class CouponListActivity : IListActivity() {

    /**
     * Its data list is the live model: syncData hands out that same list and getCouponList fills
     * it in place.
     */
    lateinit var adapter: CouponListAdapter
    /**
     * Coupon chosen for deletion; it must be set before getProgressData runs, since deleteCoupon
     * asserts it is non-null.
     */
    var pCouponSelected: PTypeCoupon? = null
    var type: Int = 0//0我的优惠列表 1优惠选择
    /**
     * The empty defaults keep the non-null assertions in getCouponList from throwing in mode 0,
     * where receiveData returns before touching these fields.
     */
    var sku: String? = ""
    var price: String? = ""

    override fun syncData(): MutableList<PTypeCoupon> {
        val datas: MutableList<PTypeCoupon> = adapter.data
        return datas
    }

    override fun requestData() {
        getCouponList()
    }

    override fun getProgressData() {
        super.getProgressData()
        deleteCoupon()
    }

    /**
     * 获取优惠列表
     */
    private fun getCouponList() {
        val request = getRequest()?.getCoupons(sku!!, price!!, type)
        request?.enqueue(object : ResponseCallback<ListEntity<PTypeCoupon>>() {
            override fun onSuc(body: ListEntity<PTypeCoupon>) {
                if (body.data != null && body.data!!.list != null && !body.data!!.list!!.isEmpty()) {
                    // Old rows are replaced only when the new list is non-empty; a null or empty
                    // list shows the empty view instead.
                    if (!adapter.data.isEmpty()) {
                        adapter.data.clear()
                    }
                    adapter.data.addAll(body.data!!.list!!)
                    responseType = NORMAL
                    updateView(refreshSign)
                } else {
                    setEmptyView(R.drawable.blank_wallet_img, R.string.prompt_coupse_empty)
                }
            }
        })
    }

    /**
     * 删除优惠券
     */
    private fun deleteCoupon() {
        val coupon = RCoupon()
        coupon.cdkey = pCouponSelected!!.cdkey

        getRequest().deleteCoupon(coupon).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                toast(body.msg!!)
                // A null data field means there is no deletion to apply, so the message is shown
                // but the list is left as it is.
                if (body.data == null) {
                    return
                }

                responseType = SPECIFY_1
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        // NORMAL is set after a fetched list arrives, and SPECIFY_1 after a deletion, which
        // triggers a refresh.
        if (responseType == NORMAL) {
            setLoadMoreEnable(false)
            adapter.notifyDataSetChanged()
        } else if (responseType == SPECIFY_1) {
            onRefresh()
        }
    }

    override fun initListView() {
        setTitle(R.string.coupons_space)
        // This must run before the adapter is created, because the adapter is given type.
        receiveData()

        listRv.addItemDecoration(DecorationPortrait(true))

        adapter = CouponListAdapter(ArrayList(), type)
        listRv.adapter = adapter
        setLoadMoreEnable(false)
        adapter.setOnItemClickListener { adapter, view, i ->
            val coupon = adapter.data[i] as PTypeCoupon
            if (type == 1) {
                val intent = Intent()
                intent.putExtra("entity", coupon)
                // The calling screen receives result code 235, with the chosen coupon under the
                // "entity" key.
                setResult(235, intent)
                finish()
            } else {
                if (coupon.is_valid == PTypeCoupon.OVERDUE) {
                    pCouponSelected = coupon
                    getProgressData()
                }
            }
        }
    }

    private fun receiveData() {
        type = bundle.getInt("type")
        if (type == 0) {
            return
        }
        sku = bundle.getString("string1")
        price = bundle.getString("string2")
    }

}
