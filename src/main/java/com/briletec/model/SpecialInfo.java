/*
 * Stores five read-only strings for one special-deduction entry, set only by deserialization or
 * reflection.
 */
package com.briletec.model;

import java.io.Serializable;

/**
 * A special-deduction entry; type is an EnumMessageType name.
 */
public class SpecialInfo implements Serializable {

    /**
     * It holds a name rather than the enum, so a value that matches no constant is kept as is.
     * Nothing here checks it.
     */
    private String type;
    private String state;
    private String status;
    private String title;
    private String icon;

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
