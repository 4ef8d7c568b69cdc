package com.jx.sleepzuoyou.Bean;

/**
 * The server's reply to /authCode: {code, message, data:{result}}, result being the code sent by
 * SMS.
 */
public class AuthCodeBean {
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
        private String result;

        public String getResult() {
            return result;
        }
    }
}
