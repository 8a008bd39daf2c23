/*
 * Stand-in backend (stubs/server), apps area: daily sign-in (check, sign, month history, groups'
 * and members' sign-ins), the portal's data calls (its groups, all groups, list and product pages),
 * preset menus and topics (config, one menu, publishable topics, hot and search), QR codes, the
 * global search page, shares reported by the portal, step counts and the pet app's new-user record.
 * Sign-ins, shares, step counts and pet records are kept per store.
 */
package com.cydetia.stub.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AppsApi implements StubServer.Area {

    /** What this area keeps in the shared store. */
    static final class State {
        /** One sign-in: who, where, the day (yyyy-MM-dd), the mood and where it was made. */
        final List<String[]> signs = new ArrayList<String[]>();
        final List<Map<String, Object>> forwards = new ArrayList<Map<String, Object>>();
        final Map<String, String> steps = new LinkedHashMap<String, String>();
        /** The people whose pet record was made (the kekai pet app's new user). */
        final Set<String> pets = new LinkedHashSet<String>();
    }

    /** The portal's source package (a zip of the page's script and style, with their MD5s in "note"). */
    static final String PORTAL_SOURCE = BasicApi.MOBILE + "/portal/source";

    /** The portal page's script: once the app's bridge is ready it lists the work circle's feeds. */
    private static final String PORTAL_JS = "window.web={reloadTabByIndex:function(){web.refreshData();},"
            + "refreshData:function(){da.call('requestFeed',{isCache:false,page:1,count:'10'},function(ok,p){"
            + "var ul=document.getElementById('feeds');if(!ok||!ul)return;ul.innerHTML='';(p.data||[]).forEach(function(f){"
            + "var li=document.createElement('li');li.textContent=f.content;li.onclick=function(){"
            + "da.call('showFeedDetail',{feedID:f.feedID});};ul.appendChild(li);});});},"
            + "initPic:function(){},writeNew:function(json){web.unread=JSON.parse(json);},"
            + "appViewShowState:function(s){web.shown=s==='1';},historyBack:function(){history.back();}};"
            + "document.addEventListener('djJsReady',function(){web.refreshData();});";
    private static final String PORTAL_CSS = "body{margin:0;font-family:sans-serif}h1{font-size:18px;padding:8px}"
            + "li{padding:8px;border-bottom:1px solid #eee;list-style:none}";

    @Override
    public void routes(StubServer s) {
        s.route("/signin/check", this::signCheck);
        s.route("/signin/add", this::signAdd);
        s.route("/signin/history", this::signHistory);
        s.route("/signin/group", this::signGroups);
        s.route("/signin/person", this::signPeople);
        s.route("/wcy/pet/new", this::newPet);
        s.route("/portal/group", this::portalGroups);
        s.route("/portal/group/all", this::allGroups);
        s.route("/portal/list", c -> c.page(new ArrayList<Object>()));
        s.route("/portal/product", c -> c.page(new ArrayList<Object>()));
        s.route("/portal/forward", this::forward);
        s.route("/topic/preset/config", this::presetConfig);
        s.route("/topic/preset/receive", this::presetMenu);
        s.route("/topic/receive/show", this::presetMenu);
        s.route("/topic/preset/list", this::topics);
        s.route("/topic/publish", this::topics);
        s.route("/topic/publish/show", this::topic);
        s.route("/topic/hot", this::topics);
        s.route("/topic/search", this::topicSearch);
        s.route("/qrcode/process", this::qrcode);
        s.route("/sport/refresh", this::sport);
        s.open("/web/search/global", this::searchPage);
        s.open(PORTAL_SOURCE, this::portalSource);
    }

    private static String today(Store store) {
        return new SimpleDateFormat("yyyy-MM-dd").format(store.now());
    }

    private static String day(String date, int offset) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(f.parse(date));
        cal.add(Calendar.DATE, offset);
        return f.format(cal.getTime());
    }

    /** MPersonSign of the person's sign-in on day: ranking that day and days in a row up to it. */
    private static Map<String, Object> personSign(State st, String pID, String cID, String tag, String day) throws Exception {
        int ranking = 0, continueDay = 0;
        for (String[] s : st.signs) {
            if (s[1].equals(cID) && s[2].equals(tag) && s[3].equals(day)) {
                ranking++;
                if (s[0].equals(pID)) break;
            }
        }
        for (String d = day; signed(st, pID, cID, tag, d); d = day(d, -1)) continueDay++;
        return Views.map("continueDay", continueDay, "ranking", ranking, "retroTime", day);
    }

    private static boolean signed(State st, String pID, String cID, String tag, String day) {
        for (String[] s : st.signs) {
            if (s[0].equals(pID) && s[1].equals(cID) && s[2].equals(tag) && s[3].equals(day)) return true;
        }
        return false;
    }

    /** MReturnData<MPersonSign>: success when the person may still sign today, else today's sign-in. */
    private Object signCheck(Call c) throws Exception {
        State st = c.store.apps;
        String cID = c.need("communityID"), tag = String.valueOf(c.str("tagName")), day = today(c.store);
        if (!signed(st, c.me().pID, cID, tag, day)) return Views.ok(null);
        Map<String, Object> r = Views.refused(0, "今天已经签到");
        r.put("content", personSign(st, c.me().pID, cID, tag, day));
        return r;
    }

    /** MReturnObject whose message is the MPersonSign JSON of the new sign-in, or (failType 1) of the day's earlier one. */
    private Object signAdd(Call c) throws Exception {
        State st = c.store.apps;
        String cID = c.need("communityID"), tag = String.valueOf(c.str("tagName")), day = today(c.store);
        c.store.needCommunity(cID);
        boolean already = signed(st, c.me().pID, cID, tag, day);
        if (!already) st.signs.add(new String[]{c.me().pID, cID, tag, day, c.need("mood"), c.str("lbs")});
        Map<String, Object> r = already ? Views.refused(1, null) : Views.ok(null);
        r.put("message", StubServer.GSON.toJson(personSign(st, c.me().pID, cID, tag, day)));
        return r;
    }

    /** MPageObject<MPersonMood> of the person's sign-ins in the month "period" (yyyy-MM). */
    private Object signHistory(Call c) {
        State st = c.store.apps;
        String cID = c.need("communityID"), tag = String.valueOf(c.str("tagName")), period = c.need("period");
        List<Object> moods = new ArrayList<Object>();
        for (String[] s : st.signs) {
            if (s[0].equals(c.me().pID) && s[1].equals(cID) && s[2].equals(tag) && s[3].startsWith(period)) {
                moods.add(Views.map("date", s[3], "mood", s[4]));
            }
        }
        Map<String, Object> page = c.page(moods);
        page.put("config", "{\"visible\":true}");
        return page;
    }

    /** MPageObject<MSignGroup>: each group of the community (or the one named), its members and how many signed in today. */
    private Object signGroups(Call c) {
        String cID = c.need("communityID"), gID = c.str("groupID"), day = today(c.store);
        List<Object> out = new ArrayList<Object>();
        for (Store.Group g : c.store.groups) {
            if (!g.cID.equals(cID) || (gID != null && !gID.equals(g.groupID))) continue;
            int signed = 0;
            for (String pID : g.members) {
                for (String[] s : c.store.apps.signs) {
                    if (s[0].equals(pID) && s[1].equals(cID) && s[3].equals(day)) {
                        signed++;
                        break;
                    }
                }
            }
            out.add(Views.map("groupID", g.groupID, "groupName", g.groupName, "personNum", g.members.size(), "signNum", signed));
        }
        return c.page(out);
    }

    /** MPageObject<MDateMood>: the sign-ins in the community of the group's members (of all, without a group), newest first. */
    private Object signPeople(Call c) {
        String cID = c.need("communityID"), gID = c.str("groupID");
        Store.Group group = null;
        for (Store.Group g : c.store.groups) if (g.groupID.equals(gID)) group = g;
        if (gID != null && group == null) throw Fail.notFound("no group " + gID);
        List<Object> out = new ArrayList<Object>();
        for (int i = c.store.apps.signs.size() - 1; i >= 0; i--) {
            String[] s = c.store.apps.signs.get(i);
            if (!s[1].equals(cID) || (group != null && !group.members.contains(s[0]))) continue;
            out.add(Views.map("personID", s[0], "personName", c.store.needPerson(s[0]).pName, "date", s[3], "mood", s[4]));
        }
        return c.page(out);
    }

    /** MReturnObject: makes the caller's pet record once; a second call is refused. */
    private Object newPet(Call c) {
        return c.store.apps.pets.add(c.me().pID) ? Views.ok(null) : Views.refused(1, "已有宠物信息");
    }

    /** MPortalGroup of each group of the community the person is in, with its latest feed. */
    private Object portalGroups(Call c) {
        String cID = c.need("communityID");
        List<Object> out = new ArrayList<Object>();
        for (Store.Group g : c.store.groups) {
            if (!g.cID.equals(cID) || !g.members.contains(c.me().pID)) continue;
            Store.Feed last = null;
            for (Store.Feed f : c.store.feeds) {
                if (g.groupID.equals(f.groupID) && (last == null || Store.time(f.time) > Store.time(last.time))) last = f;
            }
            Store.Person author = last == null ? null : c.store.person(last.authorID);
            out.add(Views.map("groupID", g.groupID, "groupName", g.groupName, "content", last == null ? null : last.content,
                    "publishPersonName", author == null ? null : author.pName,
                    "unreadUpdateTime", last == null ? null : last.time));
        }
        return c.page(out).get("content");
    }

    /** MPageObject<MGroup> of the community's groups; userStatus 1 when the person is a member. */
    private Object allGroups(Call c) {
        String cID = c.need("communityID");
        List<Object> out = new ArrayList<Object>();
        for (Store.Group g : c.store.groups) {
            if (!g.cID.equals(cID)) continue;
            Store.Person owner = c.store.person(g.owner);
            out.add(Views.map("cID", g.cID, "gID", g.groupID, "gName", g.groupName, "personNum", g.members.size(),
                    "ownerName", owner == null ? null : owner.pName, "joinType", 26,
                    "userStatus", g.members.contains(c.me().pID) ? 1 : 0));
        }
        return c.page(out);
    }

    private Object forward(Call c) {
        c.store.apps.forwards.add(Views.map("pID", c.me().pID, "pageID", c.need("pageID"), "pageType", c.str("pageType"),
                "targetType", c.str("targetType")));
        return Views.ok(null);
    }

    /** MPresetMenuConfig: the community's menus. */
    private Object presetConfig(Call c) {
        Store.Community com = c.store.needCommunity(c.need("communityID"));
        List<JsonObject> menus = new ArrayList<JsonObject>();
        for (String mID : com.menus) menus.add(c.menu(mID));
        return Views.map("config", Views.map("cLogo", null), "content", menus);
    }

    /** One preset menu of the community (PresetMenu shape). */
    private Object presetMenu(Call c) {
        Store.Community com = c.store.needCommunity(c.need("communityID"));
        String mID = c.need("menuID");
        if (!com.menus.contains(mID)) throw Fail.notFound("no menu " + mID);
        return c.menu(mID);
    }

    /** The topics of the community's menus (TopicPreset shape, with MTopic's topicName). */
    private Object topics(Call c) {
        Store.Community com = c.store.needCommunity(c.need("communityID"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String mID : com.menus) {
            JsonObject t = c.store.menu(mID).getAsJsonObject("topicPreset");
            if (t != null) {
                t = t.deepCopy();
                t.addProperty("topicName", t.get("tName").getAsString());
                out.add(t);
            }
        }
        return out;
    }

    private Object topic(Call c) {
        for (Object t : (List<?>) topics(c)) {
            if (((JsonObject) t).get("tID").getAsString().equals(c.need("topicPresetID"))) return t;
        }
        throw Fail.notFound("no topic " + c.str("topicPresetID"));
    }

    private Object topicSearch(Call c) {
        List<Object> out = new ArrayList<Object>();
        for (Object t : (List<?>) topics(c)) {
            if (((JsonObject) t).get("tName").getAsString().contains(c.need("term"))) out.add(t);
        }
        return out;
    }

    /**
     * MReturnData<MCommand> for a scanned text (Base64 "content"): "cydetia://menu/{mID}" opens a
     * preset menu, "cydetia://join/{cID}" and "cydetia://join/{cID}/{gID}" join a community or group.
     */
    private Object qrcode(Call c) {
        String text = new String(Base64.getDecoder().decode(c.need("content").trim()), StandardCharsets.UTF_8);
        String[] parts = text.startsWith("cydetia://") ? text.substring(10).split("/") : new String[0];
        if (parts.length == 2 && parts[0].equals("menu") && c.store.menu(parts[1]) != null) {
            return Views.ok(Views.map("commandType", "presetMenu", "presetMenuMini", c.store.menu(parts[1])));
        }
        if ((parts.length == 2 || parts.length == 3) && parts[0].equals("join") && c.store.community(parts[1]) != null) {
            String content = parts.length == 2 ? StubServer.GSON.toJson(Views.map("cID", parts[1]))
                    : StubServer.GSON.toJson(Views.map("cID", parts[1], "gID", parts[2]));
            String code = parts.length == 2 ? "action.uc.join.community" : "action.uc.join.group";
            return Views.ok(Views.map("commandType", "action", "action", Views.map("code", code, "content", content)));
        }
        return Views.refused(1, "不支持该二维码");
    }

    /** The day's step count the client sends ("sport" JSON with personID and stepNumber). */
    private Object sport(Call c) {
        JsonObject sport = c.object("sport");
        if (sport == null) sport = com.google.gson.JsonParser.parseString(c.need("sport")).getAsJsonObject();
        c.store.apps.steps.put(c.me().pID + "|" + today(c.store), sport.get("stepNumber").getAsString());
        return Views.map("status", "ok");
    }

    private Object portalSource(Call c) throws Exception {
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip);
        Map<String, String> note = new LinkedHashMap<String, String>();
        String[][] files = {{"portal.js", PORTAL_JS}, {"portal.css", PORTAL_CSS}};
        for (String[] f : files) {
            byte[] data = f[1].getBytes(StandardCharsets.UTF_8);
            out.putNextEntry(new java.util.zip.ZipEntry(f[0]));
            out.write(data);
            out.closeEntry();
            StringBuilder md5 = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b & 0xff));
            note.put(f[0], md5.toString());
        }
        out.putNextEntry(new java.util.zip.ZipEntry("note"));
        out.write(StubServer.GSON.toJson(note).getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
        out.close();
        return new StubServer.Reply(200, "application/zip", zip.toByteArray());
    }

    /** The global search page: constructSearchEnter(term) lists the community's feeds holding the term. */
    private Object searchPage(Call c) {
        StringBuilder feeds = new StringBuilder("[");
        String cID = c.str("companyID");
        for (Store.Feed f : c.store.feeds) {
            if (cID != null && !f.cID.equals(cID)) continue;
            if (feeds.length() > 1) feeds.append(',');
            feeds.append(StubServer.GSON.toJson(Views.map("feedID", f.feedID, "content", f.content)));
        }
        feeds.append(']');
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>搜索</title></head><body><ul id=\"r\"></ul>"
                + "<script>var FEEDS=" + feeds + ";var da=window.da||{};"
                + "function constructSearchEnter(t){var r=document.getElementById('r');r.innerHTML='';"
                + "FEEDS.forEach(function(f){if(f.content.indexOf(t)<0)return;var li=document.createElement('li');"
                + "li.textContent=f.content;li.onclick=function(){window.dj.showFeedDetail(JSON.stringify({feedID:f.feedID}));};"
                + "r.appendChild(li);});}</script></body></html>";
        return new StubServer.Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
