/*
 * Holds one user's account and profile data. id, token, company, memberCount, percentage, unionid,
 * openid and accessToken have only getters. The personal profile fields, the city list, the
 * spouse, createAt and replyDesignation can be replaced through setters. The class is Serializable
 * with no declared serialVersionUID, so the ID is computed from the class shape. Adding, removing
 * or retyping a field stops earlier serialized copies from being read back.
 */
package com.briletec.model;

import com.briletec.model.city.AddressCityInfo;
import com.briletec.model.special.SpecialFamilyInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user (also the asker/answerer shown with a problem).
 */
public class UserInfo implements Serializable {

    private String id;
    private String token;
    private String realname;
    private String phone;
    private String idCard;
    /**
     * Stored as free text, so a value outside EnumIdcardType is kept without complaint.
     */
    private String cardType;
    private String gender;
    private String birthday;
    private String nation;
    private String address;
    private String taxNumber;
    /**
     * setListCity stores the caller's list itself, so later edits to that list show through
     * getListCity.
     */
    private List<AddressCityInfo> listCity;
    private String avatarUrl;
    private String autograph;
    /**
     * CompanyInfo is also Serializable, so serializing a user writes the company with it. The
     * field is null when never set.
     */
    private CompanyInfo company;
    private String memberCount;
    /**
     * This is a primitive int: it reads 0 when never set, and nothing here bounds its range.
     */
    private int percentage;
    /**
     * The spouse uses SpecialFamilyInfo, the same type the deduction classes use for family
     * members, so one object can be set here and in those records.
     */
    private SpecialFamilyInfo spouse;
    private String unionid;
    private String openid;
    private String accessToken;
    /**
     * A long that is 0 when never set. Unlike id or token, it has a setter, so client code can
     * overwrite it.
     */
    private long createAt;
    private String replyDesignation;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public List<AddressCityInfo> getListCity() {
        return listCity;
    }

    public void setListCity(List<AddressCityInfo> listCity) {
        this.listCity = listCity;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public CompanyInfo getCompany() {
        return company;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public int getPercentage() {
        return percentage;
    }

    public SpecialFamilyInfo getSpouse() {
        return spouse;
    }

    public void setSpouse(SpecialFamilyInfo spouse) {
        this.spouse = spouse;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getReplyDesignation() {
        return replyDesignation;
    }

    public void setReplyDesignation(String replyDesignation) {
        this.replyDesignation = replyDesignation;
    }
}
