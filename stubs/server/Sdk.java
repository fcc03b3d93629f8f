package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The embedded SDK's back end (kamenglib Constants.Urls: /ums/c/sdkApp, /mnc/c/user). Every request
 * carries the header BoryaAuth "userId,version,device,agent,14,signature", the signature being the
 * HMAC-SHA256 of the body under the secret of an app this server issued (kamenglib SdkEncrypt); a
 * request without a valid one gets 401. SDK users are the app's users, SMS codes the app's; an SDK
 * login opens an SDK session of its own (tmsi). Replies are {"code":"200","msg","data"}.
 */
class Sdk extends StandInServer.Service {

    /** The apps this server issued an id and secret to: the host app's (HomeRepository). */
    private final Map<String, String> apps = new HashMap<>();
    /** SDK sessions: user id → tmsi. */
    final Map<String, String> sessions = new HashMap<>();

    Sdk(Store store) {
        super("", store);
        apps.put("YOUR_KM_APP_ID", "YOUR_KM_APP_SECRET");
        on("/ums/c/sdkApp/getLoginCode", this::getLoginCode);
        on("/ums/c/sdkApp/login", this::login);
    }

    /**
     * The user the request is signed for and made by, or null when the BoryaAuth signature is
     * wrong, names another user, or the user is unknown.
     */
    Store.User signedUser(StandInServer.Req req) {
        return signedUser(req.exchange.getRequestHeaders().getFirst("BoryaAuth"), req.str("userId"), req.str("userPhone"), req.body);
    }

    /** The same check of a signed text that travels elsewhere (an upload's Authorization header). */
    Store.User signedUser(String auth, String userId, String phone, byte[] body) {
        if (auth == null || userId == null || !auth.startsWith(userId + ",")) {
            return null;
        }
        String signature = auth.substring(auth.lastIndexOf(',') + 1);
        for (String secret : apps.values()) {
            if (signature.equals(hmac(secret, body))) {
                Store.User user = store.findOrCreate(phone);
                return userId.equals(user.userId) ? user : null;
            }
        }
        return null;
    }

    static String hmac(String secret, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject unsigned() {
        return fail("401", "The request is not signed by a registered app");
    }

    private JsonObject getLoginCode(StandInServer.Req req) {
        Store.User user = signedUser(req);
        if (user == null) {
            return unsigned();
        }
        store.issueCode(user.phone);
        return ok(null);
    }

    /**
     * authCode is the SMS code last sent to the user's phone, or the user's password. A liveness
     * check is asked for (livingCheckFlag "1") when the user's livingCheck is set, else not ("2").
     */
    private synchronized JsonObject login(StandInServer.Req req) {
        Store.User user = signedUser(req);
        if (user == null) {
            return unsigned();
        }
        String code = req.str("authCode");
        if (!store.checkCode(user.phone, code) && (user.password == null || !user.password.equals(code))) {
            return fail(Store.WRONG_CODE, "The verification code or password is wrong");
        }
        String tmsi = Store.md5(user.userId + System.nanoTime());
        sessions.put(user.userId, tmsi);
        JsonObject data = new JsonObject();
        data.addProperty("tmsi", tmsi);
        data.addProperty("cityCode", user.cityCode);
        data.addProperty("cityName", user.cityName);
        data.addProperty("inviteCode", user.inviteCode);
        data.addProperty("userId", user.userId);
        data.addProperty("sign", user.sign);
        data.addProperty("livingCheckFlag", user.livingCheck ? "1" : "2");
        return ok(data);
    }
}
