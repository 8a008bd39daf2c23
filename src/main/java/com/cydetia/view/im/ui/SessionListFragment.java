/*
 * Shows the user's customer-service chat sessions, keeping only those that match a product in a
 * per-user cached product list. setupListView prunes sessions through SyPOPManager, rebuilds
 * sessionList and its adapter, and switches between the list and the empty view. It runs when the
 * activity is created and again each time the fragment is shown. From onActivityCreated to
 * onDestroy the fragment is a session-list listener, and its callbacks edit the same sessionList
 * that was handed to the adapter. Tapping a row opens the matching product's chat, and a long
 * press offers deletion.
 */
package com.cydetia.view.im.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.im.util.SyQiYuManager.SyPOPManager;
import com.cydetia.view.im.util.SyQiYuManager.SyPOPManager.OnSessionListChangedListener;
import com.cydetia.view.im.util.SyQiYuManager.SySession;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.pay.model.MProduct4Qy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SessionListFragment extends BaseFragment implements OnItemClickListener, OnItemLongClickListener,
        OnSessionListChangedListener {
    /**
     * Backing list handed to the adapter. The listener callbacks change it in place and then
     * notify the adapter, so it stays the adapter's list until setupListView replaces both.
     */
    private List<SySession> sessionList;
    private ListView sessionListView;
    private SessionListAdapter adapter;
    private BlankView blankView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews(getView());
        setupListView();
        // Paired with the unregister in onDestroy. It comes after setupListView, so callbacks find
        // sessionList and adapter already set.
        registerObserver(true);
    }

    @Override
    public void onDestroy() {
        registerObserver(false);
        super.onDestroy();
    }

    private void findViews(View v) {
        sessionListView = (ListView) v.findViewById(R.id.ysf_session_list_view);
        blankView = (BlankView) v.findViewById(R.id.blankView);
        blankView.setBlankImageAndText(R.string.icon_empty_email, R.string.no_news_session);
    }

    private void setupListView() {
        // Local snapshot used only for pruning. The field is fetched again after the deletions, so
        // it reflects the manager's state.
        List<SySession> sessionList = SyPOPManager.getSessionList();
        List<MProduct4Qy> mMProduct4QyList = null;
        // The product list is cached per person under a fixed prefix plus the current person ID. A
        // missing or empty entry leaves the list null.
        String mMProduct4QyListJson = CacheAppData.read(getActivity(), "mMProduct4QyListJson"
                + DJCacheUtil.readPersonID());
        if (StringUtil.isNotEmpty(mMProduct4QyListJson)) {
            mMProduct4QyList = (List<MProduct4Qy>) JSONUtil.parseJSON(mMProduct4QyListJson,
                    new TypeToken<List<MProduct4Qy>>() {
                    }.getType());
        }

        if (sessionList != null) {
            if (mMProduct4QyList != null) {
                for (int i = 0; i < sessionList.size(); i++) {
                    String sessionListID = sessionList.get(i).getContactId();
                    // A session survives if any product's merchant ID equals its contact ID, or if
                    // any product has an empty merchant ID and the session ID is "-1". Example:
                    // products with IDs "A" and "" keep sessions "A" and "-1" but delete "B".
                    boolean isDelete = true;
                    for (int j = 0; j < mMProduct4QyList.size(); j++) {
                        if (StringUtil.isNotEmpty(mMProduct4QyList.get(j).getQyMerchantId())
                                && mMProduct4QyList.get(j).getQyMerchantId().equals(sessionListID)) {
                            isDelete = false;
                        } else if (StringUtil.isEmpty(mMProduct4QyList.get(j).getQyMerchantId())
                                && "-1".equals(sessionListID)) {
                            isDelete = false;
                        }
                    }

                    if (isDelete) {
                        SyPOPManager.deleteSession(sessionListID, false);
                    }
                }
            } else {
                // With no cached product list, every session is deleted.
                for (int i = 0; i < sessionList.size(); i++) {
                    SyPOPManager.deleteSession(sessionList.get(i).getContactId(), false);
                }
            }
        }

        // Fetched again after the deletions. A null result becomes an empty list, so the size
        // checks and the adapter below never get null.
        this.sessionList = SyPOPManager.getSessionList();
        if (this.sessionList == null) {
            this.sessionList = new ArrayList<SySession>();
        }

        // A single product with no merchant ID and no sessions gets a placeholder session, so the
        // list can be opened. This uses the list refetched after pruning, when there is one.
        if (mMProduct4QyList != null && mMProduct4QyList.size() == 1
                && StringUtil.isEmpty(mMProduct4QyList.get(0).getQyMerchantId()) && this.sessionList.size() == 0) {
            this.sessionList.add(SySession.getNullSession());
        }

        if (this.sessionList != null && this.sessionList.size() > 0) {
            sessionListView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
        } else {
            sessionListView.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);
        }
        // Sorting happens before the adapter is built, so the first display is already in time
        // order.
        sortSessionList(this.sessionList);
        adapter = new SessionListAdapter(this.sessionList, getActivity());
        sessionListView.setAdapter(adapter);
        sessionListView.setOnItemClickListener(this);
        // Under app code "128" the long-press listener is never set, so rows there cannot be
        // deleted from this list.
        if (!Configuration.getAppCode(mContext, R.string.app_code).equals("128")) {
            sessionListView.setOnItemLongClickListener(this);
        }
    }

    private void registerObserver(boolean register) {
        SyPOPManager.addOnSessionListChangedListener(this, register);
    }

    @Override
    public void onSessionUpdate(List<SySession> sessionListIn) {
        // Each incoming session replaces any entry with the same contact ID, found by linear
        // search, and is appended; the re-sort then places it by time. Example: [A@5, B@9] updated
        // with A@12 becomes [B@9, A@12].
        for (SySession session : sessionListIn) {
            int index = -1;
            for (int i = 0; i < sessionList.size(); i++) {
                if (session.getContactId().equals(sessionList.get(i).getContactId())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                sessionList.remove(index);
            }
            sessionList.add(session);
        }
        sortSessionList(sessionList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSessionDelete(String contactId) {
        // Only the first match is removed. The break right after the removal ends the for-each
        // loop before its iterator touches the changed list.
        for (SySession sessionDelete : sessionList) {
            if (sessionDelete.getContactId().equals(contactId)) {
                sessionList.remove(sessionDelete);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void sortSessionList(List<SySession> list) {
        Comparator<SySession> comp = new Comparator<SySession>() {

            @Override
            public int compare(SySession lhs, SySession rhs) {
                // Ascending by getTime(), so smaller times come first. Collections.sort is stable,
                // so equal times keep their existing order.
                return lhs.getTime() < rhs.getTime() ? -1 : (lhs.getTime() == rhs.getTime() ? 0 : 1);
            }

        };
        if (list.isEmpty()) {
            return;
        }

        Collections.sort(list, comp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String itemContactId = sessionList.get(position).getContactId();

        List<MProduct4Qy> mMProduct4QyList = null;
        // The product list is read from the cache again on every tap, rather than reused from
        // setupListView.
        String mMProduct4QyListJson = CacheAppData.read(getActivity(), "mMProduct4QyListJson"
                + DJCacheUtil.readPersonID());
        if (StringUtil.isNotEmpty(mMProduct4QyListJson)) {
            mMProduct4QyList = (List<MProduct4Qy>) JSONUtil.parseJSON(mMProduct4QyListJson,
                    new TypeToken<List<MProduct4Qy>>() {
                    }.getType());
        }

        if (mMProduct4QyList != null) {
            // The first product that matches, under the same rules as pruning, opens its chat. If
            // no product matches, the tap does nothing.
            for (int i = 0; i < mMProduct4QyList.size(); i++) {

                if (StringUtil.isNotEmpty(mMProduct4QyList.get(i).getQyMerchantId())
                        && mMProduct4QyList.get(i).getQyMerchantId().equals(itemContactId)) {

                    MProduct4Qy mMProduct4Qy = mMProduct4QyList.get(i);
                    SyQiYuManager.mSyQiYuManager.startCustomServiceChat(mMProduct4Qy, true);
                    return;
                } else if (StringUtil.isEmpty(mMProduct4QyList.get(i).getQyMerchantId()) && "-1".equals(itemContactId)) {
                    MProduct4Qy mMProduct4Qy = mMProduct4QyList.get(i);
                    SyQiYuManager.mSyQiYuManager.startCustomServiceChat(mMProduct4Qy, true);
                    return;
                }

            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Captured as final for the confirm callback, so the deletion targets the row that was
        // pressed.
        final String shopId = sessionList.get(position).getContactId();

        DialogUtil.showAlert(getActivity(), getActivity().getResources().getString(R.string.deleteCurrentChat),
                getActivity().getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getActivity().getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SyPOPManager.deleteSession(shopId, false);
                        // The visibility check reads sessionList as it stands after deleteSession
                        // returns; this handler does not remove the entry itself.
                        if (SessionListFragment.this.sessionList != null && SessionListFragment.this.sessionList.size() > 0) {
                            sessionListView.setVisibility(View.VISIBLE);
                            blankView.setVisibility(View.GONE);
                        } else {
                            sessionListView.setVisibility(View.GONE);
                            blankView.setVisibility(View.VISIBLE);
                        }
                        dialog.dismiss();
                    }
                }, false);

        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_session_list;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onClickEvent(View v) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public String getPageID() {
        return null;
    }

    public void refreshView() {
        // Rebuilds the adapter from scratch and repeats the pruning against the current cache.
        setupListView();
    }

    /**
     * 切换查看其它tab时刷新
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment becomes visible again after a tab switch, so it shows sessions
        // and products changed elsewhere.
        if (!hidden) {
            refreshView();
        }
        super.onHiddenChanged(hidden);
    }
}
