package com.jx.sleepzuoyou.Bean;

/**
 * The server's reply to /enroll and /forgetPassword: {code, message}.
 */
public class UserRegisterBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
