package com.jx.sleepzuoyou.Bean;

/**
 * The server's reply to /login: {code, message, data:{token}}; also read as a plain
 * {code, message} reply.
 */
public class LoginBean {
    private String code;
    private String message;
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
        private String token;

        public String getToken() {
            return token;
        }
    }
}
