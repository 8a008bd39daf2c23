/*
 * Lists the communities returned by getCommunityMsg and switches to the one tapped. enter() stores
 * its ID, name and short chain in DJCacheUtil, exits to MainActivity and finishes. The "from"
 * extra is read once into mFrom and forwarded to both MainActivity and CommunityCategoryActivity;
 * when it is 2, the share data in this screen's intent is passed on as well. hint_view covers load
 * failures and empty results, and its reload listener runs load() again.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.share.tools.SystemShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的社区：已加入的社区列表，点一个切换到该社区进入主界面；从系统分享进入（from 为 2）时，
 * 进入后打开发布界面带上分享内容。下方按钮去选择、加入其他社区。
 */
public class MCommunityActivity extends BaseTopActivity {

    private ListView my_community_lv;
    private HintView hint_view;
    private final List<MCommunity> mCommunities = new ArrayList<MCommunity>();
    private final List<String> mNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /**
     * Defaults to -1 when the intent has no "from" extra; only the value 2 changes behaviour here.
     */
    private int mFrom;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_my_community);
        mFrom = getIntent().getIntExtra("from", -1);
        topbarView.setTitle(R.string.title_my_community);
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void findView() {
        my_community_lv = findViewById(R.id.my_community_lv);
        hint_view = findViewById(R.id.hint_view);
        adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mNames);
        my_community_lv.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        findViewById(R.id.btn_add_more_community).setOnClickListener(this);
        hint_view.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                // State 3 is set before the new request; the success or error callback later
                // replaces it with 1 or 2.
                hint_view.setState(3);
                load();
            }
        });
        my_community_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                enter(mCommunities.get(position));
            }
        });
    }

    @Override
    protected void processLogic() {
        load();
    }

    private void load() {
        // Queried with the cached person and community IDs.
        ServiceFactory.getCommunityService(mContext).getCommunityMsg(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
                new DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>>(errorHandler) {
                    @Override
                    public void onSuccess(List<KeyValue<MCommunity, Integer>> datas) {
                        super.onSuccess(datas);
                        mCommunities.clear();
                        mNames.clear();
                        if (datas != null) {
                            for (KeyValue<MCommunity, Integer> data : datas) {
                                // Only the key of each pair is used; the Integer value is ignored.
                                // Key and name are added at the same index, so a tapped position
                                // finds its MCommunity.
                                mCommunities.add(data.key);
                                mNames.add(data.key.getcName());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // On success the view stays visible only when the list is empty: zero
                        // communities leaves it shown in state 1, while three hide it.
                        hint_view.setState(1);
                        hint_view.setVisibility(mCommunities.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(AppException e) {
                        super.onError(e);
                        // On error it is always made visible in state 2; rows from an earlier
                        // success stay in the adapter.
                        hint_view.setVisibility(View.VISIBLE);
                        hint_view.setState(2);
                    }
                });
    }

    private void enter(MCommunity community) {
        // The cache is written before MainActivity starts, so these values are already stored when
        // it launches.
        DJCacheUtil.keepCommunityID(community.getcID());
        DJCacheUtil.keep("communityName", community.getcName());
        DJCacheUtil.keep("communityShortChain", community.getShortChain());
        Intent intent = new Intent();
        intent.putExtra("from", mFrom);
        mApplication.exitToMainActivity(mContext, intent.setClass(mContext, MainActivity.class));
        // When from is 2, the shared content is moved onto a NewActivity intent with
        // transShareBundleEnd and started after the switch to the main screen.
        if (mFrom == 2) {
            Intent share = new Intent(mContext, NewActivity.class);
            SystemShareUtil.transShareBundleEnd(share, getIntent());
            startActivity(share);
        }
        finish();
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.btn_add_more_community:
                Intent intent = new Intent(mContext, CommunityCategoryActivity.class);
                // noLogin 5 and from are passed as given. The share bundle is copied only when
                // from is 2, using transShareBundle rather than the End variant used in enter().
                intent.putExtra("noLogin", 5);
                intent.putExtra("from", mFrom);
                if (mFrom == 2) {
                    SystemShareUtil.transShareBundle(intent, getIntent());
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageID() {
        return "MCommunity";
    }
}
