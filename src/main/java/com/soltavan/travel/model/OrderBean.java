package com.soltavan.travel.model;

/**
 * 订单（/v1/order/search 返回的 data.data[] 中的一项）
 */
public class OrderBean {
    /** 订单id */
    private String id;
    private String userId;
    private String userName;
    private String mobile;
    private String merchantId;
    /** 商家名称 */
    private String merchantName;
    private String vehicleId;
    /** 车牌 */
    private String license;
    /** 订单类型：0 押金订单，1、2 租车订单 */
    private String type;
    /** 下单时间（毫秒） */
    private long regDate;
    private long cancelDate;
    private double guarantee;
    /** 取车地址 */
    private String pickupAddr;
    /** 还车地址 */
    private String dropoffAddr;
    /** 取车时间（毫秒） */
    private long startTime;
    /** 还车时间（毫秒） */
    private long endTime;
    /** 里程 */
    private double mileage;
    /** 用车时长（分钟） */
    private long minutes;
    /** 时间费（元/分钟） */
    private double feeTime;
    /** 里程费（元/公里） */
    private double feeMile;
    /** 异地还车费 */
    private double offsitePrice;
    /** 金额（单位：分） */
    private double amount;
    private double privilege;
    /** 支付状态 */
    private String payStatus;
    private double realpay;
    private String checkinfo;
    private long orderDate;
    private String remarks;
    /** 订单状态：1 预约，2 进行中，3 已结束，4 已取消 */
    private String orderStatus;
    private String validStatus;
    private long insertTimeForHis;
    private long operateTimeForHis;
    /** 车型 */
    private String models;
    /** 荷载人数 */
    private int loads;
    /** 驾照类型 */
    private String licenceType;
    /** 档位 */
    private String gear;
    /** 油耗 */
    private int cotgas;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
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

    public long getRegDate() {
        return regDate;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public long getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(long cancelDate) {
        this.cancelDate = cancelDate;
    }

    public double getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(double guarantee) {
        this.guarantee = guarantee;
    }

    public String getPickupAddr() {
        return pickupAddr;
    }

    public void setPickupAddr(String pickupAddr) {
        this.pickupAddr = pickupAddr;
    }

    public String getDropoffAddr() {
        return dropoffAddr;
    }

    public void setDropoffAddr(String dropoffAddr) {
        this.dropoffAddr = dropoffAddr;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public long getMinutes() {
        return minutes;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public double getFeeTime() {
        return feeTime;
    }

    public void setFeeTime(double feeTime) {
        this.feeTime = feeTime;
    }

    public double getFeeMile() {
        return feeMile;
    }

    public void setFeeMile(double feeMile) {
        this.feeMile = feeMile;
    }

    public double getOffsitePrice() {
        return offsitePrice;
    }

    public void setOffsitePrice(double offsitePrice) {
        this.offsitePrice = offsitePrice;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPrivilege() {
        return privilege;
    }

    public void setPrivilege(double privilege) {
        this.privilege = privilege;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public double getRealpay() {
        return realpay;
    }

    public void setRealpay(double realpay) {
        this.realpay = realpay;
    }

    public String getCheckinfo() {
        return checkinfo;
    }

    public void setCheckinfo(String checkinfo) {
        this.checkinfo = checkinfo;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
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

    public long getOperateTimeForHis() {
        return operateTimeForHis;
    }

    public void setOperateTimeForHis(long operateTimeForHis) {
        this.operateTimeForHis = operateTimeForHis;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public int getLoads() {
        return loads;
    }

    public void setLoads(int loads) {
        this.loads = loads;
    }

    public String getLicenceType() {
        return licenceType;
    }

    public void setLicenceType(String licenceType) {
        this.licenceType = licenceType;
    }

    public String getGear() {
        return gear;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    public int getCotgas() {
        return cotgas;
    }

    public void setCotgas(int cotgas) {
        this.cotgas = cotgas;
    }
}
