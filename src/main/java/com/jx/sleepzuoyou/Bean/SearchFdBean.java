/*
 * Holds the parsed search result. Its fields are only read through getters, so deserialising the
 * reply is what fills them.
 */
package com.jx.sleepzuoyou.Bean;

/**
 * The server's reply to /contact/searchInfo: the user found, {code, message,
 * data:{account, user_nikename, user_img}}.
 */
public class SearchFdBean {
    private String code;
    private String message;
    /**
     * A single object here, unlike FriendBean's list. It is null when the reply has no data, for
     * instance when no user was found.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * These are the same three keys as FriendBean.DataBean, so a found user and a followed
         * user carry the same fields.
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
