package com.gartenix.moreschool.widgets

import android.content.Context
import android.util.AttributeSet

import com.scwang.smartrefresh.header.WaveSwipeHeader

/**
 * 实现最经典的贝塞尔曲线的波浪效果。
 */
class RefreshSpecifyHeader@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WaveSwipeHeader(context, attrs, defStyleAttr)
