/*
 * Holds one page of car records: three counters that describe the paging and a list of nested
 * CarDetail records, each a plain set of private fields with a getter and setter per field.
 * Nothing is computed and no setter checks its input, so the counters and the list are stored
 * independently and kept consistent only by whoever fills the object. Numeric fields start at 0,
 * and object fields, including the list, start as null until set.
 */
package com.soltavan.travel.model;

import java.util.List;

/**
 *   车辆列表模型
 */


public class CarListBean {
    /**
     * Paging counters. Nothing ties pageNo, perPage or totalCount to one another or to the size of
     * data, so totalCount may, for example, exceed data.size() when only one page is held.
     */
    private int pageNo;
    private int perPage;
    private int totalCount;
    /**
     * Stays null until setData is called, so readers must handle a missing list as well as an
     * empty one.
     */
    private List<CarDetail> data;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible in this object.
     */
    public List<CarDetail> getData() {
        return data;
    }

    /**
     * Keeps the given reference without copying it, so later changes to the caller's list show up
     * here; null is accepted.
     */
    public void setData(List<CarDetail> data) {
        this.data = data;
    }

    /**
     * One car entry, static so it can be created without an enclosing CarListBean. Its String
     * fields default to null, unlike CarDetailInfo, whose fields start as empty strings.
     */
    public static class CarDetail{
        private String id;//	车辆唯一标识
        private String license;//	车牌号
        private String type;//	车辆类型
        private String merchantId;//	网点ID
        private String merchantName;//	网点名称
        private String brand;//	品牌
        private String models;//	车型
        private String imgUrl;//	车辆图片
        private String vin;//	车架号
        private String gear;//	变速器
        /**
         * As an int, an unset passenger count reads as 0 and cannot be told apart from a real
         * zero; the same holds for cotgas and for the double and long fields below.
         */
        private int loads;//	载客数量
        private String vargs;//	排量
        private String licenceType;//	牌照类型
        private String guarantee;//	保养公里数
        private int cotgas;//	换气次数
        /**
         * The rates are plain doubles, so any rounding of amounts is left to the code that uses
         * them.
         */
        private double feeMile;//	公里费率
        private double feeTime;//	时间费率
        private double offsitePrice;//	跨界费率
        /**
         * registDate, madeDate, lastTime and insertTimeForHis are stored as raw long values, while
         * operateTimeForHis is a String.
         */
        private long registDate;//	上牌日期
        private long madeDate;//	生产日期
        /**
         * Stored as primitive doubles, while their getters and setters use the boxed Double type;
         * see getLng and setLng.
         */
        private double lat;//	车辆纬度
        private double lng;//	车辆经度
        private long lastTime;//	最后修改时间
        /**
         * idleFlag and validStatus are free-form Strings, and no set of allowed values is checked
         * here.
         */
        private String idleFlag;//	空闲状态
        private String remarks;//	备注
        private String validStatus;//	可用状态
        private long insertTimeForHis;//	历史车辆截止时间
        private String operateTimeForHis;//	更新状态


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModels() {
            return models;
        }

        public void setModels(String models) {
            this.models = models;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getGear() {
            return gear;
        }

        public void setGear(String gear) {
            this.gear = gear;
        }

        public int getLoads() {
            return loads;
        }

        public void setLoads(int loads) {
            this.loads = loads;
        }

        public String getVargs() {
            return vargs;
        }

        public void setVargs(String vargs) {
            this.vargs = vargs;
        }

        public String getLicenceType() {
            return licenceType;
        }

        public void setLicenceType(String licenceType) {
            this.licenceType = licenceType;
        }

        public String getGuarantee() {
            return guarantee;
        }

        public void setGuarantee(String guarantee) {
            this.guarantee = guarantee;
        }

        public int getCotgas() {
            return cotgas;
        }

        public void setCotgas(int cotgas) {
            this.cotgas = cotgas;
        }

        public double getFeeMile() {
            return feeMile;
        }

        public void setFeeMile(double feeMile) {
            this.feeMile = feeMile;
        }

        public double getFeeTime() {
            return feeTime;
        }

        public void setFeeTime(double feeTime) {
            this.feeTime = feeTime;
        }

        public double getOffsitePrice() {
            return offsitePrice;
        }

        public void setOffsitePrice(double offsitePrice) {
            this.offsitePrice = offsitePrice;
        }

        public long getRegistDate() {
            return registDate;
        }

        public void setRegistDate(long registDate) {
            this.registDate = registDate;
        }

        public long getMadeDate() {
            return madeDate;
        }

        public void setMadeDate(long madeDate) {
            this.madeDate = madeDate;
        }

        /**
         * Boxes the primitive field, so it never returns null; an unset value comes back as 0.0.
         */
        public Double getLng() {
            return lng;
        }

        /**
         * Unboxes on assignment, so passing null throws NullPointerException; setLat behaves the
         * same way.
         */
        public void setLng(Double lng) {
            this.lng = lng;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public long getLastTime() {
            return lastTime;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public String getIdleFlag() {
            return idleFlag;
        }

        public void setIdleFlag(String idleFlag) {
            this.idleFlag = idleFlag;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getValidStatus() {
            return validStatus;
        }

        public void setValidStatus(String validStatus) {
            this.validStatus = validStatus;
        }

        public long getInsertTimeForHis() {
            return insertTimeForHis;
        }

        public void setInsertTimeForHis(long insertTimeForHis) {
            this.insertTimeForHis = insertTimeForHis;
        }

        public String getOperateTimeForHis() {
            return operateTimeForHis;
        }

        public void setOperateTimeForHis(String operateTimeForHis) {
            this.operateTimeForHis = operateTimeForHis;
        }
    }
}
