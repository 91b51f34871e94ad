/*
 * Shows a black, full-screen list of knowledge library details that snaps horizontally, for the id
 * passed in the launch bundle. initListView styles the views, requests storage permissions and
 * reads targetId. requestData fetches pages only when targetId is set. The fetch appends each page
 * to the adapter's live list and advances refreshSign, the page counter that updateView passes to
 * loadFinish. onResume and onPause toggle the adapter's visibility flag, and onDestroy tears down
 * the attached item views.
 */
package com.gartenix.moreschool.functions.course

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.KnowledgeLibraryDetailListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.ICustomRecyclerListActivity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PKnowledgeLibraryDetail
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.ui.KnowledgeLibraryDetailView
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.KnowledgeLibraryHorizonSlideRecycleView
import com.chad.library.adapter.base.BaseQuickAdapter

@ContentView(R.layout.v_toolbar_list_custom_recyclerview)
class KnowledgeLibraryDetailsActivity : ICustomRecyclerListActivity(),
    View.OnClickListener,
    OnItemTypeClickListener {

    /**
     * Requested together under request code 100, which ties the result to the methods annotated
     * with 100.
     */
    private val BASIC_PERMISSIONS =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    private var knowledgeLibraryListAdapter = KnowledgeLibraryDetailListAdapter(R.layout.knowledge_library_detail_list)
    /**
     * Stays null when the bundle lacks "extra_target_id"; requestData then fetches nothing.
     */
    private var targetId: String? = null

    override fun initListView() {
        // On API 23 and above, the content root's first child gets fitsSystemWindows, so it is
        // inset for the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val childAt = (this.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup).getChildAt(0)
            childAt?.fitsSystemWindows = true
        }
        requestBasicPermission()

        StatusBarUtil.lightMode(this)

        title_2?.text = getString(R.string.knowledge_library)
        title_2?.setTextColor(Color.WHITE)

        knowledgeLibraryListAdapter.setOnItemTypeClickListener(this)
        knowledgeLibraryListAdapter.bindToRecyclerView(listRv)

        (listRv as KnowledgeLibraryHorizonSlideRecycleView).setSnapEnabled(true)

        listRh?.setBackgroundColor(Color.BLACK)
        listRh?.setAccentColor(Color.WHITE)

        // This cast requires a non-null toolbar whose layout params are LinearLayout.LayoutParams;
        // otherwise it throws.
        val layoutParams = toolbar?.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = 0

        val linearLayout: LinearLayout = findViewById(R.id.list_linear)
        linearLayout.getChildAt(0).apply {
            // The first child is hidden only when its id is not positive, for example View.NO_ID
            // (-1).
            if (id <= 0){
                this.visibility = View.GONE
            }
        }
        linearLayout.setBackgroundColor(Color.BLACK)
        toolbar?.setBackgroundColor(Color.BLACK)

        setToolbarNavigationIcon(R.drawable.ic_white_back)

        targetId = bundle.getString("extra_target_id")
    }

    /**
     * Returns the adapter's own list, so pages appended in onSuc show up here without copying.
     */
    override fun syncData(): MutableList<*> {
        return knowledgeLibraryListAdapter.data
    }

    override fun requestData() {
        targetId?.run {
            getKnowledgeLibraryDetails(this)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id){
            else-> {}
        }
    }

    override fun onItemClick(
        type: Int,
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {

    }

    override fun updateView(lastId: Int) {
        super.updateView(lastId)

        knowledgeLibraryListAdapter.notifyDataSetChanged()
    }

    /**
     * Unlike updateView(lastId), this also calls loadFinish with the current page counter, which
     * was already advanced by the time onSuc calls it.
     */
    override fun updateView() {
        super.updateView()

        loadFinish(refreshSign)
        knowledgeLibraryListAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()

        // The flag is set before updateEnableView, so the adapter's items see the foreground
        // state.
        knowledgeLibraryListAdapter.isVisible = true
        knowledgeLibraryListAdapter.updateEnableView()
    }

    override fun onPause() {
        super.onPause()

        knowledgeLibraryListAdapter.isVisible = false
        knowledgeLibraryListAdapter.updateEnableView()
    }

    override fun onDestroy() {
        // getChildAt returns null for indices with no attached child, and ?.apply skips those.
        // Each item view gets onDestroy before the activity's super.onDestroy runs.
        val itemCount = knowledgeLibraryListAdapter.itemCount
        if (itemCount >= 0) {
            for (i in 0..itemCount) {
                (listRv.getChildAt(i) as KnowledgeLibraryDetailView?)?.apply {
                    onDestroy()
                }
            }
        }
        super.onDestroy()
    }

    private fun requestBasicPermission() {
        // Logs the permission state, then requests both permissions. MPermission routes the result
        // from onRequestPermissionsResult to the annotated handlers below.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        MPermission.with(this)
            .setRequestCode(100)
            .permissions(*BASIC_PERMISSIONS)
            .request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @OnMPermissionGranted(100)
    fun onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    fun onBasicPermissionFailed() {
        try {
            // Wrapped so that a failure to show the toast still lets the result be logged.
            toast(R.string.permission_failed)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * refreshSign is the page number: 0 is bumped to 1 before the request. Example: the first call
     * asks for page 1; if 4 items return, they are appended and refreshSign becomes 2, so the next
     * call asks for page 2. repositoryId.toInt() throws on non-numeric ids.
     */
    private fun getKnowledgeLibraryDetails(repositoryId: String){
        if (refreshSign == 0) {
            ++refreshSign
        }
        request.knowledgeLibraryDetail(repositoryId.toInt(), refreshSign, 4)
            .enqueue(object : ResponseCallback<ListEntity<PKnowledgeLibraryDetail>>() {
                override fun onSuc(body: ListEntity<PKnowledgeLibraryDetail>) {
                    // Null data or an empty list past page 1 restarts at page 1. After pages 1–3 fill and
                    // page 4 is empty, page 1 is fetched again and appended.
                    if (body.data != null && !body.data!!.list.isNullOrEmpty()) {
                        knowledgeLibraryListAdapter.data.addAll(
                            body.data!!.list!!)
                        ++refreshSign
                        uiType = NORMAL
                        updateView()
                    } else if (refreshSign > 1) {
                        // Reset to 0 so that the recursive call bumps it back to 1 before
                        // requesting.
                        refreshSign = 0
                        getKnowledgeLibraryDetails(repositoryId)
                    } else {
                        // An empty first page leaves the list and uiType unchanged and only
                        // finishes loading with refreshSign 1.
                        updateView()
                    }
                }
            })
    }
}
