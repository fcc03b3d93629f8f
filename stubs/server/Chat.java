/*
 * Handles form-posted chat requests under /app: each handler decodes the urlencoded body, checks
 * the company and app credentials and answers with a statusCode, msg and result object. The app
 * secret is random for each instance and only init hands it out, so a client must call init before
 * any other path passes the credential check. Visitor names, the dialogs (keyed by the decimal
 * text of recId) and the next recId are touched only inside synchronized methods. Agent messages
 * wait in a dialog's unread list until the visitor's next requestMessage drains them, and once
 * endDialog closes a dialog, later sends, polls and answers to it fail.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The chat server of cn.jalsavel's KSHttp (/app/init, ecBindVip, gotoDialog, sendMessage,
 * requestMessage, endDialog; form posts, replies {statusCode, msg, result}, 8 = success). It keeps one
 * company (its keys are those the app's AbsWebRepository starts the SDK with) and its agent, the bound
 * visitors, and the dialogs with their messages. The agent side is answer(recId, text): the reply waits
 * for the visitor's next requestMessage poll (msgType 713, an agent's message). Messages are logged.
 */
public class Chat extends StandInServer.Service {
    static final int SUCCESS = 8, FAIL = 0;

    /** A dialog: its visitor, whether it is still open, its messages ("name: text", oldest first). */
    public static class Dialog {
        public final long recId;
        public final String visitorId;
        public boolean open = true;
        public final List<String> messages = new ArrayList<>();
        final List<JsonObject> unread = new ArrayList<>();

        Dialog(long recId, String visitorId) {
            this.recId = recId;
            this.visitorId = visitorId;
        }
    }

    public String compId = "YOUR_KS_COMP_ID", appKey = "YOUR_KS_APP_KEY", appId = "1001",
            appSecret = UUID.randomUUID().toString().replace("-", "");
    public int agentId = 1;
    public String agentName = "Agent Chen";
    private final Map<String, String> visitorNames = new HashMap<>();
    private final Map<String, Dialog> dialogs = new LinkedHashMap<>();
    private long nextRecId = 5001;

    Chat(Store store) {
        super("/app", store);
        on("/init", this::init);
        on("/ecBindVip.do", this::bindVip);
        on("/gotoDialog.do", this::gotoDialog);
        on("/sendMessage.do", this::sendMessage);
        on("/requestMessage.do", this::requestMessage);
        on("/endDialog.do", this::endDialog);
    }

    /** The newest dialog, or null. */
    public synchronized Dialog lastDialog() {
        Dialog last = null;
        for (Dialog d : dialogs.values()) {
            last = d;
        }
        return last;
    }

    /** The agent answers in an open dialog; the visitor's poll fetches it. */
    public synchronized void answer(long recId, String text) {
        Dialog d = dialogs.get(String.valueOf(recId));
        if (d == null || !d.open) {
            throw new IllegalStateException("no open dialog " + recId);
        }
        JsonObject m = new JsonObject();
        m.addProperty("receiverIds", recId);
        m.addProperty("senderId", agentId);
        m.addProperty("senderName", agentName);
        m.addProperty("msgType", 713);
        m.addProperty("msgContent", text);
        m.addProperty("sendTime", now());
        d.unread.add(m);
        log(d, agentName, text);
    }

    /** The dialog's attributes change (msgType 721, content their JSON); the visitor's poll fetches it. */
    public synchronized void statusChange(long recId, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("receiverIds", recId);
        m.addProperty("msgType", 721);
        m.addProperty("msgContent", content);
        m.addProperty("sendTime", now());
        dialogs.get(String.valueOf(recId)).unread.add(m);
    }

    private static void log(Dialog d, String name, String text) {
        d.messages.add(name + ": " + text);
        System.out.println("[stand-in] chat " + d.recId + " " + name + ": " + text);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> form(StandInServer.Req req) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(req.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form;
    }

    private static JsonObject reply(int code, String msg, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", code);
        reply.addProperty("msg", msg);
        reply.add("result", result);
        return reply;
    }

    /** Whether the request carries this company's app id and secret. */
    private boolean app(Map<String, String> f) {
        return compId.equals(f.get("compId")) && appId.equals(f.get("appId")) && appSecret.equals(f.get("appSecret"));
    }

    /** The open dialog the request names, when it is the company's; else null. */
    private Dialog dialog(Map<String, String> f) {
        Dialog d = app(f) ? dialogs.get(f.get("recId")) : null;
        return d != null && d.open ? d : null;
    }

    private synchronized JsonObject init(StandInServer.Req req) {
        Map<String, String> f = form(req);
        if (!compId.equals(f.get("compId")) || !appKey.equals(f.get("appKey"))) {
            return reply(FAIL, "unknown app key", null);
        }
        JsonObject config = new JsonObject(), app = new JsonObject(), result = new JsonObject();
        config.addProperty("bsPath", "http://" + req.exchange.getRequestHeaders().getFirst("Host"));
        app.addProperty("compId", compId);
        app.addProperty("appId", appId);
        app.addProperty("appKey", appKey);
        app.addProperty("appSecret", appSecret);
        result.add("config", config);
        result.add("form", app);
        return reply(SUCCESS, "success", result);
    }

    private synchronized JsonObject bindVip(StandInServer.Req req) {
        Map<String, String> f = form(req);
        if (!app(f)) {
            return reply(FAIL, "unknown app", null);
        }
        JsonElement vipName = JsonParser.parseString(f.get("vipInfo")).getAsJsonObject().get("vipName");
        visitorNames.put(f.get("visitorId"), vipName == null ? "" : vipName.getAsString());
        JsonObject visitor = new JsonObject();
        visitor.addProperty("visitorId", f.get("visitorId"));
        visitor.addProperty("visitorName", visitorNames.get(f.get("visitorId")));
        return reply(SUCCESS, "success", visitor);
    }

    /** Opens the visitor's dialog with the agent, or goes back to the one still open. */
    private synchronized JsonObject gotoDialog(StandInServer.Req req) {
        Map<String, String> f = form(req);
        String visitorId = f.get("visitorId");
        if (!app(f) || visitorId == null) {
            return reply(FAIL, "unknown app", null);
        }
        Dialog dialog = null;
        for (Dialog d : dialogs.values()) {
            if (d.open && d.visitorId.equals(visitorId)) {
                dialog = d;
            }
        }
        if (dialog == null) {
            dialog = new Dialog(nextRecId++, visitorId);
            dialogs.put(String.valueOf(dialog.recId), dialog);
        }
        JsonObject visitor = new JsonObject(), agent = new JsonObject(), result = new JsonObject();
        visitor.addProperty("recId", dialog.recId);
        visitor.addProperty("curCsId", agentId);
        visitor.addProperty("curStatus", 1);
        visitor.addProperty("visitorId", visitorId);
        visitor.addProperty("visitorName", visitorNames.getOrDefault(visitorId, ""));
        agent.addProperty("custId", agentId);
        agent.addProperty("nickName", agentName);
        agent.addProperty("portrait", "");
        JsonArray custs = new JsonArray();
        custs.add(agent);
        result.addProperty("result", "success");
        result.add("visitor", visitor);
        result.add("custs", custs);
        return reply(SUCCESS, "success", result);
    }

    private synchronized JsonObject sendMessage(StandInServer.Req req) {
        Map<String, String> f = form(req);
        Dialog d = dialog(f);
        if (d == null) {
            return reply(FAIL, "no open dialog", null);
        }
        log(d, visitorNames.getOrDefault(d.visitorId, d.visitorId), f.get("content"));
        JsonObject result = new JsonObject();
        result.addProperty("addTime", now());
        return reply(SUCCESS, "success", result);
    }

    /** Hands the visitor the agent's messages not fetched yet. */
    private synchronized JsonObject requestMessage(StandInServer.Req req) {
        Dialog d = dialog(form(req));
        if (d == null) {
            return reply(FAIL, "no open dialog", null);
        }
        JsonArray list = new JsonArray();
        d.unread.forEach(list::add);
        d.unread.clear();
        return reply(SUCCESS, "success", list);
    }

    private synchronized JsonObject endDialog(StandInServer.Req req) {
        Dialog d = dialog(form(req));
        if (d == null) {
            return reply(FAIL, "no open dialog", null);
        }
        d.open = false;
        System.out.println("[stand-in] chat " + d.recId + " ended");
        return reply(SUCCESS, "success", new JsonObject());
    }
}
