package com.jx.sleepzuoyou.Bean;

/**
 * A profile change as sent to /update, with the field names of UserInfoBean's data. Fields left
 * null are not sent (Gson leaves them out), so the avatar alone can be changed.
 */
public class UserEditBean {
    private String user_nikename;
    private String user_img;
    private String height;
    private String width;
    private String birthDate;
    private String gender;

    public UserEditBean(String img) {
        this.user_img = img;
    }

    public UserEditBean(String nick, String img, String height, String weight, String birthDate, String gender) {
        this(img);
        this.user_nikename = nick;
        this.height = height;
        this.width = weight;
        this.birthDate = birthDate;
        this.gender = gender;
    }
}
