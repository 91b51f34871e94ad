/*
 * Binds each talk show row: the host portrait as a circle image, the title, and a swipeable banner
 * of the row's sub-items. Tapping the header bar or a banner page asks the hosting MainActivity to
 * open TalkShowDetailsActivity with request code 236, the row's special_id and a target position.
 * The header tap reaches the listener set in init only because convert registers that view with
 * addOnClickListener on each bind.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PTalkShow
import com.gartenix.moreschool.entities.response.PTalkShowSub
import com.gartenix.moreschool.functions.course.TalkShowDetailsActivity
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.functions.main.MainPageCourseListFragment
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class MainpageTalkShowAdapter(layoutResId: Int) :
    BAdapter<PTalkShow, BaseViewHolder>(layoutResId) {

    /**
     * Optional. When set, each bound banner is tied to this fragment's lifecycle; when null,
     * banners get no lifecycle observer.
     */
    var mainPageCourseListFragment: MainPageCourseListFragment? = null

    init {
        // mContext must be a MainActivity or the cast throws. i indexes data to find the tapped
        // row's special_id, and the header tap always targets "0".
        setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                when(view.id) {
                    R.id.vmodeltextbar_linear -> {
                        (mContext as MainActivity).startActivityForResult(
                            TalkShowDetailsActivity::class.java, 236,
                            "type" to TalkShowDetailsActivity.getTYPE_TALK_SHOW(),
                            "int1" to data[i].special_id,
                            "extra_target_id" to "0"
                        )
                    }
                }
            }
        })
    }

    override fun convert(helper: BaseViewHolder, item: PTalkShow?) {
        item?.let {
            it.head_portrait?.let {
                helper.getView<ImageView>(R.id.v_indicate).run {
                    GlideLoadUtil.getInstance().displayCircleImage(mContext, it, this)
                }
            }
            it.title?.let {
                helper.setText(R.id.vmodeltextbar_name_tv, it)
            }
            it.list?.let {
                helper.getView<Banner<PTalkShowSub, ShortVideoBannerImageAdapter<PTalkShowSub>>>(R.id.banner)?.run {
                    // A new banner adapter is set on every bind, so a recycled row shows the
                    // current item's list. An IllegalArgumentException from the image load is
                    // printed and swallowed rather than ending the bind.
                    setAdapter(object : ShortVideoBannerImageAdapter<PTalkShowSub>(it) {
                        override fun onBindView(holder: ShortVideoBannerImageHolder?, data: PTalkShowSub?, position: Int, size: Int) {
                            try {
                                GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, data?.cover_img, holder?.imageView!!, R.drawable.bg_cache_5t, 8f)
                            } catch (e: IllegalArgumentException) {
                                e.printStackTrace()
                            }
                        }
                    })
                    val itemPaddingStart: Int = mContext.resources.getDimensionPixelOffset(R.dimen.talk_show_edge_item_width)
                    val itemPaddingEnd: Int = mContext.resources.getDimensionPixelOffset(R.dimen.talk_show_item_margin)
                    // Side pages peek in, sized in pixels from the edge-item width and item margin
                    // dimensions. Auto-looping is off, so pages move only when swiped.
                    setBannerGalleryEffect(itemPaddingStart, itemPaddingEnd)
                    isAutoLoop(false)
                    setOnBannerListener(object : OnBannerListener<PTalkShowSub> {
                        // position is the tapped page's index within this row's list, while
                        // item.special_id comes from the row this banner was bound for.
                        override fun OnBannerClick(data: PTalkShowSub?, position: Int) {
                            (mContext as MainActivity).startActivityForResult(
                                TalkShowDetailsActivity::class.java, 236,
                                "type" to TalkShowDetailsActivity.getTYPE_TALK_SHOW(),
                                "int1" to item.special_id,
                                "extra_target_id" to position
                            )
                        }
                    })
                    mainPageCourseListFragment?.let {
                        addBannerLifecycleObserver(mainPageCourseListFragment as LifecycleOwner)
                    }
                }
            }

            val space12 = mContext.resources.getDimensionPixelOffset(R.dimen.space_12)
            val space5 = mContext.resources.getDimensionPixelOffset(R.dimen.space_5)
            (helper.itemView as ConstraintLayout).setPadding(space5, 0, space5, 0)
            if (helper.adapterPosition == 0){
                (helper.itemView as ConstraintLayout).setPadding(space5, space12, space5, 0)
            }
            if (helper.adapterPosition == itemCount - 1){
                (helper.itemView as ConstraintLayout).setPadding(space5, 0, space5, space12)
            }

            helper.addOnClickListener(R.id.vmodeltextbar_linear)
        }
    }
}
