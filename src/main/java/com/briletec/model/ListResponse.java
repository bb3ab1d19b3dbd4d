package com.briletec.model;

import java.util.List;

/**
 * One page of a list: {"content": [...], "last": true|false}.
 */
public class ListResponse<T> {

    private List<T> content;
    private boolean last;

    public List<T> getContent() {
        return content;
    }

    public boolean isLast() {
        return last;
    }
}
