/*
 * Maps five /xums paths to handlers: code and login requests need an 11-digit phone that also
 * signs them, login then checks the code with the store and returns the user plus a new tmsi, and
 * the rest answer loginExpired without a session user.
 */
package server;

import com.google.gson.JsonObject;

/**
 * The user service /xums of the app's back end (api/XUMSService, GetAuthCodeService, LogoutService,
 * PSWService). Login requests are signed with the phone (HttpBaseReqEntity(phone)); the others with
 * the session's tmsi.
 */
class Xums extends StandInServer.Service {

    Xums(Store store) {
        super("/xums", store);
        on("/c/user/getLoginCode", this::getLoginCode);
        on("/c/user/login", this::login);
        on("/c/user/info", this::info);
        on("/c/user/loginout", this::logout);
        on("/c/user/checkPwd", this::checkPwd);
    }

    /**
     * null when the login request carries an 11-digit phone and is signed with it; else the error reply.
     */
    private static JsonObject badPhone(StandInServer.Req req) {
        String phone = req.str("phone");
        if (phone == null || !phone.matches("\\d{11}")) {
            return fail(Store.BAD_REQUEST, "Please enter a valid 11-digit mobile number");
        }
        boolean signed = phone.equals(req.str("userId"))
                && Store.token(phone, req.str("timestamp"), req.str("token"), phone) != null;
        return signed ? null : fail(Store.BAD_REQUEST, "The request signature is wrong");
    }

    private JsonObject getLoginCode(StandInServer.Req req) {
        JsonObject bad = badPhone(req);
        if (bad != null) {
            return bad;
        }
        String phone = req.str("phone");
        store.issueCode(phone);
        return ok(null);
    }

    private JsonObject login(StandInServer.Req req) {
        JsonObject bad = badPhone(req);
        if (bad != null) {
            return bad;
        }
        String phone = req.str("phone");
        if (!store.checkCode(phone, req.str("code"))) {
            return wrongCode();
        }
        Store.User user = store.findOrCreate(phone);
        JsonObject data = StandInServer.GSON.toJsonTree(user).getAsJsonObject();
        data.addProperty("tmsi", store.login(user));
        return ok(data);
    }

    private JsonObject info(StandInServer.Req req) {
        Store.User user = user(req);
        return user == null ? loginExpired() : ok(user);
    }

    private JsonObject logout(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        store.logout(user);
        return ok(null);
    }

    private JsonObject checkPwd(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        JsonObject data = new JsonObject();
        data.addProperty("isExist", user.password != null);
        return ok(data);
    }
}
