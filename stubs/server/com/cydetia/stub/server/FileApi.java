/*
 * Stand-in backend (stubs/server), file area: multipart uploads (part "file") are kept in the
 * store and served back by their file id; an avatar upload (or a picture already in the CDN
 * object store, by its key) becomes the caller's avatar; an uploaded log file is kept the same
 * way (MReturnObject).
 */
package com.cydetia.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class FileApi implements StubServer.Area {

    static final String UPLOAD = "/file/upload";
    static final String AVATAR_UPLOAD = "/avatar/upload";
    /** mobile.picture.uploadFormImg of configfile.properties. */
    static final String FORM_IMG_UPLOAD = "/form/uploadImg";
    static final String DOWNLOAD = "/file/download";
    /** R.string.picture_download, and mobile.picture.download of configfile.properties. */
    static final String PICTURE = "/file/picture";
    static final String PICTURE_FILE = "/picture/download";
    static final String AVATAR = "/avatar/download";

    @Override
    public void routes(StubServer s) {
        s.route(UPLOAD, this::upload);
        s.route(FORM_IMG_UPLOAD, this::upload);
        s.route(AVATAR_UPLOAD, this::avatarUpload);
        s.route(BasicApi.LOG, c -> Views.ok(((Map<String, Object>) upload(c)).get("fileID")));
        s.open(DOWNLOAD, this::download);
        s.open(PICTURE, this::download);
        s.open(PICTURE_FILE, this::download);
        s.open(AVATAR, this::avatar);
    }

    private Object upload(Call c) {
        Call.Upload u = c.file("file");
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("fileID", c.store.keepFile(u.fileName, u.contentType, u.data, c.me().pID));
        r.put("fileName", u.fileName);
        r.put("size", String.valueOf(u.data.length));
        return r;
    }

    private Object avatarUpload(Call c) {
        if (c.files.isEmpty()) {
            // the CDN path: the picture is already in the object store, under originalCDNAddr
            String key = c.need("originalCDNAddr");
            if (c.store.file(key) == null) throw Fail.notFound("no object " + key);
            c.me().avatar = key;
            return Views.map("fileID", key);
        }
        Map<String, Object> r = (Map<String, Object>) upload(c);
        c.me().avatar = (String) r.get("fileID");
        return r;
    }

    /** A file the store does not hold is one deleted (errorCode 2006, as the app reads it). */
    private Object download(Call c) {
        Store.StoredFile f = c.store.file(c.need("fileID"));
        if (f == null) throw new Fail(404, 2006, "文件已删除");
        return bytes(f);
    }

    /** A person's avatar by userID; communities and groups have none here. */
    private Object avatar(Call c) {
        Store.Person p = c.str("isGroup") == null ? c.store.person(c.str("userID")) : null;
        return bytes(p == null ? null : c.store.file(p.avatar));
    }

    private static StubServer.Reply bytes(Store.StoredFile f) {
        if (f == null) throw Fail.notFound("no such file");
        return new StubServer.Reply(200, f.contentType, f.data);
    }
}
