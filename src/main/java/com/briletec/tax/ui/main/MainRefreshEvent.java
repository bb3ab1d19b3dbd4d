package com.briletec.tax.ui.main;

/**
 * Posted after a special deduction is submitted, so lists showing the deductions reload.
 */
public class MainRefreshEvent {
}
