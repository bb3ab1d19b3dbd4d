/*
 * Holds one housing-rental deduction record as a serializable bean: the lessor's identity, the
 * rented house and contract period, the deduction year and accumulated amount, the spouse, and the
 * city lists used for selection. Each field is set and read only through its plain getter and
 * setter. There are no checks, defaults or conversions, so dates, amounts and status pass through
 * as whatever strings the caller supplies.
 */
package com.briletec.model.special;

import com.briletec.model.city.AddressCityInfo;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or changing members can stop older serialized copies from loading. Serializing an
 * instance also needs SpecialFamilyInfo, AddressCityInfo and the supplied List implementations to
 * be Serializable.
 */
public class SpecialRentalinfo implements Serializable {

    private String id; //优惠项目id
    private String lessorType; //	   出租方类型
    /**
     * Kept as a raw string; no allowed values are checked here.
     */
    private String specialSubmitStatus;
    private String spouseId;//	    配偶id
    /**
     * Stored as text, so any arithmetic must parse it first; it is null until set.
     */
    private String amountDeducted; //	累计金额
    public String getContractBeginTime() {
        return contractBeginTime;
    }

    public void setContractBeginTime(String contractBeginTime) {
        this.contractBeginTime = contractBeginTime;
    }

    private String lessorUnitName; //	出租方单位名称
    /**
     * The spouse is held both as an id and as a full object, and the two setters work
     * independently, so nothing keeps them in step.
     */
    private SpecialFamilyInfo spouse; //	配偶信息
    /**
     * A primitive int, so it reads 0 until set; this class gives its values no meaning.
     */
    private int readOnly;

    public int getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(int readOnly) {
        this.readOnly = readOnly;
    }

    public String getAmountDeducted() {
        return amountDeducted;
    }

    public void setAmountDeducted(String amountDeducted) {
        this.amountDeducted = amountDeducted;
    }

    public String getLessorUnitName() {
        return lessorUnitName;
    }

    public void setLessorUnitName(String lessorUnitName) {
        this.lessorUnitName = lessorUnitName;
    }

    public SpecialFamilyInfo getSpouse() {
        return spouse;
    }

    public void setSpouse(SpecialFamilyInfo spouse) {
        this.spouse = spouse;
    }

    public List<AddressCityInfo> getListCity() {
        return listCity;
    }

    public void setListCity(List<AddressCityInfo> listCity) {
        this.listCity = listCity;
    }

    /**
     * Holds whatever list reference is passed to setListCity, like listWorkCity; neither list is
     * copied or checked.
     */
    private List<AddressCityInfo> listCity;

    public String getLessorCreditCode() {
        return lessorCreditCode;
    }

    public void setLessorCreditCode(String lessorCreditCode) {
        this.lessorCreditCode = lessorCreditCode;
    }

    private String lessorCreditCode;  //	    出租方统一社会信用代码
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpecialSubmitStatus() {
        return specialSubmitStatus;
    }

    public void setSpecialSubmitStatus(String specialSubmitStatus) {
        this.specialSubmitStatus = specialSubmitStatus;
    }

    public String getSpouseId() {
        return spouseId;
    }

    public void setSpouseId(String spouseId) {
        this.spouseId = spouseId;
    }

    private String deductYear; //	扣除年度
    public String getDeductYear() {
        return deductYear;
    }

    public void setDeductYear(String deductYear) {
        this.deductYear = deductYear;
    }

    /**
     * Begin and end dates are plain strings, with no format enforced and no check that the end
     * comes after the start.
     */
    private String contractBeginTime; //	住房租赁期开始日期

    public List<AddressCityInfo> getListWorkCity() {
        return listWorkCity;
    }

    public void setListWorkCity(List<AddressCityInfo> listWorkCity) {
        this.listWorkCity = listWorkCity;
    }

    private List<AddressCityInfo> listWorkCity; //	工作城市列表
    public String getLessorType() {
        return lessorType;
    }

    public void setLessorType(String lessorType) {
        this.lessorType = lessorType;
    }

    public String getLessorName() {
        return lessorName;
    }

    public void setLessorName(String lessorName) {
        this.lessorName = lessorName;
    }

    public String getLessorPapersType() {
        return lessorPapersType;
    }

    public void setLessorPapersType(String lessorPapersType) {
        this.lessorPapersType = lessorPapersType;
    }

    public String getLossorPapersNo() {
        return lossorPapersNo;
    }

    public void setLossorPapersNo(String lossorPapersNo) {
        this.lossorPapersNo = lossorPapersNo;
    }

    public String getHouseAddress() {
        return houseAddress;
    }

    public void setHouseAddress(String houseAddress) {
        this.houseAddress = houseAddress;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getContractEndTime() {
        return contractEndTime;
    }

    public void setContractEndTime(String contractEndTime) {
        this.contractEndTime = contractEndTime;
    }

    private String lessorName; //	出租方名称
    private String lessorPapersType; //	    出租方证件类型
    private String lossorPapersNo; //	    出租方证件号码
    private String houseAddress; //	承租的住房坐落地址
    private String contractNo; //	住房租赁合同编号
    private String contractEndTime; //	        住房租赁期结束日期
}
