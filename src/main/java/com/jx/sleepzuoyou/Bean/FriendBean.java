/*
 * Holds the parsed follow list. Its fields are private and only read through getters, so they are
 * filled by deserialising the reply, never by code here.
 */
package com.jx.sleepzuoyou.Bean;

import java.util.List;

/**
 * The server's reply to /contact/getFriend: the people I follow, {code, message,
 * data:[{account, user_nikename, user_img}]}.
 */
public class FriendBean {
    private String code;
    private String message;
    /**
     * This may be null when the reply has no data, because nothing here defaults it to an empty
     * list.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Field names must match the reply's keys exactly, spelling included, or the value stays
         * null.
         */
        private String account;
        private String user_nikename;
        private String user_img;

        public String getAccount() {
            return account;
        }

        public String getUser_nikename() {
            return user_nikename;
        }

        public String getUser_img() {
            return user_img;
        }
    }
}
