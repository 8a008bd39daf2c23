/*
 * Stand-in backend (stubs/server), community area: joining a community (MCommunityInfo). A
 * community that needs approval leaves the caller waiting (status 0); any other makes the caller
 * a member (status 1) and the caller's current community. A community shows as the caller sees
 * it; the caller's communities and the company's are listed.
 */
package com.cydetia.stub.server;

import java.util.ArrayList;
import java.util.List;

final class CommunityApi implements StubServer.Area {

    static final String JOIN = "/community/join";
    /** One community as the caller sees it (MCommunity). */
    static final String SHOW = "/community/show";
    /** The caller's communities (members and those waiting), and the company's communities anyone may look at (paged). */
    static final String LIST = "/community/list";
    static final String OUTER = "/community/outer";

    @Override
    public void routes(StubServer s) {
        s.route(JOIN, this::join);
        s.route(SHOW, c -> Views.community(c.store.needCommunity(c.need("communityID")), c.me().pID));
        s.route(LIST, c -> {
            List<Object> mine = new ArrayList<Object>();
            for (Store.Community com : c.store.communities) {
                if (com.members.containsKey(c.me().pID)) mine.add(Views.community(com, c.me().pID));
            }
            return mine;
        });
        s.open(OUTER, c -> {
            List<Object> all = new ArrayList<Object>();
            for (Store.Community com : c.store.communities) all.add(Views.community(com, null));
            return c.page(all);
        });
    }

    private Object join(Call c) {
        Store.Community community = c.store.needCommunity(c.need("communityID"));
        Store.Person me = c.me();
        if (!"member".equals(community.members.get(me.pID))) {
            community.members.put(me.pID, community.approval ? "pending" : "member");
        }
        if ("member".equals(community.members.get(me.pID))) me.cID = community.cID;
        return Views.map("community", Views.community(community, me.pID));
    }
}
