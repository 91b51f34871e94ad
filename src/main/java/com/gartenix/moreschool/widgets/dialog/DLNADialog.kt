/*
 * Lists DLNA renderers in a bottom sheet and casts url to the one the user taps. On init it fills
 * the adapter with the devices DLNAContainer already knows, or with a single hint row if there are
 * none. It then starts DLNAService and registers the dialog as the device-change listener.
 * onDeviceChange adds newly found devices by friendly name and removes the hint row. Dismissing
 * the dialog stops the service and unregisters the listener, so each show and dismiss pair
 * brackets one discovery run.
 */
package com.gartenix.moreschool.widgets.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.DlNADialogListAdapter
import com.gartenix.moreschool.dlna.DLNAContainer
import com.gartenix.moreschool.dlna.DLNAService
import com.gartenix.moreschool.dlna.MultiPointController
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.widgets.basic.BDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import org.cybergarage.upnp.Device

/**
 * DLNA弹窗
 */
class DLNADialog(context: Context, var url : String?) : BDialog(
    context
), DialogInterface.OnDismissListener, DLNAContainer.DeviceChangeListener {

    /**
     * A list row model. TYPE_HINT rows carry no device and stand in for an empty list, while
     * TYPE_NORMAL rows carry the device to cast to.
     */
    data class DLNADataBound(var type : Int, var device: Device?) {
        companion object{
            const val TYPE_HINT = 1
            const val TYPE_NORMAL = 2
        }
    }

    var adapter: DlNADialogListAdapter? = null
    private lateinit var dialogRv: RecyclerView
    var mController: MultiPointController? = null
    /**
     * A snapshot taken at init. Devices found later are added only to the adapter, not to this
     * list.
     */
    private var mDevices: List<Device>? = null
    var positionSelected: Int = -1

    override fun layoutId(): Int {
        return R.layout.dialog_dlna_list
    }

    override fun widthScale(): Float {
        return 1f
    }

    // Slides in from the bottom, like the other dialogs anchored at Gravity.BOTTOM.
    override fun animStyle(): Int {
        return R.style.animation_bottom
    }

    override fun initView() {
        super.initView()
        dialogRv=findViewById(R.id.dialog_rv)
        init()
    }

    /**
     * Pins the window to the bottom edge before BDialog applies the rest. A null lp is passed
     * through unchanged.
     */
    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        if(lp!=null){
            lp.gravity = Gravity.BOTTOM
        }
        return super.setLayoutParams(lp)
    }

    private fun init() {
        mDevices = DLNAContainer.getInstance().devices
        com.azhon.appupdate.utils.LogUtil.d(LogUtil.TAG, "mDevices size:" + mDevices?.size)
        adapter = DlNADialogListAdapter(R.layout.i_dlna_dialog_list)
        dialogRv.layoutManager = LinearLayoutManager(context)
        dialogRv.adapter = adapter
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // Taps on the hint row do nothing, because only TYPE_NORMAL rows start playback.
                val data: DLNADataBound  = this@DLNADialog.adapter!!.data[position] as DLNADataBound
                if (data.type == DLNADataBound.TYPE_NORMAL) {
                    // The controller is created on the first tap and reused for later taps.
                    if (mController == null) mController = MultiPointController()
                    // play runs on a new thread, and dismiss is called from that same thread after
                    // play returns.
                    object : Thread() {
                        override fun run() {
                            mController?.play(data.device, url)
                            dismiss()
                        }
                    }.start()

                }
            }
        })
        // Only a list of size 0 adds the hint row. If mDevices is null, the comparison is false
        // and the loop does nothing, so the list stays empty with no hint.
        if (mDevices?.size == 0) {
            adapter?.data?.add(DLNADataBound(DLNADataBound.TYPE_HINT, null))
        } else {
            mDevices?.let {
                for (device in it) {
                    adapter?.data?.add(DLNADataBound(DLNADataBound.TYPE_NORMAL, device))
                }
            }

        }
        adapter?.notifyDataSetChanged()
        // onDismiss is what stops DLNAService, so discovery keeps running until the dialog is
        // dismissed.
        setOnDismissListener(this);
        // Registration happens after the initial fill, so devices found from now on arrive through
        // onDeviceChange.
        startDLNAService()
    }

    /**
     * Throws if called before init has created the adapter.
     */
    fun getData(): MutableList<DLNADataBound> {
        return adapter?.data!!
    }

    override fun onDismiss(p0: DialogInterface?) {
        stopDLNAService()
    }

    private fun startDLNAService() {
        context?.let {
            val intent = Intent(context, DLNAService::class.java)
            context.startService(intent)
            DLNAContainer.getInstance().setDeviceChangeListener(this)
        }
    }

    private fun stopDLNAService() {
        context?.let {
            val intent = Intent(context, DLNAService::class.java)
            context.stopService(intent)
            DLNAContainer.getInstance().setDeviceChangeListener(null)
        }
    }

    /**
     * If the list holds exactly one row and it is the hint, the list is cleared first. That clear
     * runs on the calling thread, while the add below is posted to the UI thread.
     */
    override fun onDeviceChange(device: Device?) {
        adapter?.let { adapter ->
            if(adapter.data.size == 1){
                val bound = adapter.data.get(0);
                if(bound != null && bound.type ==  DLNADataBound.TYPE_HINT)
                    adapter.data.clear();
            }
            // A device with a null friendlyName is never added. Duplicates are matched by name
            // alone: if "Living Room" is already listed, a second device with that name is
            // skipped.
            device?.friendlyName?.let { name ->
                var exist = false;
                adapter.data?.let {
                    it.forEach {item ->
                        item.device?.let {
                            if(it.friendlyName == name) exist = true
                        }
                    }
                }
                if(!exist)
                    // The context must be an Activity, because the cast throws otherwise. The add
                    // and refresh run through runOnUiThread, so they happen on the UI thread.
                    context?.let {
                        (it as Activity).runOnUiThread(Runnable {
                            this@DLNADialog.adapter?.data?.add(DLNADataBound(DLNADataBound.TYPE_NORMAL, device))
                            this@DLNADialog.adapter?.notifyDataSetChanged()
                        })
                    }
            }

        }
    }
}
