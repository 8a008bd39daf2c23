/*
 * Stand-in backend (stubs/server), feed area: posting (plain, forwarded, rich text, form and web
 * card feeds, with audience, @persons, #topics#, pictures and location), the timeline and the
 * group, topic, person, search and favorite lists, praise, reading, favorites, comments (private,
 * replies, instructions, recommendations), visible ranges, blogs, share pages, the rich-text and
 * form pages the app's web views load, SMS templates and the community plaza. The seed feeds of
 * seed.json take part; the rest (SMS templates, blogs, plaza widgets) comes from feed-seed.json.
 */
package com.cydetia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FeedApi implements StubServer.Area {

    static final String SHOW = "/feed/show";
    static final String TIMELINE = "/feed/timeline";
    static final String SEARCH = "/feed/search";
    static final String SEARCH_GLOBAL = "/feed/search/global";
    static final String GROUP = "/feed/group";
    static final String TOPIC = "/feed/topic";
    static final String USER = "/feed/user";
    static final String CREATE = "/feed/create";
    static final String DELETE = "/feed/delete";
    static final String PRAISE_ADD = "/feed/praise/add";
    static final String PRAISE_DELETE = "/feed/praise/delete";
    static final String PRAISE_PERSONS = "/feed/praise/persons";
    static final String READ = "/feed/read";
    static final String READ_PERSONS = "/feed/read/persons";
    static final String RANGE = "/feed/range";
    static final String RANGE_UPDATE = "/feed/range/update";
    static final String RANGE_MY = "/feed/range/my";
    static final String MEETING = "/feed/meeting";
    static final String SHARE = "/feed/share";
    static final String SMS = "/feed/sms";
    static final String SMS_COUNT = "/feed/sms/count";
    static final String WECHAT_CHECK = "/feed/wechat/check";
    static final String BLOG = "/blog/show";
    static final String BLOG_SHARE = "/blog/share";
    static final String COMMENTS = "/comment/list";
    static final String COMMENT = "/comment/show";
    static final String COMMENT_CREATE = "/comment/create";
    static final String COMMENT_DELETE = "/comment/delete";
    static final String COMMENT_TOME = "/comment/tome";
    static final String COMMENT_RIGHT = "/comment/right";
    static final String RECOMMEND = "/comment/recommend";
    static final String INSTRUCTION = "/comment/instruction";
    static final String COMPANY_PERSONS = "/person/company";
    static final String INSTRUCTION_GROUPS = "/group/instruction";
    static final String FAVORITE_LIST = "/favorite/list";
    static final String FAVORITE_FEEDS = "/favorite/feeds";
    static final String FAVORITE_ADD = "/favorite/add";
    static final String FAVORITE_CANCEL = "/favorite/cancel";
    static final String PLAZA_CONFIG = "/plaza/config";
    static final String PLAZA_FEED = "/plaza/feed";
    static final String PLAZA_PERSON = "/plaza/rank/person";
    static final String PLAZA_GROUP = "/plaza/group";
    /** Web pages (web host): a rich-text feed, a shared feed or blog, the report form, a form. */
    static final String RICH_PAGE = "/web/feed/rich";
    static final String SHARE_PAGE = "/web/feed/page";
    static final String TIPOFF = "/web/tipoff";
    static final String FORM_EDIT = "/web/form/record/edit";
    static final String FORM_SHOW = "/web/form/record/show";

    private static final Pattern TOPIC_TAG = Pattern.compile("#([^#\\s]+)#");

    /** A feed with what the app's MFeed carries; seed feeds of seed.json are taken in as they are. */
    static final class Post {
        String feedID, cID, authorID, infoType = "1", subType, time, tagID, tagNames, sourceInfoID;
        /** FeedContent JSON (content with {atN}/{topicN} placeholders) and its plain text. */
        String content, plain;
        JsonObject text, cdnGateway;
        JsonArray pics = new JsonArray(), lbs, webs, cdnAtts;
        /** 0 company, 1 persons, 2 groups. */
        int rangeType;
        Map<String, String> rangePersons = new LinkedHashMap<String, String>();
        List<String> rangeGroups = new ArrayList<String>();
        String fwdID;
        /** Pinned feeds (set by an administrator on the web) come first, by this sequence. */
        String topSeq;
        List<String> praisers = new ArrayList<String>(), readers = new ArrayList<String>(),
                favoriters = new ArrayList<String>(), topics = new ArrayList<String>();
        int forwards;
        boolean canComment = true, deleted;
        long seq;
    }

    static final class Comment {
        String commentID, feedID, authorID, toAuthorID;
        JsonObject json;
        /** Private: seen only by its author, the feed's author and these persons. */
        boolean hidden;
        Set<String> viewers = new LinkedHashSet<String>();
        long seq;
    }

    static final class Data {
        final Map<String, Post> posts = new LinkedHashMap<String, Post>();
        final List<Comment> comments = new ArrayList<Comment>();
        final Set<String> recommended = new LinkedHashSet<String>();
        final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
        JsonObject seed;
        long seq;
    }

    @Override
    public void routes(StubServer s) {
        s.route(SHOW, this::show);
        s.route(TIMELINE, this::timeline);
        s.route(SEARCH, this::search);
        s.route(SEARCH_GLOBAL, this::searchGlobal);
        s.route(GROUP, this::group);
        s.route(TOPIC, this::topic);
        s.route(USER, this::user);
        s.route(CREATE, this::create);
        s.route(DELETE, this::delete);
        s.route(PRAISE_ADD, c -> praise(c, true));
        s.route(PRAISE_DELETE, c -> praise(c, false));
        s.route(PRAISE_PERSONS, c -> c.page(persons(c, visiblePost(c).praisers)));
        s.route(READ, this::read);
        s.route(READ_PERSONS, c -> c.page(persons(c, visiblePost(c).readers)));
        s.route(RANGE, c -> range(c, visiblePost(c)));
        s.route(RANGE_UPDATE, this::rangeUpdate);
        s.route(RANGE_MY, this::rangeMy);
        s.route(MEETING, c -> Views.map("data", new ArrayList<Object>()));
        s.route(SHARE, this::share);
        s.route(BLOG_SHARE, this::share);
        s.route(SMS, this::sms);
        s.route(SMS_COUNT, c -> Views.ok(smsLeft(c, c.need("communityID"))));
        s.route(WECHAT_CHECK, c -> Views.ok(contains(data(c).seed.getAsJsonArray("wechat"), c.need("communityID"))));
        s.route(BLOG, this::blog);
        s.route(COMMENTS, this::comments);
        s.route(COMMENT, this::comment);
        s.route(COMMENT_CREATE, this::commentCreate);
        s.route(COMMENT_DELETE, this::commentDelete);
        s.route(COMMENT_TOME, this::commentsToMe);
        s.route(COMMENT_RIGHT, this::right);
        s.route(RECOMMEND, this::recommend);
        s.route(INSTRUCTION, this::instruction);
        s.route(COMPANY_PERSONS, this::companyPersons);
        s.route(INSTRUCTION_GROUPS, c -> c.page(myGroups(c)));
        s.route(FAVORITE_LIST, this::favorites);
        s.route(FAVORITE_FEEDS, this::favorites);
        s.route(FAVORITE_ADD, c -> favorite(c, true));
        s.route(FAVORITE_CANCEL, c -> favorite(c, false));
        s.route(PLAZA_CONFIG, this::plaza);
        s.route(PLAZA_FEED, c -> c.page(feeds(c, hot(c, c.need("communityID"), "2".equals(c.str("widgetType"))))));
        s.route(PLAZA_PERSON, c -> c.page(rankPersons(c, c.need("communityID"))));
        s.route(PLAZA_GROUP, c -> c.page(rankGroups(c, c.need("communityID"))));
        s.open(RICH_PAGE, this::richPage);
        s.open(SHARE_PAGE, this::sharePage);
        s.open(TIPOFF, this::tipoff);
        s.open(FORM_EDIT, this::formEdit);
        s.open(FORM_SHOW, this::formShow);
    }

    // ---- the area's data, one set per store ----

    static Data data(Call c) {
        return data(c.store);
    }

    static Data data(Store store) {
        Data d = store.feedData;
        if (d == null) {
            d = new Data();
            d.seed = loadSeed();
            for (JsonElement e : d.seed.getAsJsonArray("blogs")) {
                JsonObject b = e.getAsJsonObject();
                Post p = new Post();
                p.feedID = "blog-" + text(b, "blogID");
                p.cID = text(b, "cID");
                p.authorID = text(b, "authorID");
                p.time = text(b, "time");
                p.infoType = "5";
                p.subType = "0";
                p.sourceInfoID = text(b, "blogID");
                JsonObject content = new JsonObject();
                content.addProperty("title", text(b, "title"));
                content.addProperty("summary", text(b, "summary"));
                p.content = content.toString();
                p.plain = text(b, "title") + " " + text(b, "summary");
                p.seq = ++d.seq;
                d.posts.put(p.feedID, p);
            }
            store.feedData = d;
        }
        // feeds other areas or the seed keep in the store (the seed's, say) are taken in as plain feeds
        for (Store.Feed f : store.feeds) {
            if (!d.posts.containsKey(f.feedID)) {
                Post p = new Post();
                p.feedID = f.feedID;
                p.cID = f.cID;
                p.authorID = f.authorID;
                p.time = f.time;
                p.tagID = f.tagID;
                if (f.groupID != null) {
                    p.rangeType = 2;
                    p.rangeGroups.add(f.groupID);
                }
                setContent(store, p, f.content, null);
                p.seq = ++d.seq;
                d.posts.put(p.feedID, p);
            }
        }
        return d;
    }

    private static JsonObject loadSeed() {
        File file = new File(System.getProperty("stub.feedSeed", "stubs/server/feed-seed.json"));
        try (InputStream in = file.isFile() ? new FileInputStream(file) : FeedApi.class.getResourceAsStream("/feed-seed.json");
             Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("no feed seed: " + file.getAbsolutePath(), e);
        }
    }

    // ---- who sees what ----

    static boolean member(Store store, String cID, String pID) {
        Store.Community com = store.community(cID);
        return com != null && "member".equals(com.members.get(pID));
    }

    private static boolean inGroup(Store store, String groupID, String pID) {
        for (Store.Group g : store.groups) if (g.groupID.equals(groupID) && g.members.contains(pID)) return true;
        return false;
    }

    static boolean visible(Store store, Post p, String pID) {
        if (p.deleted) return false;
        if (pID.equals(p.authorID)) return true;
        if (!member(store, p.cID, pID)) return false;
        if (p.rangeType == 1) return p.rangePersons.containsKey(pID);
        if (p.rangeType == 2) {
            for (String g : p.rangeGroups) if (inGroup(store, g, pID)) return true;
            return false;
        }
        return true;
    }

    private static Post post(Call c, String feedID) {
        Post p = data(c).posts.get(feedID);
        if (p == null || p.deleted) throw Fail.notFound("no feed " + feedID);
        return p;
    }

    private static Post visiblePost(Call c) {
        return visiblePost(c, c.need("feedID"));
    }

    private static Post visiblePost(Call c, String feedID) {
        Post p = post(c, feedID);
        if (!visible(c.store, p, c.me().pID)) throw new Fail(403, Fail.BAD_REQUEST, "not visible");
        return p;
    }

    /** An administrator pins the feed (web console), or unpins it with a null sequence. */
    public static void pin(Store store, String feedID, String topSeq) {
        data(store).posts.get(feedID).topSeq = topSeq;
    }

    /** The caller's visible feeds of the community (all communities when blank), pinned first, then newest first. */
    private static List<Post> visibleFeeds(Call c, String cID) {
        return visibleFeeds(c, cID, c.str("type"));
    }

    /** As above, of the given info types ("1,3,5", say; all when null). */
    private static List<Post> visibleFeeds(Call c, String cID, String types) {
        List<Post> out = new ArrayList<Post>();
        List<String> typeList = types == null ? null : Arrays.asList(types.split(","));
        long max = Store.time(c.str("maxTime")), since = Store.time(c.str("sinceTime"));
        for (Post p : data(c).posts.values()) {
            if (cID != null && !cID.equals(p.cID)) continue;
            if (!visible(c.store, p, c.me().pID)) continue;
            if (typeList != null && !typeList.contains(p.infoType)) continue;
            long t = Store.time(p.time);
            if (max > 0 && t >= max) continue;
            if (since > 0 && t <= since) continue;
            out.add(p);
        }
        Collections.sort(out, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                if (a.topSeq != null || b.topSeq != null) {
                    if (a.topSeq == null || b.topSeq == null) return a.topSeq == null ? 1 : -1;
                    if (!a.topSeq.equals(b.topSeq)) return a.topSeq.compareTo(b.topSeq);
                }
                int byTime = Long.compare(Store.time(b.time), Store.time(a.time));
                return byTime != 0 ? byTime : Long.compare(b.seq, a.seq);
            }
        });
        return out;
    }

    private static List<Object> feeds(Call c, List<Post> posts) {
        List<Object> out = new ArrayList<Object>();
        for (Post p : posts) out.add(feed(c, p));
        return out;
    }

    // ---- the MFeed shape ----

    private static Map<String, Object> author(Store store, String pID) {
        Store.Person a = store.person(pID);
        return Views.map("authID", pID, "authName", a == null ? null : a.pName);
    }

    private static List<Object> persons(Call c, List<String> ids) {
        List<Object> out = new ArrayList<Object>();
        for (String id : ids) {
            Store.Person p = c.store.person(id);
            out.add(Views.map("personID", id, "personName", p == null ? null : p.pName));
        }
        return out;
    }

    private static Map<String, Object> action(Call c, List<String> ids) {
        return Views.map("count", ids.size(), "operated", ids.contains(c.me().pID), "personList", persons(c, ids));
    }

    private static Map<String, Object> range(Call c, Post p) {
        List<Object> persons = new ArrayList<Object>();
        if (p.rangeType == 1) {
            for (Map.Entry<String, String> e : p.rangePersons.entrySet()) {
                persons.add(Views.map("personID", e.getKey(), "personName", e.getValue()));
            }
        } else if (p.rangeType == 2) {
            // a group range is one entry: the group IDs and names, comma-separated, in the same order
            StringBuilder ids = new StringBuilder(), names = new StringBuilder();
            for (String g : p.rangeGroups) {
                if (ids.length() > 0) {
                    ids.append(',');
                    names.append(',');
                }
                ids.append(g);
                names.append(groupName(c.store, g));
            }
            persons.add(Views.map("personID", ids.toString(), "personName", names.toString()));
        }
        return Views.map("type", p.rangeType, "canEdit", p.authorID.equals(c.me().pID), "persons", persons);
    }

    private static String groupName(Store store, String groupID) {
        for (Store.Group g : store.groups) if (g.groupID.equals(groupID)) return g.groupName;
        return groupID;
    }

    static Map<String, Object> feed(Call c, Post p) {
        Map<String, Object> f = Views.map("feedID", p.feedID, "communityID", p.cID, "infoType", p.infoType,
                "subType", p.subType, "content", p.content, "publishTime", p.time, "author", author(c.store, p.authorID),
                "tag", Views.tag(c.store, p.tagID), "tagNames", p.tagNames, "text", p.text, "pics", p.pics, "webs", p.webs,
                "lbs", p.lbs, "cdnAtts", p.cdnAtts, "cdnGateway", p.cdnGateway, "sourceInfoID", p.sourceInfoID,
                "range", range(c, p), "praise", action(c, p.praisers), "read", action(c, p.readers),
                "commentsNum", visibleComments(c, p).size(), "forwardNum", p.forwards, "browseNum", p.readers.size(),
                "collectionNum", p.favoriters.size(), "collStatus", p.favoriters.contains(c.me().pID) ? 1 : 0,
                "canComment", p.canComment, "canForword", true, "canShare", true, "topSeq", p.topSeq);
        if (p.text != null) {
            // a rich-text article is unread for whoever has not opened it yet
            JsonObject text = p.text.deepCopy();
            text.addProperty("isUnRead", p.readers.contains(c.me().pID) ? 0 : 1);
            f.put("text", text);
        }
        if (p.fwdID != null) {
            Post root = data(c).posts.get(p.fwdID);
            f.put("feedIDFwd", p.fwdID);
            boolean live = root != null && !root.deleted;
            f.put("feedStatusFwd", live ? "1" : "0");
            if (live) {
                f.put("infoTypeFwd", root.infoType);
                f.put("contentFwd", root.content);
                f.put("authorFwd", author(c.store, root.authorID));
                f.put("tagNamesFwd", root.tagNames);
                f.put("textFwd", root.text);
                f.put("picsFwd", root.pics);
                f.put("rangeFwd", range(c, root));
                f.put("sourceInfoIDFwd", root.sourceInfoID);
            }
        }
        return f;
    }

    /**
     * Plain text as typed into FeedContent JSON: each " @name" of an @person becomes {atN} (a link to
     * the person) and each #topic# becomes {topicN} (a link to the topic: the preset topic of that
     * name, else the name).
     */
    static void setContent(Store store, Post p, String plain, Map<String, String> atPersons) {
        p.plain = plain == null ? "" : plain;
        StringBuilder text = new StringBuilder(p.plain);
        JsonArray at = new JsonArray(), topics = new JsonArray();
        if (atPersons != null) {
            for (Map.Entry<String, String> e : atPersons.entrySet()) {
                String key = "@" + e.getValue();
                int i = text.indexOf(key);
                if (i < 0) continue;
                text.replace(i, i + key.length(), "{at" + at.size() + "}");
                at.add(link(key, e.getKey()));
            }
        }
        Matcher m = TOPIC_TAG.matcher(text.toString());
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            p.topics.add(name);
            topics.add(link(m.group(), topicID(store, name)));
            m.appendReplacement(out, Matcher.quoteReplacement("{topic" + (topics.size() - 1) + "}"));
        }
        m.appendTail(out);
        JsonObject content = new JsonObject();
        content.addProperty("content", out.toString());
        content.add("at", at);
        content.add("topic", topics);
        p.content = content.toString();
    }

    private static JsonObject link(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    private static String topicID(Store store, String name) {
        for (JsonObject m : store.menus) {
            JsonObject t = m.getAsJsonObject("topicPreset");
            if (t != null && name.equals(text(t, "tName"))) return text(t, "tID");
        }
        return name;
    }

    // ---- feeds ----

    private Object show(Call c) {
        Post p = data(c).posts.get(c.need("feedID"));
        // a deleted feed, or one the caller may not see, answers nothing: the app says "deleted"
        if (p == null || !visible(c.store, p, c.me().pID)) return null;
        return feed(c, p);
    }

    private Object timeline(Call c) {
        List<Post> all = visibleFeeds(c, c.str("communityID"));
        String tagID = c.str("tagID"), tagName = c.str("tagName"), groupID = c.str("groupID");
        if (tagID != null) {
            // the tag is a preset menu (its topic) or a topic itself
            JsonObject menu = c.store.menu(tagID);
            JsonObject t = menu == null ? null : menu.getAsJsonObject("topicPreset");
            tagID = t == null ? tagID : text(t, "tID");
        }
        List<Post> out = new ArrayList<Post>();
        for (Post p : all) {
            if (tagID != null && !tagID.equals(p.tagID)) continue;
            if (tagID == null && tagName != null && !tagName.equals(p.tagNames) && !tagName.equals(nameOf(Views.tag(c.store, p.tagID)))) continue;
            if (groupID != null && !p.rangeGroups.contains(groupID)) continue;
            out.add(p);
        }
        return c.page(feeds(c, out));
    }

    private static String nameOf(Map<String, Object> tag) {
        return tag == null ? null : (String) tag.get("name");
    }

    private Object search(Call c) {
        String key = c.need("content");
        List<Post> out = new ArrayList<Post>();
        for (Post p : visibleFeeds(c, c.str("communityID"))) if (matches(p, key)) out.add(p);
        return c.page(feeds(c, out));
    }

    private static boolean matches(Post p, String key) {
        String title = p.text == null ? "" : text(p.text, "title") + " " + text(p.text, "summary");
        return (p.plain + " " + title).contains(key);
    }

    /** MSearchFeed: title (rich-text title), content (plain text), author, tag and range. */
    private Object searchGlobal(Call c) {
        String key = c.need("content");
        String tagName = c.str("tagName");
        List<Object> out = new ArrayList<Object>();
        for (Post p : visibleFeeds(c, c.str("communityID"))) {
            if (!matches(p, key)) continue;
            Map<String, Object> tag = Views.tag(c.store, p.tagID);
            if (tagName != null && !tagName.equals(nameOf(tag))) continue;
            out.add(Views.map("feedID", p.feedID, "title", p.text == null ? null : text(p.text, "title"),
                    "content", p.plain, "publishTime", p.time, "author", author(c.store, p.authorID), "tag", tag,
                    "range", range(c, p)));
        }
        return c.page(out);
    }

    private Object group(Call c) {
        String groupID = c.need("groupID");
        List<Post> out = new ArrayList<Post>();
        for (Post p : visibleFeeds(c, c.str("communityID"))) if (p.rangeGroups.contains(groupID)) out.add(p);
        return c.page(feeds(c, out));
    }

    private Object topic(Call c) {
        String topicID = c.str("topicID"), name = c.str("topicName"), groupID = c.str("groupID");
        if (name != null) name = name.replace("#", "");
        List<Post> out = new ArrayList<Post>();
        for (Post p : visibleFeeds(c, c.str("communityID"))) {
            if (groupID != null && !p.rangeGroups.contains(groupID)) continue;
            boolean byTag = topicID != null && topicID.equals(p.tagID);
            boolean byText = p.topics.contains(name) || (topicID != null && p.topics.contains(topicID));
            if (byTag || byText) out.add(p);
        }
        return c.page(feeds(c, out));
    }

    private Object user(Call c) {
        String personID = c.need("personID");
        List<Post> out = new ArrayList<Post>();
        for (Post p : visibleFeeds(c, c.str("communityID"))) if (personID.equals(p.authorID)) out.add(p);
        return c.page(feeds(c, out));
    }

    /** MReturnObject: the new feed's id, or refused (failType 1) for a non-member or a bad audience. */
    private Object create(Call c) {
        String cID = c.need("communityID");
        if (!member(c.store, cID, c.me().pID)) return Views.refused(1, "不是该社区的成员");
        JsonObject upload = c.object("feedUpload");
        JsonObject mFeed = upload == null ? null : upload.getAsJsonObject("mFeed");
        if (mFeed == null) throw Fail.badRequest("missing feedUpload.mFeed");
        Data d = data(c);
        Post p = new Post();
        p.feedID = c.store.newID();
        p.cID = cID;
        p.authorID = c.me().pID;
        p.time = Store.time(c.store.now());
        p.infoType = text(mFeed, "infoType") == null ? "1" : text(mFeed, "infoType");
        p.subType = text(mFeed, "subType");
        p.tagNames = text(mFeed, "tagNames");
        p.tagID = text(upload, "topicPresetID");
        p.lbs = array(mFeed, "lbs");
        p.webs = array(mFeed, "webs");
        Map<String, String> persons = strings(upload, "persons"), groups = strings(upload, "groups");
        if (!groups.isEmpty()) {
            for (String g : groups.keySet()) {
                if (!inGroup(c.store, g, p.authorID)) return Views.refused(1, "你不在群组“" + groups.get(g) + "”中");
            }
            p.rangeType = 2;
            p.rangeGroups.addAll(groups.keySet());
        } else if (!persons.isEmpty()) {
            p.rangeType = 1;
            p.rangePersons.putAll(persons);
        }
        attachments(p, mFeed.getAsJsonArray("cdnAtts"), mFeed.getAsJsonObject("cdnGateway"));
        if ("13".equals(p.infoType)) {
            // only a rich text says whether it takes comments; other feeds always do
            p.canComment = mFeed.has("canComment") && mFeed.get("canComment").getAsBoolean();
            p.text = mFeed.getAsJsonObject("text");
            if (p.text == null) throw Fail.badRequest("missing text of a rich-text feed");
            p.text.add("attList", richPictures(p.text, strings(upload, "pics")));
            p.plain = text(p.text, "title") + " " + text(p.text, "summary");
            p.content = null;
        } else {
            setContent(c.store, p, text(mFeed, "content"), strings(upload, "atPersons"));
        }
        String fwd = text(mFeed, "feedIDFwd");
        if (fwd != null) {
            Post source = post(c, fwd);
            p.fwdID = source.fwdID != null ? source.fwdID : source.feedID;
            d.posts.get(p.fwdID).forwards++;
        }
        String smsID = text(upload, "smsID");
        if (smsID != null && smsLeft(c, cID) <= 0) return Views.refused(2, "短信条数不足");
        if (smsID != null) d.seed.getAsJsonObject("smsCount").addProperty(cID, smsLeft(c, cID) - 1);
        p.seq = ++d.seq;
        d.posts.put(p.feedID, p);
        Store.Feed sf = new Store.Feed();
        sf.feedID = p.feedID;
        sf.cID = cID;
        sf.authorID = p.authorID;
        sf.content = p.plain;
        sf.tagID = p.tagID;
        sf.groupID = p.rangeGroups.isEmpty() ? null : p.rangeGroups.get(0);
        sf.time = p.time;
        c.store.feeds.add(sf);
        for (String pID : strings(upload, "atPersons").keySet()) {
            if (!pID.equals(p.authorID) && visible(c.store, p, pID)) {
                Store.Note n = c.store.notify(pID, cID, p.authorID, 9, null, c.me().pName + "在动态中提到了你");
                n.feedID = p.feedID;
            }
        }
        return Views.map("success", true, "content", p.feedID, "message", "发布成功", "failType", 0);
    }

    /** Pictures go to pics (MAttachment by file id); voice and other files stay as CDN files. */
    private static void attachments(Post p, JsonArray cdnAtts, JsonObject gateway) {
        if (cdnAtts == null) return;
        p.cdnAtts = cdnAtts;
        p.cdnGateway = gateway;
        for (JsonElement e : cdnAtts) {
            JsonObject f = e.getAsJsonObject();
            if (f.has("fileType") && f.get("fileType").getAsInt() == 1) {
                JsonObject att = new JsonObject();
                att.addProperty("fileID", text(f, "path") != null ? text(f, "path") : text(f, "etag"));
                att.addProperty("fileName", text(f, "fileName"));
                p.pics.add(att);
            }
        }
    }

    /** A rich text's pictures: its CDN files (the cover among them) and those its text places. */
    private static JsonArray richPictures(JsonObject text, Map<String, String> placed) {
        JsonArray list = new JsonArray();
        Set<String> ids = new LinkedHashSet<String>();
        JsonArray cdn = text.getAsJsonArray("cdnAtts");
        if (cdn != null) {
            for (JsonElement e : cdn) {
                JsonObject f = e.getAsJsonObject();
                ids.add(text(f, "path") != null ? text(f, "path") : text(f, "etag"));
            }
        }
        ids.addAll(placed.values());
        for (String id : ids) {
            JsonObject att = new JsonObject();
            att.addProperty("fileID", id);
            list.add(att);
        }
        return list;
    }

    /** MError: empty when deleted; only the author may delete. */
    private Object delete(Call c) {
        Post p = post(c, c.need("feedID"));
        if (!p.authorID.equals(c.me().pID)) throw new Fail(403, Fail.BAD_REQUEST, "only the author deletes a feed");
        p.deleted = true;
        for (int i = c.store.feeds.size() - 1; i >= 0; i--) {
            if (c.store.feeds.get(i).feedID.equals(p.feedID)) c.store.feeds.remove(i);
        }
        return Views.map();
    }

    private Object praise(Call c, boolean add) {
        Post p = visiblePost(c);
        String me = c.me().pID;
        p.praisers.remove(me);
        if (add) p.praisers.add(0, me);
        return Views.map();
    }

    private Object read(Call c) {
        Post p = visiblePost(c);
        if (!p.readers.contains(c.me().pID)) p.readers.add(0, c.me().pID);
        return Views.map();
    }

    /** A person range set by the feed's author; the answer is the range now in force. */
    private Object rangeUpdate(Call c) {
        Post p = visiblePost(c);
        if (!p.authorID.equals(c.me().pID)) throw new Fail(403, Fail.BAD_REQUEST, "only the author edits the range");
        JsonObject r = c.object("range");
        if (r == null) throw Fail.badRequest("missing range");
        p.rangeType = r.has("type") ? r.get("type").getAsInt() : 1;
        p.rangePersons.clear();
        JsonArray list = r.getAsJsonArray("persons");
        if (list != null) {
            for (JsonElement e : list) p.rangePersons.put(text(e.getAsJsonObject(), "personID"), text(e.getAsJsonObject(), "personName"));
        }
        return range(c, p);
    }

    /** The persons who see the feed, except the caller, in the {data:[{pid,pname,desc,py,jm}]} shape. */
    private Object rangeMy(Call c) {
        Post p = post(c, c.need("feedID"));
        List<Object> out = new ArrayList<Object>();
        for (Store.Person person : c.store.people) {
            if (person.pID.equals(c.str("personID")) || person.pID.equals(c.me().pID)) continue;
            if (visible(c.store, p, person.pID)) {
                out.add(Views.map("pid", person.pID, "pname", person.pName, "desc", "", "py", person.username, "jm", person.username));
            }
        }
        return Views.map("data", out);
    }

    /** The public page of a feed or blog (text/plain URL). */
    private Object share(Call c) {
        String id = c.str("feedID") != null ? c.str("feedID") : "blog-" + c.need("blogID");
        Post p = post(c, id);
        String url = c.base() + SHARE_PAGE + "?feedID=" + p.feedID;
        return new StubServer.Reply(200, "text/plain;charset=UTF-8", url.getBytes(StandardCharsets.UTF_8));
    }

    private Object sms(Call c) {
        JsonArray list = data(c).seed.getAsJsonObject("smsTemplates").getAsJsonArray(c.need("tagID"));
        List<Object> out = new ArrayList<Object>();
        if (list != null) for (JsonElement e : list) out.add(e);
        return c.page(out);
    }

    private static int smsLeft(Call c, String cID) {
        JsonElement n = data(c).seed.getAsJsonObject("smsCount").get(cID);
        return n == null ? 0 : n.getAsInt();
    }

    private Object blog(Call c) {
        for (JsonElement e : data(c).seed.getAsJsonArray("blogs")) {
            JsonObject b = e.getAsJsonObject();
            if (c.need("blogID").equals(text(b, "blogID"))) {
                return Views.map("blogID", text(b, "blogID"), "title", text(b, "title"), "content", text(b, "content"));
            }
        }
        throw Fail.notFound("no blog " + c.need("blogID"));
    }

    // ---- comments ----

    private static boolean canSee(Call c, Comment cm) {
        if (!cm.hidden) return true;
        String me = c.me().pID;
        Post p = data(c).posts.get(cm.feedID);
        return me.equals(cm.authorID) || (p != null && me.equals(p.authorID)) || cm.viewers.contains(me);
    }

    private static List<Comment> visibleComments(Call c, Post p) {
        List<Comment> out = new ArrayList<Comment>();
        for (Comment cm : data(c).comments) if (cm.feedID.equals(p.feedID) && canSee(c, cm)) out.add(cm);
        Collections.sort(out, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return Long.compare(b.seq, a.seq);
            }
        });
        return out;
    }

    private static List<Object> jsons(List<Comment> comments) {
        List<Object> out = new ArrayList<Object>();
        for (Comment cm : comments) out.add(cm.json);
        return out;
    }

    private Object comments(Call c) {
        Post p = visiblePost(c, c.need("sourceID"));
        return c.page(jsons(visibleComments(c, p)));
    }

    private Object comment(Call c) {
        for (Comment cm : data(c).comments) {
            if (cm.commentID.equals(c.need("commentID")) && canSee(c, cm)) return cm.json;
        }
        throw Fail.notFound("no comment " + c.need("commentID"));
    }

    /**
     * A comment (or reply) on a visible feed that takes comments. A private one (messageHiding 1) is
     * seen by the persons of its extensionDict's personIDList as well.
     */
    private Object commentCreate(Call c) {
        JsonObject upload = c.object("commentUpload");
        JsonObject m = upload == null ? null : upload.getAsJsonObject("mComment");
        if (m == null) throw Fail.badRequest("missing commentUpload.mComment");
        Post p = visiblePost(c, text(m, "objID"));
        if (!p.canComment) return Views.refused(1, "该动态不允许评论");
        Comment cm = keep(c, p, m);
        cm.hidden = m.has("messageHiding") && !m.get("messageHiding").isJsonNull() && m.get("messageHiding").getAsInt() == 1;
        String dict = text(m, "extensionDict");
        if (dict != null) {
            JsonElement ids = JsonParser.parseString(dict).getAsJsonObject().get("personIDList");
            if (ids != null && ids.isJsonArray()) for (JsonElement e : ids.getAsJsonArray()) cm.viewers.add(e.getAsString());
        }
        return Views.map("success", true, "content", cm.commentID, "message", "评论成功", "failType", 0);
    }

    private static Comment keep(Call c, Post p, JsonObject m) {
        Data d = data(c);
        Comment cm = new Comment();
        cm.commentID = c.store.newID();
        cm.feedID = p.feedID;
        cm.authorID = c.me().pID;
        cm.toAuthorID = text(m, "toAuthorId");
        cm.seq = ++d.seq;
        JsonObject json = m.deepCopy();
        json.addProperty("commentID", cm.commentID);
        json.addProperty("communityID", p.cID);
        json.addProperty("objID", p.feedID);
        json.addProperty("authorID", cm.authorID);
        json.addProperty("authorName", c.me().pName);
        json.addProperty("commentTime", Store.time(c.store.now()));
        cm.json = json;
        d.comments.add(cm);
        return cm;
    }

    private Object commentDelete(Call c) {
        Data d = data(c);
        for (Comment cm : d.comments) {
            if (!cm.commentID.equals(c.need("commentID"))) continue;
            Post p = d.posts.get(cm.feedID);
            String me = c.me().pID;
            if (!me.equals(cm.authorID) && (p == null || !me.equals(p.authorID))) {
                throw new Fail(403, Fail.BAD_REQUEST, "only the comment's or the feed's author deletes it");
            }
            d.comments.remove(cm);
            return Views.map();
        }
        throw Fail.notFound("no comment " + c.need("commentID"));
    }

    /** Others' comments on the caller's feeds and replies to the caller, newest first. */
    private Object commentsToMe(Call c) {
        String me = c.me().pID, cID = c.str("communityID");
        List<Comment> out = new ArrayList<Comment>();
        for (Comment cm : data(c).comments) {
            Post p = data(c).posts.get(cm.feedID);
            if (p == null || p.deleted || me.equals(cm.authorID) || (cID != null && !cID.equals(p.cID))) continue;
            if ((me.equals(p.authorID) || me.equals(cm.toAuthorID)) && canSee(c, cm)) out.add(cm);
        }
        Collections.reverse(out);
        return c.page(jsons(out));
    }

    /** MReturnObject: whether the person may comment, i.e. is a member of the community. */
    private Object right(Call c) {
        String pID = c.str("personID") == null ? c.me().pID : c.str("personID");
        return member(c.store, c.need("communityID"), pID) ? Views.ok(null) : Views.refused(1, "不是该社区的成员");
    }

    /** A recommendation of a feed to the community's plaza, once per feed. */
    private Object recommend(Call c) {
        Post p = visiblePost(c);
        if (!data(c).recommended.add(p.feedID)) return Views.refused(1, "该动态已经推荐过了");
        return Views.map("success", true, "message", "推荐成功", "failType", 0);
    }

    /** An instruction (请示) on a feed: a private comment for the chosen persons or groups' members. */
    private Object instruction(Call c) {
        JsonObject upload = c.object("commentUpload");
        JsonObject m = upload == null ? null : upload.getAsJsonObject("comment");
        if (m == null) throw Fail.badRequest("missing commentUpload.comment");
        Post p = visiblePost(c, text(m, "objID"));
        Comment cm = keep(c, p, m);
        Map<String, String> persons = strings(upload, "persons"), groups = strings(upload, "groups");
        cm.viewers.addAll(persons.keySet());
        for (Store.Group g : c.store.groups) if (groups.containsKey(g.groupID)) cm.viewers.addAll(g.members);
        cm.hidden = !persons.isEmpty() || !groups.isEmpty();
        return Views.map("success", true, "content", cm.commentID, "message", "请示已发送", "failType", 0);
    }

    /** MContactPerson of the community's members whose name, user name or phone holds the term. */
    private Object companyPersons(Call c) {
        String cID = c.need("communityID"), term = c.str("term");
        List<Object> out = new ArrayList<Object>();
        for (Store.Person p : c.store.people) {
            if (!member(c.store, cID, p.pID)) continue;
            if (term != null && !(p.pName.contains(term) || p.username.contains(term) || (p.phone != null && p.phone.contains(term)))) continue;
            out.add(Views.map("pID", p.pID, "pName", p.pName, "py", p.username, "jm", p.username));
        }
        return c.page(out);
    }

    private static List<Object> myGroups(Call c) {
        String cID = c.str("communityID");
        List<Object> out = new ArrayList<Object>();
        for (Store.Group g : c.store.groups) {
            if ((cID == null || cID.equals(g.cID)) && g.members.contains(c.me().pID)) {
                out.add(Views.map("gID", g.groupID, "gName", g.groupName, "cID", g.cID, "personNum", g.members.size()));
            }
        }
        return out;
    }

    // ---- favorites ----

    private Object favorites(Call c) {
        List<Post> out = new ArrayList<Post>();
        // type here is the kind of favorite (1 = feeds), not the feeds' info type
        for (Post p : visibleFeeds(c, c.str("communityID"), null)) if (p.favoriters.contains(c.me().pID)) out.add(p);
        return c.page(feeds(c, out));
    }

    /** The feed's favorite count after adding or removing the caller's. */
    private Object favorite(Call c, boolean add) {
        Post p = visiblePost(c, c.need("infoID"));
        p.favoriters.remove(c.me().pID);
        if (add) p.favoriters.add(0, c.me().pID);
        return p.favoriters.size();
    }

    // ---- plaza ----

    /** Hot feeds: recommended first, then by praise, comments and reads; with pictures only for picture widgets. */
    private static List<Post> hot(final Call c, String cID, boolean pictures) {
        final Data d = data(c);
        List<Post> out = new ArrayList<Post>();
        for (Post p : visibleFeeds(c, cID)) if (!pictures || p.pics.size() > 0) out.add(p);
        Collections.sort(out, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                int r = Boolean.compare(d.recommended.contains(b.feedID), d.recommended.contains(a.feedID));
                return r != 0 ? r : Integer.compare(score(c, b), score(c, a));
            }
        });
        return out;
    }

    private static int score(Call c, Post p) {
        return 3 * p.praisers.size() + 2 * visibleComments(c, p).size() + p.readers.size();
    }

    /** MRankingPerson: the community's members by the number of their feeds. */
    private static List<Object> rankPersons(Call c, String cID) {
        final Map<String, Integer> count = new LinkedHashMap<String, Integer>();
        for (Store.Person p : c.store.people) if (member(c.store, cID, p.pID)) count.put(p.pID, 0);
        for (Post p : visibleFeeds(c, cID)) if (count.containsKey(p.authorID)) count.put(p.authorID, count.get(p.authorID) + 1);
        List<String> ids = new ArrayList<String>(count.keySet());
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(count.get(b), count.get(a));
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (String id : ids) {
            Store.Person p = c.store.person(id);
            out.add(Views.map("pID", id, "pName", p.pName, "fans", 0, "follows", 0, "followed", "0", "level", String.valueOf(count.get(id))));
        }
        return out;
    }

    /** MGroupMini: the community's groups by the number of their feeds. */
    private static List<Object> rankGroups(Call c, String cID) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Store.Group g : c.store.groups) {
            if (!cID.equals(g.cID)) continue;
            int feeds = 0;
            for (Post p : data(c).posts.values()) if (!p.deleted && p.rangeGroups.contains(g.groupID)) feeds++;
            out.add(Views.map("gID", g.groupID, "gName", g.groupName, "personNum", g.members.size(), "feedNum", feeds));
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Integer.compare((Integer) b.get("feedNum"), (Integer) a.get("feedNum"));
            }
        });
        return new ArrayList<Object>(out);
    }

    /** MCommunityPlaza: the seed's widgets, with the first page of each. */
    private Object plaza(Call c) {
        String cID = c.need("communityID");
        List<Object> widgets = new ArrayList<Object>();
        Map<String, Object> feeds = new LinkedHashMap<String, Object>();
        List<Object> persons = null, groups = null;
        for (JsonElement e : data(c).seed.getAsJsonArray("plaza")) {
            JsonObject w = e.getAsJsonObject();
            widgets.add(w);
            int size = w.get("size").getAsInt();
            String type = text(w, "type");
            if ("1".equals(type)) {
                persons = first(rankPersons(c, cID), size);
            } else if ("6".equals(type)) {
                groups = first(rankGroups(c, cID), size);
            } else {
                feeds.put(text(w, "wID"), first(feeds(c, hot(c, cID, "2".equals(type) || "3".equals(type))), size));
            }
        }
        return Views.map("widgets", widgets, "persons", persons, "groups", groups, "feeds", feeds);
    }

    private static List<Object> first(List<Object> list, int size) {
        return new ArrayList<Object>(list.subList(0, Math.min(size, list.size())));
    }

    // ---- web pages ----

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static StubServer.Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
        return new StubServer.Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The rich text of a feed, its {pic_…} places showing the pictures. */
    private Object richPage(Call c) {
        Post p = data(c).posts.get(c.need("feedID"));
        if (p == null || p.deleted || p.text == null) return html("", "<p>该内容已被删除</p>");
        String body = text(p.text, "content") == null ? "" : text(p.text, "content");
        Matcher m = Pattern.compile("\\{pic_[^}]*\\}").matcher(body);
        StringBuffer out = new StringBuffer();
        JsonArray atts = p.text.getAsJsonArray("attList");
        int i = 0;
        while (m.find()) {
            String id = atts != null && i < atts.size() ? text(atts.get(i++).getAsJsonObject(), "fileID") : null;
            m.appendReplacement(out, Matcher.quoteReplacement(id == null ? ""
                    : "<img src=\"" + c.base() + BasicApi.MOBILE + FileApi.DOWNLOAD + "?fileID=" + id + "\">"));
        }
        m.appendTail(out);
        return html(text(p.text, "title"), "<h1>" + esc(text(p.text, "title")) + "</h1><div>" + out + "</div>");
    }

    private Object sharePage(Call c) {
        Post p = data(c).posts.get(c.need("feedID"));
        if (p == null || p.deleted) return html("", "<p>该内容已被删除</p>");
        Store.Person a = c.store.person(p.authorID);
        return html(a == null ? "" : a.pName, "<p>" + esc(a == null ? "" : a.pName) + "</p><p>" + esc(p.plain) + "</p>");
    }

    /** The report page (GET) and a report sent from it (POST: tipoffedMsgID, tipoffedMsgType, reason). */
    private Object tipoff(Call c) {
        if ("POST".equals(c.method)) {
            data(c).reports.add(Views.map("msgID", c.need("tipoffedMsgID"), "type", c.str("tipoffedMsgType"), "reason", c.str("reason")));
            return html("举报", "<p>举报已提交</p>");
        }
        return html("举报", "<form method=\"post\"><input type=\"hidden\" name=\"tipoffedMsgID\" value=\""
                + esc(c.str("tipoffedMsgID")) + "\"><p><label><input type=\"radio\" name=\"reason\" value=\"垃圾广告\">垃圾广告</label></p>"
                + "<p><label><input type=\"radio\" name=\"reason\" value=\"不实信息\">不实信息</label></p>"
                + "<p><button type=\"submit\">提交</button></p></form>");
    }

    /**
     * The form a form post fills in: toSubmit() hands the record to the app's injs.saveFormFeed
     * (status "0", form id, a new record id, the title) as the app expects.
     */
    private Object formEdit(Call c) {
        String formID = esc(c.need("formID"));
        return html("表单", "<input id=\"title\" value=\"\"><script>function toSubmit(){"
                + "var id='r'+new Date().getTime();window.injs.saveFormFeed('0','" + formID
                + "',id,document.getElementById('title').value);}</script>");
    }

    private Object formShow(Call c) {
        return html("表单记录", "<p>" + esc(c.need("formID")) + " / " + esc(c.need("formRecordID")) + "</p>");
    }

    // ---- JSON helpers ----

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    private static Map<String, String> strings(JsonObject o, String key) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                out.put(kv.getKey(), kv.getValue().isJsonNull() ? null : kv.getValue().getAsString());
            }
        }
        return out;
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) if (value.equals(e.getAsString())) return true;
        return false;
    }
}
