package com.jx.sleepzuoyou.Bean;

/**
 * The server's profile reply to /getUserInfo and /update:
 * {code, data:{user_nikename, user_email, user_img, height, width, gender, birthDate}};
 * user_img is the avatar as Base64 JPEG, width is the weight.
 */
public class UserInfoBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_nikename;
        private String user_email;
        private String user_img;
        private String height;
        private String width;
        private String gender;
        private String birthDate;

        public String getUser_nikename() {
            return user_nikename;
        }

        public String getUser_email() {
            return user_email;
        }

        public String getUser_img() {
            return user_img;
        }

        public String getHeight() {
            return height;
        }

        public String getWidth() {
            return width;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthDate() {
            return birthDate;
        }
    }
}
