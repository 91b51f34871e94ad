package com.gartenix.moreschool.widgets

import android.content.Context
import android.util.AttributeSet

import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * 经典样式的 矢量图加 箭头 转圈圈
 * <com.gartenix.moreschool.widgets.RefreshHeader
 *      android:id="@+id/refreshHeader"
 *      android:layout_width="match_parent"
 *      android:layout_height="wrap_content" />
 */
class RefreshHeader@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ClassicsHeader(context, attrs, defStyleAttr)
