/*
 * Runs a content-provider insert asynchronously through AsyncQueryHandler and signals completion
 * to an optional DataCallbackHandler. Only the most recent insert on an instance is reported,
 * because each insert replaces the token that onInsertComplete checks.
 */
package com.cydetia.mobile.android.framework.database.task;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

import java.util.Date;

/**
 * 代加工异步插入内容提供者记录类<br>
 * 
 */
public class MAsyncInsertTask extends AsyncQueryHandler {
    protected DataCallbackHandler<Void, Void, Void> handler;

    private int token;

    public MAsyncInsertTask(ContentResolver cr) {
        super(cr);
    }

    public MAsyncInsertTask(ContentResolver cr,
            DataCallbackHandler<Void, Void, Void> handler) {
        super(cr);
        this.handler = handler;
    }

    public void insert(Uri uri, ContentValues values) {
        // Millisecond time truncated to int; a later insert overwrites it, and the earlier
        // completion then fails the match.
        token = (int) new Date().getTime();
        super.startInsert(token,
                null,
                uri,
                values);
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        // 由于Handler中的Token是每一个Handler各自私有，每次查询的时候会初始化这个标志。而其查询回来的结果，
        // 又是保存在各自的Hander中的。因此不必担心其Token不统一。
        if (this.token == token && handler != null) {
            // The new row's Uri is discarded and the callback receives null, so callers learn only
            // that the insert finished.
            handler.onSuccess(null);
        }
    }

}
