/*
 * Plain holder for one banner entry: a local image resource id, or an image URL with a title. The
 * fields are independent, nothing here checks which of them are set, and the id stays 0 until
 * setmImageId is called.
 */
package com.soltavan.travel.banner;

/**
 * 轮播图的一项：本地图片资源id，或网络图片地址及标题
 */
public class ImageBannerBean {
    private int mImageId;
    private String imageUrl;
    private String title;

    public int getImageId() {
        return mImageId;
    }

    public void setmImageId(int imageId) {
        this.mImageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
