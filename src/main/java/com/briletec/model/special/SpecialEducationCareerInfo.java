/*
 * Holds one certificate's five string fields, each with a getter and setter, so an entry can be
 * filled field by field in the app. No field is validated. certificateDate stays text, so a caller
 * must parse it before comparing dates.
 */
package com.briletec.model.special;

import java.io.Serializable;

/**
 * A professional qualification; certificateDate is epoch-millis text.
 */
public class SpecialEducationCareerInfo implements Serializable {

    /**
     * Free text; nothing here checks it against a list.
     */
    private String professionType;
    private String certificateDate;
    private String certificateNo;
    private String certificateName;
    private String office;

    public String getProfessionType() {
        return professionType;
    }

    public void setProfessionType(String professionType) {
        this.professionType = professionType;
    }

    public String getCertificateDate() {
        return certificateDate;
    }

    public void setCertificateDate(String certificateDate) {
        this.certificateDate = certificateDate;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }
}
