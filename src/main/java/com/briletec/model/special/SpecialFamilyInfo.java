/*
 * Holds one family member's identity and deduction details as strings, plus two ints and a
 * selection flag. Every string field has a getter and a setter. obsolete and readOnly can only be
 * read, while select can be read and set.
 */
package com.briletec.model.special;

import java.io.Serializable;

/**
 * A family member; birthday is epoch-millis text, relation a RelationType name, select a client-side flag.
 */
public class SpecialFamilyInfo implements Serializable {

    private String id;
    private String name;
    private String cardType;
    private String cardNo;
    private String nationality;
    private String birthday;
    private String relation;
    /**
     * Kept as text, so a caller must parse it before using it as a number. Nothing here checks its
     * range.
     */
    private String deductRatio;
    /**
     * Both ints are 0 unless set by deserialization or reflection, and nothing in this class
     * changes them.
     */
    private int obsolete;
    private int readOnly;
    /**
     * select is not transient, so a serialized copy keeps whatever selection state the object had.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getDeductRatio() {
        return deductRatio;
    }

    public void setDeductRatio(String deductRatio) {
        this.deductRatio = deductRatio;
    }

    public int getObsolete() {
        return obsolete;
    }

    public int getReadOnly() {
        return readOnly;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
