/*
 * Holds one invoice's header values, its line items and a selection flag. select is the only field
 * with a setter, so it is the one value client code changes. It is not transient, so it is
 * serialized with the rest.
 */
package com.briletec.model.invoice;

import java.io.Serializable;
import java.util.List;

/**
 * A verified invoice; select is a client-side flag.
 */
public class InvoiceInfo implements Serializable {

    private String id;
    private String invoiceCode;
    private String invoiceNumber;
    private String checkCode;
    private String salesName;
    private String purchaserName;
    /**
     * Kept as a string, so any arithmetic must parse it first; this class does no parsing.
     */
    private String amountTax;
    private long billingDate;
    private String desc;
    /**
     * A primitive int that defaults to 0. The codes it can take are not listed here.
     */
    private int state;
    private String tips;
    /**
     * getList returns this stored list itself, or null when none was set.
     */
    private List<InvoiceItem> list;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getSalesName() {
        return salesName;
    }

    public String getPurchaserName() {
        return purchaserName;
    }

    public String getAmountTax() {
        return amountTax;
    }

    public long getBillingDate() {
        return billingDate;
    }

    public String getDesc() {
        return desc;
    }

    public int getState() {
        return state;
    }

    public String getTips() {
        return tips;
    }

    public List<InvoiceItem> getList() {
        return list;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
