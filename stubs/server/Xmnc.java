package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The message centre /xmnc of the app's back end (api/PullMessageService, GetMessageService,
 * SmashMessageService). Each user's messages (MessageEntity's Gson names: type, time, read state) are
 * kept here, oldest first, with which of them the app has been sent. pull sends the unsent ones newer
 * than any of their own type sent before (so the app's newest, msgId, too); get sends the older unsent
 * ones (load more); both newest first, PAGE at most, of msgType ("0": any). destroy deletes one.
 */
public class Xmnc extends StandInServer.Service {
    static final int PAGE = 10;
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private final Set<String> sent = new HashSet<>();
    private long nextId = 1001, lastTime;

    Xmnc(Store store) {
        super("/xmnc", store);
        on("/c/user/pull", req -> send(req, true));
        on("/c/user/get", req -> send(req, false));
        on("/c/user/destroy", this::destroy);
    }

    /**
     * Adds an unread message for the user, as the back office does; returns its id.
     */
    public synchronized String add(String userId, String msgType, String title, String content, String redirectUrl) {
        JsonObject body = new JsonObject(), m = new JsonObject();
        body.addProperty("type", "1");
        body.addProperty("title", title);
        body.addProperty("content", content);
        body.addProperty("redirectUrl", redirectUrl);
        String id = String.valueOf(nextId++);
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        m.addProperty("msgId", id);
        m.addProperty("msgType", msgType);
        m.addProperty("createTime", String.valueOf(lastTime));
        m.addProperty("sender", "system");
        m.addProperty("recipient", userId);
        m.addProperty("unread", true);
        m.add("body", body);
        list(userId).add(m);
        return id;
    }

    /**
     * Whether the user's message is still kept.
     */
    public synchronized boolean holds(String userId, String msgId) {
        for (JsonObject m : list(userId)) {
            if (m.get("msgId").getAsString().equals(msgId)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> list(String userId) {
        return messages.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static boolean of(JsonObject m, String type) {
        return "0".equals(type) || m.get("msgType").getAsString().equals(type);
    }

    private synchronized JsonObject send(StandInServer.Req req, boolean newer) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        String type = req.str("msgType");
        List<JsonObject> all = list(user.userId);
        Map<String, Long> floors = new HashMap<>();
        for (JsonObject m : all) {
            String id = m.get("msgId").getAsString();
            if (newer && sent.contains(id)) {
                floors.merge(m.get("msgType").getAsString(), Long.parseLong(id), Math::max);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            JsonObject m = all.get(i);
            String id = m.get("msgId").getAsString();
            if (!sent.contains(id) && Long.parseLong(id) > floors.getOrDefault(m.get("msgType").getAsString(), 0L) && of(m, type)) {
                sent.add(id);
                list.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    private synchronized JsonObject destroy(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        for (JsonObject m : list(user.userId)) {
            if (m.get("msgId").getAsString().equals(req.str("msgId")) && of(m, req.str("msgType"))) {
                list(user.userId).remove(m);
                return ok(null);
            }
        }
        return fail(Store.BAD_REQUEST, "No such message");
    }
}
