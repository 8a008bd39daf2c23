/*
 * Stand-in backend (stubs/server), community area: joining a community (MCommunityInfo). A
 * community that needs approval leaves the caller waiting (status 2); any other makes the caller
 * a member (status 0) and the caller's current community. Also the community's information form
 * (MReturnData: its form id) and whether the company has recharge open (a Boolean).
 */
package com.cydetia.stub.server;

final class CommunityApi implements StubServer.Area {

    static final String JOIN = "/community/join";

    @Override
    public void routes(StubServer s) {
        s.route(JOIN, this::join);
        s.route("/community/form", c -> Views.ok(c.store.needCommunity(c.need("companyID")).colInfoFormID));
        s.route("/community/recharge", c -> c.store.company.recharge);
    }

    private Object join(Call c) {
        Store.Community community = c.store.needCommunity(c.need("communityID"));
        Store.Person me = c.me();
        if (community.join(me.pID)) me.cID = community.cID;
        return Views.map("community", Views.community(community, me.pID));
    }
}
