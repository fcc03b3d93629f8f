package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The staff ("job numbers") paths of /xums (api/XUMSService jobNumber/*). Each main account keeps
 * its staff, its limit of staff accounts (DEFAULT_LIMIT unless set), the identity that last passed
 * its ID audit, and the SMS codes sent to new staff phones (Store). A staff member is a Store user
 * with isMain "0" who logs in with that phone.
 */
public class Staff extends StandInServer.Service {
    public static final int DEFAULT_LIMIT = 3;
    /** The code of a reply that tells of a change to the list: a member added, or already gone. */
    static final String CHANGED = "614";

    static class Member {
        Store.User user;
        String idNo, address, period;
        long createTime = System.currentTimeMillis();
    }

    private final Map<String, List<Member>> staff = new HashMap<>();
    private final Map<String, Integer> limits = new HashMap<>();
    private final Map<String, String> audited = new HashMap<>();

    Staff(Store store) {
        super("/xums", store);
        on("/c/jobNumber/getJobNumberUserList", signed(this::list));
        on("/c/jobNumber/getJobNumberUserDetail", signed(this::detail));
        on("/c/jobNumber/removeJobNumUser", signed(this::remove));
        on("/c/jobNumber/submitIdCardInfo", signed(this::audit));
        on("/c/jobNumber/getCreateJobNumberCode", signed(this::code));
        on("/c/jobNumber/submitJobNumberInfo", signed(this::add));
    }

    private StandInServer.Route signed(BiFunction<StandInServer.Req, Store.User, JsonObject> route) {
        return req -> {
            Store.User user = user(req);
            if (user == null) {
                return loginExpired();
            }
            synchronized (this) {
                return route.apply(req, user);
            }
        };
    }

    public synchronized void setLimit(Store.User main, int limit) {
        limits.put(main.userId, limit);
    }

    private int limit(Store.User main) {
        return limits.getOrDefault(main.userId, DEFAULT_LIMIT);
    }

    private List<Member> members(Store.User main) {
        return staff.computeIfAbsent(main.userId, id -> new ArrayList<>());
    }

    /** The phones of the main account's staff, in the order they were added. */
    public synchronized List<String> phones(Store.User main) {
        List<String> phones = new ArrayList<>();
        for (Member m : members(main)) {
            phones.add(m.user.phone);
        }
        return phones;
    }

    /** Makes the phone's user a staff member of main (as an audited submitJobNumberInfo does). */
    public synchronized Store.User add(Store.User main, String name, String idNo, String address, String period, String phone) {
        Member m = new Member();
        m.user = store.findOrCreate(phone);
        m.user.isMain = "0";
        m.user.userName = name;
        m.user.cityCode = main.cityCode;
        m.user.cityName = main.cityName;
        m.idNo = idNo;
        m.address = address;
        m.period = period;
        members(main).add(m);
        return m.user;
    }

    private JsonObject row(Store.User user, long createTime) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", user.userId);
        row.addProperty("phone", user.phone);
        row.addProperty("userName", user.userName);
        row.addProperty("cityName", user.cityName);
        row.addProperty("isMain", user.isMain);
        row.addProperty("createTime", String.valueOf(createTime));
        return row;
    }

    private static long created(Store.User main) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(main.merchantInfo.get("userCreateTime").getAsString()).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    private Member find(Store.User main, String userId) {
        for (Member m : members(main)) {
            if (m.user.userId.equals(userId)) {
                return m;
            }
        }
        return null;
    }

    private JsonObject list(StandInServer.Req req, Store.User main) {
        JsonArray users = new JsonArray();
        users.add(row(main, created(main)));
        for (Member m : members(main)) {
            users.add(row(m.user, m.createTime));
        }
        JsonObject data = new JsonObject();
        data.addProperty("sonJobNum", String.valueOf(limit(main)));
        data.addProperty("hintCont", String.format("Staff accounts: %d of %d. Swipe a staff member left to delete it.",
                members(main).size(), limit(main)));
        data.add("userList", users);
        return ok(data);
    }

    private JsonObject detail(StandInServer.Req req, Store.User main) {
        String id = req.str("jobNumberUserId");
        Member m = find(main, id);
        if (m == null && !main.userId.equals(id)) {
            return fail(CHANGED, "This staff account no longer exists");
        }
        JsonObject data = row(m == null ? main : m.user, m == null ? created(main) : m.createTime);
        if (m != null) {
            data.addProperty("identityCard", m.idNo);
            data.addProperty("identityCardAddress", m.address);
            data.addProperty("period", m.period);
        }
        return ok(data);
    }

    private JsonObject remove(StandInServer.Req req, Store.User main) {
        String id = req.str("jobNumberUserId");
        if (main.userId.equals(id)) {
            return fail(Store.BAD_REQUEST, "The main account cannot be deleted");
        }
        Member m = find(main, id);
        if (m == null) {
            return fail(CHANGED, "This staff account no longer exists");
        }
        members(main).remove(m);
        store.logout(m.user);
        return ok(null);
    }

    /** The audit: room for one more, then the ID card's rule (reason), an ID number not yet on the staff. */
    private JsonObject audit(StandInServer.Req req, Store.User main) {
        String idNo = req.str("jobNumberIdNo");
        String reason = full(main);
        reason = reason != null ? reason : reason(req.str("jobNumberName"), idNo, req.str("jobNumberPeriod"));
        for (Member m : members(main)) {
            if (reason == null && m.idNo.equalsIgnoreCase(idNo)) {
                reason = "This ID card number already has a staff account";
            }
        }
        if (reason != null) {
            return fail(Store.BAD_REQUEST, reason);
        }
        audited.put(main.userId, identity(req));
        return ok(null);
    }

    /** Why the ID card does not pass (a name, a valid number, a period "yyyy.MM.dd-yyyy.MM.dd" not yet over), or null. */
    static String reason(String name, String idNo, String period) {
        if (name == null || name.trim().length() < 2) {
            return "Please enter the staff member's name";
        }
        if (!validIdNo(idNo)) {
            return "The ID card number is not valid";
        }
        if (period == null || !period.matches("\\d{4}\\.\\d{2}\\.\\d{2}-\\d{4}\\.\\d{2}\\.\\d{2}")) {
            return "Enter the valid period as on the ID card, e.g. 2020.01.01-2040.01.01";
        }
        return period.substring(11).compareTo(new SimpleDateFormat("yyyy.MM.dd").format(new Date())) < 0
                ? "The ID card has expired" : null;
    }

    private static String identity(StandInServer.Req req) {
        return req.str("jobNumberName") + "|" + req.str("jobNumberIdNo") + "|" + req.str("jobNumberAddress") + "|" + req.str("jobNumberPeriod");
    }

    /** GB 11643: 17 digits and a check character from their weighted sum. */
    static boolean validIdNo(String idNo) {
        if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
    }

    private String full(Store.User main) {
        return members(main).size() >= limit(main)
                ? "You already have " + limit(main) + " staff accounts, the most allowed" : null;
    }

    private String phoneTaken(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return "Please enter a valid 11-digit mobile number";
        }
        return store.find(phone) != null ? "This phone number already has an account" : null;
    }

    private JsonObject code(StandInServer.Req req, Store.User main) {
        String phone = req.str("jobNumberPhone");
        String reason = phoneTaken(phone);
        if (reason != null) {
            return fail(Store.BAD_REQUEST, reason);
        }
        store.issueCode(phone);
        return ok(null);
    }

    private JsonObject add(StandInServer.Req req, Store.User main) {
        String phone = req.str("jobNumberPhone");
        String reason = identity(req).equals(audited.get(main.userId)) ? full(main) : "Please submit the ID card for audit first";
        reason = reason != null ? reason : phoneTaken(phone);
        if (reason != null) {
            return fail(Store.BAD_REQUEST, reason);
        }
        if (!store.checkCode(phone, req.str("authCode"))) {
            return wrongCode();
        }
        audited.remove(main.userId);
        Store.User user = add(main, req.str("jobNumberName"), req.str("jobNumberIdNo"), req.str("jobNumberAddress"),
                req.str("jobNumberPeriod"), phone);
        return fail(CHANGED, user.userName + " can now log in with " + phone + " as your staff member.");
    }
}
