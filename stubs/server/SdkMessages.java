package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The embedded SDK's message centre (kamenglib Constants.Urls /mnc/c/user: MessageSync,
 * MessageRepository, NoticePresenter), behind the SDK back end's signature check and SDK login (Sdk).
 * Each user's messages (ChatMessage's JSON: msgId, msgType, createTime, expTime, body{type, title,
 * content, redirectUrl}) are kept here oldest first, their ids rising. pull counts per type the ones
 * newer than the app's newest (id; type "0": any type); get sends one type's ones newer than id,
 * getOldMsg the ones older than id (id "0": the newest), both newest first, num at most; destroy
 * deletes one (id and its time). realtimenotice sends the announcements (PushMessage: type, message,
 * createTime), one list for every user.
 */
public class SdkMessages extends StandInServer.Service {
    final Sdk sdk;
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private final JsonArray notices = new JsonArray();
    private long nextId = 5001, lastTime;

    SdkMessages(Sdk sdk) {
        super("/mnc/c/user", sdk.store);
        this.sdk = sdk;
        on("/pull", this::pull);
        on("/get", req -> page(req, true));
        on("/getOldMsg", req -> page(req, false));
        on("/destroy", this::destroy);
        on("/realtimenotice", this::realtimeNotice);
    }

    /** Adds an unread message for the user, as the back office does; returns its id. */
    public synchronized String add(String userId, String msgType, String title, String content, String redirectUrl) {
        JsonObject body = new JsonObject(), m = new JsonObject();
        body.addProperty("type", msgType);
        body.addProperty("title", title);
        body.addProperty("content", content);
        if (redirectUrl != null) {
            // A message without a link has no redirectUrl: a JSON null would read as the text "null".
            body.addProperty("redirectUrl", redirectUrl);
        }
        String id = String.valueOf(nextId++);
        m.addProperty("msgId", id);
        m.addProperty("msgType", msgType);
        m.addProperty("sender", "system");
        m.addProperty("recipient", userId);
        m.addProperty("createTime", String.valueOf(lastTime = Math.max(System.currentTimeMillis(), lastTime + 1)));
        m.addProperty("expTime", String.valueOf(lastTime + 30L * 24 * 3600 * 1000));
        m.add("body", body);
        list(userId).add(m);
        return id;
    }

    /** Adds an announcement for every user. */
    public synchronized void notice(String type, String message) {
        JsonObject n = new JsonObject();
        n.addProperty("type", type);
        n.addProperty("message", message);
        n.addProperty("createTime", String.valueOf(lastTime = Math.max(System.currentTimeMillis(), lastTime + 1)));
        notices.add(n);
    }

    /** Whether the user's message is still kept. */
    public synchronized boolean holds(String userId, String msgId) {
        return find(userId, msgId) != null;
    }

    private List<JsonObject> list(String userId) {
        return messages.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private JsonObject find(String userId, String msgId) {
        for (JsonObject m : list(userId)) {
            if (m.get("msgId").getAsString().equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    private static long id(JsonObject m) {
        return m.get("msgId").getAsLong();
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The reply that refuses the request (not signed, or no SDK login), or null. */
    private JsonObject refused(StandInServer.Req req) {
        Store.User user = sdk.signedUser(req);
        return user == null ? Sdk.unsigned() : sdk.sessions.containsKey(user.userId) ? null : loginExpired();
    }

    private synchronized JsonObject pull(StandInServer.Req req) {
        JsonObject refused = refused(req);
        if (refused != null) {
            return refused;
        }
        String type = req.str("type");
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject m : list(req.str("userId"))) {
            String t = m.get("msgType").getAsString();
            if (id(m) > number(req.str("id")) && ("0".equals(type) || t.equals(type))) {
                counts.merge(t, 1, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("type", e.getKey());
            item.addProperty("hasCount", String.valueOf(e.getValue()));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    private synchronized JsonObject page(StandInServer.Req req, boolean newer) {
        JsonObject refused = refused(req);
        if (refused != null) {
            return refused;
        }
        String type = req.str("type");
        long anchor = number(req.str("id")), num = number(req.str("num"));
        List<JsonObject> all = list(req.str("userId"));
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && list.size() < num; i--) {
            JsonObject m = all.get(i);
            if (("0".equals(type) || m.get("msgType").getAsString().equals(type))
                    && (newer ? id(m) > anchor : anchor == 0 || id(m) < anchor)) {
                list.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", list.size());
        data.add("list", list);
        return ok(data);
    }

    private synchronized JsonObject destroy(StandInServer.Req req) {
        JsonObject refused = refused(req);
        if (refused != null) {
            return refused;
        }
        JsonObject m = find(req.str("userId"), req.str("id"));
        if (m == null || !m.get("createTime").getAsString().equals(req.str("time"))) {
            return fail(Store.BAD_REQUEST, "No such message");
        }
        list(req.str("userId")).remove(m);
        return ok(null);
    }

    private synchronized JsonObject realtimeNotice(StandInServer.Req req) {
        JsonObject refused = refused(req);
        if (refused != null) {
            return refused;
        }
        JsonObject data = new JsonObject();
        data.add("list", notices.deepCopy());
        return ok(data);
    }
}
