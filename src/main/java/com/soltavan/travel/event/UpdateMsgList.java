/*
 * Wraps a single boolean flag, fixed at construction, for receivers.
 */
package com.soltavan.travel.event;

/**
 * 消息列表读取之后，更改Drawer中的消息是否所有已读
 */
public class UpdateMsgList {
    public boolean flag;
    public UpdateMsgList(boolean b) {
        flag = b;
    }
}
