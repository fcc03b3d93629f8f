package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK back end's face checks and files (kamenglib Constants.Urls LIVING_PRE_URL, ADD_RECORD_URL,
 * and the upload URL its pages give): livingPre opens a WeBank face-check order for the signed user,
 * addRecord keeps each check's outcome, /ums/c/sdkApp/upload takes a multipart "file" whose
 * Authorization header (the signed user's JSON, with the file's md5) BoryaAuth signs, and
 * /ums/c/sdkApp/download?name=N serves stored file N (uploads, and files put by the back office).
 */
public class SdkFace extends StandInServer.Service {
    /** The stand-in's WeBank account and the score a check's similarity (less 10) must reach. */
    static final String WEBANK_APP_ID = "TIDA0001", IMG_SCORE = "60";

    private final Sdk sdk;
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    SdkFace(Sdk sdk) {
        super("/ums/c/sdkApp", sdk.store);
        this.sdk = sdk;
        on("/livingPre", this::livingPre);
        on("/addRecord", this::addRecord);
        on("/upload", this::upload);
        on("/download", this::download);
    }

    /** The face checks the user's SDK reported, oldest first (addRecord's JSON). */
    public synchronized List<JsonObject> records(String userId) {
        List<JsonObject> list = records.get(userId);
        return list == null ? new ArrayList<JsonObject>() : list;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** As the back office: a file the SDK's pages may download. */
    public synchronized void put(String name, byte[] content) {
        files.put(name, content);
    }

    private JsonObject livingPre(StandInServer.Req req) {
        Store.User user = sdk.signedUser(req);
        if (user == null) {
            return fail("401", "The request is not signed by a registered app");
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", "FO" + System.nanoTime());
        data.addProperty("faceId", UUID.randomUUID().toString());
        data.addProperty("nonce", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("appid", WEBANK_APP_ID);
        data.addProperty("apiVersion", "1.0.0");
        data.addProperty("licence", "stand-in");
        data.addProperty("facetype", "1");
        data.addProperty("userId", user.userId);
        data.addProperty("imgScore", IMG_SCORE);
        data.addProperty("active", "1");
        data.addProperty("sign", Store.md5(WEBANK_APP_ID + data.get("orderNo").getAsString() + data.get("nonce").getAsString() + user.userId));
        return ok(data);
    }

    private synchronized JsonObject addRecord(StandInServer.Req req) {
        Store.User user = sdk.signedUser(req);
        if (user == null) {
            return fail("401", "The request is not signed by a registered app");
        }
        JsonObject record = new JsonObject();
        for (String key : new String[]{"tencentOrderId", "faceId", "similarity", "result", "errorMsg", "identifyPhoto"}) {
            record.addProperty(key, req.str(key));
        }
        if (!records.containsKey(user.userId)) {
            records.put(user.userId, new ArrayList<JsonObject>());
        }
        records.get(user.userId).add(record);
        return ok(null);
    }

    /** The multipart body's "file" part, read byte for byte. */
    private static byte[] filePart(StandInServer.Req req) {
        String type = req.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String body = new String(req.body, StandardCharsets.ISO_8859_1), boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        int part = body.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part) + 4;
        int end = start < 4 ? -1 : body.indexOf("\r\n" + boundary, start);
        return end < 0 ? null : body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private synchronized JsonObject upload(StandInServer.Req req) {
        String auth = req.exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject who = auth == null ? new JsonObject() : JsonParser.parseString(auth).getAsJsonObject();
        Store.User user = auth == null || !who.has("userId") || !who.has("userPhone") ? null : sdk.signedUser(req.exchange.getRequestHeaders().getFirst("BoryaAuth"),
                who.get("userId").getAsString(), who.get("userPhone").getAsString(), auth.getBytes(StandardCharsets.UTF_8));
        if (user == null) {
            return fail("401", "The request is not signed by a registered app");
        }
        byte[] file = filePart(req);
        if (file == null || !who.has("md5") || !who.get("md5").getAsString().equals(md5(file))) {
            return fail(Store.BAD_REQUEST, "The file is missing or does not match its md5");
        }
        String name = user.userId + "_" + (files.size() + 1) + ".jpg";
        files.put(name, file);
        JsonObject data = new JsonObject();
        data.addProperty("imgName", name);
        return ok(data);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject download(StandInServer.Req req) {
        String query = req.exchange.getRequestURI().getQuery();
        byte[] file = query != null && query.startsWith("name=") ? file(query.substring(5)) : null;
        try (OutputStream out = req.exchange.getResponseBody()) {
            req.exchange.sendResponseHeaders(file != null ? 200 : 404, file != null ? file.length : -1);
            if (file != null) {
                out.write(file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[stand-in] GET " + req.path + "?" + query + " -> " + (file != null ? 200 : 404));
        return null;
    }
}
