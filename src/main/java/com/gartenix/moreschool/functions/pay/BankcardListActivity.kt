/*
 * Shows the user's bank cards so one can be picked to pay an order. It also offers a trailing
 * helper row that opens card binding and a toolbar action that switches to an unbind mode.
 * initListView reads the order number and price from the bundle, builds the list and loads cards
 * through getProgressData, which dispatches on requestType. Both modes share one adapter: mode
 * decides whether a tap opens verification or binding, or stores the position and shows the unbind
 * prompt. The prompt's confirm listener stores the card and issues the next request, and results
 * from the bind and verify screens return through onActivityResult.
 */
package com.gartenix.moreschool.functions.pay

import android.content.Intent
import android.view.View
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.BankcardListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IListActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PTypeBankcardInfo
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.widgets.dialog.BankcardUnbindPromptDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_toolbar_list)
class BankcardListActivity : IListActivity() {

    lateinit var adapter: BankcardListAdapter
    lateinit var unbindPromptDialog: BankcardUnbindPromptDialog

    lateinit var orderNumber: String
    lateinit var goodsPrice: String

    /**
     * Card chosen for unbinding; set by the confirm listener from positionSelected and cleared
     * once the unbind response arrives.
     */
    var pTypeBankcardInfoSelected: PTypeBankcardInfo? = null
    val SELECTED: Int = 0
    val UNBIND: Int = 1
    var mode: Int = SELECTED
    /**
     * Extra row appended after the real cards; its type is not NORMAL, so tapping it opens binding
     * instead of verification.
     */
    val pBankcardInfoHelper = PTypeBankcardInfo(PTypeBankcardInfo.HELP)
    /**
     * Stays -1 until a row is tapped in unbind mode; the confirm listener indexes adapter.data
     * with it.
     */
    var positionSelected: Int = -1

    override fun syncData(): MutableList<*> {
        return adapter.data
    }

    override fun requestData() {
        getProgressData()
    }

    override fun getProgressData() {
        super.getProgressData()
        // requestType picks the call: NORMAL reloads the list, SPECIFY_1 unbinds
        // pTypeBankcardInfoSelected, and any other value sends nothing.
        if (requestType == NORMAL) {
            getBankcardList()
        } else if (requestType == SPECIFY_1) {
            unbindBankcard()
        }
    }

    private fun getBankcardList() {
        request.getBankcardList().enqueue(object : ResponseCallback<ListEntity<PTypeBankcardInfo>>() {
            override fun onSuc(body: ListEntity<PTypeBankcardInfo>) {
                // A missing payload or list leaves the current rows untouched.
                if(body.data?.list == null){
                    return
                }
                // Clearing first keeps a reload after binding (result 223) from duplicating rows.
                if(adapter.data.isNotEmpty()) {
                    adapter.data.clear()
                }
                // Added to the response list before copying, so the helper ends up as the last
                // row.
                body.data!!.list!!.add(pBankcardInfoHelper)
                adapter.data.addAll(body.data!!.list!!)
                updateView()
            }
        })
    }

    private fun unbindBankcard() {
        request.unbindBankcard(pTypeBankcardInfoSelected!!.bankcard_id!!).enqueue(object :
                ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                if(body.data == null){
                    return
                }
                // Removes the row by equality, so the list updates without a full reload.
                adapter.data.remove(pTypeBankcardInfoSelected)
                pTypeBankcardInfoSelected = null
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // In unbind mode Back returns to card selection instead of closing the screen.
        if (mode == UNBIND) {
            mode = SELECTED
            switchMode()
            return
        }
        super.onBackPressed()
    }

    // Toggles between picking a card and unbinding one; the helper entry is only listed while picking.
    private fun switchMode() {
        if (mode == SELECTED) {
            setTitle(R.string.select_bankcard)
            helperTv?.visibility = View.VISIBLE
            // Re-appended at the end, the same place the loaded list puts it.
            adapter.data.add(pBankcardInfoHelper)
            adapter.type = BankcardListAdapter.SELECT
        } else {
            setTitle(R.string.unbind_bankcard)
            helperTv?.visibility = View.GONE
            adapter.data.remove(pBankcardInfoHelper)
            adapter.type = BankcardListAdapter.UNBIND
        }
        adapter.notifyDataSetChanged()
    }

    override fun initListView() {
        setTitle(R.string.select_bankcard)
        receiveData()
        initBankcardListView()
        requestType = NORMAL
        getProgressData()
    }

    private fun receiveData() {
        // Both extras are required; a missing one throws here before the list is built.
        orderNumber = bundle.getString("string1")!!
        goodsPrice = bundle.getString("string2")!!
    }

    // 222/223: a card was bound, reload the list; 224/225: the verify screen finished, pass the result on.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 222 && resultCode == 223) {
            requestType = NORMAL
            getProgressData()
        } else if (requestCode == 224 && resultCode == 225) {
            setResult(225)
            finish()
        }
    }

    override fun setOnHelperClick() {
        if (mode == SELECTED) {
            mode = UNBIND
            switchMode()
        }
    }

    private fun initBankcardListView() {
        setHelperTitle(R.string.unbind)
        unbindPromptDialog = BankcardUnbindPromptDialog(this)
        unbindPromptDialog.setOnConfirmClickListener (confirmOFL)
        listRl.setEnableRefresh(false)
        listRl.setEnableLoadMore(false)
        adapter = BankcardListAdapter(ArrayList())
        listRv.addItemDecoration(DecorationPortrait(true))
        listRv.adapter = adapter
        adapter.setOnItemClickListener({ adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            if (mode == SELECTED) {
                // Cards of type NORMAL go to verification with request code 224, carrying the
                // order number, price and card; any other row, such as the helper, opens binding
                // with 222.
                if ((adapter.data[i] as PTypeBankcardInfo).type == PTypeBankcardInfo.NORMAL) {
                    startActivityForResult(
                            BankcardVerifyActivity::class.java, 224,
                            "string1" to this.orderNumber,
                            "string2" to this.goodsPrice,
                            "entity" to adapter.data[i])
                } else {
                    startActivityForResult(BankcardBindActivity::class.java, 222)
                }
            } else {
                // Only the position is kept here; the card itself is read when the dialog is
                // confirmed.
                positionSelected = i
                unbindPromptDialog.show()
            }
        })
    }

    private val confirmOFL = View.OnClickListener {
        // Reads the card at the position stored by the last unbind tap, then re-enters
        // getProgressData with the new requestType.
        pTypeBankcardInfoSelected = adapter.data[positionSelected] as PTypeBankcardInfo
        requestType = UNBIND
        getProgressData()
    }

}
