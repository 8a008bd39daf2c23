/*
 * Stand-in backend (stubs/server), person area: the token's person card (MPersonCard) and the
 * gesture-lock status (MReturnData {exist, open}), a person as shown to others, the birthday tip.
 */
package com.cydetia.stub.server;

import java.util.Map;

final class PersonApi implements StubServer.Area {

    static final String CURRENT = "/person/current";
    static final String GESTURE_STATUS = "/gesture/status";
    /** A person as another sees them (MPersonComplete: the person and their card). */
    static final String SHOW = "/person/show";
    /** The party-birthday tip of the portal's top bar (MReturnData<PersonPartyBirthInfo>): the stand-in keeps no join dates, so none. */
    static final String BIRTH = "/person/birth";

    @Override
    public void routes(StubServer s) {
        s.route(CURRENT, c -> Views.card(c.store, c.me()));
        s.route(GESTURE_STATUS, this::gestureStatus);
        s.route(SHOW, c -> {
            Store.Person p = c.store.person(c.need("personID"));
            if (p == null) throw Fail.notFound("no person " + c.str("personID"));
            Map<String, Object> card = Views.card(c.store, p);
            return Views.map("person", Views.map("personBasic", Views.map("pID", p.pID, "pName", p.pName)), "card", card);
        });
        s.route(BIRTH, c -> Views.ok(null));
    }

    private Object gestureStatus(Call c) {
        Store.Person p = c.str("personID") == null ? c.me() : c.store.person(c.str("personID"));
        if (p == null) throw Fail.notFound("no person " + c.str("personID"));
        return Views.ok(Views.map("exist", p.gesture != null, "open", p.gesture != null && p.gestureOpen));
    }
}
