/*
 * Stand-in backend (stubs/server): the JSON shapes of the app's models (MPersonCard, MCommunity,
 * MFeed, MNotification, MInviteNotification, MReturnData) built from the store's objects, shared
 * by the areas.
 */
package com.cydetia.stub.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class Views {

    private Views() {
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** MReturnData / MReturnObject: success with content. */
    static Map<String, Object> ok(Object content) {
        return map("success", true, "content", content, "failType", 0);
    }

    /** MReturnData / MReturnObject: refused, with the app's failType and a message. */
    static Map<String, Object> refused(int failType, String message) {
        return map("success", false, "failType", failType, "message", message);
    }

    /** MPersonCard of a person in the person's current community. */
    static Map<String, Object> card(Store store, Store.Person p) {
        Store.Community c = p.cID == null ? null : store.community(p.cID);
        return map("pID", p.pID, "pName", p.pName, "cID", c == null ? null : c.cID,
                "cName", c == null ? null : c.cName, "company", store.company.name,
                "mobile", p.phone, "email", p.email);
    }

    /** MCommunity as seen by one person: status 0 member, 1 may join, 2 waiting for approval, 3 refused. */
    static Map<String, Object> community(Store.Community c, String pID) {
        String m = c.members.get(pID);
        return map("cID", c.cID, "cName", c.cName, "shortChain", c.shortChain,
                "status", "member".equals(m) ? 0 : "pending".equals(m) ? 2 : "refused".equals(m) ? 3 : 1,
                "statusMessage", "pending".equals(m) ? "等待管理员审核" : null);
    }

    /** MFeed's tag: the topic (tID) of the preset menu that carries it, else null. */
    static Map<String, Object> tag(Store store, String tagID) {
        if (tagID == null) return null;
        for (JsonObject m : store.menus) {
            JsonObject t = m.getAsJsonObject("topicPreset");
            if (t != null && tagID.equals(FeedApi.text(t, "tID"))) return map("tID", tagID, "name", FeedApi.text(t, "tName"));
        }
        return null;
    }

    /** MFeed of a stored feed. */
    static Map<String, Object> feed(Store store, Store.Feed f) {
        Store.Person a = store.person(f.authorID);
        return map("feedID", f.feedID, "communityID", f.cID, "infoType", "1", "content", f.content,
                "publishTime", f.time, "author", map("authID", a.pID, "authName", a.pName),
                "tag", tag(store, f.tagID), "canComment", true, "canForword", true, "canShare", true);
    }

    static Map<String, Object> note(Store store, Store.Note n) {
        Store.Person from = n.fromID == null ? null : store.person(n.fromID);
        if (n.inviteType != null) {
            return map("inviteNotificationID", n.id, "inviteType", n.inviteType, "communityID", n.cID,
                    "invitePersonID", n.fromID, "invitePersonName", from == null ? null : from.pName,
                    "groupID", n.groupID, "groupName", n.groupName, "inviteContent", n.content,
                    "notificationTime", n.time, "isDeal", n.dealResult == null ? 0 : 1, "dealResult", n.dealResult);
        }
        Store.Feed feed = store.feed(n.feedID);
        return map("notificationID", n.id, "notificationType", n.type, "communityID", n.cID,
                "personID", n.fromID, "notificationTime", n.time, "notificationContent", n.content,
                "feed", feed == null ? null : feed(store, feed));
    }
}
