package com.soltavan.travel.event;

/**
 * 关闭侧滑
 */
public class CloseDrawerEvent {
}
