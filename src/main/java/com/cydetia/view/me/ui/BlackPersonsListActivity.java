/*
 * Shows the user's blacklisted contacts in an MUListView, loading 20 per page for the cached
 * community ID. The first page is requested in processLogic with pull-load disabled. Each
 * successful response appends to the shared person list and enables pull-load only while more
 * pages remain, and onLoadMore advances the page counter. The HintView covers the list when it is
 * empty (state 1) or a load fails (state 2). Its reload button resets the counter and list and
 * fetches page 1 again. The adapter's data-changed callback re-runs the empty check when the
 * adapter changes the list.
 */
package com.cydetia.view.me.ui;

import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.adapter.BlackPersonListAdapter;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从黑名单移除页面
 */
public class BlackPersonsListActivity extends BaseTopActivity {

    private MUListView black_person_lv;
    private BlackPersonListAdapter personListAdapter;
    /**
     * This same list instance is given to the adapter and appended to by every load, so the
     * adapter sees new rows after notifyDataSetChanged.
     */
    private List<MContactPerson> mPersonList;
    private HintView hint_view;
    private String mCommunityID;

    /**
     * One-based number of the last page requested; onLoadMore increments it before each request.
     */
    private int page = 1;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_black_persons_list);
        mCommunityID = DJCacheUtil.readCommunityID();
        topbarView.setTitle(getResources().getString(R.string.settings_black_list));
        topbarView.setLeftImage(R.drawable.button_back);
        mPersonList = new ArrayList<MContactPerson>();
        personListAdapter = new BlackPersonListAdapter(mContext, mPersonList);
    }

    @Override
    protected void findView() {
        black_person_lv = (MUListView) findViewById(R.id.black_person_lv);
        hint_view = (HintView) findViewById(R.id.hint_view);
        hint_view.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                // Reload starts over from page 1 on an empty list, so rows already shown are not
                // duplicated.
                hint_view.setState(3);
                page = 1;
                mPersonList.clear();
                loadBlackPersonList(page, 20, mCommunityID);
            }
        });
        black_person_lv.setXListViewListener(new MUListView.IXListViewListener() {

            @Override
            public void onLoadMore() {
                page++;
                loadBlackPersonList(page, 20, mCommunityID);
            }

        });

        // Keeps the empty hint in sync when the adapter itself changes the data, for example when
        // it removes an entry.
        personListAdapter.setDataChanged(new MBaseAdapter.IDataChanged() {
            @Override
            public void onDataChanged() {
                resetNullNotification();
            }
        });
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Pull-load stays off until a response reports more than one page.
        black_person_lv.setPullLoadEnable(false);
        black_person_lv.setAdapter(personListAdapter);
        loadBlackPersonList(page, 20, mCommunityID);
    }

    @Override
    public void onClickEvent(View v) {

        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
        }
    }

    /**
     * The page parameter shadows the field, so the callback compares the page this response was
     * requested for, not a counter that may have moved since.
     */
    private void loadBlackPersonList(final int page, final int pageSize, final String communityID) {
        ServiceFactory.getPersonService(mContext).listBlack(page, pageSize, communityID, new DataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {

            @Override
            public void onSuccess(MPageObject<MContactPerson> result) {
                super.onSuccess(result);
                black_person_lv.stopLoadMore();
                // A null result or content adds nothing, but load-more is still stopped and the
                // empty check still runs.
                if (result != null && result.getContent() != null) {
                    mPersonList.addAll(result.getContent());
                    personListAdapter.notifyDataSetChanged();
                }
                // Further pages load on pull while the server reports more.
                black_person_lv.setPullLoadEnable(result != null && result.getTotalPage() != null
                        && page < result.getTotalPage());
                // Example: with totalPage 3, pull-load stays on after pages 1 and 2 and turns off
                // after page 3 (3 < 3 is false). A null totalPage also turns it off.
                resetNullNotification();
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
                black_person_lv.stopLoadMore();
                // Any failed load hides the list and shows the hint in state 2, even when earlier
                // pages were already shown.
                black_person_lv.setVisibility(View.INVISIBLE);
                hint_view.setVisibility(View.VISIBLE);
                hint_view.setState(2);
            }
        });
    }

    /**
     * 重置空白页通知
     */
    private void resetNullNotification() {
        // An empty list shows the hint in state 1; otherwise the list is shown and the hint
        // removed from layout with GONE.
        if (mPersonList.size() == 0) {
            black_person_lv.setVisibility(View.INVISIBLE);
            hint_view.setVisibility(View.VISIBLE);
            hint_view.setState(1);
        } else {
            black_person_lv.setVisibility(View.VISIBLE);
            hint_view.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageID() {
        return "blacklist";
    }
}
