package com.briletec.tax.ui.invoice.title;

/**
 * Has no members, so its instances carry no state.
 */
public class InvoiceTitlePlaceholder {
}
