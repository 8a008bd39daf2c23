/*
 * Stand-in backend (stubs/server), settings and attachments area: gesture lock set/open/clear,
 * the bound phone, SMS codes (the "SMS" is kept here and printed, as no phone
 * network exists), file short links, the member level table, ad visit records, and the CDN upload
 * token whose upload URL leads back to this stand-in (the "ccb" object store path).
 */
package com.cydetia.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public final class SettingApi implements StubServer.Area {

    static final String GESTURE_SET = "/gesture/set";
    static final String GESTURE_OPEN = "/gesture/open";
    static final String GESTURE_CLEAR = "/gesture/clear";
    static final String PHONE = "/person/phone";
    static final String VCODE_SEND = "/account/vcode/send";
    static final String VCODE_LOGIN = "/account/vcode/login";
    static final String SHORT_CHAIN = "/file/shortchain";
    static final String INTEGRAL = "/integral/member";
    static final String AD_VISIT = "/ad/visit";
    static final String CDN_TOKEN = "/cdn/token";
    static final String CDN_UPLOAD = "/cdn/upload";

    /** What this area keeps beside the shared store: sent SMS codes, short links, ad visits. */
    private static final class State {
        final Map<String, String> codes = new HashMap<String, String>();
        final Map<String, String> shortChains = new HashMap<String, String>();
        final List<Map<String, Object>> adVisits = new ArrayList<Map<String, Object>>();
    }

    private static final Map<Store, State> STATES = new WeakHashMap<Store, State>();
    private static final Random RANDOM = new Random();

    private static synchronized State state(Store store) {
        State s = STATES.get(store);
        if (s == null) STATES.put(store, s = new State());
        return s;
    }

    /** The last SMS code the stand-in "sent" to this phone, or null. */
    public static String sentCode(Store store, String phone) {
        return state(store).codes.get(phone);
    }

    /** The ad visits recorded so far (adID, personID, recordType, deviceID, time). */
    public static List<Map<String, Object>> adVisits(Store store) {
        return state(store).adVisits;
    }

    @Override
    public void routes(StubServer s) {
        s.route(GESTURE_SET, this::gestureSet);
        s.route(GESTURE_OPEN, this::gestureOpen);
        s.route(GESTURE_CLEAR, this::gestureClear);
        s.route(PHONE, c -> Views.ok(person(c).phone));
        s.open(VCODE_SEND, this::vcodeSend);
        s.open(VCODE_LOGIN, this::vcodeLogin);
        s.route(SHORT_CHAIN, this::shortChain);
        s.route(INTEGRAL, this::integral);
        s.route(AD_VISIT, this::adVisit);
        s.route(CDN_TOKEN, this::cdnToken);
        s.open(CDN_UPLOAD, this::cdnUpload);
    }

    /** The person the call names (personID), else the caller. */
    private static Store.Person person(Call c) {
        Store.Person p = c.str("personID") == null ? c.me() : c.store.person(c.str("personID"));
        if (p == null) throw Fail.notFound("no person " + c.str("personID"));
        return p;
    }

    /** A person by user name, phone or e-mail. */
    private static Store.Person named(Store store, String user) {
        for (Store.Person p : store.people) {
            if (user != null && (user.equals(p.username) || user.equals(p.phone) || user.equals(p.email))) return p;
        }
        return null;
    }

    /** A new gesture (the pattern string, at least four cells) turns the lock on. */
    private Object gestureSet(Call c) {
        Store.Person p = person(c);
        String pattern = c.need("guestrue");
        if (pattern.length() < 4) return Views.refused(-1, "手势密码至少连接4个点");
        p.gesture = pattern;
        p.gestureOpen = true;
        return Views.ok(null);
    }

    /** Status "1" turns the lock on, "0" off; on needs a gesture already set. */
    private Object gestureOpen(Call c) {
        Store.Person p = person(c);
        boolean open = "1".equals(c.need("status"));
        if (open && p.gesture == null) return Views.refused(-1, "尚未设置手势密码");
        p.gestureOpen = open;
        return Views.ok(null);
    }

    private Object gestureClear(Call c) {
        Store.Person p = person(c);
        p.gesture = null;
        p.gestureOpen = false;
        return Views.ok(null);
    }

    /** Sends (keeps and prints) a six-digit code to a registered phone; failType -3 unregistered. */
    private Object vcodeSend(Call c) {
        String phone = c.need("phone");
        Store.Person p = named(c.store, phone);
        if (p == null || p.phone == null) return Views.refused(-3, "该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state(c.store).codes.put(p.phone, code);
        System.out.println("stand-in SMS to " + p.phone + ": " + code);
        return Views.ok("验证码已发送");
    }

    /**
     * Checks the code sent to the person named by phone (or user name, e-mail): failType -2 no such
     * person, -1 wrong code. A right code is used up and answers the person's password.
     */
    private Object vcodeLogin(Call c) {
        Store.Person p = named(c.store, c.need("phone"));
        if (p == null || p.phone == null) return Views.refused(-2, "用户不存在");
        String code = state(c.store).codes.get(p.phone);
        if (code == null || !code.equals(c.need("vcode"))) return Views.refused(-1, "验证码错误");
        state(c.store).codes.remove(p.phone);
        return Views.ok(p.password);
    }

    /** MReturnObject whose message is the file's short link, made once per file. */
    private Object shortChain(Call c) {
        String fileID = c.need("fileID");
        if (c.store.file(fileID) == null) return Views.refused(0, "文件不存在");
        Map<String, String> chains = state(c.store).shortChains;
        if (!chains.containsKey(fileID)) chains.put(fileID, Integer.toString(chains.size() + 1, 36) + fileID.substring(0, 4));
        Map<String, Object> r = Views.ok(null);
        r.put("message", chains.get(fileID));
        return r;
    }

    /**
     * MPageObject<MMemberIntegral> of the community's members: ten growth points per feed posted
     * there, a level for every twenty points; highest score first.
     */
    private Object integral(Call c) {
        Store.Community community = c.store.needCommunity(c.need("communityID"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, String> m : community.members.entrySet()) {
            if (!"member".equals(m.getValue())) continue;
            double grow = 0;
            for (Store.Feed f : c.store.feeds) {
                if (community.cID.equals(f.cID) && m.getKey().equals(f.authorID)) grow += 10;
            }
            rows.add(Views.map("personID", m.getKey(), "fundsScore", 0d, "growScore", grow,
                    "joinActivityScore", 0d, "score", grow, "level", 1 + (int) grow / 20));
        }
        rows.sort((a, b) -> Double.compare((Double) b.get("score"), (Double) a.get("score")));
        return c.page(rows);
    }

    /** Keeps the visit; MReturnData whose content is the ad's visit count. */
    private Object adVisit(Call c) {
        List<Map<String, Object>> visits = state(c.store).adVisits;
        String adID = c.need("adID");
        visits.add(Views.map("adID", adID, "personID", c.str("personID"), "recordType", c.str("recordType"),
                "deviceID", c.str("deviceID"), "time", Store.time(c.store.now())));
        int count = 0;
        for (Map<String, Object> v : visits) if (adID.equals(v.get("adID"))) count++;
        return Views.ok(String.valueOf(count));
    }

    /** MCDNUploadToken of type "ccb": uploads go to this stand-in's object store path. */
    private Object cdnToken(Call c) {
        return Views.ok(Views.map("type", "ccb", "token", c.store.newID(),
                "uploadURL", c.base() + BasicApi.MOBILE + CDN_UPLOAD,
                "cdnGateway", Views.map("domainHTTP", c.base() + BasicApi.MOBILE + FileApi.DOWNLOAD + "?fileID=",
                        "domainHTTPS", c.base() + BasicApi.MOBILE + FileApi.DOWNLOAD + "?fileID=")));
    }

    /** The object store upload: keeps the file part and answers its object name (the file id). */
    private Object cdnUpload(Call c) {
        Call.Upload u = c.file("file");
        String size = c.str("ObjSz");
        if (size != null && Long.parseLong(size) != u.data.length) throw Fail.badRequest("ObjSz " + size);
        return Views.map("ObjNm", c.store.keepFile(c.need("ObjNm"), u.contentType, u.data, null));
    }
}
