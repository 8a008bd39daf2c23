/*
 * Stand-in backend (stubs/server), portal area: the portal home template (MHomeResource with the
 * preset portal's bottom menus and theme, and a home page generated from the community's menus),
 * the community's subscribed preset menus (topic receive), and the unread feed counts per menu
 * and group since the times the caller sends (MHomeUnReadObject), the community's H5 templates,
 * and the portal's agreements with the answers to them. A visitor without a token gets the
 * template and the menus too.
 */
package com.cydetia.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PortalApi implements StubServer.Area {

    static final String HOME_TEMPLATE = "/portal/template";
    static final String TOPIC_RECEIVE = "/topic/receive";
    static final String HOME_UNREAD = "/portal/unread";
    /** The home page the template's htmlURL points at (a URL the stand-in hands out). */
    static final String HOME_HTML = BasicApi.MOBILE + "/portal/page";
    static final String H5_TEMPLATE = "/h5template";
    static final String PROTOCOL = "/protocol/portal";
    static final String PROTOCOL_STATISTICS = "/protocol/statistics";

    @Override
    public void routes(StubServer s) {
        s.open(HOME_TEMPLATE, this::template);
        s.open(TOPIC_RECEIVE, this::receive);
        s.route(HOME_UNREAD, this::unread);
        s.open(HOME_HTML, this::html);
        s.route(H5_TEMPLATE, this::h5Templates);
        s.route(PROTOCOL, this::protocol);
        s.route(PROTOCOL_STATISTICS, this::consent);
    }

    /** MReturnData of the community's H5 templates, its portal's home page: name, version and download URL. */
    private Object h5Templates(Call c) {
        Store.Community com = c.store.needCommunity(c.need("companyID"));
        Store.Portal p = portal(c, com);
        return Views.ok(Collections.singletonList(Views.map("templateName", p.htmlID, "version", p.sourceVersion,
                "url", c.base() + HOME_HTML + "?communityID=" + com.cID + "&portalID=" + p.portalID)));
    }

    /**
     * MReturnData<PortalProtocolReturnObject>: the portal's agreements the client does not hold at
     * their version (agLists: id to version), version "-1" for those it holds that the portal no
     * longer has; isShow "1" while one of them is new to it.
     */
    private Object protocol(Call c) {
        Store.Portal p = portal(c, c.store.needCommunity(c.need("companyID")));
        JsonObject held = c.object("agLists");
        List<Map<String, Object>> changed = new ArrayList<Map<String, Object>>();
        Set<String> ids = new HashSet<String>();
        for (Map<String, Object> a : p.agreements) {
            ids.add((String) a.get("id"));
            if (held == null || !a.get("version").equals(FeedApi.text(held, (String) a.get("id")))) changed.add(a);
        }
        String isShow = changed.isEmpty() ? "0" : "1";
        for (String id : held == null ? Collections.<String>emptySet() : held.keySet()) {
            if (!ids.contains(id)) changed.add(Views.map("id", id, "version", "-1"));
        }
        return Views.ok(Views.map("agLists", changed, "isShow", isShow));
    }

    /** Keeps the caller's answer (status 1 agreed, 0 refused) to the portal's agreements at the versions shown (agListsDict). */
    private Object consent(Call c) {
        Store.Portal p = portal(c, c.store.needCommunity(c.need("companyID")));
        p.consents.add(Views.map("personID", c.me().pID, "status", c.need("status"),
                "agreements", c.need("agListsDict"), "time", Store.time(c.store.now())));
        return Views.ok(null);
    }

    private Object template(Call c) {
        Store.Community com = c.store.needCommunity(c.need("communityID"));
        Store.Portal p = portal(c, com);
        String token = c.str("access_token");
        String m = token == null ? null : com.members.get(c.store.personOfToken(token).pID);
        String html = c.base() + HOME_HTML + "?communityID=" + com.cID + "&portalID=" + p.portalID;
        boolean fresh = p.htmlID.equals(c.str("htmlID"));
        String source = c.num("sourceVersion", -1) < p.sourceVersion ? c.base() + AppsApi.PORTAL_SOURCE + "?portalID=" + p.portalID : "";
        List<JsonObject> bottom = new ArrayList<JsonObject>();
        for (String mID : p.bottom) bottom.add(c.menu(mID));
        return Views.map("portalID", p.portalID,
                "pcStatus", m == null ? 1 : "refused".equals(m) ? 3 : 0,
                "statusMessage", "refused".equals(m) ? "申请未通过" : null,
                "sourceURL", source, "serviceSourceUrl", source, "sourceVersion", p.sourceVersion,
                "htmlURL", fresh ? "" : html, "serviceHtmlUrl", fresh ? "" : html, "htmlID", p.htmlID,
                "theme", p.theme, "bottom", bottom, "customMainPage", Views.map());
    }

    private Object receive(Call c) {
        Store.Community com = c.store.needCommunity(c.need("communityID"));
        List<JsonObject> menus = new ArrayList<JsonObject>();
        for (String mID : com.menus) menus.add(c.menu(mID));
        return menus;
    }

    /**
     * For each tag (a preset menu, or a group) the feeds of others published after the tag's
     * time; a menu's feeds are those of its topic.
     */
    private Object unread(Call c) {
        String cID = c.need("communityID");
        JsonObject source = c.object("source");
        return Views.map("communityID", cID,
                "topicPreset", counts(c, cID, source == null ? null : source.get("topicPreset"), false),
                "group", counts(c, cID, source == null ? null : source.get("group"), true));
    }

    private List<Map<String, Object>> counts(Call c, String cID, JsonElement params, boolean groups) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (params == null || !params.isJsonArray()) return out;
        for (JsonElement e : params.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            String tagID = FeedApi.text(p, "tagID"), time = FeedApi.text(p, "time");
            String key = groups ? tagID : topicOf(c.store, tagID);
            int count = 0;
            for (Store.Feed f : c.store.feeds) {
                if (f.cID.equals(cID) && key != null && key.equals(groups ? f.groupID : f.tagID)
                        && !f.authorID.equals(c.me().pID) && Store.time(f.time) > Store.time(time)) count++;
            }
            out.add(Views.map("tagID", tagID, "tagName", FeedApi.text(p, "tagName"), "time", time, "count", count));
        }
        return out;
    }

    private static String topicOf(Store store, String mID) {
        JsonObject m = mID == null ? null : store.menu(mID);
        JsonObject t = m == null ? null : m.getAsJsonObject("topicPreset");
        return t == null ? null : t.get("tID").getAsString();
    }

    /** The community's home page: its name and its menus. */
    private Object html(Call c) {
        Store.Community com = c.store.needCommunity(c.need("communityID"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(com.cName)).append("</title><link rel=\"stylesheet\" href=\"portal.css\"><script src=\"portal.js\"></script></head><body><h1>").append(esc(com.cName)).append("</h1><ul>");
        for (String mID : com.menus) b.append("<li>").append(esc(c.store.menu(mID).get("mName").getAsString())).append("</li>");
        b.append("</ul><ul id=\"feeds\"></ul></body></html>");
        return new StubServer.Reply(200, "text/html;charset=UTF-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static Store.Portal portal(Call c, Store.Community com) {
        String id = c.str("portalID") != null ? c.str("portalID") : com.portalID;
        Store.Portal p = c.store.portal(id);
        if (p == null) throw Fail.notFound("no portal " + id);
        return p;
    }
}
