package com.soltavan.travel.model;

/**
 * 会员信息（/v1/member/select/{id} 返回的 data），各认证标志为 "0" 时表示未认证
 */
public class UserInfo {
    private String id;
    /** 实名认证 */
    private String idFlag;
    /** 驾照认证 */
    private String licenseFlag;
    /** 押金 */
    private String moneyFlag;
    /** 考试认证 */
    private String examFlag;
    /** 头像 */
    private String avatar;
    private String userName;
    private String sex;
    private String age;
    /** 个性签名 */
    private String intro;
    /** 行业 */
    private String trade;
    private String company;
    /** 职业 */
    private String career;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdFlag() {
        return idFlag;
    }

    public void setIdFlag(String idFlag) {
        this.idFlag = idFlag;
    }

    public String getLicenseFlag() {
        return licenseFlag;
    }

    public void setLicenseFlag(String licenseFlag) {
        this.licenseFlag = licenseFlag;
    }

    public String getMoneyFlag() {
        return moneyFlag;
    }

    public void setMoneyFlag(String moneyFlag) {
        this.moneyFlag = moneyFlag;
    }

    public String getExamFlag() {
        return examFlag;
    }

    public void setExamFlag(String examFlag) {
        this.examFlag = examFlag;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }
}
