package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK web page's photo upload (the page names the URL in its callCamera request; this is the
 * path its pages here name): a multipart "file" part, with the signed JSON (userId, userPhone, the
 * file's md5 and the page's fields) in the Authorization header and its BoryaAuth signature as
 * every SDK request has. Keeps each user's photos by file name; answers the md5 it received, or
 * 400 when the file arrived other than the app sent it.
 */
public class SdkPhotos extends StandInServer.Service {

    private final Sdk sdk;
    /** user id → file name (sdk_front, sdk_back, sdk_hand, sdk_none) → the photo. */
    private final Map<String, Map<String, byte[]>> photos = new HashMap<>();

    SdkPhotos(Sdk sdk) {
        super("", sdk.store);
        this.sdk = sdk;
        on("/ums/c/sdkApp/uploadPhoto", this::upload);
    }

    /** The photos a user has uploaded, by file name. */
    public synchronized Map<String, byte[]> of(String userId) {
        return photos.computeIfAbsent(userId, id -> new HashMap<>());
    }

    private synchronized JsonObject upload(StandInServer.Req req) {
        String signed = req.exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject fields = JsonParser.parseString(signed).getAsJsonObject();
        Store.User user = sdk.signedUser(req.exchange.getRequestHeaders().getFirst("BoryaAuth"),
                fields.get("userId").getAsString(), fields.get("userPhone").getAsString(), signed.getBytes(StandardCharsets.UTF_8));
        if (user == null) {
            return Sdk.unsigned();
        }
        if (!sdk.sessions.containsKey(user.userId)) {
            return loginExpired();
        }
        // One part: its headers (with the file name), a blank line, the file, CRLF and the boundary.
        String type = req.exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n") + 4;
        int end = body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        if (start < 4 || end < 0) {
            return fail("400", "No whole file was sent");
        }
        String name = body.substring(0, start).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
        byte[] file = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        String md5 = Store.md5(file);
        if (!md5.equals(fields.get("md5").getAsString())) {
            return fail("400", "The file arrived damaged");
        }
        of(user.userId).put(name, file);
        JsonObject data = new JsonObject();
        data.addProperty("md5", md5);
        return ok(data);
    }
}
