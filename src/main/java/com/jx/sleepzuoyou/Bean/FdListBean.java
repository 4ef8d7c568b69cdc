package com.jx.sleepzuoyou.Bean;

import java.util.List;

/**
 * The server's reply to /contact/getRelation: the requests to follow me, {code, message,
 * data:[{_id, contact_initiator, contact_status, contact_initiator_nikename, contact_initiator_img}]}.
 * contact_status: 0 undecided, 1 agreed, 2 refused, -1 ended by the follower.
 */
public class FdListBean {
    private String code;
    private String message;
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
        private String _id;
        private String contact_initiator;
        private int contact_status;
        private String contact_initiator_nikename;
        private String contact_initiator_img;

        public String get_id() {
            return _id;
        }

        public String getContact_initiator() {
            return contact_initiator;
        }

        public int getContact_status() {
            return contact_status;
        }

        public String getContact_initiator_nikename() {
            return contact_initiator_nikename;
        }

        public String getContact_initiator_img() {
            return contact_initiator_img;
        }
    }
}
