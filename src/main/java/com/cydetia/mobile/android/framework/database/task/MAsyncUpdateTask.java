/*
 * Runs a content-provider update asynchronously and passes the updated-row count to an optional
 * DataCallbackHandler. As with the other tasks here, update stamps a token from the clock, and
 * onUpdateComplete forwards a result only for the most recent update started on the instance.
 */
package com.cydetia.mobile.android.framework.database.task;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

import java.util.Date;

/**
 * 代加工异步更新内容提供者记录类<br>
 * 
 */
public class MAsyncUpdateTask extends AsyncQueryHandler {
    protected DataCallbackHandler<Void, Void, Integer> handler;

    private int token;

    public MAsyncUpdateTask(ContentResolver cr) {
        super(cr);
    }

    public MAsyncUpdateTask(ContentResolver cr,
            DataCallbackHandler<Void, Void, Integer> handler) {
        super(cr);
        this.handler = handler;
    }

    public void update(Uri uri, ContentValues values, String where,
            String[] selectionArgs) {
        // Low 32 bits of the current millisecond time; it is overwritten on each call, so only the
        // last request's completion is delivered.
        token = (int) new Date().getTime();
        super.startUpdate(token,
                null,
                uri,
                values,
                where,
                selectionArgs);
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        // 由于Handler中的Token是每一个Handler各自私有，每次查询的时候会初始化这个标志。而其查询回来的结果，
        // 又是保存在各自的Hander中的。因此不必担心其Token不统一。
        if (this.token == token && handler != null) {
            // result is the number of rows the provider changed; a no-match update still calls
            // onSuccess, with 0.
            handler.onSuccess(result);
        }
    }

}
