/*
 * Pairs a list of InvoiceInfo with a list of PayableInfo. Both getters return the stored lists,
 * which are null when absent.
 */
package com.briletec.model.invoice;

import java.util.List;

/**
 * The invoice home page.
 */
public class InvoiceIndexInfo {

    private List<InvoiceInfo> invoiceVos;
    private List<PayableInfo> invoicePayableDTOS;

    public List<InvoiceInfo> getInvoiceVos() {
        return invoiceVos;
    }

    public List<PayableInfo> getInvoicePayableDTOS() {
        return invoicePayableDTOS;
    }
}
