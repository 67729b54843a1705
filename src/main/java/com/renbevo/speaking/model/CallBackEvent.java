/*
 * Pairs an event name with an untyped payload; both fields are mutable and may be null, and
 * receivers must cast data themselves.
 */
package com.renbevo.speaking.model;

public class CallBackEvent {

    private String event;
    private Object data;

    public CallBackEvent(String event, Object data) {
        this.event = event;
        this.data = data;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
