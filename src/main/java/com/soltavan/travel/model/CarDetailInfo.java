package com.soltavan.travel.model;

/**
 * 汽车详情信息
 */
public class CarDetailInfo {

    /**
     * id
     */
    public String id = "";

    /**
     * 类型（经济型） 汽车类型
     */
    public String carType = "";

    /**
     * 公司
     */
    public String company = "";

    /**
     * 时间费用
     */
    public String timeCost = "";

    /**
     * 里程费
     */
    public String distanceCost = "";

    /**
     * 跨界费
     */
    public String otherCityCost = "";

    /**
     * 加油
     */
    public String gas = "";

    /**
     * 车子类型（自动）
     */
    public String gear = "";

    /**
     * 人数车
     */
    public String peopleCount = "";

    /**
     * 驱动
     */
    public String driving = "";

    /**
     * 车子详细信息
     */
    public String carDetailInfo = "";

    /**
     * 说明
     */
    public String other = "";

    /**
     *图片地址
     */
    public String imgAddr = "";


}
