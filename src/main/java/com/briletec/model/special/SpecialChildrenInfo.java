/*
 * Holds the children's-education deduction: the children as a string list and as SpecialFamilyInfo
 * objects, a spouse object with a separate spouseId, and the deduction year. amountDeducted and
 * specialSubmitStatus have setters but no getters. readOnly has a getter only.
 */
package com.briletec.model.special;

import java.io.Serializable;
import java.util.List;

/**
 * The children's education deduction.
 */
public class SpecialChildrenInfo implements Serializable {

    private List<String> childrenList;
    private List<SpecialFamilyInfo> childrens;
    private SpecialFamilyInfo spouse;
    /**
     * spouseId is stored apart from spouse, and setting one does not update the other. Callers
     * must keep them consistent.
     */
    private String spouseId;
    private String deductYear;
    private String amountDeducted;
    private String specialSubmitStatus;
    /**
     * 0 unless set by deserialization or reflection; there is no setter.
     */
    private int readOnly;

    public List<String> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<String> childrenList) {
        this.childrenList = childrenList;
    }

    public List<SpecialFamilyInfo> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<SpecialFamilyInfo> childrens) {
        this.childrens = childrens;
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
