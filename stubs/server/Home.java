package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen's paths of the app's back end: /xeas account info, connection (interpersonal)
 * info, home-page banners and welfare (api/XEASService), and /xums getSpreadAuthority (share
 * control). Per user it keeps the account and who invited the user; a new user starts with zero
 * amounts, no cards, no members and sharing allowed. The banner list is the server's, one for all.
 */
public class Home extends StandInServer.Service {

    /** One user's account: amounts in cents; deposit state 1 not met, 2 refund due, 3 refunded. */
    public static class Account {
        public long welfare;
        public int validCards, invalidCards, threshold = 10;
        public boolean mayShare = true;
    }

    /** A home-page banner, in BannerEntity's names. */
    public static class Banner {
        public String imgUrl, jumpUrl, title;

        public Banner(String title, String imgUrl, String jumpUrl) {
            this.title = title;
            this.imgUrl = imgUrl;
            this.jumpUrl = jumpUrl;
        }
    }

    public final List<Banner> banners = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Store.User, Store.User> inviters = new HashMap<>();

    Home(Store store) {
        super("", store);
        on("/xeas/c/connection/info", this::interpersonal);
        on("/xeas/c/homePageBanner/getAll", this::banners);
        on("/xeas/c/account/welfare", this::welfare);
        on("/xums/c/merchant/getSpreadAuthority", this::spreadAuthority);
        banners.add(new Banner("Join us", "https://portal.example:443/images/join.png", "https://portal.example:443/pages/order/buyDevice.html"));
        banners.add(new Banner("Money guide", "https://portal.example:443/images/guide.png", "https://portal.example:443/zhuanqiangonglue.html"));
    }

    public synchronized Account account(Store.User user) {
        return accounts.computeIfAbsent(user.userId, id -> new Account());
    }

    /** Records that inviter brought invitee in: invitee joins inviter's direct members. */
    public synchronized void invite(Store.User inviter, Store.User invitee) {
        inviters.put(invitee, inviter);
    }

    private static JsonObject cards(Account a) {
        JsonObject card = new JsonObject();
        card.addProperty("valid", String.valueOf(a.validCards));
        card.addProperty("levelCount", String.valueOf(a.threshold));
        card.addProperty("invalid", String.valueOf(a.invalidCards));
        return card;
    }

    /**
     * Members by status "1" to "5" (memOne to memFiv): direct ones the user invited, and the whole
     * team below the user.
     */
    private synchronized JsonObject interpersonal(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        int[] direct = new int[5], team = new int[5];
        for (Store.User member : inviters.keySet()) {
            int level = Integer.parseInt(member.status) - 1;
            direct[level] += inviters.get(member) == user ? 1 : 0;
            Store.User up = inviters.get(member);
            for (int depth = 0; up != null && up != user && depth < inviters.size(); depth++) {
                up = inviters.get(up);
            }
            team[level] += up == user ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.add("direct", members(direct));
        data.add("team", members(team));
        data.add("card", cards(account(user)));
        return ok(data);
    }

    private static JsonObject members(int[] counts) {
        JsonObject members = new JsonObject();
        String[] names = {"memOne", "memTwo", "memThr", "memFou", "memFiv"};
        for (int i = 0; i < names.length; i++) {
            members.addProperty(names[i], String.valueOf(counts[i]));
        }
        return members;
    }

    private synchronized JsonObject banners(StandInServer.Req req) {
        return user(req) == null ? loginExpired() : ok(banners);
    }

    private synchronized JsonObject welfare(StandInServer.Req req) {
        Store.User user = user(req);
        return user == null ? loginExpired() : ok(String.valueOf(account(user).welfare));
    }

    private synchronized JsonObject spreadAuthority(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        JsonObject data = new JsonObject();
        data.addProperty("allowSpreadFlag", account(user).mayShare ? "1" : "0");
        return ok(data);
    }
}
