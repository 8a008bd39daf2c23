/*
 * Stand-in backend (stubs/server): the in-memory data every area of the stand-in shares — the
 * seed (company, communities, people, groups, menus, portals, feeds, notifications) loaded from
 * seed.json, plus what calls add: tokens, uploaded files, memberships, notifications.
 */
package com.cydetia.stub.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Store {

    public static final class Company {
        public String id, name, communityCategory;
        public int enterType, visitShowType;
        /** The company has opened recharge. */
        public boolean recharge;
        public List<Map<String, Object>> agreements = new ArrayList<Map<String, Object>>();
    }

    public static final class Community {
        public String cID, cName, shortChain, portalID;
        /** The form of information the community collects from its members, if any. */
        public String colInfoFormID;
        /** Joining needs an admin's approval. */
        public boolean approval;
        public List<String> admins = new ArrayList<String>();
        public List<String> menus = new ArrayList<String>();
        /** pID to "member", "pending" or "refused". */
        public Map<String, String> members = new LinkedHashMap<String, String>();

        /** Makes the person a member, or leaves them waiting when joining needs approval; true when a member. */
        boolean join(String pID) {
            if (!"member".equals(members.get(pID))) members.put(pID, approval ? "pending" : "member");
            return "member".equals(members.get(pID));
        }
    }

    public static final class Person {
        public String pID, pName, username, password, phone, email, avatarColor;
        /** File id of the avatar; the current community. */
        public String avatar, cID;
        public String gesture;
        public boolean gestureOpen;
    }

    public static final class Group {
        public String groupID, groupName, cID, owner;
        public List<String> members = new ArrayList<String>();
    }

    public static final class Portal {
        public String portalID, htmlID;
        public int sourceVersion;
        public List<String> bottom = new ArrayList<String>();
        public JsonObject theme;
        /** The portal's own agreements (id, agreementName, agreementType, version) and the answers reported to them. */
        public List<Map<String, Object>> agreements = new ArrayList<Map<String, Object>>();
        public List<Map<String, Object>> consents = new ArrayList<Map<String, Object>>();
    }

    /** A feed; tagID is its topic (a preset menu's topicPreset.tID). */
    public static final class Feed {
        public String feedID, cID, authorID, content, tagID, groupID, time;
    }

    /** A notification (type) or, with inviteType set, a request/invitation to a person. */
    public static final class Note {
        public String id, pID, cID, fromID, content, groupID, groupName, feedID, time;
        public int type;
        public Integer inviteType;
        /** A request's answer: "1" agreed, "3002" refused; null while unanswered. */
        public String dealResult;
        /** Handed to the person's client once; unread notifications are those not yet read. */
        public boolean read;
    }

    public static final class StoredFile {
        public String id, name, contentType, ownerID;
        public byte[] data;
    }

    static final class Token {
        String access, refresh, pID;
        long expires;
    }

    public long tokenSeconds = 30L * 24 * 3600;
    /** The app's OAuth client (configfile.properties oauth.user / oauth.pass). */
    public String clientID, clientSecret;
    public Company company;
    public List<Community> communities = new ArrayList<Community>();
    public List<Person> people = new ArrayList<Person>();
    public List<Group> groups = new ArrayList<Group>();
    public List<JsonObject> menus = new ArrayList<JsonObject>();
    public List<Portal> portals = new ArrayList<Portal>();
    public List<Feed> feeds = new ArrayList<Feed>();
    public List<Note> notes = new ArrayList<Note>();
    public SocialApi.Data social = new SocialApi.Data();
    /** What the apps and settings areas keep (sign-ins, shares, steps; short links, ad visits); the feed area's, made on first use. */
    transient AppsApi.State apps = new AppsApi.State();
    transient SettingApi.State settings = new SettingApi.State();
    transient FeedApi.Data feedData;

    /** Sign-in by SMS code: the picture code and the SMS code sent to a phone, and the one-time password a right SMS code buys. */
    transient Map<String, String> pictureCodes = new HashMap<String, String>();
    transient Map<String, String> smsCodes = new HashMap<String, String>();
    transient Map<String, String> codePasswords = new HashMap<String, String>();
    /** Push registration ids the app added (device token to pID). */
    public transient Map<String, String> pushDevices = new HashMap<String, String>();
    /** The launch ad, when the stand-in has one (MAdModel): id, picture file id, end time. */
    public Map<String, Object> ad;

    private transient Map<String, Token> tokens = new HashMap<String, Token>();
    private transient Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    private transient long skew;

    /**
     * Reads the seed from the file named by the system property {@code stub.seed}, else
     * {@code stubs/server/seed.json} under the working directory, else {@code /seed.json} on the
     * class path.
     */
    public static Store load() throws IOException {
        File file = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
        InputStream in = file.isFile() ? new FileInputStream(file) : Store.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("no seed: " + file.getAbsolutePath());
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Gson builds the store with its constructor, so the transient fields start empty
            Store s = StubServer.GSON.fromJson(r, Store.class);
            for (Person p : s.people) {
                if (p.avatar == null && p.avatarColor != null) {
                    p.avatar = s.keepFile(p.pID + ".png", "image/png",
                            png(Integer.parseInt(p.avatarColor.substring(1), 16), 48), p.pID);
                }
            }
            return s;
        }
    }

    // ---- time: the stand-in's clock, which tests may move on to age tokens ----

    public long now() {
        return System.currentTimeMillis() + skew;
    }

    /** Moves the stand-in's clock on, so that tokens expire as they would with time. */
    public synchronized void pass(long millis) {
        skew += millis;
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" or epoch milliseconds; 0 for blank or unreadable text. */
    public static long time(String text) {
        if (text == null || text.trim().isEmpty()) return 0;
        try {
            return text.matches("\\d{10,}") ? Long.parseLong(text)
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public String newID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- people and tokens ----

    public Person person(String pID) {
        for (Person p : people) if (p.pID.equals(pID)) return p;
        return null;
    }

    public Person needPerson(String pID) {
        Person p = person(pID);
        if (p == null) throw Fail.notFound("no person " + pID);
        return p;
    }

    /** The person with this user name, phone or e-mail and this password, else a bad-request failure. */
    Person login(String user, String password) {
        if (user != null && user.endsWith("_vCode") && password.equals(codePasswords.get(user))) {
            codePasswords.remove(user);
            return byPhone(user.substring(0, user.length() - "_vCode".length()));
        }
        for (Person p : people) {
            boolean named = user != null && (user.equals(p.username) || user.equals(p.phone) || user.equals(p.email));
            if (named && p.password.equals(password)) return p;
        }
        throw Fail.badRequest("用户名或密码错误");
    }

    public Person byPhone(String phone) {
        for (Person p : people) if (p.phone != null && p.phone.equals(phone)) return p;
        return null;
    }

    /** The SMS code last sent to this phone (what the user would read on the phone). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The code drawn on the last picture sent for this phone (what the user would read off it). */
    public String pictureCode(String phone) {
        return pictureCodes.get(phone);
    }

    Token issue(Person p) {
        Token t = new Token();
        t.access = newID();
        t.refresh = newID();
        t.pID = p.pID;
        t.expires = now() + tokenSeconds * 1000;
        tokens.put(t.access, t);
        return t;
    }

    /** A new token for the refresh token's person; the old access token stops working. */
    Token refresh(String refresh) {
        for (Token t : new ArrayList<Token>(tokens.values())) {
            if (t.refresh.equals(refresh)) {
                tokens.remove(t.access);
                return issue(person(t.pID));
            }
        }
        throw Fail.badRequest("invalid refresh_token");
    }

    /** The person the token was issued to, else a 401 reply with errorCode 1003. */
    Person personOfToken(String access) {
        Token t = access == null ? null : tokens.get(access);
        if (t == null) throw new Fail(401, Fail.TOKEN, "invalid access_token");
        if (t.expires <= now()) throw new Fail(401, Fail.TOKEN, "expired access_token");
        return person(t.pID);
    }

    // ---- communities, menus, portals ----

    public Community community(String cID) {
        for (Community c : communities) if (c.cID.equals(cID)) return c;
        return null;
    }

    public Community needCommunity(String cID) {
        Community c = community(cID);
        if (c == null) throw Fail.notFound("no community " + cID);
        return c;
    }

    public JsonObject menu(String mID) {
        for (JsonObject m : menus) if (mID.equals(m.get("mID").getAsString())) return m;
        return null;
    }

    public Portal portal(String portalID) {
        for (Portal p : portals) if (p.portalID.equals(portalID)) return p;
        return null;
    }

    public Feed feed(String feedID) {
        for (Feed f : feeds) if (f.feedID.equals(feedID)) return f;
        return null;
    }

    // ---- notifications ----

    public Note notify(String pID, String cID, String fromID, int type, Integer inviteType, String content) {
        Note n = new Note();
        n.id = newID();
        n.pID = pID;
        n.cID = cID;
        n.fromID = fromID;
        n.type = type;
        n.inviteType = inviteType;
        n.content = content;
        n.time = time(now());
        notes.add(n);
        return n;
    }

    // ---- files ----

    public String keepFile(String name, String contentType, byte[] data, String ownerID) {
        StoredFile f = new StoredFile();
        f.id = newID();
        f.name = name;
        f.contentType = contentType;
        f.data = data;
        f.ownerID = ownerID;
        files.put(f.id, f);
        return f.id;
    }

    public StoredFile file(String id) {
        return id == null ? null : files.get(id);
    }

    /** A size x size PNG of one colour, the seeded people's avatars. */
    static byte[] png(int rgb, int size) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
