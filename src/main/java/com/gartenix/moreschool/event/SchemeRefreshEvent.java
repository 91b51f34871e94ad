package com.gartenix.moreschool.event;

/**
 * 情景套餐内容刷新
 */
public class SchemeRefreshEvent {
}
