/*
 * Holds the full endpoint URLs for the app's server calls as public string constants. Each entry
 * is a complete literal and none is built from BASE_URL, so moving the server means editing every
 * line. Several names resolve to the same endpoint and differ only in name.
 */
package com.soltavan.travel.constants;

public class Constants {
    public final static String LOGIN_URL = "http://carhire.example:9080/jwt/auth";
    /**
     * Same member-update endpoint as UPDATE_PHONE and PERSON_INFO_EDIT; the three strings are
     * identical.
     */
    public final static String Registger_PW = "http://carhire.example:9080/v1/member/update";
    //订单列表
    public final static String ORDER_LIST = "http://carhire.example:9080/v1/order/search";
    //修改密码
    public final static String UPDATE_PW = "http://carhire.example:9080/v1/member/updatePwd";
    //创建联系人
    public final static String CREATE_CONTACT = "http://carhire.example:9080/v1/member/contact/create";
    /**
     * Only the scheme, host and port that the other entries share; no other constant is built from
     * it.
     */
    public final static String BASE_URL = "http://carhire.example:9080";
    //获取联系人列表
    public final static String GET_EMERGENCY_CONTACT_LIST = "http://carhire.example:9080/v1/member/contact/search";
    //修改手机号
    public final static String UPDATE_PHONE = "http://carhire.example:9080/v1/member/update";
    //修改基本信息
    public final static String PERSON_INFO_EDIT ="http://carhire.example:9080/v1/member/update";
    //删除联系人
    public static final String DELETE_CONTACT ="http://carhire.example:9080/v1/member/contact/delete" ;
    //获取汽车列表
    public final static String GET_CAR_LIST = "http://carhire.example:9080/v1/vehicle/selectByMid";
    //获取消息列表
    public final static String GET_MESSAGW_LIST = "http://carhire.example:9080/v1/msg/search";
    //上传身份照片
    public final static String UPLOAD_IDENTITY = "http://www.carhire.example:9080/v1/member/upload/identity";
    //上传头像
    public final static String UPLOAD_AVATAR = "http://www.carhire.example:9080/v1/member/upload/avatar";
    //上传驾驶证图片
    public final static String UPLOAD_LICENSE = "http://www.carhire.example:9080/v1/member/upload/license";
    //保存考点
    public final static String SAVE_EXAM_PLACE ="http://carhire.example:9080/v1/memberVerif/update" ;
    /**
     * Same path as ORDER_LIST, but on the host with the www prefix, as the three upload entries
     * are.
     */
    public final static String ORDER_WAIT_FOR_PAY = "http://www.carhire.example:9080/v1/order/search";
    //订单创建
    public final static String ORDER_CREATE = "http://carhire.example:9080/v1/order/createOrder";
    public final static String ORDER_PAY = "http://carhire.example:9080/v1/order/pay";
    //取消订单
    public final static String ORDER_CANCEL= "http://carhire.example:9080/v1/order/cancel";
    //按城市获取商家列表
    public static final String GET_SHOP_LIST = "http://carhire.example:9080/v1/merchant/selectByCityCode";

    /**
     * Both version entries hold the identical URL, so the update download and the version check go
     * to one endpoint.
     */
    public final static String UPDATE_APP_URL = "http://carhire.example:9080/v1/version/latest/gxfc_android";//更新包请求地址
    public final static String CHECK_APP_VERSION_URL = "http://carhire.example:9080/v1/version/latest/gxfc_android";//检查版本地址
}
