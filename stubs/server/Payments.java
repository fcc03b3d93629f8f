package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The user's money on the app's back end: bank card and payment channels (/xums, XUMSService), the
 * withdrawal (/xocs, XOCSService), and the account, its entries and the device deposit (/xeas,
 * XEASService). The account is the user's ledger (Store.User.ledger); balance, withdrawals and
 * deposit state are computed from it. Amounts are in cents.
 */
public class Payments extends StandInServer.Service {
    static final long DEPOSIT_FEE = 19900, DEPOSIT_THRESHOLD = 50000, FEE_PER_MILLE = 6;
    static final String REFUND_NOTE = "Device deposit refund", WITHDRAW_LIMITED = "723";
    /** Card-number prefixes (BIN) and their banks. */
    static final String[][] BANKS = {{"622202", "中国工商银行"}, {"622848", "中国农业银行"}, {"621700", "中国建设银行"},
            {"621661", "中国银行"}, {"622262", "交通银行"}, {"622588", "招商银行"}};

    private final Map<String, JsonObject> cards = new HashMap<>();
    private final Set<String> verified = new HashSet<>();

    Payments(Store store) {
        super("", store);
        on("/xums/c/user/getBindBankCard", this::getBindBankCard);
        on("/xums/c/user/getBankName", req -> bankName(req.str("bankCard")) == null
                ? fail(Store.BAD_REQUEST, "Unknown card number") : ok(field("bankName", bankName(req.str("bankCard")))));
        on("/xums/c/user/getBindBankCardCode", this::sendCode);
        on("/xums/c/user/getCardCode", this::sendCode);
        on("/xums/c/user/bindBankCardCode", this::verify);
        on("/xums/c/user/bindBankCard", req -> bind(req, false));
        on("/xums/c/user/modifyBindBankCard", req -> bind(req, true));
        on("/xums/c/user/addCard", this::addChannel);
        on("/xums/c/user/relieveCard", this::removeChannel);
        on("/xocs/c/withdraw/calculate", req -> withdraw(req, false));
        on("/xocs/c/withdraw/submit", req -> withdraw(req, true));
        on("/xeas/c/account/info", this::account);
        on("/xeas/c/account/spentRecords", this::entries);
        on("/xeas/c/account/deposit", this::deposit);
    }

    private static JsonObject field(String name, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(name, value);
        return json;
    }

    static String bankName(String card) {
        for (String[] bank : BANKS) {
            if (card != null && card.matches("\\d{16,19}") && card.startsWith(bank[0])) {
                return bank[1];
            }
        }
        return null;
    }

    static String yuan(long cents) {
        return String.format("¥%d.%02d", cents / 100, cents % 100);
    }

    private synchronized JsonObject getBindBankCard(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        JsonObject card = cards.get(user.userId);
        return card == null ? fail("204", "No bank card is bound") : ok(card);
    }

    /** Sends a code to the user's own phone (bank-card verification, adding a channel). */
    private JsonObject sendCode(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        store.issueCode(user.phone);
        return ok(null);
    }

    /** The phone check that a bind or a change of the bank card needs; one check allows one. */
    private synchronized JsonObject verify(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        if (!store.checkCode(user.phone, req.str("authCode"))) {
            return wrongCode();
        }
        verified.add(user.userId);
        return ok(null);
    }

    private synchronized JsonObject bind(StandInServer.Req req, boolean change) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        if (!verified.contains(user.userId)) {
            return fail(Store.BAD_REQUEST, "Please verify your phone first");
        }
        if (change != cards.containsKey(user.userId)) {
            return fail(Store.BAD_REQUEST, change ? "No bank card is bound" : "A bank card is already bound");
        }
        JsonObject card = new JsonObject();
        for (String name : new String[]{"bankBranchName", "bankCard", "bankCardName", "city", "openerIdCard",
                "openerName", "openerPhone", "province"}) {
            if (req.str(name) == null || req.str(name).trim().isEmpty()) {
                return fail(Store.BAD_REQUEST, "Missing " + name);
            }
            card.addProperty(name, req.str(name));
        }
        if (!req.str("bankCardName").equals(bankName(req.str("bankCard")))) {
            return fail(Store.BAD_REQUEST, "The card number does not belong to " + req.str("bankCardName"));
        }
        verified.remove(user.userId);
        cards.put(user.userId, card);
        return ok(null);
    }

    /** Adds (or replaces) the user's channel of payType once the code sent to the user's phone checks. */
    private JsonObject addChannel(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        String payType = req.str("payType"), payId = req.str("payId"), payName = req.str("payName");
        if (payType == null || payId == null || payId.trim().isEmpty() || payName == null || payName.trim().isEmpty()) {
            return fail(Store.BAD_REQUEST, "Please enter the account and its name");
        }
        if (!store.checkCode(user.phone, req.str("authCode"))) {
            return wrongCode();
        }
        synchronized (store) {
            removeChannels(user, payType);
            JsonObject channel = field("payType", payType);
            channel.addProperty("payId", payId);
            channel.addProperty("payName", payName);
            user.payInfoList.add(channel);
            user.defaultPayType = payType;
        }
        return ok(null);
    }

    /** Unbinds the user's channels of the given pay type (cardNo). */
    private JsonObject removeChannel(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        synchronized (store) {
            if (removeChannels(user, req.str("cardNo")) == 0) {
                return fail(Store.BAD_REQUEST, "No such payee account is bound");
            }
            user.defaultPayType = user.payInfoList.size() == 0 ? "-1"
                    : user.payInfoList.get(0).getAsJsonObject().get("payType").getAsString();
        }
        return ok(null);
    }

    /** Removes the user's channels of payType; returns how many there were. */
    private static int removeChannels(Store.User user, String payType) {
        JsonArray kept = new JsonArray();
        for (JsonElement channel : user.payInfoList) {
            if (!channel.getAsJsonObject().get("payType").getAsString().equals(payType)) {
                kept.add(channel);
            }
        }
        int removed = user.payInfoList.size() - kept.size();
        user.payInfoList = kept;
        return removed;
    }

    private List<JsonObject> ledger(Store.User user) {
        synchronized (store) {
            return new ArrayList<>(user.ledger);
        }
    }

    /** Sum of the fees of the entries of this type ("1" income, "0" expense); month "yyyyMM" or null for all. */
    private static long sum(List<JsonObject> ledger, String type, String month) {
        long sum = 0;
        for (JsonObject e : ledger) {
            if (e.get("type").getAsString().equals(type) && (month == null || month(e.get("createTime").getAsString()).equals(month))) {
                sum += fee(e);
            }
        }
        return sum;
    }

    /** "yyyyMM" of a "yyyy-MM-dd HH:mm:ss" time. */
    private static String month(String time) {
        return time.substring(0, 7).replace("-", "");
    }

    /**
     * Calculates (submit false) or books (submit true) a withdrawal of amount cents, whole yuan, to the
     * user's channel of payType: it must not pass the balance nor, with this month's withdrawals, the
     * user's monthly limit (code 723). The fee is taken from the amount.
     */
    private synchronized JsonObject withdraw(StandInServer.Req req, boolean submit) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        JsonObject channel = null;
        for (JsonElement c : user.payInfoList) {
            channel = channel == null && c.getAsJsonObject().get("payType").getAsString().equals(req.str("payType")) ? c.getAsJsonObject() : channel;
        }
        if (channel == null) {
            return fail(Store.BAD_REQUEST, "Please add a payee account first");
        }
        String text = req.str("amount");
        long amount = text != null && text.matches("[1-9]\\d{0,12}00") ? Long.parseLong(text) : 0;
        if (amount == 0) {
            return fail(Store.BAD_REQUEST, "Withdrawals are in whole yuan");
        }
        List<JsonObject> ledger = ledger(user);
        if (amount > sum(ledger, "1", null) - sum(ledger, "0", null)) {
            return fail(Store.BAD_REQUEST, "The amount is above the withdrawable balance");
        }
        long left = Long.parseLong(user.withdrawLimit) - sum(ledger, "0", month(Store.now()));
        if (amount > left) {
            return fail(WITHDRAW_LIMITED, "This month's withdrawal limit is " + yuan(Long.parseLong(user.withdrawLimit))
                    + "; " + yuan(Math.max(left, 0)) + " is left");
        }
        long fee = (amount * FEE_PER_MILLE + 500) / 1000;
        if (submit) {
            store.post(user, "0", amount, "Withdrawal to " + channel.get("payId").getAsString(), user.phone);
            return ok(null);
        }
        JsonObject data = field("getMoney", String.valueOf(amount - fee));
        data.addProperty("countStr", "The fee is 0.6% of the amount: " + yuan(fee));
        return ok(data);
    }

    private static long fee(JsonObject entry) {
        return Long.parseLong(entry.get("fee").getAsString());
    }

    private static boolean commission(JsonObject entry) {
        return entry.get("type").getAsString().equals("1") && !REFUND_NOTE.equals(entry.get("note").getAsString());
    }

    /** The time the posted commission reached the deposit threshold, or null. */
    private static String depositMet(List<JsonObject> ledger) {
        long income = 0;
        for (JsonObject e : ledger) {
            if (commission(e) && (income += fee(e)) >= DEPOSIT_THRESHOLD) {
                return e.get("createTime").getAsString();
            }
        }
        return null;
    }

    private static JsonObject refund(List<JsonObject> ledger) {
        for (JsonObject e : ledger) {
            if (REFUND_NOTE.equals(e.get("note").getAsString())) {
                return e;
            }
        }
        return null;
    }

    /** 1 threshold not reached, 2 reached and not refunded, 3 refunded. */
    private static String depositState(List<JsonObject> ledger) {
        return refund(ledger) != null ? "3" : depositMet(ledger) != null ? "2" : "1";
    }

    /** The back office pays the deposit back into the account once the threshold is reached; false before. */
    public static boolean refundDeposit(Store store, Store.User user) {
        synchronized (store) {
            if (!depositState(user.ledger).equals("2")) {
                return false;
            }
            store.post(user, "1", DEPOSIT_FEE, REFUND_NOTE, user.phone);
            return true;
        }
    }

    private JsonObject account(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        List<JsonObject> ledger = ledger(user);
        long income = sum(ledger, "1", null), spent = sum(ledger, "0", null);
        JsonObject data = field("incomeTot", String.valueOf(income));
        data.addProperty("incomeWithdraw", String.valueOf(spent));
        data.addProperty("incomeAllowTake", String.valueOf(income - spent));
        data.addProperty("accountBalance", String.valueOf(income - spent));
        data.addProperty("incomeFreezen", "0");
        data.addProperty("depositFee", String.valueOf(DEPOSIT_FEE));
        data.addProperty("deviceDeposit", String.valueOf(DEPOSIT_FEE));
        data.addProperty("deviceDepositState", depositState(ledger));
        data.addProperty("thresholdValue", yuan(DEPOSIT_THRESHOLD) + " commission");
        synchronized (this) {
            data.addProperty("isBankCard", cards.containsKey(user.userId) ? "1" : "0");
        }
        return ok(data);
    }

    /** The account's entries of one month (cardNo, "yyyyMM"), newest first. */
    private JsonObject entries(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        List<JsonObject> ledger = ledger(user);
        JsonArray list = new JsonArray();
        for (int i = ledger.size() - 1; i >= 0; i--) {
            if (month(ledger.get(i).get("createTime").getAsString()).equals(req.str("cardNo"))) {
                list.add(ledger.get(i));
            }
        }
        return ok(list);
    }

    private JsonObject deposit(StandInServer.Req req) {
        Store.User user = user(req);
        if (user == null) {
            return loginExpired();
        }
        List<JsonObject> ledger = ledger(user);
        long income = 0;
        for (JsonObject e : ledger) {
            income += commission(e) ? fee(e) : 0;
        }
        JsonObject data = field("userId", user.phone);
        data.addProperty("depositFee", String.valueOf(DEPOSIT_FEE));
        data.addProperty("thresholdValue", yuan(DEPOSIT_THRESHOLD) + " commission");
        data.addProperty("depositState", depositState(ledger));
        data.addProperty("needValue", yuan(Math.max(DEPOSIT_THRESHOLD - income, 0)));
        data.addProperty("meetCondTime", depositMet(ledger));
        JsonObject refund = refund(ledger);
        if (refund != null) {
            data.add("backMoneyTime", refund.get("createTime"));
            data.add("backTransactionId", refund.get("sysOrderId"));
        }
        return ok(data);
    }
}
