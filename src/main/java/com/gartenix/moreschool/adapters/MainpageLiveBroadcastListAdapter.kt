/*
 * Binds recent course activities into pages of a banner. onCreateHolder inflates one page layout
 * per holder, and onBindView fills that page from a PCourseRecentActivity. Each bind looks up its
 * views by id on the holder's root rather than caching them. It then draws a shadow background,
 * loads the cover through GlideLoadUtil, and writes the tips, name, order count and teacher texts.
 */
package com.gartenix.moreschool.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.sxu.shadowdrawable.ShadowDrawable
import com.youth.banner.adapter.BannerAdapter

/**
 * The Context is kept for colors, strings, dp conversion and image loading; the list goes to the
 * BannerAdapter constructor.
 */
class MainpageLiveBroadcastListAdapter(
    private var context: Context,
    list:MutableList<PCourseRecentActivity>
)
    : BannerAdapter<PCourseRecentActivity, MainpageLiveBroadcastListHolder>(list){


    override fun onBindView(  holder: MainpageLiveBroadcastListHolder,


        data: PCourseRecentActivity?, position: Int, size: Int) {

        // A null entry leaves the page showing whatever a previous bind set on it.
        if (data == null) return

        val parent = data?.let {
            holder.view.findViewById<ConstraintLayout>(R.id.parent)
        }

        // The fixed dp sizes go through ScreenUtil.dip2px so the shadow scales with screen
        // density, and the same live_color is passed for both color arguments.
        ShadowDrawable.setShadowDrawable(
            parent,
            context.resources.getColor(R.color.live_color),
            ScreenUtil.dip2px(context, 5f),
            context.resources.getColor(R.color.live_color),
            ScreenUtil.dip2px(context, 5f),
            0,
            ScreenUtil.dip2px(context, 3f)
        )


        val imainpagemsubclassThumbIv: ImageView = holder.view.findViewById(R.id.imainpagelivebroadcast_thumb_iv)

        data?.let {
            GlideLoadUtil.getInstance().displayCenterCornerImage(
                context,
                it.cover_img,
                imainpagemsubclassThumbIv,
                R.drawable.bg_cache_5t
            )

        }


        val liveContent = data?.let {
            holder.view.findViewById<TextView>(R.id.txt_live_title)
        }

        liveContent?.let {
            it.text = data?.tips.toString()
        }


        val imainpagerrecommendName = data?.let {
            holder.view.findViewById<TextView>(R.id.txt_live_name)
        }
        imainpagerrecommendName?.let {
            it.text = data?.name.toString()
        }


        val imainpagemsubclassBooknoTv = data?.let {
            holder.view.findViewById<TextView>(R.id.imainpagelivebroadcast_bookno_tv)
        }
        imainpagemsubclassBooknoTv?.let {
            // The order count comes first, with the book_people string as a suffix.
            it.text = data?.orders.toString() + context.getString(R.string.book_people)
        }


        val imainpagemsubclassMentorTv = data?.let {
            holder.view.findViewById<TextView>(R.id.imainpagemsubclass_mentor_tv)
        }
        imainpagemsubclassMentorTv?.let {
            // Here the string resource is a prefix: hint_mentor, then teacher_name.
            it.text = context.getString(R.string.hint_mentor) + data?.teacher_name
        }

    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): MainpageLiveBroadcastListHolder {
        lateinit var inflate:View
        // Inflating against parent with attachToRoot false gives the root layout params from the
        // banner's container without adding it, since RecyclerView attaches the holder's view
        // itself.
        inflate = LayoutInflater.from(context).inflate(R.layout.i_mainpage_livebroadcast_inner, parent, false)
        return MainpageLiveBroadcastListHolder(inflate)
    }
}
