package com.jx.sleepzuoyou.Bean;

/**
 * An account as sent to /login, /forgetPassword (phone and password) and /enroll (all fields).
 */
public class UserBean {
    private String phone;
    private String password;
    private String height;
    private String weight;
    private String gender;
    private String birthDate;

    public UserBean(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    public UserBean(String phone, String password, String height, String weight, String gender, String birthDate) {
        this(phone, password);
        this.height = height;
        this.weight = weight;
        this.gender = gender;
        this.birthDate = birthDate;
    }
}
