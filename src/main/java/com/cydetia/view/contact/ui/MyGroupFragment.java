/*
 * Loads the groups of the cached person in the cached community once, in processLogic, and lists
 * their names. Tapping a row opens GroupActivity with that MGroup under "group", and
 * onTopBarRightClick opens GroupSearchActivity. As in the search screen, mGroups and mNames grow
 * together so row positions index groups. group_empty is shown only when the list ends up empty.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组：我在当前社区加入的群组，点一个打开群空间；标题栏右侧按钮去搜索群组。
 */
public class MyGroupFragment extends BaseFragment {

    private ListView group_lv;
    /**
     * Its visibility is set only after a successful reply; before the first reply this code leaves
     * it untouched.
     */
    private View group_empty;
    private final List<MGroup> mGroups = new ArrayList<MGroup>();
    private final List<String> mNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_my_group;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void findView() {
        group_lv = (ListView) findViewById(R.id.group_lv);
        group_empty = findViewById(R.id.group_empty);
        adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mNames);
        group_lv.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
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
    protected void processLogic() {
        // Uses the paged getUserGroups overload with page 1 and count 1000, and never asks for a
        // further page. The callback is built without errorHandler, unlike GroupSearchActivity, so
        // nothing here reacts to a failure.
        ServiceFactory.getGroupService(mContext).getUserGroups(1, 1000, DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
                new DataCallbackHandler<Void, Void, MPageObject<MGroup>>() {
                    @Override
                    public void onSuccess(MPageObject<MGroup> page) {
                        super.onSuccess(page);
                        // Clearing first makes a repeated load replace the list rather than append
                        // to it.
                        mGroups.clear();
                        mNames.clear();
                        if (page != null && page.getContent() != null) {
                            for (MGroup group : page.getContent()) {
                                mGroups.add(group);
                                mNames.add(group.getgName());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        group_empty.setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /** 标题栏右侧按钮（CommonParentFragment 转来） */
    public void onTopBarRightClick() {
        startActivity(new Intent(mContext, GroupSearchActivity.class));
    }

    @Override
    protected void onClickEvent(View v) {
    }

    @Override
    public String getPageID() {
        return "MyGroup";
    }
}
