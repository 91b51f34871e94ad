/*
 * Base banner adapter that only creates page holders. Binding pages is left to subclasses, which
 * use the data list passed on to BannerAdapter.
 */
package com.gartenix.moreschool.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gartenix.moreschool.R
import com.youth.banner.adapter.BannerAdapter

abstract class ShortVideoBannerImageAdapter<T>(mData: List<T>) :
    BannerAdapter<T, ShortVideoBannerImageHolder>(mData) {


    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ShortVideoBannerImageHolder {
        val inflater: LayoutInflater? =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                    as LayoutInflater
        // Inflating with a null root drops the layout's own root params. MATCH_PARENT params are
        // therefore set right after, so each page fills the banner.
        val view: View = inflater!!.inflate(R.layout.v_short_video_item, null, false)
        val params: ViewGroup.LayoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        view.layoutParams = params
        return ShortVideoBannerImageHolder(view)
    }
}
