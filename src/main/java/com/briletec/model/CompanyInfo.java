/*
 * Stores four read-only strings: id, name, logo and address. With no setters, they are filled only
 * by deserialization or reflection.
 */
package com.briletec.model;

import java.io.Serializable;

/**
 * The user's employer.
 */
public class CompanyInfo implements Serializable {

    private String id;
    private String name;
    private String logo;
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddress() {
        return address;
    }
}
