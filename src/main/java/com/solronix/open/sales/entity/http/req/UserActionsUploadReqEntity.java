/*
 * Declares only the nested DataBean; the outer class itself has no fields. Each bean records who
 * did an action and when, as three strings.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * Recorded user actions to upload.
 */
public class UserActionsUploadReqEntity {

    /**
     * Has setters but no getters, so its values are read through the public fields; time is a
     * string with no format enforced.
     */
    public static class DataBean {
        public String user;
        public String action;
        public String time;

        public void setUser(String user) {
            this.user = user;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
