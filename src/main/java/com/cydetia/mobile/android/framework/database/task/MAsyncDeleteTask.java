/*
 * Runs a content-provider delete asynchronously through AsyncQueryHandler and passes the
 * deleted-row count to an optional DataCallbackHandler. delete records a fresh token before
 * starting, and onDeleteComplete forwards a result only when the token matches, so a pending
 * delete is ignored once delete is called again.
 */
package com.cydetia.mobile.android.framework.database.task;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.net.Uri;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

import java.util.Date;

/**
 * 代加工异步删除内容提供者记录类<br>
 * 
 */
public class MAsyncDeleteTask extends AsyncQueryHandler {
    protected DataCallbackHandler<Void, Void, Integer> handler;

    private int token;

    public MAsyncDeleteTask(ContentResolver cr) {
        super(cr);
    }

    public MAsyncDeleteTask(ContentResolver cr,
            DataCallbackHandler<Void, Void, Integer> handler) {
        super(cr);
        this.handler = handler;
    }

    public void delete(Uri uri, String where, String[] selectionArgs) {
        // The int cast keeps only the low 32 bits of the millisecond clock, so the token can be
        // negative. Only its equality with the completion token matters.
        token = (int) new Date().getTime();
        super.startDelete(token,
                null,
                uri,
                where,
                selectionArgs);
    }

    @Override
    // 异步删除后的数据返回和处理
    protected void onDeleteComplete(int token, Object cookie, int result) {
        // 由于Handler中的Token是每一个Handler各自私有，每次查询的时候会初始化这个标志。而其查询回来的结果，
        // 又是保存在各自的Hander中的。因此不必担心其Token不统一。
        if (this.token == token && handler != null) {
            // result is the row count the provider reported deleted, passed on unchanged; 0 means
            // nothing matched where.
            handler.onSuccess(result);
        }
    }

}
