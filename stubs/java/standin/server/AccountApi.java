/*
 * Stand-in for the GHome account server's login endpoints: accounts keyed by phone ("+86-138..."),
 * SMS codes it "sends" by printing them, image-captcha or quick-validation challenges, SMS-code and password login,
 * auto-login by autokey, guests per device and their upgrade to a phone account, third-party
 * sign-in, sub-accounts, real name, activation and the device limit. Part of the stand-in server:
 * the real server cannot be had. Every answer is computed from its own state; the switches a
 * login checks (real name needed, activation, sub-accounts, limit) are fields a test sets.
 */
package standin.server;

import com.galmera.gameplus.utils.security.DESUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountApi {

    public static final int WRONG_SMS_CODE = 11;
    public static final int WRONG_CAPTCHA = 9;
    public static final int CHALLENGE = 8;
    public static final int AUTOKEY_UNKNOWN = 23;
    public static final int WRONG_PASSWORD = 31;
    public static final int NO_PASSWORD = 32;
    public static final int BAD_PASSWORD = 34;
    public static final int BAD_PHONE = 35;
    public static final int NO_ACCOUNT = 36;
    public static final int BAD_TICKET = 37;
    public static final int BAD_REAL_NAME = 38;
    public static final int WRONG_ACTIVATION = 41;
    public static final int UPGRADE_REFUSED = 42;

    /** SMS sends to one phone before a captcha is asked for. */
    static final int SENDS_BEFORE_CAPTCHA = 3;
    /** Wrong passwords for one phone before a captcha is asked for. */
    static final int WRONG_BEFORE_CAPTCHA = 2;

    /** An account: a phone account, a guest (guestId set), a third-party or a sub-account. */
    public static class Account {
        public final String userid;
        public final String guestId;
        public final String phone;
        public String password;
        public String accname;
        public String accdesc;
        /** Sub-accounts of this one, shown by the picker after a login. */
        public final List<Account> extendAccs = new ArrayList<Account>();
        /** The real name is needed at login (and forced: no "later"). */
        public boolean needRealName;
        public boolean realNameForced;
        public String realName;
        /** A code that must be typed before the first login ends; null when none. */
        public String activationCode;
        /** The device limit answer: 1 blocks the login; a message is shown before entering. */
        public int isLimit;
        public String limitMsg = "";
        boolean createdByAuth;

        Account(String userid, String guestId, String phone) {
            this.userid = userid;
            this.guestId = guestId;
            this.phone = phone;
        }

        String id() {
            return userid != null ? userid : guestId;
        }
    }

    private static class Sms {
        String code;
        String type;
        int sends;
    }

    /** A pending challenge: the code to type, and what it unlocks. */
    private static class Challenge {
        String text;
        String phone;
        String type;
        String password;
        boolean auth;
    }

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byPhone = new HashMap<String, Account>();
    private final Map<String, Account> byId = new HashMap<String, Account>();
    private final Map<String, Account> byAutokey = new HashMap<String, Account>();
    private final Map<String, Account> guestsByDevice = new HashMap<String, Account>();
    private final Map<String, Account> byThirdId = new HashMap<String, Account>();
    private final Map<String, Account> authTickets = new HashMap<String, Account>();
    private final Map<String, Sms> sms = new HashMap<String, Sms>();
    private final Map<String, Challenge> challenges = new HashMap<String, Challenge>();
    private final Map<String, Integer> wrongPasswords = new HashMap<String, Integer>();
    private String lastCaptcha;
    private int nextUserid = 10001;
    /** While on, each challenge is a quick validation (imagecodeType 2): a page of this server's. */
    public volatile boolean quickValidate;

    AccountApi(StandInServer server, GHomeApi ghome) {
        this.server = server;
        server.route("/captcha/", r -> {
            Challenge c = pending(r.path.substring("/captcha/".length()).replace(".png", ""));
            return c == null ? StandInServer.text(404, "no such captcha")
                    : new StandInServer.Reply(200, "image/png", Captcha.png(c.text));
        });
        server.route("/validate/", r -> {
            Challenge c = pending(r.path.substring("/validate/".length()));
            return c == null ? StandInServer.text(404, "no such challenge")
                    : new StandInServer.Reply(200, "text/html; charset=utf-8", validatePage(c.text).getBytes("UTF-8"));
        });
        ghome.secure("/v1/basic/smssend", this::sendSms);
        ghome.secure("/v1/basic/picCheckSmsSend2", this::captchaSendSms);
        ghome.secure("/v1/account/smsLogin", (s, p) -> smsCheck(s, p, false));
        ghome.secure("/v1/account/smsAuth", (s, p) -> smsCheck(s, p, true));
        ghome.secure("/v1/account/setAccPassword", this::setPassword);
        ghome.secure("/v1/account/login", (s, p) -> passwordCheck(s, p, false));
        ghome.secure("/v1/account/pwdAuth", (s, p) -> passwordCheck(s, p, true));
        ghome.secure("/v1/account/checkCodeLogin", this::captchaPassword);
        ghome.secure("/v1/account/checkCodeAuth", this::captchaPassword);
        ghome.secure("/v1/account/loginauto", this::autoLogin);
        ghome.secure("/v1/account/guestLogin", this::guestLogin);
        ghome.secure("/v1/account/guestUpgradeLogin", this::guestUpgrade);
        ghome.secure("/v1/account/thirdAccountTicketLogin", (s, p) -> thirdLogin(s, p.get("company_id"), p.get("third_ticket")));
        ghome.secure("/v1/account/daoyuTicketLogin", (s, p) -> thirdLogin(s, "998", p.get("daoyu_ticket")));
        ghome.secure("/v1/account/queryExtendAcc", this::queryExtendAccs);
        ghome.secure("/v1/account/extendAccLogin", this::extendAccLogin);
        ghome.secure("/v1/account/fillRealInfo", this::fillRealInfo);
        ghome.secure("/v1/account/activation", this::activate);
        ghome.secure("/v1/account/innerUserCount", this::limit);
    }

    /** The last SMS code "sent" to the phone, as the user reads it. */
    public synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** The text of the captcha last drawn, as the user reads it off the image. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    public synchronized Account account(String phone) {
        return byPhone.get(phone);
    }

    public synchronized Account byId(String id) {
        return byId.get(id);
    }

    /** An account that already exists, with its password; for a test's own call. */
    public synchronized Account addAccount(String phone, String password) {
        Account a = new Account(String.valueOf(nextUserid++), null, phone);
        a.password = password;
        byPhone.put(phone, a);
        byId.put(a.userid, a);
        return a;
    }

    /** A sub-account of the account; for a test's own call. */
    public synchronized Account addExtendAccount(Account master, String accname, String accdesc) {
        Account a = new Account(String.valueOf(nextUserid++), null, "");
        a.accname = accname;
        a.accdesc = accdesc;
        master.extendAccs.add(a);
        byId.put(a.userid, a);
        return a;
    }

    /** Forgets every autokey the account was given, as their expiry does; for a test's own call. */
    public synchronized void forgetAutokeys(Account a) {
        byAutokey.values().removeIf(owner -> owner == a);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String newKey(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    private Account register(String phone) {
        Account a = new Account(String.valueOf(nextUserid++), null, phone);
        byPhone.put(phone, a);
        byId.put(a.userid, a);
        return a;
    }

    private synchronized StandInServer.Reply sendSms(GHomeApi.Session s, Map<String, String> p) throws Exception {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("\\+\\d{1,4}-\\d{5,15}")) {
            return StandInServer.fail(BAD_PHONE, "phone number is not valid");
        }
        Sms entry = sms.get(phone);
        if (entry != null && entry.sends >= SENDS_BEFORE_CAPTCHA) {
            Challenge c = new Challenge();
            c.phone = phone;
            c.type = p.get("type");
            return challenge(s, c, "please type the code shown");
        }
        return deliver(s, phone, p.get("type"), "1".equals(p.get("voicemsg")));
    }

    private StandInServer.Reply deliver(GHomeApi.Session s, String phone, String type, boolean voice) throws Exception {
        Sms entry = sms.get(phone);
        if (entry == null) {
            entry = new Sms();
            sms.put(phone, entry);
        }
        entry.code = digits(6);
        entry.type = type;
        entry.sends++;
        System.out.println("[stand-in " + (voice ? "voice" : "SMS") + "] to " + phone + ": code " + entry.code + " (type " + type + ")");
        return GHomeApi.secureReply(s, "0", "", new JsonObject());
    }

    private synchronized Challenge pending(String guid) {
        return challenges.get(guid);
    }

    /** The quick-validation page: the text to type, a field, and a button that hands it to VALIDATE. */
    private static String validatePage(String text) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<p>Type " + text + " to go on</p><input id=\"answer\">"
                + "<button onclick=\"VALIDATE.validate(document.getElementById('answer').value)\">OK</button>"
                + "</body></html>";
    }

    /** A captcha or quick-validation challenge: an error code with nextAction 8, so the client reads its data. */
    private StandInServer.Reply challenge(GHomeApi.Session s, Challenge c, String message) throws Exception {
        c.text = digits(4);
        String guid = UUID.randomUUID().toString();
        challenges.put(guid, c);
        lastCaptcha = c.text;
        JsonObject data = new JsonObject();
        data.addProperty("nextAction", "8");
        data.addProperty("checkCodeGuid", guid);
        if (quickValidate) {
            data.addProperty("imagecodeType", "2");
            data.addProperty("checkCodeUrl", server.base() + "/validate/" + guid);
            data.addProperty("sdg_width", "300");
            data.addProperty("sdg_height", "240");
        } else {
            data.addProperty("imagecodeType", "1");
            data.addProperty("checkCodeUrl", server.base() + "/captcha/" + guid + ".png");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(CHALLENGE));
        o.addProperty("message", message);
        o.addProperty("nextAction", "8");
        o.addProperty("data", DESUtil.des3encrypt(data.toString(), s.key));
        return StandInServer.json(o);
    }

    /**
     * Takes the challenge named by checkcodeguid (each is answered once); its text is cleared when
     * the typed code (checkcode, password, or outinfo from the web check) matches. Null when unknown.
     */
    private Challenge solve(Map<String, String> p, String typed) {
        Challenge c = challenges.remove(p.get("checkcodeguid"));
        if (c != null && typed != null && c.text.equals(typed.trim())) {
            c.text = null;
        }
        return c;
    }

    private synchronized StandInServer.Reply captchaSendSms(GHomeApi.Session s, Map<String, String> p) throws Exception {
        String typed = p.containsKey("outinfo") ? p.get("outinfo") : p.get("checkcode");
        Challenge c = solve(p, typed);
        if (c == null) {
            return StandInServer.fail(WRONG_CAPTCHA, "the check code has expired");
        }
        if (c.text != null) {
            return challenge(s, c, "the check code is wrong");
        }
        sms.get(c.phone).sends = 0;
        return deliver(s, c.phone, c.type, "1".equals(p.get("voicemsg")));
    }

    /**
     * The SMS code for the phone and type: a login (type 4 creates the account on first use; type 2
     * resets the password of an existing one), or an auth for a guest upgrade, which answers an
     * auth ticket and signs nobody in.
     */
    private synchronized StandInServer.Reply smsCheck(GHomeApi.Session s, Map<String, String> p, boolean auth) throws Exception {
        String phone = p.get("phone");
        Sms entry = sms.get(phone);
        if (entry == null || entry.code == null || !entry.code.equals(p.get("smscode"))
                || !String.valueOf(entry.type).equals(p.get("sms_type"))) {
            return StandInServer.fail(WRONG_SMS_CODE, "the SMS code is wrong");
        }
        boolean created = !byPhone.containsKey(phone);
        if (created && "2".equals(entry.type)) {
            return StandInServer.fail(NO_ACCOUNT, "no account has this number");
        }
        entry.code = null;
        entry.sends = 0;
        if (created) {
            register(phone).createdByAuth = auth;
        }
        Account a = byPhone.get(phone);
        return auth ? authReply(s, a) : loginReply(s, a, created, null, true);
    }

    private StandInServer.Reply authReply(GHomeApi.Session s, Account a) throws Exception {
        String ticket = newKey("UT");
        authTickets.put(ticket, a);
        JsonObject data = new JsonObject();
        data.addProperty("userid", a.userid);
        data.addProperty("phone", a.phone);
        data.addProperty("ticket", ticket);
        data.addProperty("noPassword", a.password == null ? "1" : "0");
        return GHomeApi.secureReply(s, "0", "", data);
    }

    /**
     * Signs the account in on the session and answers the login fields: the autokey (a new one
     * unless given), a game ticket, and the switches the client checks after a login.
     */
    StandInServer.Reply loginReply(GHomeApi.Session s, Account a, boolean created, String autokey, boolean withExtendAccs)
            throws Exception {
        s.userid = a.id();
        if (autokey == null) {
            autokey = newKey("AK");
            byAutokey.put(autokey, a);
        }
        boolean needsRealName = a.needRealName && a.realName == null;
        JsonObject data = new JsonObject();
        data.addProperty("userid", a.userid == null ? "" : a.userid);
        data.addProperty("guestId", a.guestId == null ? "" : a.guestId);
        data.addProperty("phone", a.phone == null ? "" : a.phone);
        data.addProperty("autokey", autokey);
        data.addProperty("ticket", server.game.issueTicket(a.id()));
        data.addProperty("noPassword", a.phone != null && a.phone.length() > 0 && a.password == null ? "1" : "0");
        data.addProperty("isNewAccount", created ? "1" : "0");
        data.addProperty("activation", a.activationCode != null ? "1" : "0");
        data.addProperty("hasExtendAccs", withExtendAccs ? a.extendAccs.size() : 0);
        data.addProperty("has_realInfo", needsRealName ? "0" : "1");
        data.addProperty("realInfo_status", needsRealName ? "1" : "0");
        data.addProperty("realInfo_force", a.realNameForced ? "1" : "0");
        data.addProperty("subName", a.accname == null ? "" : a.accname);
        data.addProperty("subDesc", a.accdesc == null ? "" : a.accdesc);
        return GHomeApi.secureReply(s, "0", "", data);
    }

    private Account sessionAccount(GHomeApi.Session s) {
        return s.userid == null ? null : byId.get(s.userid);
    }

    private synchronized StandInServer.Reply setPassword(GHomeApi.Session s, Map<String, String> p) throws Exception {
        Account a = p.containsKey("authticket") ? authTickets.get(p.get("authticket")) : sessionAccount(s);
        if (a == null) {
            return StandInServer.fail(GHomeApi.NOT_LOGGED_IN, "not logged in");
        }
        String password = p.get("password");
        if (password == null || password.length() < 6 || password.length() > 20) {
            return StandInServer.fail(BAD_PASSWORD, "the password must have 6 to 20 characters");
        }
        a.password = password;
        return GHomeApi.secureReply(s, "0", "", new JsonObject());
    }

    private synchronized StandInServer.Reply passwordCheck(GHomeApi.Session s, Map<String, String> p, boolean auth) throws Exception {
        String phone = p.get("phone");
        Account a = byPhone.get(phone);
        if (a == null || a.password == null) {
            return StandInServer.fail(NO_PASSWORD, "no password is set for this number");
        }
        Integer wrong = wrongPasswords.get(phone);
        if (wrong != null && wrong >= WRONG_BEFORE_CAPTCHA) {
            Challenge c = new Challenge();
            c.phone = phone;
            c.password = p.get("password");
            c.auth = auth;
            return challenge(s, c, "please type the code shown");
        }
        return checkPassword(s, a, p.get("password"), auth);
    }

    private StandInServer.Reply checkPassword(GHomeApi.Session s, Account a, String password, boolean auth) throws Exception {
        if (!a.password.equals(password)) {
            Integer wrong = wrongPasswords.get(a.phone);
            wrongPasswords.put(a.phone, wrong == null ? 1 : wrong + 1);
            return StandInServer.fail(WRONG_PASSWORD, "the password is wrong");
        }
        wrongPasswords.remove(a.phone);
        return auth ? authReply(s, a) : loginReply(s, a, false, null, true);
    }

    private synchronized StandInServer.Reply captchaPassword(GHomeApi.Session s, Map<String, String> p) throws Exception {
        String typed = p.containsKey("outinfo") ? p.get("outinfo") : p.get("password");
        Challenge c = solve(p, typed);
        if (c == null || c.password == null) {
            return StandInServer.fail(WRONG_CAPTCHA, "the check code has expired");
        }
        if (c.text != null) {
            return challenge(s, c, "the check code is wrong");
        }
        return checkPassword(s, byPhone.get(c.phone), c.password, c.auth);
    }

    private synchronized StandInServer.Reply autoLogin(GHomeApi.Session s, Map<String, String> p) throws Exception {
        String autokey = p.get("autokey");
        Account a = autokey == null ? null : byAutokey.get(autokey);
        if (a == null) {
            return StandInServer.fail(AUTOKEY_UNKNOWN, "the saved login has expired");
        }
        return loginReply(s, a, false, autokey, true);
    }

    /** One guest per device: the same guest id and autokey each time. */
    private synchronized StandInServer.Reply guestLogin(GHomeApi.Session s, Map<String, String> p) throws Exception {
        String device = p.get("deviceid");
        Account guest = guestsByDevice.get(device);
        boolean created = guest == null;
        if (created) {
            guest = new Account(null, "G" + (nextUserid++), null);
            guestsByDevice.put(device, guest);
            byId.put(guest.guestId, guest);
        }
        String autokey = null;
        for (Map.Entry<String, Account> e : byAutokey.entrySet()) {
            if (e.getValue() == guest) {
                autokey = e.getKey();
            }
        }
        if (autokey == null) {
            autokey = newKey("AK");
            byAutokey.put(autokey, guest);
        }
        return loginReply(s, guest, created, autokey, false);
    }

    /**
     * Binds a guest to the phone account of an auth ticket. A phone account made by this upgrade
     * takes the guest over; an account that existed before keeps the guest as a named sub-account,
     * so the server first asks for its name (nextAction 1).
     */
    private synchronized StandInServer.Reply guestUpgrade(GHomeApi.Session s, Map<String, String> p) throws Exception {
        Account guest = byId.get(p.get("guestid"));
        Account target = authTickets.get(p.get("upgrade_ticket"));
        if (guest == null || guest.guestId == null || target == null) {
            return StandInServer.fail(UPGRADE_REFUSED, "the guest or the phone account is unknown");
        }
        if (!target.createdByAuth) {
            String name = p.get("subdesc");
            if (name == null || name.length() == 0) {
                JsonObject data = new JsonObject();
                data.addProperty("nextAction", "1");
                data.addProperty("subName", "guest-" + guest.guestId);
                data.addProperty("subDesc", "");
                return GHomeApi.secureReply(s, "0", "", data);
            }
            addExtendAccount(target, "guest-" + guest.guestId, name);
        }
        target.createdByAuth = false;
        authTickets.remove(p.get("upgrade_ticket"));
        byId.remove(guest.guestId);
        guestsByDevice.values().remove(guest);
        forgetAutokeys(guest);
        return loginReply(s, target, false, null, false);
    }

    /**
     * A third-party token from a sign-in stand-in ("wx:", "qq:", "wb:" or "dy:", the user, a
     * nonce) names that service's user; each user has one account here.
     */
    private synchronized StandInServer.Reply thirdLogin(GHomeApi.Session s, String company, String ticket) throws Exception {
        String[] parts = ticket == null ? new String[0] : ticket.split(":");
        String prefix = "300".equals(company) ? "wx" : "301".equals(company) ? "qq" : "302".equals(company) ? "wb"
                : "998".equals(company) ? "dy" : null;
        if (parts.length != 3 || prefix == null || !prefix.equals(parts[0])) {
            return StandInServer.fail(BAD_TICKET, "the sign-in ticket is not valid");
        }
        String thirdId = company + ":" + parts[1];
        Account a = byThirdId.get(thirdId);
        boolean created = a == null;
        if (created) {
            a = new Account(String.valueOf(nextUserid++), null, "");
            byThirdId.put(thirdId, a);
            byId.put(a.userid, a);
        }
        return loginReply(s, a, created, null, true);
    }

    private Account master(GHomeApi.Session s) {
        Account a = sessionAccount(s);
        for (Account m : byId.values()) {
            if (m.extendAccs.contains(a)) {
                return m;
            }
        }
        return a;
    }

    private synchronized StandInServer.Reply queryExtendAccs(GHomeApi.Session s, Map<String, String> p) throws Exception {
        Account master = master(s);
        if (master == null) {
            return StandInServer.fail(GHomeApi.NOT_LOGGED_IN, "not logged in");
        }
        JsonObject data = new JsonObject();
        JsonObject m = new JsonObject();
        m.addProperty("username", master.phone != null && master.phone.length() > 0 ? master.phone : master.userid);
        data.add("masterAcc", m);
        JsonArray list = new JsonArray();
        for (Account e : master.extendAccs) {
            JsonObject item = new JsonObject();
            item.addProperty("accname", e.accname);
            item.addProperty("accdesc", e.accdesc);
            list.add(item);
        }
        data.add("extendAccs", list);
        return GHomeApi.secureReply(s, "0", "", data);
    }

    /** Logs in as the chosen account of the session's account family (phone = its name). */
    private synchronized StandInServer.Reply extendAccLogin(GHomeApi.Session s, Map<String, String> p) throws Exception {
        Account master = master(s);
        if (master == null) {
            return StandInServer.fail(GHomeApi.NOT_LOGGED_IN, "not logged in");
        }
        String name = p.get("phone");
        Account chosen = name != null && (name.equals(master.phone) || name.equals(master.userid)) ? master : null;
        for (Account e : master.extendAccs) {
            if (e.accname.equals(name)) {
                chosen = e;
            }
        }
        if (chosen == null) {
            return StandInServer.fail(NO_ACCOUNT, "no such sub-account");
        }
        return loginReply(s, chosen, false, null, false);
    }

    /** A name of 2 to 20 letters and an 18-character id card number whose check character is right. */
    private synchronized StandInServer.Reply fillRealInfo(GHomeApi.Session s, Map<String, String> p) throws Exception {
        Account a = sessionAccount(s);
        if (a == null) {
            return StandInServer.fail(GHomeApi.NOT_LOGGED_IN, "not logged in");
        }
        String name = p.get("name");
        String id = p.get("idcard");
        if (name == null || !name.matches("[\\p{L}\u00b7 ]{2,20}") || !idCardValid(id)) {
            return StandInServer.fail(BAD_REAL_NAME, "the name or id card number is not valid");
        }
        a.realName = name;
        return GHomeApi.secureReply(s, "0", "", new JsonObject());
    }

    static boolean idCardValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private synchronized StandInServer.Reply activate(GHomeApi.Session s, Map<String, String> p) throws Exception {
        Account a = sessionAccount(s);
        if (a == null) {
            return StandInServer.fail(GHomeApi.NOT_LOGGED_IN, "not logged in");
        }
        if (a.activationCode != null && !a.activationCode.equals(p.get("activation"))) {
            return StandInServer.fail(WRONG_ACTIVATION, "the activation code is wrong");
        }
        a.activationCode = null;
        return GHomeApi.secureReply(s, "0", "", new JsonObject());
    }

    private synchronized StandInServer.Reply limit(GHomeApi.Session s, Map<String, String> p) throws Exception {
        Account a = sessionAccount(s);
        JsonObject data = new JsonObject();
        data.addProperty("isLimit", a == null ? 0 : a.isLimit);
        data.addProperty("limitMsg", a == null ? "" : a.limitMsg);
        return GHomeApi.secureReply(s, "0", "", data);
    }
}
