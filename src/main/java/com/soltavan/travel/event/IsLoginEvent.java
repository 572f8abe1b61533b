package com.soltavan.travel.event;

/**
 * 是否登陆
 */
public class IsLoginEvent {
}
