/*
 * Runs a group search in the current community when the keyboard's search action fires, and lists
 * the names of the groups found. mGroups and mNames are filled together in the same order, and the
 * adapter shows mNames directly, so a row's position also indexes its MGroup. Tapping a row passes
 * that MGroup to GroupActivity under the extra "group". Each search replaces the previous results.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群组：按群名搜索当前社区的群组，点一个打开群空间（GroupActivity）。
 */
public class GroupSearchActivity extends BaseTopActivity {

    private EditText group_search_et;
    /**
     * Parallel to mNames: index i here is the group whose name is row i. For example, results [A,
     * B] give rows [A's name, B's name], and tapping row 1 opens B.
     */
    private final List<MGroup> mGroups = new ArrayList<MGroup>();
    private final List<String> mNames = new ArrayList<String>();
    /**
     * Backed by mNames itself, so the lists are changed in place and notifyDataSetChanged is
     * called instead of building a new adapter.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_group_search);
        topbarView.setTitle(R.string.title_group_search);
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void findView() {
        group_search_et = findViewById(R.id.group_search_et);
        ListView group_lv = findViewById(R.id.group_lv);
        adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mNames);
        group_lv.setAdapter(adapter);
        group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, GroupActivity.class);
                intent.putExtra("group", mGroups.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        // Only IME_ACTION_SEARCH starts a search and returns true to consume the event; other
        // actions return false and are left to default handling.
        group_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed, and an empty string is still sent as a search term.
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    private void search(String term) {
        // Requests page 1 with count 50 and never asks for a later page. Failures go to
        // errorHandler, which is given to the callback.
        ServiceFactory.getGroupService(mContext).searchGroup(1, 50, term, DJCacheUtil.readCommunityID(),
                new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {
                    @Override
                    public void onSuccess(MPageObject<MGroup> page) {
                        super.onSuccess(page);
                        // Both lists are cleared before refilling, even for a null page, so rows
                        // from an earlier search never remain.
                        mGroups.clear();
                        mNames.clear();
                        if (page != null && page.getContent() != null) {
                            for (MGroup group : page.getContent()) {
                                mGroups.add(group);
                                mNames.add(group.getgName());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (mGroups.isEmpty()) {
                            showShortToast(getString(R.string.no_group));
                        }
                    }
                });
    }

    @Override
    protected void onClickEvent(View v) {
        if (v.getId() == R.id.topbar_left) {
            finish();
        }
    }

    @Override
    public String getPageID() {
        return "GroupSearch";
    }
}
