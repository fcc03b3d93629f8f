package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The package orders of /xocs (api/XOCSService model/*): the price (info), an order with the
 * merchant form and its signature picture (toBuy, multipart), its result (buyResult) and closing it
 * (close). toBuy answers the Alipay order string, signed with this server's key, that the app hands
 * to PayTask. Alipay tells the server of a payment by posting that paid order string to its
 * notify_url (/xocs/c/model/notify; the stand-in PayTask cannot, so tests play Alipay there); the
 * order is then paid and its user a merchant (status 2) with the form's merchant info.
 */
class PackageOrders extends StandInServer.Service {
    static final String PRICE = "19900", SHOW_PRICE = "29900";
    /** Order states; historyStatus in info is the latest order's, "1" without one. */
    static final String OPEN = "3", PAID = "2", CLOSED = "4";
    static final long NOTICE_WAIT = 1500;

    private final String key = Long.toHexString(Double.doubleToLongBits(Math.random()));
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Order> latest = new HashMap<>();
    private int nextOrder = 1;

    static class Order {
        String id, state = OPEN;
        Store.User user;
        Map<String, String> form;
    }

    PackageOrders(Store store) {
        super("/xocs", store);
        on("/c/model/info", this::info);
        on("/c/model/toBuy", this::toBuy);
        on("/c/model/buyResult", this::buyResult);
        on("/c/model/close", this::close);
        on("/c/model/notify", this::paid);
    }

    private synchronized JsonObject info(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        Order order = latest.get(user.userId);
        JsonObject data = new JsonObject();
        data.addProperty("merchantStatus", user.status);
        data.addProperty("historyStatus", order == null || order.state.equals(CLOSED) ? "1" : order.state);
        data.addProperty("price", PRICE);
        data.addProperty("showPrice", SHOW_PRICE);
        data.addProperty("descStr", "The package opens card sales on this account");
        return ok(data);
    }

    private synchronized JsonObject toBuy(StandInServer.Req req) {
        Map<String, String> form = new HashMap<>();
        byte[] file = parts(req, form);
        Store.User user = store.session(form.get("userId"), form.get("timestamp"), form.get("token"));
        if (user == null) {
            return loginExpired();
        }
        String missing = null;
        for (String name : new String[]{"userName", "address", "phone", "merchantType", "merchantName", "idNumber"}) {
            missing = form.containsKey(name) && !form.get(name).isEmpty() ? missing : name;
        }
        if ("1".equals(form.get("merchantType")) && form.getOrDefault("contactName", "").isEmpty()) {
            missing = "contactName";
        }
        if (missing != null || !form.get("phone").matches("\\d{11}")) {
            return fail(Store.BAD_REQUEST, "Please fill in the form: " + (missing != null ? missing : "phone"));
        }
        // The signature must be a picture (PNG).
        if (file == null || file.length < 8 || file[1] != 'P' || file[2] != 'N' || file[3] != 'G') {
            return fail(Store.BAD_REQUEST, "Please sign the merchant agreement");
        }
        Order order = new Order();
        order.id = String.format("P%s%04d", user.userId, nextOrder++);
        order.user = user;
        order.form = form;
        orders.put(order.id, order);
        latest.put(user.userId, order);
        String info = "out_trade_no=" + order.id + "&total_amount=" + String.format(Locale.ROOT, "%.2f", Integer.parseInt(PRICE) / 100.0) + "&subject=package&notify_url=/xocs/c/model/notify";
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.id);
        data.addProperty("sign", info + "&sign=" + Store.md5(info + key));
        return ok(data);
    }

    /** The user's own order named by orderId, or null. */
    private Order order(StandInServer.Req req, Store.User user) {
        Order order = orders.get(req.str("orderId"));
        return order != null && order.user == user ? order : null;
    }

    private synchronized JsonObject buyResult(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        Order order = order(req, user);
        if (order == null) {
            return fail(Store.BAD_REQUEST, "No such order");
        }
        // Alipay's notice may come a moment after PayTask has answered the app: an order still
        // awaiting payment waits for it up to NOTICE_WAIT.
        for (long end = System.currentTimeMillis() + NOTICE_WAIT; order.state.equals(OPEN) && System.currentTimeMillis() < end; ) {
            try {
                wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", order.state);
        boolean paid = order.state.equals(PAID);
        data.addProperty("inviteCode", paid ? user.inviteCode : null);
        data.addProperty("descStr", paid ? "Your package is open; invite others with your code"
                : order.state.equals(OPEN) ? "The payment has not arrived yet" : "The order is closed");
        return ok(data);
    }

    private synchronized JsonObject close(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        Order order = order(req, user);
        if (order == null || order.state.equals(PAID)) {
            return fail(Store.BAD_REQUEST, order == null ? "No such order" : "The order is paid");
        }
        order.state = CLOSED;
        return ok(null);
    }

    /** Alipay's notice: the body is the paid order string as this server signed it. */
    private synchronized JsonObject paid(StandInServer.Req req) {
        String text = new String(req.body, StandardCharsets.UTF_8);
        int at = text.lastIndexOf("&sign=");
        Matcher id = Pattern.compile("out_trade_no=([^&]*)").matcher(text);
        Order order = at > 0 && text.substring(at + 6).equals(Store.md5(text.substring(0, at) + key)) && id.find()
                ? orders.get(id.group(1)) : null;
        if (order == null || !order.state.equals(OPEN)) {
            return fail(Store.BAD_REQUEST, "No such order awaiting payment");
        }
        order.state = PAID;
        notifyAll();
        order.user.status = PAID;
        order.user.merchantInfo.addProperty("companyName", order.form.get("merchantName"));
        order.user.merchantInfo.addProperty("merchantType", order.form.get("merchantType"));
        return ok(null);
    }

    /**
     * Reads a multipart/form-data body: the text parts into form, and returns the bytes of the part
     * "file" (null without one).
     */
    private static byte[] parts(StandInServer.Req req, Map<String, String> form) {
        String type = req.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] file = null;
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(1).equals("file")) {
                file = value;
            } else {
                form.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
