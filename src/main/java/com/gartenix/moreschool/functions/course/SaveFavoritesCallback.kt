package com.gartenix.moreschool.functions.course

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.network.convert.ResponseCallback

class SaveFavoritesCallback(private val details: PCourseDetails, private val activity: MoreCourseLearnActivity) :
    ResponseCallback<DataEntity<PEntity>>() {
    override fun onSuc(body: DataEntity<PEntity>) {
        // If data is null, the favorite flag and the UI are left unchanged.
        try {
//            1.非空校验
            if (body.data == null) {
                return
            }
//            2.更新数据
            details.set_favority(1)
            // Marking the request as done lets updateView redraw the favorite state.
            activity.requestType = activity.SPECIFY_2//请求完成
//            3.UI更新
            activity.toast(body.msg!!)
            activity.updateView()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
