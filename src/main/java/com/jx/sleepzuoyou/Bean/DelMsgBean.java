/*
 * Holds a single _id string, set at construction and replaceable through its setter.
 */
package com.jx.sleepzuoyou.Bean;

public class DelMsgBean {

    private String _id;

    public DelMsgBean(String _id) {
        this._id = _id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
