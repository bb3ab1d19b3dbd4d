/*
 * Holds one elderly-support deduction: two string lists, two SpecialFamilyInfo lists, choice
 * strings, deduction month and year, an amount and a submit status. amountDeducted and
 * specialSubmitStatus have setters but no getters, so once set they cannot be read back through
 * this class. readOnly has only a getter.
 */
package com.briletec.model.special;

import java.io.Serializable;
import java.util.List;

/**
 * The supporting-the-elderly deduction.
 */
public class SpecialAlimonyInfo implements Serializable {

    /**
     * dependantsList is stored separately from dependants, and the class does not keep the two
     * lists in step.
     */
    private List<String> dependantsList;
    private List<SpecialFamilyInfo> dependants;
    /**
     * Kept apart from supports in the same way. Nothing here ties an entry in one list to an entry
     * in the other.
     */
    private List<String> supportsList;
    private List<SpecialFamilyInfo> supports;
    /**
     * These are strings, not booleans or enums, so nothing here limits which values appear.
     */
    private String isOnlyChild;
    private String shareType;
    private String monthDeducted;
    private String deductYear;
    private String amountDeducted;
    private String specialSubmitStatus;
    /**
     * A primitive int with only a getter. It is 0 unless set by deserialization or reflection.
     */
    private int readOnly;

    public List<String> getDependantsList() {
        return dependantsList;
    }

    public void setDependantsList(List<String> dependantsList) {
        this.dependantsList = dependantsList;
    }

    public List<SpecialFamilyInfo> getDependants() {
        return dependants;
    }

    public void setDependants(List<SpecialFamilyInfo> dependants) {
        this.dependants = dependants;
    }

    public List<String> getSupportsList() {
        return supportsList;
    }

    public void setSupportsList(List<String> supportsList) {
        this.supportsList = supportsList;
    }

    public List<SpecialFamilyInfo> getSupports() {
        return supports;
    }

    public void setSupports(List<SpecialFamilyInfo> supports) {
        this.supports = supports;
    }

    public String getIsOnlyChild() {
        return isOnlyChild;
    }

    public void setIsOnlyChild(String isOnlyChild) {
        this.isOnlyChild = isOnlyChild;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getMonthDeducted() {
        return monthDeducted;
    }

    public void setMonthDeducted(String monthDeducted) {
        this.monthDeducted = monthDeducted;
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
