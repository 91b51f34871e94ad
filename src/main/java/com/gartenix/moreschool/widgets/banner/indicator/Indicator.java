/*
 * Contract for a banner page indicator: callers set how many dots exist and which one is selected.
 */
package com.gartenix.moreschool.widgets.banner.indicator;

public interface Indicator {

    int CIRCLE = 1;
    int RECTANGLE = 2;
    /**
     * 设置总点数
     */
    void setCellCount(int count);
    /**
     * 选中位置
     */
    void setCurrentPosition(int index);
}
