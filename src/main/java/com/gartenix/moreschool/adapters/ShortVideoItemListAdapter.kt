/*
 * Lays out the short-video page as a RecyclerView whose rows each come from one PShortVideoItem,
 * with the item's type choosing either a banner carousel of PBanner ads or a nested two-column
 * grid of short videos. Rows of any other type get a bare View and bind nothing. Taps on a banner
 * slide or a grid cell are routed through Correspond, using the fragment's activity cast to
 * IActivity, so the fragment must be attached when the tap happens. startActivity and
 * getBundleExtras turn key/value pairs into Intent extras and launch a screen from the same
 * activity.
 */
package com.gartenix.moreschool.adapters

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.PBanner
import com.gartenix.moreschool.entities.response.PShortVideoItem
import com.gartenix.moreschool.functions.main.ShortVideoItemListFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import java.io.Serializable

class ShortVideoItemListAdapter constructor(val fragment: ShortVideoItemListFragment) :
        RecyclerView.Adapter<BaseViewHolder>() {

    var shortVideoItemInterface: ShortVideoItemInterface? = null
    /**
     * Backing list read by position in getItemViewType, getItemCount and onBindViewHolder; nothing
     * in this adapter notifies RecyclerView when it changes.
     */
    var dataList: ArrayList<PShortVideoItem> = ArrayList()

    /**
     * View type codes compared against PShortVideoItem.type; any other value falls through to the
     * empty-View branch.
     */
    companion object {
        const val SHORT_VIDEO_ITEM_AD = 1
        const val SHORT_VIDEO_ITEM_TWO_COLUMN_SCROLL = 2
    }

    /**
     * Returns the item's own type field unchanged, so an item with type 2 is laid out as a grid
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            SHORT_VIDEO_ITEM_AD -> {
                // attachToRoot is false because RecyclerView attaches the row itself; parent is
                // still passed so the layout's params are resolved against it.
                BaseViewHolder(LayoutInflater.from(App.instance).inflate(com.gartenix.moreschool.R.layout.i_mainpage_short_video_ads_page, parent, false))
            }
            SHORT_VIDEO_ITEM_TWO_COLUMN_SCROLL -> {
                BaseViewHolder(LayoutInflater.from(App.instance).inflate(com.gartenix.moreschool.R.layout.v_recyclerview, parent, false))
            }
            else -> {
                // Fallback for unknown types: an empty View that shows nothing, so an unexpected
                // type does not fail in onCreateViewHolder.
                BaseViewHolder(View(App.instance))
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Each bind builds new objects: a banner adapter and click listener for ad rows, or a grid
     * layout manager and sub-adapter for video rows.
     */
    override fun onBindViewHolder(helper: BaseViewHolder, position: Int) {
        val item = dataList[position]

        when (getItemViewType(position)) {
            SHORT_VIDEO_ITEM_AD -> {
                // item.ads must be non-null for ad rows, or the !! below throws while binding.
                val banner = helper.getView<Banner<PBanner, BannerImageAdapter<PBanner>>>(com.gartenix.moreschool.R.id.imainpagecarousel_bn)
                if (banner != null) {
                    banner.setAdapter(object : BannerImageAdapter<PBanner>(item.ads!!) {
                        // Each slide loads banner_img into the holder's ImageView with Glide's
                        // RoundedCorners, whose radius of 30 is in pixels.
                        override fun onBindView(holder: BannerImageHolder?, data: PBanner?, position: Int, size: Int) {
                            //图片加载自己实现
                            Glide.with(holder!!.itemView)
                                .load(data?.banner_img)
                                .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
                                .into(holder.imageView)
                        }
                    })?.setIndicator(CircleIndicator(App.instance))
                }

                // 设置事件监听器
                banner.setOnBannerListener(object : OnBannerListener<PBanner> {
                    // index is the slide position, used to re-read the ad from item.ads rather
                    // than using data; that ad's ads_type chooses where the tap goes.
                    override fun OnBannerClick(data: PBanner?, index: Int) {
                        val type = item.ads?.get(index)?.ads_type
                        when (type) {
                            PBanner.LINK -> {
                                // LINK ads open a web page; link and title are forced with !!, so
                                // a missing one throws on tap.
                                Correspond.startCorrespondingWebActivity(
                                    fragment.activity as IActivity,
                                    "type_special",
                                    item.ads?.get(index)?.link!!,
                                    item.ads?.get(index)?.title!!
                                )
                            }
                            // LINK_v2 ads pass code 3 with the act's web_view_url and act_id.
                            PBanner.LINK_v2 -> {
                                Correspond.startCorrespondingActivity(
                                    fragment.activity as IActivity,
                                    3,
                                    item.ads?.get(index)?.act?.web_view_url!!,
                                    item.ads!![index].act_id
                                )
                            }
                            PBanner.SHORT_VIDEO -> {
                                // A missing short video id becomes an empty string instead of
                                // throwing, but video_id is still forced with !!.
                                val shortVideoId = item.ads?.get(index)?.short_video?.id?.toString() ?: ""
                                Correspond.startCorrespondingActivity(
                                    fragment.activity as IActivity,
                                    113,
                                    shortVideoId,
                                    item.ads?.get(index)?.video_id!!
                                )
                            }
                            else -> {
                                //跳到相应页面
                                Correspond.startCorrespondingActivity(
                                    fragment.activity as IActivity,
                                    item.ads?.get(index)?.sku_type!!,
                                    item.ads?.get(index)?.sku!!
                                )
                            }
                        }

                    }
                })
                //添加生命周期观察者
                banner.addBannerLifecycleObserver(fragment)
            }
            SHORT_VIDEO_ITEM_TWO_COLUMN_SCROLL -> {
                // The row holds an inner RecyclerView laid out as a two-column grid; rebinding
                // replaces its layout manager and adapter.
                val recyclerView = helper.getView<RecyclerView>(com.gartenix.moreschool.R.id.vmainpage_recycler_rv)
                val layoutManager = GridLayoutManager(fragment.activity, 2)

                recyclerView.layoutManager = layoutManager

                val shortVideoSubItemAdapter=ShortVideoSubItemAdapter(com.gartenix.moreschool.R.layout.i_mainpage_short_video_item)
                // short_video must be non-null for grid rows, or the !! throws while binding.
                shortVideoSubItemAdapter.data.addAll(item.short_video!!)

                // Grid clicks pass code 113 with the outer item's id and the tapped video's id;
                // position in that listener counts within the inner grid, not the outer list.
                recyclerView.adapter=shortVideoSubItemAdapter
                //点击事件
                shortVideoSubItemAdapter.setOnItemClickListener { _, _, position ->
                    Correspond.startCorrespondingActivity(
                        fragment.activity as IActivity, 113,
                        item.id.toString(),
                        item.short_video!![position].id
                    )
                }

            }
        }
    }

    interface ShortVideoItemInterface {
        fun handleBackButton(VISIBLE: Int)
    }

    /**
     * Builds an explicit Intent for clazz, fills its extras from pairs, and starts it from the
     * fragment's activity.
     */
    fun startActivity(clazz: Class<*>, vararg pairs: Pair<String, Any>) {
        val intent = Intent(fragment.activity, clazz)
        intent.putExtras(getBundleExtras(pairs))
        fragment.activity?.startActivity(intent)
    }

    /**
     * @return a Bundle consists of parameters.
     */
    private fun getBundleExtras(pairs: Array<out Pair<String, Any>>): Bundle {
        val bundle = Bundle()
        for ((first, second) in pairs) {
            // Types are tested in order, so Int, String, Float, Double and Long get typed put
            // calls before the Serializable branch catches them as boxed values. Other
            // Serializable values such as Boolean go through putSerializable, an object that is
            // both Serializable and Parcelable is stored as Serializable, and a value that is
            // neither is dropped.
            when (second) {
                null -> {}
                is Int -> {
                    bundle.putInt(first, second)
                }
                is String -> {
                    bundle.putString(first, second)
                }
                is Float -> {
                    bundle.putFloat(first, second)
                }
                is Double -> {
                    bundle.putDouble(first, second)
                }
                is Long -> {
                    bundle.putLong(first, second)
                }
                is Serializable -> {
                    bundle.putSerializable(first, second)
                }
                is Parcelable -> {
                    bundle.putParcelable(first, second)
                }
            }
        }
        return bundle
    }



}
