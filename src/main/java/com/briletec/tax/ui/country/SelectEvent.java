package com.briletec.tax.ui.country;

/**
 * The entry picked in CountrySelectActivity.
 */
public class SelectEvent {

    public String content;

    public SelectEvent(String content) {
        this.content = content;
    }
}
