// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.PublicServiceProfile: a public service
// account's profile. The in-process IM has no public service accounts, so none is ever found.
package io.rong.imlib.model;

/**
 * Keeps only a name; the SDK's profile also carries a target id and a portrait.
 */
public class PublicServiceProfile {
    private final String name;

    public PublicServiceProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
