package com.cyvoto.doctor.common.event;

/**
 * Posted on EventBus when a reply carries an error code the whole app reacts to (500218: the
 * session has expired).
 */
public class ErrorEvent {

    public int code;

    public ErrorEvent(int code) {
        this.code = code;
    }
}
