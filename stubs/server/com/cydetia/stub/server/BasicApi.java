/*
 * Stand-in backend (stubs/server), start-up area: the basic synch (MBasicTransInfo, whose hosts
 * all lead back to this stand-in) and the upgrade check (UpdateBean).
 */
package com.cydetia.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class BasicApi implements StubServer.Area {

    /** Key mobile.synch.basic of configfile.properties; the app sends no token here. */
    static final String SYNCH = "/web/basic/synch";
    /** The mobile host handed out by the synch; Configuration appends paths that start with "/". */
    static final String MOBILE = "/mobile";
    /** The upgrade URL handed out by the synch (mobile.upgrade.host). */
    static final String UPGRADE = MOBILE + "/upgrade";
    /** The log upload URL handed out by the synch (mobile.log.host). */
    static final String LOG = MOBILE + "/log/upload";

    @Override
    public void routes(StubServer s) {
        s.open(SYNCH, this::synch);
        s.open(UPGRADE, this::upgrade);
    }

    private Object synch(Call c) {
        Store.Company company = c.store.company;
        String companyID = c.str("companyID");
        if (companyID != null && !companyID.equals(company.id)) throw Fail.notFound("no company " + companyID);
        String base = c.base();
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("time", c.store.now());
        r.put("tokenHost", base + "/");
        r.put("webHost", base + "/web");
        r.put("mdWebHost", base + "/md");
        r.put("webShort", base + "/s/");
        r.put("mobileHost", base + MOBILE);
        r.put("upgradeHost", base + UPGRADE);
        r.put("logHost", base + LOG);
        r.put("stepHost", base + MOBILE);
        r.put("performanceStatisticsUrl", base + MOBILE);
        r.put("communityCategory", company.communityCategory);
        r.put("enterType", company.enterType);
        r.put("communityID", c.store.communities.get(0).cID);
        r.put("visitShowType", company.visitShowType);
        r.put("accountIsolationID", company.id);
        r.put("groupChatEnable", 1);
        r.put("openValidation", 0);
        r.put("ssoCookieKey", "SSO_" + company.id);
        Map<String, Object> extra = new LinkedHashMap<String, Object>();
        extra.put("protocolVersion", "1");
        extra.put("protocolTitle", company.name + "隐私政策");
        r.put("extraParameter", extra);
        Map<String, Object> agreements = new LinkedHashMap<String, Object>();
        agreements.put("agLists", company.agreements);
        r.put("agreenmentInfo", agreements);
        return r;
    }

    /** UpdateBean: the stand-in holds no newer build than the caller's, so no version ("no update"). */
    private Object upgrade(Call c) {
        return Views.map("forceUpdate", 0);
    }
}
