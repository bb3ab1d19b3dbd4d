/*
 * Holds one payer's details as seven strings, each with a getter and setter, so an entry can be
 * built and edited in the app. The select and edit booleans also have setters. Neither is
 * transient, so both are serialized with the other fields.
 */
package com.briletec.model.invoice;

import java.io.Serializable;

/**
 * An invoice title (payer); select and edit are client-side flags.
 */
public class PayableInfo implements Serializable {

    /**
     * id has a setter, so a caller can create an entry with no id and assign one later. Nothing
     * here checks for duplicate ids.
     */
    private String id;
    private String companyName;
    private String taxCode;
    private String phone;
    private String address;
    private String bank;
    private String bankAccount;
    /**
     * Both flags start false on a new object and change only through their setters.
     */
    private boolean select;
    private boolean edit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
