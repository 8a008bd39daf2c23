/*
 * Runs a content-provider query asynchronously and hands the rows to a DataCallbackHandler as a
 * List<T>. onQueryComplete turns the cursor into a list of column maps with DBUtil and converts
 * that list to List<T> by serialising it to JSON and parsing it back. Only the latest query's
 * token is honoured, and the cursor is closed whether or not it is used.
 */
package com.cydetia.mobile.android.framework.database.task;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.db.DBUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 代加工异步查询内容提供者记录类<br>
 * 
 */
public class MAsyncQueryTask<T> extends AsyncQueryHandler {
    protected DataCallbackHandler<Void, Void, List<T>> handler;

    private int token;

    public MAsyncQueryTask(ContentResolver cr) {
        super(cr);
    }

    public MAsyncQueryTask(ContentResolver cr,
            DataCallbackHandler<Void, Void, List<T>> handler) {
        super(cr);
        this.handler = handler;
    }

    public void query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        // Replacing the token means a query still pending from an earlier call no longer passes
        // the check in onQueryComplete.
        token = (int) new Date().getTime();
        super.startQuery(token,
                null,
                uri,
                projection,
                selection,
                selectionArgs,
                orderBy);
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor result) {
        // 由于Handler中的Token是每一个Handler各自私有，每次查询的时候会初始化这个标志。而其查询回来的结果，
        // 又是保存在各自的Hander中的。因此不必担心其Token不统一。
        if (handler != null && this.token == token) {

            List<Map<String, Object>> results = null;

            // Parsing happens only when a handler exists and the token matches; stale results are
            // never read.
            results = DBUtil.parseCursor(result);

            // A null or empty parse reaches the handler as null rather than an empty list, so
            // callbacks must check for null.
            if (results != null && !results.isEmpty()) {
                // 解析list结果用的类型
                Type paramsType = new TypeToken<List<T>>() {
                }.getType();

                // The rows go through JSON and back so the maps can be read as T by the JSON
                // parser, using the list type built just above.
                List<T> list = (List<T>) JSONUtil.parseJSON(JSONUtil.toJSON(results),
                        paramsType);

                handler.onSuccess(list);
            } else {
                // 返回空数据
                handler.onSuccess(null);
            }
        }
        // This sits outside the token check, so the cursor is closed for stale results and when no
        // handler is set.
        if (result != null) {
            result.close();
        }
    }

}
