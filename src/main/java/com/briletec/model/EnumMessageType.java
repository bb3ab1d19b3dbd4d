package com.briletec.model;

/**
 * Targets of banners and messages, and the special-deduction types; callers compare name().
 */
public enum EnumMessageType {
    URL,
    SYNTHESIS,
    SUGGEST,
    PROBLEM,
    CUSTOM,
    SPECIAL_DEDUCTION,
    TAX_CALCULATION,
    MENU_PROBLEM,
    INVOICE,
    CHILDREN,
    EDUCATION,
    LOAN,
    ALIMONY,
    RENTAL
}
