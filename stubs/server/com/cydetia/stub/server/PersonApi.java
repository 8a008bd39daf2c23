/*
 * Stand-in backend (stubs/server), person area: the token's person card (MPersonCard) and the
 * gesture-lock status (MReturnData {exist, open}); a person as shown to others and the birthday
 * tip are SocialApi's.
 */
package com.cydetia.stub.server;

final class PersonApi implements StubServer.Area {

    static final String CURRENT = "/person/current";
    static final String GESTURE_STATUS = "/gesture/status";

    @Override
    public void routes(StubServer s) {
        s.route(CURRENT, c -> Views.card(c.store, c.me()));
        s.route(GESTURE_STATUS, this::gestureStatus);
    }

    private Object gestureStatus(Call c) {
        Store.Person p = c.personOrMe();
        return Views.ok(Views.map("exist", p.gesture != null, "open", p.gesture != null && p.gestureOpen));
    }
}
