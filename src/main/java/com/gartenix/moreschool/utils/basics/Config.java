/*
 * Holds the int codes for a list footer's three states: loading, end reached, and network
 * exception.
 */
package com.gartenix.moreschool.utils.basics;

public class Config {

    /**
     * 数据加载完成后，底部显示文本，如显示"加载更多"、"正在加载..."、"加载失败..."等
     */
    public static final int TYPE_END_REACHED = 2;
    /**
     * 网络未连接
     */
    public static final int TYPE_EXCEPTION = 3;
    /**
     * 数据未加载完成,底部显示圆圈
     */
    public static final int TYPE_END_NOT_REACHED = 1;

}
