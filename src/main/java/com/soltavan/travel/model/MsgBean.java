package com.soltavan.travel.model;

/**
 * 消息（/v1/msg/search 返回的 data.data[] 中的一项）
 */
public class MsgBean {
    private String id;
    private String title;
    private String content;
    /** 发送日期（yyyy-MM-dd） */
    private String insertTimeForHis;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInsertTimeForHis() {
        return insertTimeForHis;
    }

    public void setInsertTimeForHis(String insertTimeForHis) {
        this.insertTimeForHis = insertTimeForHis;
    }
}
