package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's state, shared by its services: users, sessions (user id → tmsi) and the SMS
 * codes it sent.
 */
public class Store {
    /** Reply codes as the app knows them (AbsPresenter.confirmAction, LoginPresenter). */
    public static final String LOGIN_EXPIRED = "617";
    public static final String WRONG_CODE = "638";
    public static final String BAD_REQUEST = "400";
    static final long CODE_LIFE = 5 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private int nextUserId = 10000001, orders;

    /**
     * A user; the public fields are LoginRespEntity's (Gson names), the transient ones the server's own.
     */
    public static class User {
        public String userId, phone, userName, status, sign, isMain, sellCardPower, cityCode, cityName,
                inviteCode, attribute, attributeStr, attributeStatus, privacyTime, withdrawLimit, defaultPayType, sellcardUrl;
        public JsonArray payInfoList = new JsonArray();
        public JsonObject shqp = new JsonObject(), merchantInfo = new JsonObject();
        public transient String password;
        /** The SDK's login asks this user for a face check (Sdk.login; the check's order and record: SdkFace). */
        public transient boolean livingCheck;
        /** The account's entries (AccountConsumptionDetailsRespEntity's fields), oldest first: see post. */
        public transient final List<JsonObject> ledger = new ArrayList<>();
    }

    /**
     * Sends (prints) a new 6-digit code to phone; it is good for one check within CODE_LIFE.
     */
    public synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        lastCodes.put(phone, code);
        codeExpiry.put(phone, System.currentTimeMillis() + CODE_LIFE);
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        return code;
    }

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /**
     * true when code is the live code last sent to phone; the code is then used up.
     */
    public synchronized boolean checkCode(String phone, String code) {
        Long expiry = codeExpiry.get(phone);
        if (code == null || expiry == null || expiry < System.currentTimeMillis() || !code.equals(lastCodes.get(phone))) {
            return false;
        }
        codeExpiry.remove(phone);
        return true;
    }

    /** The user of this phone, or null when it has none. */
    public synchronized User find(String phone) {
        return usersByPhone.get(phone);
    }

    public synchronized User findOrCreate(String phone) {
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.userId = String.valueOf(nextUserId++);
            user.phone = phone;
            user.userName = "User " + phone.substring(phone.length() - 4);
            user.status = "1";
            user.sign = "0";
            user.isMain = "1";
            user.sellCardPower = "0";
            user.cityCode = "110100";
            user.cityName = "Beijing";
            user.inviteCode = newInviteCode();
            user.sellcardUrl = "https://share.example:443/app/sellcard.html?inviteCode=" + user.inviteCode;
            user.attribute = "0";
            user.attributeStr = "";
            user.attributeStatus = "0";
            String now = now();
            user.privacyTime = now;
            user.withdrawLimit = "500000";
            user.defaultPayType = "-1";
            user.shqp.addProperty("state", "0");
            user.merchantInfo.addProperty("merchantId", "M" + user.userId);
            user.merchantInfo.addProperty("companyName", user.userName);
            user.merchantInfo.addProperty("merchantType", "1");
            user.merchantInfo.addProperty("createTime", now);
            user.merchantInfo.addProperty("userCreateTime", now);
            usersByPhone.put(phone, user);
            usersById.put(user.userId, user);
        }
        return user;
    }

    /**
     * Moves the user to phone; false when another user has it.
     */
    public synchronized boolean changePhone(User user, String phone) {
        if (usersByPhone.containsKey(phone)) {
            return false;
        }
        usersByPhone.remove(user.phone);
        usersByPhone.put(phone, user);
        user.phone = phone;
        return true;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Books an entry on the user's account: type "1" income (a commission, a refund), "0" expense
     * (a withdrawal); fee in cents; phone the staff phone it concerns. Returns the entry.
     */
    public synchronized JsonObject post(User user, String type, long fee, String note, String phone) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.addProperty("createTime", now());
        entry.addProperty("sysOrderId", String.format("T%s%04d", entry.get("createTime").getAsString().replaceAll("\\D", ""), ++orders));
        entry.addProperty("fee", String.valueOf(fee));
        entry.addProperty("phone", phone);
        entry.addProperty("note", note);
        user.ledger.add(entry);
        return entry;
    }

    private String newInviteCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(random.nextInt(letters.length())));
            }
            boolean taken = false;
            for (User u : usersById.values()) {
                taken |= code.toString().equals(u.inviteCode);
            }
            if (!taken) {
                return code.toString();
            }
        }
    }

    /**
     * Opens a new session for the user (any older one ends) and returns its tmsi, the secret the
     * app signs its later requests with.
     */
    public synchronized String login(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder tmsi = new StringBuilder();
        for (byte b : bytes) {
            tmsi.append(String.format("%02x", b & 0xff));
        }
        sessions.put(user.userId, tmsi.toString());
        return tmsi.toString();
    }

    public synchronized void logout(User user) {
        sessions.remove(user.userId);
    }

    /**
     * The user of a live session whose token the request signs correctly, or null.
     */
    public synchronized User session(String userId, String timestamp, String token) {
        String tmsi = userId == null ? null : sessions.get(userId);
        return tmsi != null && token(userId, timestamp, token, tmsi) != null ? usersById.get(userId) : null;
    }

    /**
     * The token as LoginUtil.generateToken makes it: Base64 of "md5(userId + time + secret),phone,password".
     * Returns {sign, phone, password} when the sign matches, else null.
     */
    public static String[] token(String userId, String timestamp, String token, String secret) {
        if (token == null || timestamp == null) {
            return null;
        }
        try {
            String[] parts = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).split(",", 3);
            return parts.length == 3 && parts[0].equals(md5(userId + timestamp + secret)) ? parts : null;
        } catch (IllegalArgumentException badBase64) {
            return null;
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
