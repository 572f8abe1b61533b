package com.soltavan.travel.event;

/**
 * 更改头像或者手机号
 */
public class ChangePersonEvent {
}
