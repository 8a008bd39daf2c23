/*
 * Stand-in backend (stubs/server), notification area: the caller's unread notifications and
 * requests (MNotificationAll), optionally of one community; once handed out they count as read,
 * so the next poll no longer carries them. The notification centre's tabs list them all, newest
 * first, and a request is answered once. A service flow notified to the caller stays theirs.
 */
package com.cydetia.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NotificationApi implements StubServer.Area {

    /** Polled by NotificationService (feed NotificationProvider). */
    static final String UNREAD = "/notification/unread";
    /** The recent tab (main NotificationHttpProvider). */
    static final String ALL = "/notification/all";
    /** The notification centre's tabs: notifications about a feed (@me), requests, the others (system). */
    static final String AT_ME = "/notification/atme";
    static final String OPERATION = "/notification/operation";
    static final String SYSTEM = "/notification/system";
    static final String INVITE_HANDLE = "/notification/invite/handle";
    /** Whether a service flow (an order) notified to the caller is still theirs (ServcieFlowProvider). */
    static final String DISTRIBUTION = "/serviceflow/distribution";

    @Override
    public void routes(StubServer s) {
        s.route(UNREAD, this::unread);
        s.route(ALL, this::unread);
        s.route(AT_ME, c -> c.page(tab(c, 0)));
        s.route(OPERATION, c -> c.page(tab(c, 1)));
        s.route(SYSTEM, c -> c.page(tab(c, 2)));
        s.route(INVITE_HANDLE, this::handle);
        s.route(DISTRIBUTION, this::distribution);
    }

    /**
     * MReturnObject: success while the caller holds a notification in the community whose
     * ServiceReceipt content names the flow (as its process or form) and the order asked for.
     */
    private Object distribution(Call c) {
        String flowID = c.need("flowID"), cID = c.need("communityID"), order = c.str("orderFormID");
        for (Store.Note n : c.store.notes) {
            if (!n.pID.equals(c.me().pID) || !cID.equals(n.cID) || n.content == null || !n.content.startsWith("{")) continue;
            JsonObject r = JsonParser.parseString(n.content).getAsJsonObject();
            if ((flowID.equals(FeedApi.text(r, "userServiceFlowProcessID")) || flowID.equals(FeedApi.text(r, "formID")))
                    && (order == null || order.equals(FeedApi.text(r, "orderFormID")))) return Views.ok(null);
        }
        return Views.refused(0, "该信息已不存在");
    }

    /** The caller's notifications of one tab (0 about a feed, 1 requests, 2 others), newest first; requests from any community. */
    private List<Map<String, Object>> tab(Call c, int kind) {
        String cID = c.str("communityID");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = c.store.notes.size() - 1; i >= 0; i--) {
            Store.Note n = c.store.notes.get(i);
            int k = n.inviteType != null ? 1 : n.feedID != null ? 0 : 2;
            if (k == kind && n.pID.equals(c.me().pID) && (cID == null || k == 1 || cID.equals(n.cID))) out.add(Views.note(c.store, n));
        }
        return out;
    }

    /** Agrees (result 1) or refuses (0) a request; an agreed invitation to a community makes the caller a member. */
    private Object handle(Call c) {
        String id = c.need("inviteNotificationID");
        for (Store.Note n : c.store.notes) {
            if (!n.id.equals(id) || n.inviteType == null || !n.pID.equals(c.me().pID)) continue;
            if (n.dealResult != null) throw Fail.badRequest("已处理");
            boolean agreed = "1".equals(c.str("result"));
            n.dealResult = agreed ? "1" : "3002";
            if (agreed && n.inviteType == 14) c.store.needCommunity(n.cID).members.put(n.pID, "member");
            return null;
        }
        throw Fail.notFound("no request " + id);
    }

    private Object unread(Call c) {
        String cID = c.str("communityID");
        List<Map<String, Object>> notes = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> invites = new ArrayList<Map<String, Object>>();
        for (Store.Note n : c.store.notes) {
            if (n.read || !n.pID.equals(c.me().pID) || (cID != null && !cID.equals(n.cID))) continue;
            n.read = true;
            (n.inviteType == null ? notes : invites).add(Views.note(c.store, n));
        }
        return Views.map("notifications", notes, "inviteNotifications", invites);
    }
}
