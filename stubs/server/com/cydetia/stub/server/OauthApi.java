/*
 * Stand-in backend (stubs/server), sign-in area: the OAuth token call (password grant against
 * the seeded people) and its refresh (refresh_token grant), for the client whose Basic
 * credentials are the seed's (oauth.user / oauth.pass); both answer the AccessToken shape.
 */
package com.cydetia.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class OauthApi implements StubServer.Area {

    /** Appended by OauthProviderHttpImpl to the token host (oauth.host). */
    static final String TOKEN = "/oauth/token";

    @Override
    public void routes(StubServer s) {
        s.open(TOKEN, this::token);
    }

    private Object token(Call c) {
        String client = c.store.clientID + ":" + c.store.clientSecret;
        String basic = "Basic " + Base64.getEncoder().encodeToString(client.getBytes(StandardCharsets.UTF_8));
        if (!basic.equals(c.header("Authorization"))) throw new Fail(401, Fail.BAD_REQUEST, "invalid client");
        Store.Token t;
        // Any grant_type but refresh_token, even a missing one, is taken as a password grant here,
        // while an OAuth 2.0 token endpoint answers an unknown grant type with
        // unsupported_grant_type.
        if ("refresh_token".equals(c.str("grant_type"))) {
            t = c.store.refresh(c.need("refresh_token"));
        } else {
            t = c.store.issue(c.store.login(c.need("username"), c.need("password")));
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("access_token", t.access);
        r.put("refresh_token", t.refresh);
        r.put("token_type", "bearer");
        r.put("expires_in", (t.expires - c.store.now()) / 1000);
        r.put("openID", "open" + t.pID);
        return r;
    }
}
