/*
 * Stand-in backend (stubs/server), community area: joining a community (MCommunityInfo). A
 * community that needs approval leaves the caller waiting (status 0); any other makes the caller
 * a member (status 1) and the caller's current community. A community shows as the caller sees it.
 */
package com.cydetia.stub.server;

final class CommunityApi implements StubServer.Area {

    static final String JOIN = "/community/join";
    /** One community as the caller sees it (MCommunity). */
    static final String SHOW = "/community/show";

    @Override
    public void routes(StubServer s) {
        s.route(JOIN, this::join);
        s.route(SHOW, c -> Views.community(c.store.needCommunity(c.need("communityID")), c.me().pID));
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
