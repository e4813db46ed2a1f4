/*
 * Stand-in for the GHome account server's login endpoints: accounts keyed by phone ("+86-138..."),
 * SMS codes it "sends" by printing them, image-captcha challenges, SMS-code login (creating the
 * account on first login), setting and checking passwords. Part of the stand-in server: the real
 * server cannot be had. Every answer is computed from its own state.
 */
package standin.server;

import com.galmera.gameplus.utils.security.DESUtil;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountApi {

    public static final int WRONG_SMS_CODE = 11;
    public static final int WRONG_CAPTCHA = 9;
    public static final int CHALLENGE = 8;
    public static final int WRONG_PASSWORD = 31;
    public static final int NO_PASSWORD = 32;
    public static final int BAD_PASSWORD = 34;
    public static final int BAD_PHONE = 35;

    /** SMS sends to one phone before a captcha is asked for. */
    static final int SENDS_BEFORE_CAPTCHA = 3;
    /** Wrong passwords for one phone before a captcha is asked for. */
    static final int WRONG_BEFORE_CAPTCHA = 2;

    public static class Account {
        public final String userid;
        public final String phone;
        public String password;
        final Set<String> autokeys = new LinkedHashSet<String>();

        Account(String userid, String phone) {
            this.userid = userid;
            this.phone = phone;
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
    }

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byPhone = new HashMap<String, Account>();
    private final Map<String, Account> byUserid = new HashMap<String, Account>();
    private final Map<String, Sms> sms = new HashMap<String, Sms>();
    private final Map<String, Challenge> challenges = new HashMap<String, Challenge>();
    private final Map<String, Integer> wrongPasswords = new HashMap<String, Integer>();
    private String lastCaptcha;
    private int nextUserid = 10001;

    AccountApi(StandInServer server, GHomeApi ghome) {
        this.server = server;
        server.route("/captcha/", r -> {
            Challenge c;
            synchronized (this) {
                c = challenges.get(r.path.substring("/captcha/".length()).replace(".png", ""));
            }
            return c == null ? StandInServer.text(404, "no such captcha")
                    : new StandInServer.Reply(200, "image/png", Captcha.png(c.text));
        });
        ghome.secure("/v1/basic/smssend", this::sendSms);
        ghome.secure("/v1/basic/picCheckSmsSend2", this::captchaSendSms);
        ghome.secure("/v1/account/smsLogin", this::smsLogin);
        ghome.secure("/v1/account/setAccPassword", this::setPassword);
        ghome.secure("/v1/account/login", this::passwordLogin);
        ghome.secure("/v1/account/checkCodeLogin", this::captchaLogin);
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

    /** An account that already exists, with its password; for a test's own call. */
    public synchronized Account addAccount(String phone, String password) {
        Account a = new Account(String.valueOf(nextUserid++), phone);
        a.password = password;
        byPhone.put(phone, a);
        byUserid.put(a.userid, a);
        return a;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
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
            return challenge(s, c, "please type the code in the picture");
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

    /** A captcha challenge: an error code with nextAction 8, so the client reads its data. */
    private StandInServer.Reply challenge(GHomeApi.Session s, Challenge c, String message) throws Exception {
        c.text = digits(4);
        String guid = UUID.randomUUID().toString();
        challenges.put(guid, c);
        lastCaptcha = c.text;
        JsonObject data = new JsonObject();
        data.addProperty("nextAction", "8");
        data.addProperty("imagecodeType", "1");
        data.addProperty("checkCodeGuid", guid);
        data.addProperty("checkCodeUrl", server.base() + "/captcha/" + guid + ".png");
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
            return StandInServer.fail(WRONG_CAPTCHA, "the picture code has expired");
        }
        if (c.text != null) {
            return challenge(s, c, "the picture code is wrong");
        }
        sms.get(c.phone).sends = 0;
        return deliver(s, c.phone, c.type, "1".equals(p.get("voicemsg")));
    }

    private synchronized StandInServer.Reply smsLogin(GHomeApi.Session s, Map<String, String> p) throws Exception {
        String phone = p.get("phone");
        Sms entry = sms.get(phone);
        if (entry == null || entry.code == null || !entry.code.equals(p.get("smscode"))
                || !String.valueOf(entry.type).equals(p.get("sms_type"))) {
            return StandInServer.fail(WRONG_SMS_CODE, "the SMS code is wrong");
        }
        entry.code = null;
        entry.sends = 0;
        boolean created = !byPhone.containsKey(phone);
        if (created) {
            addAccount(phone, null);
        }
        return loginReply(s, byPhone.get(phone), created);
    }

    /** Signs the account in on the session and answers the login fields. */
    StandInServer.Reply loginReply(GHomeApi.Session s, Account a, boolean created) throws Exception {
        s.userid = a.userid;
        String autokey = "AK" + UUID.randomUUID().toString().replace("-", "");
        a.autokeys.add(autokey);
        JsonObject data = new JsonObject();
        data.addProperty("userid", a.userid);
        data.addProperty("phone", a.phone);
        data.addProperty("autokey", autokey);
        data.addProperty("ticket", server.game.issueTicket(a.userid));
        data.addProperty("noPassword", a.password == null ? "1" : "0");
        data.addProperty("isNewAccount", created ? "1" : "0");
        data.addProperty("activation", "0");
        data.addProperty("hasExtendAccs", 0);
        data.addProperty("has_realInfo", "1");
        return GHomeApi.secureReply(s, "0", "", data);
    }

    private synchronized StandInServer.Reply setPassword(GHomeApi.Session s, Map<String, String> p) throws Exception {
        Account a = s.userid == null ? null : byUserid.get(s.userid);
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

    private synchronized StandInServer.Reply passwordLogin(GHomeApi.Session s, Map<String, String> p) throws Exception {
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
            return challenge(s, c, "please type the code in the picture");
        }
        return checkPassword(s, a, p.get("password"));
    }

    private StandInServer.Reply checkPassword(GHomeApi.Session s, Account a, String password) throws Exception {
        if (!a.password.equals(password)) {
            Integer wrong = wrongPasswords.get(a.phone);
            wrongPasswords.put(a.phone, wrong == null ? 1 : wrong + 1);
            return StandInServer.fail(WRONG_PASSWORD, "the password is wrong");
        }
        wrongPasswords.remove(a.phone);
        return loginReply(s, a, false);
    }

    private synchronized StandInServer.Reply captchaLogin(GHomeApi.Session s, Map<String, String> p) throws Exception {
        String typed = p.containsKey("outinfo") ? p.get("outinfo") : p.get("password");
        Challenge c = solve(p, typed);
        if (c == null || c.password == null) {
            return StandInServer.fail(WRONG_CAPTCHA, "the picture code has expired");
        }
        if (c.text != null) {
            return challenge(s, c, "the picture code is wrong");
        }
        return checkPassword(s, byPhone.get(c.phone), c.password);
    }
}
