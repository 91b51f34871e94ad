package com.gartenix.moreschool.interfaces

//海报点击事件监听
interface PosterAdClickListener {
    /**
     * Separate from onCancel below; implementers have to handle both.
     */
    fun onWeekCancel()
    //取消点击
    fun onCancel()

    //海报点击事件
    fun onPosterClick()

    //下载点击事件
    fun onDownload()
}
