/*
 * Stores a category's id and name as read-only strings filled by deserialization or reflection.
 */
package com.briletec.model.information;

import java.io.Serializable;

/**
 * An article category.
 */
public class CatagaryTagInfo implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
