/*
 * Holds the housing-loan interest deduction: certificate and house details, a city list,
 * SpecialLoanItemInfo entries, choice fields kept as strings, a spouse with a separate spouseId,
 * and year, amount and status values. Most fields can be read and replaced, but amountDeducted and
 * specialSubmitStatus can only be set and readOnly can only be read. For Java serialization to
 * succeed, every element type held in its lists must be Serializable too.
 */
package com.briletec.model.special;

import com.briletec.model.city.AddressCityInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The housing-loan interest deduction.
 */
public class SpecialLoanInfo implements Serializable {

    private String certNo;
    private String hoursePapersType;
    /**
     * Kept as a string, so the caller must parse any numeric term. Nothing here checks it.
     */
    private String loanDeadlines;
    private String houseAddress;
    /**
     * setListCity stores the passed list itself, so later edits to it show through getListCity.
     */
    private List<AddressCityInfo> listCity;
    private List<SpecialLoanItemInfo> specialLoanItemDTOList;
    /**
     * selectLoanType, isBefore and isBorrower are strings rather than enums or booleans. Any text
     * is accepted, so callers must match the exact values they expect.
     */
    private String selectLoanType;
    private String isBefore;
    private String isBorrower;
    private SpecialFamilyInfo spouse;
    /**
     * Stored apart from spouse, and the setters do not keep the two in step.
     */
    private String spouseId;
    private String deductYear;
    private String amountDeducted;
    private String specialSubmitStatus;
    /**
     * 0 unless set by deserialization or reflection; no setter changes it.
     */
    private int readOnly;

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getHoursePapersType() {
        return hoursePapersType;
    }

    public void setHoursePapersType(String hoursePapersType) {
        this.hoursePapersType = hoursePapersType;
    }

    public String getLoanDeadlines() {
        return loanDeadlines;
    }

    public void setLoanDeadlines(String loanDeadlines) {
        this.loanDeadlines = loanDeadlines;
    }

    public String getHouseAddress() {
        return houseAddress;
    }

    public void setHouseAddress(String houseAddress) {
        this.houseAddress = houseAddress;
    }

    public List<AddressCityInfo> getListCity() {
        return listCity;
    }

    public void setListCity(List<AddressCityInfo> listCity) {
        this.listCity = listCity;
    }

    public List<SpecialLoanItemInfo> getSpecialLoanItemDTOList() {
        return specialLoanItemDTOList;
    }

    public void setSpecialLoanItemDTOList(List<SpecialLoanItemInfo> specialLoanItemDTOList) {
        this.specialLoanItemDTOList = specialLoanItemDTOList;
    }

    public String getSelectLoanType() {
        return selectLoanType;
    }

    public void setSelectLoanType(String selectLoanType) {
        this.selectLoanType = selectLoanType;
    }

    public String getIsBefore() {
        return isBefore;
    }

    public void setIsBefore(String isBefore) {
        this.isBefore = isBefore;
    }

    public String getIsBorrower() {
        return isBorrower;
    }

    public void setIsBorrower(String isBorrower) {
        this.isBorrower = isBorrower;
    }

    public SpecialFamilyInfo getSpouse() {
        return spouse;
    }

    public void setSpouse(SpecialFamilyInfo spouse) {
        this.spouse = spouse;
    }

    public String getSpouseId() {
        return spouseId;
    }

    public void setSpouseId(String spouseId) {
        this.spouseId = spouseId;
    }

    public String getDeductYear() {
        return deductYear;
    }

    public void setDeductYear(String deductYear) {
        this.deductYear = deductYear;
    }

    public void setAmountDeducted(String amountDeducted) {
        this.amountDeducted = amountDeducted;
    }

    public void setSpecialSubmitStatus(String specialSubmitStatus) {
        this.specialSubmitStatus = specialSubmitStatus;
    }

    public int getReadOnly() {
        return readOnly;
    }
}
