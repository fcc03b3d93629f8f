package server;

import com.google.gson.JsonObject;

/**
 * The password and phone-number paths of /xums (api/PSWService): codes to the user's phone (set,
 * forgot) or to the new phone (change phone), setting, resetting and changing the password kept in
 * Store.User, and moving the user to a new phone. Each request is signed with the session's tmsi.
 */
class Passwords extends StandInServer.Service {

    Passwords(Store store) {
        super("/xums", store);
        on("/c/user/getInstallPwdCode", this::sendCode);
        on("/c/user/getForgetPwdCode", this::sendCode);
        on("/c/user/installPwd", req -> setPassword(req, req.str("password")));
        on("/c/user/installNewPwd", req -> setPassword(req, req.str("newPassword")));
        on("/c/user/changePwd", this::changePassword);
        on("/c/user/getBindPhoneCode", this::sendPhoneCode);
        on("/c/user/bindPhone", this::bindPhone);
    }

    private JsonObject sendCode(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        store.issueCode(user.phone);
        return ok(null);
    }

    /** Sets the password when authCode is the code last sent to the user's phone. */
    private JsonObject setPassword(StandInServer.Req req, String password) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        if (!store.checkCode(user.phone, req.str("authCode"))) {
            return wrongCode();
        }
        user.password = password;
        return ok(null);
    }

    private JsonObject changePassword(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        if (user.password == null || !user.password.equals(req.str("oldPassword"))) {
            return fail(Store.BAD_REQUEST, "The original password is wrong");
        }
        user.password = req.str("newPassword");
        return ok(null);
    }

    private JsonObject sendPhoneCode(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        String phone = req.str("newPhone");
        if (phone == null || !phone.matches("\\d{11}")) {
            return fail(Store.BAD_REQUEST, "Please enter a valid 11-digit mobile number");
        }
        store.issueCode(phone);
        return ok(null);
    }

    /** Moves the user to newPhone given the user's password and the code sent to newPhone. */
    private JsonObject bindPhone(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        String phone = req.str("newPhone");
        if (user.password == null || !user.password.equals(req.str("password"))) {
            return fail(Store.BAD_REQUEST, "The password is wrong");
        }
        if (!store.checkCode(phone, req.str("authCode"))) {
            return wrongCode();
        }
        return store.changePhone(user, phone) ? ok(null) : fail(Store.BAD_REQUEST, "This number is already in use");
    }
}
