/*
 * Stand-in backend (stubs/server), settings and attachments area: the bound phone, file short
 * links, the member level table, ad visit records, and the CDN upload token whose upload URL leads
 * back to this stand-in (the "ccb" object store path). The gesture lock and SMS codes are the
 * account area's (AccountApi).
 */
package com.cydetia.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SettingApi implements StubServer.Area {

    static final String PHONE = "/person/phone";
    static final String SHORT_CHAIN = "/file/shortchain";
    static final String INTEGRAL = "/integral/member";
    static final String AD_VISIT = "/ad/visit";
    static final String CDN_TOKEN = "/cdn/token";
    static final String CDN_UPLOAD = "/cdn/upload";

    /** What this area keeps in the shared store: short links, ad visits. */
    static final class State {
        final Map<String, String> shortChains = new HashMap<String, String>();
        final List<Map<String, Object>> adVisits = new ArrayList<Map<String, Object>>();
    }

    /** The ad visits recorded so far (adID, personID, recordType, deviceID, time). */
    public static List<Map<String, Object>> adVisits(Store store) {
        return store.settings.adVisits;
    }

    @Override
    public void routes(StubServer s) {
        s.route(PHONE, c -> Views.ok(c.personOrMe().phone));
        s.route(SHORT_CHAIN, this::shortChain);
        s.route(INTEGRAL, this::integral);
        s.route(AD_VISIT, this::adVisit);
        s.route(CDN_TOKEN, this::cdnToken);
        s.open(CDN_UPLOAD, this::cdnUpload);
    }

    /** MReturnObject whose message is the file's short link, made once per file. */
    private Object shortChain(Call c) {
        String fileID = c.need("fileID");
        if (c.store.file(fileID) == null) return Views.refused(0, "文件不存在");
        Map<String, String> chains = c.store.settings.shortChains;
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
        List<Map<String, Object>> visits = c.store.settings.adVisits;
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
