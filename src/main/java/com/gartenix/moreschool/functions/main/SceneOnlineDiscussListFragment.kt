/*
 * Shows the online discussion comments for one course as a paged list. setData stores the course
 * and asks listRl to auto-refresh. requestData does nothing until a course is set; otherwise it
 * fetches comments for that course id and refreshSign. The callback either shows a resized empty
 * view or appends the returned comments to the adapter, clearing it first when refreshSign is 1,
 * and updateView then notifies the adapter. syncData exposes the adapter's live list, and
 * syncDataInfo only records refreshType and focusedId.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle
import android.widget.LinearLayout
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.SceneOnlineDiscussListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IPageListFragment
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PComment
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.ui.ScreenUtil

@ContentView(value = R.layout.v_list)
class SceneOnlineDiscussListFragment : IPageListFragment() {
    /**
     * The adapter is created in initListView, and requestData's callback writes into its data
     * list.
     */
    lateinit var adapter: SceneOnlineDiscussListAdapter
    var type :String? = null
    var refreshType:Int = 0
        //记录焦点
    var focusedId = 0
    /**
     * This stays null until setData is called, and requestData returns early while it is null.
     */
    private var pCourseDetails:PCourseDetails? = null
    var positionFocused = -1
    companion object {
        fun getInstance(type: String): IFragment {
            val fragment = SceneOnlineDiscussListFragment()
            val b = Bundle()
            b.putString("type", type)
            fragment.arguments = b
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments!!.getString("type")
    }

    override fun initListView() {
        isAutoRefresh = false
        adapter = SceneOnlineDiscussListAdapter(R.layout.i_sceneonline_discuss_list)
        listRv?.setBackgroundColor(resources.getColor(R.color.white))
        // The bottom padding of space_60 leaves room below the last item.
        listRv?.setPadding(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.space_60))
        listRv?.adapter = adapter
        // The listener is empty, so child clicks inside items do nothing.
        adapter.setOnItemChildClickListener { _, _, _ -> }

    }

    override fun requestData() {
        if (pCourseDetails == null) return
        responseType = NORMAL
        // The course id is read with !! only after the null check above.
        request.getOnlineComments(pCourseDetails!!.id, refreshSign, 0).enqueue(object : ResponseCallback<ListEntity<PComment>>(){
            override fun onSuc(body: ListEntity<PComment>) {
               try {
                   // This counts as empty only with no data, or an empty or missing list and
                   // total_page 0. Such a list with pages left falls through and appends nothing.
                   if (body.data == null || (body.data!!.list.isNullOrEmpty() && body.data!!.total_page == 0)){
                       //空页面自适应
                       val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                       // The empty view is switched to wrap its content, and its text gets a 50dp
                       // top margin.
                       vemptyLinear?.setLayoutParams(params)
                       val lp = emptyTv?.layoutParams as LinearLayout.LayoutParams
                       lp.topMargin = ScreenUtil.dip2px(context,50f)
                       emptyTv?.setLayoutParams(lp)
                       setEmptyView(R.drawable.receive_blank,R.string.discuss_blank)
                       return
                   }
               }catch (e:Exception){
                   e.printStackTrace()
               }
               // With refreshSign 1 the old items are cleared before the new ones are added. For
               // example, 10 old items plus a reply of 10 leaves 10, while any other sign leaves
               // 20.
               if (refreshSign == 1){
                   adapter.data.clear()
               }
               // A null list adds nothing, but updateView still runs.
               body.data?.list?.let { adapter.data.addAll(it) }
               updateView()


            }
        })
    }

    /**
     * This returns the adapter's own mutable list, so changes made through it change what the
     * adapter shows.
     */
    override fun syncData(): List<PComment> = adapter.data

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    fun setData(data: PCourseDetails){
        try {
            pCourseDetails = data
            // If listRl is null the refresh is skipped; only UninitializedPropertyAccessException
            // is caught, and the course is still stored.
            listRl?.autoRefresh()
        }catch (e:kotlin.UninitializedPropertyAccessException){
            e.printStackTrace()
        }
    }

    fun syncDataInfo(refreshType:Int,focusedId:Int){
        // These values are only stored; no reload or scroll happens here.
        this.refreshType = refreshType
        this.focusedId = focusedId
    }

}
