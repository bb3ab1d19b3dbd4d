/*
 * Holds one invoice line's six values, all as strings. Quantities, prices, amounts, rates and tax
 * are kept exactly as given and need parsing before any calculation. No field has a setter.
 */
package com.briletec.model.invoice;

import java.io.Serializable;

/**
 * One line of an invoice.
 */
public class InvoiceItem implements Serializable {

    private String commodityName;
    private String quantity;
    private String unitPrice;
    private String amount;
    private String taxRate;
    private String tax;

    public String getCommodityName() {
        return commodityName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getAmount() {
        return amount;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public String getTax() {
        return tax;
    }
}
