/*
 * Stand-in backend (stubs/server), social area: communities to choose and join (by city, tag,
 * search, id or name) or quit, and their members; groups (space, members, notices,
 * join/quit/approve), people (card, profile, "Me" page menu and badges), friends and friend
 * requests, blacklist, the IM token (the IM user id, as the
 * IM stand-in expects) and the video-meeting token. Its seed is the "social" section of seed.json (cities, tags, community
 * places, profiles, friendships, group details); friend requests are notes of inviteType 200,
 * group join requests of inviteType 3.
 */
package com.cydetia.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SocialApi implements StubServer.Area {

    /** The seeded and accumulated state of this area. */
    public static final class Data {
        /** Cities with their sub-areas (MCommunityLocationGrade). */
        List<Map<String, Object>> locations = new ArrayList<Map<String, Object>>();
        /** Community categories (MCommunityTag: locationID, locationName). */
        List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
        Map<String, Place> communities = new LinkedHashMap<String, Place>();
        Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();
        /** Pairs of friends. */
        List<List<String>> friends = new ArrayList<List<String>>();
        /** pID to the people that person has put on the blacklist. */
        Map<String, List<String>> blacklists = new LinkedHashMap<String, List<String>>();
        Map<String, GroupInfo> groups = new LinkedHashMap<String, GroupInfo>();
        /** Ids of requests already agreed or refused. */
        List<String> dealt = new ArrayList<String>();
        /** The person the customer-service conversation goes to. */
        String customerServiceID;
        /** The "Me" page: card style (PERSONAL_SPACE_CARD_STANDARD, _ALS or _WANGZ), then rows of preset menu ids. */
        public String meCard = "PERSONAL_SPACE_CARD_STANDARD";
        List<List<String>> meRows = new ArrayList<List<String>>();
        /** pID to the person's badges (badgeID, badgeTitle, color of its picture). */
        Map<String, List<Map<String, String>>> badges = new LinkedHashMap<String, List<Map<String, String>>>();
        /** badgeID to the file id of its picture, made on first use. */
        transient Map<String, String> badgeFiles;
    }

    /** Where a community sits and what it is about. */
    static final class Place {
        String desc, cityID, locationID;
        List<String> tags = new ArrayList<String>();
    }

    static final class Profile {
        Integer sex;
        String birth, desc, dep, pos, tel, addr, web, partyDate;
    }

    static final class GroupInfo {
        String desc, createTime;
        /** 25 open to join, 26 joining needs the owner's approval; status 32 closed. */
        int joinType = 25;
        Integer status;
        List<String> pending = new ArrayList<String>();
        List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
    }

    @Override
    public void routes(StubServer s) {
        s.open("/community/location/grades", c -> data(c).locations);
        s.open("/community/category", c -> c.page(data(c).tags));
        s.open("/community/outer", c -> c.page(communities(c, null)));
        s.open("/community/category/list", c -> c.page(communities(c, x -> place(c, x).tags.contains(c.str("tagID")))));
        s.open("/community/location", this::inLocation);
        s.open("/community/search", c -> c.page(communities(c, x -> c.str("cName") == null || x.cName.contains(c.str("cName")))));
        s.route("/community/list", c -> communities(c, x -> "member".equals(x.members.get(c.me().pID))));
        s.route("/community/show", c -> community(c, c.store.needCommunity(c.need("communityID"))));
        s.route("/community/complate", this::communityComplete);
        s.route("/community/join/sub", this::joinSub);
        s.route("/community/join/name", this::joinByName);
        s.route("/community/canadd", this::canAdd);
        s.route("/community/quit", this::quit);
        s.route("/community/my", c -> config(c.store.needCommunity(c.me().cID)));
        s.route("/community/person/status", c -> Views.ok(Views.community(
                c.store.needCommunity(c.need("communityID")), c.personOrMe().pID).get("status")));
        s.route("/community/contacts", SocialApi::memberPage);
        s.route("/person/openapp", c -> Views.ok(null));

        s.route("/group/user", c -> group(c, group(c, c.need("groupID"))));
        s.route("/group/show", c -> group(c, group(c, c.need("groupID"))));
        s.route("/group/members", c -> c.page(members(c, group(c, c.need("groupID")), null)));
        s.route("/group/members/search", c -> c.page(members(c, group(c, c.need("groupID")), c.str("content"))));
        s.route("/group/message", c -> c.page(info(c, group(c, c.need("groupID"))).notices));
        s.route(GROUP_JOIN, this::joinGroup);
        s.route(GROUP_QUIT, this::quitGroup);
        s.route("/group/check", this::checkGroups);
        s.route("/group/join/approve", c -> approve(c, 3));
        s.route("/group/quit/approve", c -> approve(c, 4));
        s.route("/group/user/person", c -> c.page(groups(c, c.need("personID"), true)));
        s.route("/group/user/all", c -> c.page(groups(c, c.me().pID, true)));
        s.route("/group/search", c -> c.page(searchGroups(c)));
        s.route("/group/recommend", c -> c.page(groups(c, c.me().pID, false)));

        s.route("/person/show", this::personShow);
        s.route("/person/common", this::personCommon);
        s.route("/person/basic", c -> basic(c, c.store.needPerson(c.need("personID"))));
        s.route("/person/list", c -> c.page(contacts(c, joined(c.store.needCommunity(c.need("communityID"))), null)));
        s.route("/person/search", c -> c.page(contacts(c, joined(c.store.needCommunity(c.need("communityID"))), c.str("term"))));
        s.route("/person/all", SocialApi::memberPage);
        s.route("/person/account", c -> accounts(c.me()));
        s.route("/person/mainpage", this::mainPage);
        s.route("/person/birth", this::partyAge);
        s.route("/person/birth/reminder", this::partyBirthday);

        s.route("/friend/add", this::addFriend);
        s.route("/friend/apply", this::dealFriend);
        s.route("/friend/delete", c -> {
            data(c).friends.removeIf(p -> p.contains(c.me().pID) && p.contains(c.need("toPersonID")));
            return Views.ok(null);
        });
        s.route("/im/chat/check", c -> friends(c, c.me().pID, c.need("toPersonID"))
                ? Views.ok(true) : Views.refused(1, "对方还不是你的好友"));
        s.route("/blacklist/list", c -> c.page(contacts(c, blacklist(c, c.me().pID), null)));
        s.route("/blacklist/add", c -> {
            List<String> list = blacklist(c, c.me().pID);
            if (!list.contains(c.store.needPerson(c.need("toPersonID")).pID)) list.add(c.need("toPersonID"));
            return Views.ok(null);
        });
        s.route("/blacklist/check", c -> Views.ok(blacklist(c, c.me().pID).contains(c.need("toPersonID")) ? 1 : 0));
        s.route("/blacklist/delete", c -> {
            blacklist(c, c.me().pID).remove(c.need("toPersonID"));
            return Views.ok(null);
        });

        s.route("/badge/person", c -> Views.ok(badges(c, c.need("personID"))));
        s.route("/badge/person/all", c -> {
            List<Object> all = new ArrayList<Object>();
            for (String pID : c.store.needCommunity(c.need("communityID")).members.keySet()) all.addAll(badges(c, pID));
            return Views.ok(all);
        });

        s.route("/im/token", this::imToken);
        s.route("/im/token/refresh", this::imToken);
        // The video-meeting API (a third party; configfile zhumu.api.host): a token for the user named.
        s.open("/zhumu/v1/user/get", c -> Views.map("loginname", c.str("loginname"), "token", c.store.newID()));
    }

    /** R.string.group_join / group_quit, under the mobile host. */
    static final String GROUP_JOIN = "/group/join";
    static final String GROUP_QUIT = "/group/quit";

    static Data data(Call c) {
        return c.store.social;
    }

    /** The token's person on an open route (the chooser lists also serve guests), else null. */
    private static Store.Person viewer(Call c) {
        String token = c.str("access_token");
        if (token == null) return null;
        try {
            return c.store.personOfToken(token);
        } catch (Fail f) {
            return null;
        }
    }

    private static Profile profile(Call c, String pID) {
        Profile p = data(c).profiles.get(pID);
        return p != null ? p : new Profile();
    }

    // ---- communities ----

    private static Place place(Call c, Store.Community x) {
        Place p = data(c).communities.get(x.cID);
        return p != null ? p : new Place();
    }

    /** MCommunity as the caller sees it: 0 joined, 1 joinable, 2 under review, 3 refused. */
    private static Map<String, Object> community(Call c, Store.Community x) {
        Store.Person me = c.me() != null ? c.me() : viewer(c);
        Map<String, Object> m = Views.community(x, me == null ? null : me.pID);
        m.put("desc", place(c, x).desc);
        m.put("membership", joined(x).size());
        return m;
    }

    /** The community's members (not those waiting or refused). */
    private static List<String> joined(Store.Community x) {
        List<String> pIDs = new ArrayList<String>();
        for (Map.Entry<String, String> e : x.members.entrySet()) if ("member".equals(e.getValue())) pIDs.add(e.getKey());
        return pIDs;
    }

    /** MCommunityConfig: member count and whether the community has a space. */
    private static Map<String, Object> config(Store.Community x) {
        return Views.map("totalPerson", joined(x).size(), "hasSpace", 1);
    }

    private interface Filter {
        boolean keep(Store.Community community);
    }

    private static List<Object> communities(Call c, Filter filter) {
        List<Object> list = new ArrayList<Object>();
        for (Store.Community x : c.store.communities) {
            if (filter == null || filter.keep(x)) list.add(community(c, x));
        }
        return list;
    }

    /** MCommunityComplate: the community, its member count and whether it has a space. */
    private Object communityComplete(Call c) {
        Store.Community x = c.store.needCommunity(c.need("communityID"));
        return Views.map("community", community(c, x), "config", config(x));
    }

    /**
     * Joining by id, else by name (List of MCommunity): the communities the caller is in or has asked to join,
     * each with the caller's status; a member's current community becomes the joined one.
     */
    private Object joinByName(Call c) {
        String cID = c.str("communityID"), name = c.str("communityName");
        Store.Community target = cID == null ? null : c.store.community(cID);
        for (Store.Community x : c.store.communities) if (target == null && x.cName.equals(name)) target = x;
        if (target == null) throw Fail.notFound("no community " + cID + " " + name);
        if (target.join(c.me().pID)) c.me().cID = target.cID;
        return communities(c, x -> x.members.containsKey(c.me().pID));
    }

    /** MReturnObject: failType 1 already a member, 2 waiting for approval; else the caller may join. */
    private Object canAdd(Call c) {
        String state = c.store.needCommunity(c.need("communityID")).members.get(c.me().pID);
        if ("member".equals(state)) return Views.refused(1, "你已经是该社区的成员");
        if ("pending".equals(state)) return Views.refused(2, "等待管理员审核");
        return Views.ok(null);
    }

    /** MReturnObject: the caller leaves the community (failType 1 when not in it); it stops being the current one. */
    private Object quit(Call c) {
        Store.Community x = c.store.needCommunity(c.need("communityID"));
        if (x.members.remove(c.me().pID) == null) return Views.refused(1, "你不在该社区中");
        if (x.cID.equals(c.me().cID)) c.me().cID = null;
        return Views.ok(null);
    }

    /** One page of the community's members (communityID) as MContactPerson rows. */
    private static Object memberPage(Call c) {
        return c.page(contacts(c, joined(c.store.needCommunity(c.need("communityID"))), null));
    }

    /** Joining a sub-company's community from its portal: pcStatus "0" member, "2" waiting for approval. */
    private Object joinSub(Call c) {
        Store.Community x = c.store.needCommunity(c.need("communityID"));
        boolean member = x.join(c.me().pID);
        return Views.map("pcStatus", member ? "0" : "2", "statusMessage", member ? null : "等待管理员审核");
    }

    /** A city's communities: all of them when locationID is blank or the city itself, else one sub-area's. */
    private Object inLocation(Call c) {
        final String city = c.str("cityID"), area = c.str("locationID");
        return c.page(communities(c, x -> {
            Place p = place(c, x);
            boolean inCity = city == null || city.equals(p.cityID);
            return inCity && (area == null || area.equals(city) || area.equals(p.locationID));
        }));
    }

    // ---- groups ----

    private static Store.Group group(Call c, String groupID) {
        for (Store.Group g : c.store.groups) if (g.groupID.equals(groupID)) return g;
        throw Fail.notFound("no group " + groupID);
    }

    private static GroupInfo info(Call c, Store.Group g) {
        GroupInfo info = data(c).groups.get(g.groupID);
        if (info == null) data(c).groups.put(g.groupID, info = new GroupInfo());
        return info;
    }

    /** MGroup; userStatus 1010 owner, 1009 member, 1008 asked to join. */
    private static Map<String, Object> group(Call c, Store.Group g) {
        GroupInfo info = info(c, g);
        String me = c.me().pID;
        Integer userStatus = g.owner.equals(me) ? Integer.valueOf(1010) : g.members.contains(me) ? Integer.valueOf(1009)
                : info.pending.contains(me) ? Integer.valueOf(1008) : null;
        Store.Person owner = c.store.person(g.owner);
        return Views.map("gID", g.groupID, "gName", g.groupName, "cID", g.cID, "desc", info.desc,
                "ownerName", owner == null ? null : owner.pName, "createTime", info.createTime,
                "personNum", g.members.size(), "joinType", info.joinType, "status", info.status, "userStatus", userStatus);
    }

    private static List<Object> members(Call c, Store.Group g, String name) {
        List<Object> list = new ArrayList<Object>();
        for (String pID : g.members) {
            Store.Person p = c.store.person(pID);
            if (p != null && (name == null || p.pName.contains(name))) list.add(Views.map("pID", p.pID, "pName", p.pName));
        }
        return list;
    }

    /** The groups of the caller's community that the person is in (or, with in false, is not in). */
    private static List<Object> groups(Call c, String pID, boolean in) {
        String cID = c.str("communityID");
        List<Object> list = new ArrayList<Object>();
        for (Store.Group g : c.store.groups) {
            if ((cID == null || cID.equals(g.cID)) && g.members.contains(pID) == in) list.add(group(c, g));
        }
        return list;
    }

    private List<Object> searchGroups(Call c) {
        String term = c.str("term");
        List<Object> list = new ArrayList<Object>();
        for (Store.Group g : c.store.groups) {
            if (term == null || g.groupName.contains(term)) list.add(group(c, g));
        }
        return list;
    }

    /** groupType "1" asks the owner (a join request, inviteType 3); otherwise the caller is in at once. */
    private Object joinGroup(Call c) {
        Store.Group g = group(c, c.need("groupID"));
        GroupInfo info = info(c, g);
        String me = c.me().pID;
        if (info.status != null && info.status == 32) throw Fail.badRequest("group closed");
        if (g.members.contains(me)) return null;
        if ("1".equals(c.str("groupType"))) {
            if (!info.pending.contains(me)) {
                info.pending.add(me);
                Store.Note n = c.store.notify(g.owner, g.cID, me, 0, 3, c.str("content"));
                n.groupID = g.groupID;
                n.groupName = g.groupName;
            }
        } else {
            g.members.add(me);
        }
        return null;
    }

    private Object quitGroup(Call c) {
        Store.Group g = group(c, c.need("groupID"));
        if (g.owner.equals(c.me().pID)) throw Fail.badRequest("the owner cannot quit");
        g.members.remove(c.me().pID);
        return null;
    }

    /** MReturnObject: success when the caller is in every group of groupIDs (comma separated). */
    private Object checkGroups(Call c) {
        for (String id : c.need("groupIDs").split(",")) {
            if (!group(c, id.trim()).members.contains(c.me().pID)) return Views.refused(1, "不在群组中");
        }
        return Views.ok(null);
    }

    /** The owner agrees ("1") or refuses a join (inviteType 3) or quit (4) request. */
    private Object approve(Call c, int inviteType) {
        Store.Group g = group(c, c.need("groupID"));
        if (!g.owner.equals(c.me().pID)) throw Fail.badRequest("not the owner");
        String pID = c.need("personID");
        String noteID = c.str("inviteNotificationID");
        if (noteID != null) {
            if (data(c).dealt.contains(noteID)) throw Fail.badRequest("already dealt");
            data(c).dealt.add(noteID);
        }
        info(c, g).pending.remove(pID);
        if ("1".equals(c.str("result"))) {
            if (inviteType == 3 && !g.members.contains(pID)) g.members.add(pID);
            if (inviteType == 4) g.members.remove(pID);
        }
        return null;
    }

    // ---- people ----

    private static Map<String, Object> basic(Call c, Store.Person p) {
        Profile pr = profile(c, p.pID);
        return Views.map("pID", p.pID, "pName", p.pName, "sex", pr.sex, "birth", pr.birth, "desc", pr.desc,
                "dep", pr.dep, "pos", pr.pos);
    }

    /** Feeds the person wrote in the community. */
    private static int feedCount(Call c, String pID, String cID) {
        int n = 0;
        for (Store.Feed f : c.store.feeds) if (f.authorID.equals(pID) && (cID == null || cID.equals(f.cID))) n++;
        return n;
    }

    /** MPersonComplete: basic, the card in the community and counts. */
    private Object personShow(Call c) {
        Store.Person p = c.store.needPerson(c.need("personID"));
        Store.Community x = c.str("communityID") == null ? null : c.store.community(c.str("communityID"));
        Profile pr = profile(c, p.pID);
        Map<String, Object> card = Views.map("pID", p.pID, "pName", p.pName, "cID", x == null ? null : x.cID,
                "cName", x == null ? null : x.cName, "company", c.store.company.name, "dep", pr.dep, "pos", pr.pos,
                "email", p.email, "phone", pr.tel, "mobile", p.phone, "addr", pr.addr, "web", pr.web);
        return Views.map("person", Views.map("personBasic", basic(c, p)), "card", card,
                "count", Views.map("feeds", feedCount(c, p.pID, c.str("communityID")), "filledCol", 1));
    }

    /** MPersonCommon: basic, counts (level and score from the feeds written) and whether a phone is bound. */
    private Object personCommon(Call c) {
        Store.Person p = c.personOrMe();
        int feeds = feedCount(c, p.pID, c.str("communityID"));
        return Views.map("basic", basic(c, p), "hasPhoneAccount", p.phone != null,
                "count", Views.map("feeds", feeds, "score", feeds * 10.0, "nextScore", (feeds / 10 + 1) * 100.0,
                        "level", "LV" + (feeds / 10 + 1), "filledCol", 1));
    }

    /** MContactPerson rows of the given people, optionally those whose name contains term. */
    private static List<Object> contacts(Call c, Iterable<String> pIDs, String term) {
        List<Object> list = new ArrayList<Object>();
        for (String pID : pIDs) {
            Store.Person p = c.store.person(pID);
            if (p == null || (term != null && !p.pName.contains(term))) continue;
            Profile pr = profile(c, pID);
            list.add(Views.map("pID", p.pID, "pName", p.pName, "com", c.store.company.name, "dep", pr.dep, "pos", pr.pos));
        }
        return list;
    }

    private static List<Object> accounts(Store.Person p) {
        List<Object> list = new ArrayList<Object>();
        if (p.phone != null) list.add(Views.map("type", "PHONE", "username", p.phone, "nickName", p.pName));
        if (p.email != null) list.add(Views.map("type", "EMAIL", "username", p.email, "nickName", p.pName));
        return list;
    }

    /** MobileMainPage: the card row, then one menu row per seeded row (the community's own menus only). */
    private Object mainPage(Call c) {
        Store.Community x = c.store.needCommunity(c.need("communityID"));
        List<Object> rows = new ArrayList<Object>();
        rows.add(Views.map("portalRowType", data(c).meCard));
        for (List<String> ids : data(c).meRows) {
            List<Object> elements = new ArrayList<Object>();
            for (String mID : ids) {
                if (!x.menus.contains(mID) || c.store.menu(mID) == null) continue;
                elements.add(Views.map("uniqueCode", c.store.menu(mID).get("code").getAsString(),
                        "show_title", c.menu(mID).get("mName").getAsString(), "companyMenuID", mID));
            }
            rows.add(elements.isEmpty() ? Views.map("portalRowType", "PORTALROWTYPE_SPACE")
                    : Views.map("portalRowType", "PORTALROWTYPE_APPLAY_LIST", "applyElementList", elements));
        }
        return Views.map("portalRowList", rows);
    }

    /** MReturnData<PersonPartyBirthInfo>: party age in whole years from the seeded joining date. */
    private Object partyAge(Call c) {
        String date = profile(c, c.need("personID")).partyDate;
        if (date == null) return Views.ok(Views.map("partyAgeShow", false));
        long years = (c.store.now() - Store.time(date + " 00:00:00")) / (365L * 24 * 3600 * 1000);
        return Views.ok(Views.map("partyAgeShow", true, "partyAgeContent",
                "en_US".equals(c.header("locale")) ? "Party member for " + years + " years" : "党龄" + years + "年"));
    }

    /** MReturnData<String>: the date (yyyy-MM-dd) of the person's next political birthday, today included. */
    private Object partyBirthday(Call c) {
        String date = profile(c, c.need("personID")).partyDate;
        if (date == null) return Views.refused(1, "没有入党时间");
        String today = Store.time(c.store.now()).substring(0, 10);
        String day = today.substring(0, 4) + date.substring(4);
        if (day.compareTo(today) < 0) day = (Integer.parseInt(today.substring(0, 4)) + 1) + date.substring(4);
        return Views.ok(day);
    }

    // ---- friends and blacklist ----

    private static boolean friends(Call c, String a, String b) {
        for (List<String> pair : data(c).friends) if (pair.contains(a) && pair.contains(b)) return true;
        return false;
    }

    private static List<String> blacklist(Call c, String pID) {
        List<String> list = data(c).blacklists.get(pID);
        if (list == null) data(c).blacklists.put(pID, list = new ArrayList<String>());
        return list;
    }

    /** MReturnData<Integer>: failType 1 already friends, 2 on the other's blacklist; else a request (inviteType 200). */
    private Object addFriend(Call c) {
        Store.Person to = c.store.needPerson(c.need("toPersonID"));
        String me = c.me().pID;
        if (friends(c, me, to.pID)) return Views.refused(1, "你们已经是好友了");
        if (blacklist(c, to.pID).contains(me)) return Views.refused(2, "对方拒绝了你的好友申请");
        c.store.notify(to.pID, c.str("communityID"), me, 0, 200, c.str("applayContent"));
        return Views.ok(0);
    }

    /** MReturnData<String>: "1" makes friends, "-1" puts the asker on the blacklist; failType 1 no such request, 2 dealt. */
    private Object dealFriend(Call c) {
        Store.Note request = null;
        for (Store.Note n : c.store.notes) {
            if (n.id.equals(c.need("inviteNotificationID")) && n.pID.equals(c.me().pID)
                    && Integer.valueOf(200).equals(n.inviteType)) request = n;
        }
        if (request == null) return Views.refused(1, "申请不存在");
        if (data(c).dealt.contains(request.id)) return Views.refused(2, "申请已处理");
        data(c).dealt.add(request.id);
        if ("1".equals(c.need("dealResult"))) {
            if (!friends(c, request.pID, request.fromID)) {
                List<String> pair = new ArrayList<String>();
                pair.add(request.pID);
                pair.add(request.fromID);
                data(c).friends.add(pair);
            }
        } else if (!blacklist(c, request.pID).contains(request.fromID)) {
            blacklist(c, request.pID).add(request.fromID);
        }
        return Views.ok("");
    }

    // ---- badges ----

    /** MBadgePerson of the person's badges; the picture (ico) is a file of this stand-in. */
    private static List<Object> badges(Call c, String pID) throws java.io.IOException {
        Data d = data(c);
        if (d.badgeFiles == null) d.badgeFiles = new LinkedHashMap<String, String>();
        List<Object> list = new ArrayList<Object>();
        List<Map<String, String>> badges = d.badges.get(pID);
        if (badges == null) return list;
        int order = 0;
        for (Map<String, String> b : badges) {
            String file = d.badgeFiles.get(b.get("badgeID"));
            if (file == null) {
                file = c.store.keepFile(b.get("badgeID") + ".png", "image/png",
                        Store.png(Integer.parseInt(b.get("color").substring(1), 16), 32), pID);
                d.badgeFiles.put(b.get("badgeID"), file);
            }
            list.add(Views.map("badgeID", b.get("badgeID"), "badgeTitle", b.get("badgeTitle"), "personID", pID, "userID", pID,
                    "communityID", c.str("communityID"), "orderNum", order++,
                    "ico", c.base() + BasicApi.MOBILE + FileApi.DOWNLOAD + "?fileID=" + file));
        }
        return list;
    }

    // ---- IM ----

    /** MReturnWXUser<MIMTokenInfo>: the token is the caller's IM user id (the IM stand-in's rule). */
    private Object imToken(Call c) {
        String id = c.me().pID;
        String token = id.substring(id.length() - 2) + id + id.substring(0, 2);
        return Views.map("success", true, "content",
                Views.map("imToken", token, "customerServiceID", data(c).customerServiceID));
    }
}
