/*
 * List adapter over SySession items. Each row shows a shop name, resolved from the product list
 * cached for the current person, and the time of the last message. The products are parsed once in
 * the constructor, then searched linearly for every row.
 */
package com.cydetia.view.im.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.SyQiYuManager.SySession;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.pay.model.MProduct4Qy;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 客服会话行：商户名（按缓存的商品列表由商户 ID 找到，"-1" 对应没有商户 ID 的商品）和最后一条消息的时间。
 */
public class SessionListAdapter extends BaseAdapter {
    private final List<SySession> sessions;
    private final Activity activity;
    /** 缓存的商品列表，建适配器时读一次（列表页每次刷新都新建适配器）；没有缓存时为 null */
    private final List<MProduct4Qy> products;

    public SessionListAdapter(List<SySession> sessions, Activity activity) {
        this.sessions = sessions;
        this.activity = activity;
        // The cache key includes the person ID, so each signed-in user has a separate product
        // list.
        String json = CacheAppData.read(activity, "mMProduct4QyListJson" + DJCacheUtil.readPersonID());
        products = StringUtil.isEmpty(json) ? null : JSONUtil.parseJSON(json, new TypeToken<List<MProduct4Qy>>() {
        }.getType());
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public Object getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.adapter_session_list, null);
        }
        SySession session = sessions.get(position);
        ((TextView) convertView.findViewById(R.id.session_name)).setText(shopName(session.getContactId()));
        ((TextView) convertView.findViewById(R.id.session_time)).setText(session.getTime() > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(session.getTime())) : "");
        return convertView;
    }

    private String shopName(String contactId) {
        if (products != null) {
            for (MProduct4Qy product : products) {
                // A product without a merchant ID matches only the placeholder contact "-1"; one
                // with an ID matches that ID exactly. The first match wins and shows its shop
                // name, or its session title when the shop name is empty.
                boolean match = StringUtil.isEmpty(product.getQyMerchantId()) ? "-1".equals(contactId)
                        : product.getQyMerchantId().equals(contactId);
                if (match) {
                    return StringUtil.isNotEmpty(product.getShopName()) ? product.getShopName() : product.getSessionTitle();
                }
            }
        }
        // Fallback used when nothing is cached or no product matches.
        return activity.getString(R.string.QiYuChatList);
    }
}
