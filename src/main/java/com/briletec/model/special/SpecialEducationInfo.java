/*
 * Holds the continuing-education deduction as two lists, degree entries and certificate entries,
 * plus a deduction year, an amount, a submit status and a readOnly value. Both lists and
 * deductYear can be read and replaced. amountDeducted and specialSubmitStatus can only be set, and
 * readOnly can only be read.
 */
package com.briletec.model.special;

import java.io.Serializable;
import java.util.List;

/**
 * The continuing-education deduction.
 */
public class SpecialEducationInfo implements Serializable {

    /**
     * The setters store the given lists themselves, so later changes to a list passed in show
     * through the getters.
     */
    private List<SpecialEducationDegreeInfo> specialEducationDegreeDTOList;
    private List<SpecialEducationCareerInfo> specialEducationCareerDTOList;
    private String deductYear;
    private String amountDeducted;
    private String specialSubmitStatus;
    private int readOnly;

    public List<SpecialEducationDegreeInfo> getSpecialEducationDegreeDTOList() {
        return specialEducationDegreeDTOList;
    }

    public void setSpecialEducationDegreeDTOList(List<SpecialEducationDegreeInfo> specialEducationDegreeDTOList) {
        this.specialEducationDegreeDTOList = specialEducationDegreeDTOList;
    }

    public List<SpecialEducationCareerInfo> getSpecialEducationCareerDTOList() {
        return specialEducationCareerDTOList;
    }

    public void setSpecialEducationCareerDTOList(List<SpecialEducationCareerInfo> specialEducationCareerDTOList) {
        this.specialEducationCareerDTOList = specialEducationCareerDTOList;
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
