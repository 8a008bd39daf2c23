/*
 * Stand-in backend (stubs/server), notification area: the caller's unread notifications and
 * requests (MNotificationAll), optionally of one community; once handed out they count as read,
 * so the next poll no longer carries them.
 */
package com.cydetia.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NotificationApi implements StubServer.Area {

    /** Polled by NotificationService (feed NotificationProvider). */
    static final String UNREAD = "/notification/unread";
    /** The recent tab (main NotificationHttpProvider). */
    static final String ALL = "/notification/all";

    @Override
    public void routes(StubServer s) {
        s.route(UNREAD, this::unread);
        s.route(ALL, this::unread);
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
