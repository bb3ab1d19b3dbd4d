/*
 * Holds a read-only id and name, with no setters.
 */
package com.briletec.model.dialog;

/**
 * One {id, name} option.
 */
public class CommonDialogInfo {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
