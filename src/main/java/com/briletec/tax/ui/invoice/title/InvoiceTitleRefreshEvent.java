package com.briletec.tax.ui.invoice.title;

/**
 * Marker event with no fields. Posting it makes InvoiceTitleListActivity reload its titles.
 */
public class InvoiceTitleRefreshEvent {
}
