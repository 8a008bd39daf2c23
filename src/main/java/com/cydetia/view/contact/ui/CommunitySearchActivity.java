/*
 * Searches communities by keyword, lists the results page by page, and joins the community the
 * user picks. The editor action and the hint view's reload start at page 1, while the list's
 * load-more advances curPage. Every request goes through loadSearchRecord, whose callback rewrites
 * communityList and switches between the list and the hint view. A join reported by the adapter's
 * listener, or confirmed in onActivityResult after a 1001 result, ends in onAddSuccess, which
 * caches the community and routes to the main screen. curPage, totalPage and communityList are
 * shared by these paths and must stay in step.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.contact.adapter.AddCommunityAdapter;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.share.tools.SystemShareUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunitySearchActivity extends CydetiaBaseActivity {
    
    /**
     * The list object handed to the adapter is afterwards only cleared, appended to, or has an
     * entry's status changed, followed by notifyDataSetChanged.
     */
    private List<MCommunity> communityList;
    /** 分类id */
    private int category;
    
    private RelativeLayout top_rl;
    private TextView button_back;
    private EditText search_et;
    private InputMethodManager inputManager;
    private ImageView clear_input;
    private MUListView search_lv;
    private HintView hint_view;
    private CommunityService service;
    private AddCommunityAdapter mAddCommunityAdapter;
    /**
     * 1-based index of the last requested page: reset to 1 for a new search or reload, incremented
     * before each load-more request.
     */
    private int curPage = 1;
    
    private String mCommunityID;
    
    /**
     * Total page count from the last non-null response; null until the first one arrives.
     */
    private Integer totalPage;
    
    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_community_search);
        category = getIntent().getIntExtra("category", -1);
        communityList = new ArrayList<MCommunity>();
        mCommunityID = DJCacheUtil.readCommunityID();
        service = ServiceFactory.getCommunityService(mContext);
        // The adapter's add-success callback is forwarded to this activity's onAddSuccess, so a
        // join from a row and a join confirmed in onActivityResult share one navigation path.
        mAddCommunityAdapter = new AddCommunityAdapter(this, communityList, CommunitySearchActivity.class.getSimpleName(), new AddCommunityAdapter.OnAddCommunityListener() {
            @Override
            public void onAddSuccess(String communityID, String communityName, String communityShortChain) {
                CommunitySearchActivity.this.onAddSuccess(communityID, communityName, communityShortChain);
            }
        });
    }
    
    @Override
    protected void findView() {
        top_rl = (RelativeLayout) findViewById(R.id.top_rl);
        // Same color that setStatusBar gives the status bar, so the two areas match.
        top_rl.setBackgroundColor(mContext.getResources().getColor(R.color.color_edeef2));
        button_back = (TextView) findViewById(R.id.button_back);
        clear_input = (ImageView) findViewById(R.id.clear_input);
        search_et = (EditText) findViewById(R.id.search_et);
        search_et.setHint(ResourceUtils.getString(R.string.hint_search_community));
        // Kept to hide the keyboard when the list is dragged and after each non-null search
        // response.
        inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        search_lv = (MUListView) findViewById(R.id.search_lv);
        hint_view = (HintView) findViewById(R.id.hint_view);
        
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED has the same value as IME_NULL, so the Enter key of
                // keyboards that send no search action also starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String key = search_et.getEditableText().toString();
                    // An empty keyword only shows a toast; returning true still marks the action
                    // as handled.
                    if (StringUtil.isEmpty(key)) {
                        DJToastUtil.showMessage(mContext, getResources().getString(R.string.text_search_condition));
                        return true;
                    }
                    // A new search restarts at page 1 so the callback clears old results before
                    // adding new ones.
                    curPage = 1;
                    progressShow(getResources().getString(R.string.processing_loading), false);
                    loadSearchRecord(key);
                    return true;
                }
                return false;
            }
        });
    }
    
    @Override
    protected void setListener() {
        button_back.setOnClickListener(this);
        clear_input.setOnClickListener(this);
        search_lv.setXListViewListener(new MUListView.IXListViewListener() {
            
            @Override
            public void onLoadMore() {
                // Uses the box's current text, so text edited without pressing search becomes the
                // keyword for the next page.
                String keyword = search_et.getEditableText().toString();
                // Incremented before the request; the callback compares it with totalPage to
                // decide whether more pages can load.
                curPage = curPage + 1;
                loadSearchRecord(keyword);
            }
        });
        search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // 2 is InputMethodManager.HIDE_NOT_ALWAYS; the keyboard closes as soon as the
                    // user starts dragging the list.
                    inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), 2);
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
            }
        });
        hint_view.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                String keyword = search_et.getEditableText().toString();
                // Reload repeats the current keyword from page 1 with the progress dialog, like a
                // new search but without the empty-keyword check.
                curPage = 1;
                progressShow(getResources().getString(R.string.processing_loading), false);
                loadSearchRecord(keyword);
            }
        });
    }
    
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                // Both animation arguments are the same hold animation, so neither screen slides
                // on the way out.
                overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
                break;
            case R.id.clear_input:
                search_et.setText("");
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void processLogic() {
        search_lv.setAdapter(mAddCommunityAdapter);
    }
    
    private void loadSearchRecord(String key) {
        String customCompanyID = Configuration.getCustomCompanyID(mContext);
        // One specific configured company ID is replaced by another fixed ID before the search;
        // any other value, or none, is sent as read.
        if (StringUtil.isNotEmpty(customCompanyID) && customCompanyID.equals("2171695608891655797")) {
            customCompanyID = "4977288093724330448";
        }
        
        // Requests page curPage with 20 results per page; the handler receives a page object
        // carrying totalPage and that page's content.
        service.getSearchCommunity(curPage, 20, key, customCompanyID, new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(errorHandler) {
            @Override
            public void onSuccess(MPageObject<MCommunity> result) {
                if (result != null) {
                    // The keyboard is hidden only for a non-null result, including when nothing
                    // matched.
                    inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), 2);
                    totalPage = result.getTotalPage();
                    // Example: with totalPage 3, curPage 3 disables pull-load and curPage 2 keeps
                    // it on. totalPage 0 also disables it, because curPage is at least 1.
                    if (curPage >= totalPage) {
                        search_lv.setPullLoadEnable(false);
                    } else {
                        search_lv.setPullLoadEnable(true);
                    }
                    // Zero pages means no match: old results are dropped and resetNullNotification
                    // hides the list, showing the empty hint when the keyword is non-empty.
                    if (result.getTotalPage() == 0) {
                        communityList.clear();
                        resetNullNotification(communityList, search_et.getText().toString());
                    } else {
                        List<MCommunity> lists = result.getContent();
                        // An empty page keeps what is already listed; resetNullNotification then
                        // shows the list if earlier pages filled it, else the empty hint.
                        if (lists == null || lists.size() == 0) {
                            resetNullNotification(communityList, search_et.getText().toString());
                        } else {
                            search_lv.setVisibility(View.VISIBLE);
                            // Page 1 replaces the list contents, and later pages append to them.
                            if (1 == curPage) {
                                communityList.clear();
                            }
                            communityList.addAll(lists);
                            mAddCommunityAdapter.notifyDataSetChanged();
                            resetNullNotification(communityList, search_et.getText().toString());
                        }
                    }
                }
                // Base handling runs after the view updates, and also for a null result, which
                // changes nothing here.
                super.onSuccess(result);
            }
            
            @Override
            public void onHandleFinal() {
                // Calls the private onLoadMore below, not the list listener's method of the same
                // name, so no further page is requested.
                onLoadMore();
            }
            
            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                // Set after the base error handling; empty results use hint state 1 instead.
                hint_view.setState(2);
            }
            
        });
    }
    
    /**
     * Only closes the progress dialog and ends the list's load-more footer state; it loads
     * nothing.
     */
    private void onLoadMore() {
        progressHide();
        search_lv.stopLoadMore();
    }
    
    /**
     * An empty list with an empty keyword hides the hint entirely, since nothing was searched; an
     * empty list with a keyword shows hint state 1. A non-empty list always shows the list and
     * hides the hint.
     */
    public <T> void resetNullNotification(List<T> list, String key) {
        if (list == null || list.size() == 0) {
            search_lv.setVisibility(View.GONE);
            if (StringUtil.isEmpty(key)) {
                hint_view.setVisibility(View.GONE);
            } else {
                hint_view.setState(1);
            }
        } else {
            search_lv.setVisibility(View.VISIBLE);
            hint_view.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request 1001 is handled: result 1001 carries the chosen community in the
        // "community" extra and starts a join, and result 1002 exits to the main activity.
        if (requestCode == 1001) {
            if (1001 == resultCode) {
                final MCommunity community = (MCommunity) data.getSerializableExtra("community");
                if (community != null) {
                    // Joins with the cached person ID; the reply's failTag, then the returned
                    // community's status, decide what follows.
                    ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), community.getcID(), new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {
                        @Override
                        public void onSuccess(MCommunityInfo result) {
                            if (result != null) {
                                // failTag 1 gets a single-button prompt whose button caches the
                                // community as current and opens MainActivity.
                                if (Integer.valueOf(1).equals(result.getFailTag())) {
                                    ((CydetiaBaseActivity)mContext).showConfirmPrompt(null, ResourceUtils.getString(R.string.text_join_full),
                                        null, null, ResourceUtils.getString(R.string.btn_add_community), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                DJCacheUtil.keepCommunityID(community.getcID());
                                                DJCacheUtil.keep("communityName", community.getcName());
                                                DJCacheUtil.keep("communityShortChain", community.getShortChain());
                                                mContext.startActivity(new Intent(mContext, MainActivity.class));
                                            }
                                        });
                                } else if (Integer.valueOf(6).equals(result.getFailTag())) {
                                    // failTag 6 opens a form for this community in WebActivity,
                                    // started with request code 1001, so its result comes back
                                    // through this same method.
                                    Intent intent = new Intent(mContext, WebActivity.class);
                                    intent.putExtra("category", 22);
                                    intent.putExtra("canSkip", false);
                                    //后台返回isForceRedirect
                                    if (result.getCommunity().getIsForceRedirect() != null && result.getCommunity().getIsForceRedirect().intValue() == 1) {
                                        intent.putExtra("modifyGoBackKey", true);
                                        intent.putExtra("prohibitGoBack", true);
                                    }
                                    intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
                                    intent.putExtra("community", community);
                                    intent.putExtra("title", community.getcName());
                                    CommunitySearchActivity.this.startActivityForResult(intent, 1001);
                                } else {
                                    MCommunity c = result.getCommunity();
                                    if (c != null) {
                                        // Status 2 marks the matching row and offers logout or
                                        // entering the community; both happen only if the
                                        // community is in communityList, and the loop stops at the
                                        // first ID match.
                                        if (c.getStatus() != null && 2 == c.getStatus().intValue()) {
                                            for (int i = 0; i < communityList.size(); i++) {
                                                if (communityList.get(i).getcID().equals(community.getcID())) {
                                                    communityList.get(i).setStatus(2);
                                                    ((CydetiaBaseActivity)mContext).showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit),
                                                        mContext.getResources().getString(R.string.btn_quit_login),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
                                                            }
                                                        }, mContext.getResources().getString(R.string.visitor_button_ok),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                DJCacheUtil.keepCommunityID(community.getcID());
                                                                DJCacheUtil.keep("communityName", community.getcName());
                                                                DJCacheUtil.keep("communityShortChain", community.getShortChain());
                                                                mContext.startActivity(new Intent(mContext, MainActivity.class));
                                                            }
                                                        });
                                                    break;
                                                }
                                            }
                                        } else if (c.getStatus() != null && c.getStatus().intValue() == 0) {
                                            // Status 0 marks the matching row and finishes through
                                            // onAddSuccess with the server's ID, name and short
                                            // chain rather than the ones from the intent's
                                            // community.
                                            for (int i = 0; i < communityList.size(); i++) {
                                                if (communityList.get(i).getcID().equals(community.getcID())) {
                                                    communityList.get(i).setStatus(0);
                                                    onAddSuccess(c.getcID(), c.getcName(), c.getShortChain());
                                                    break;
                                                }
                                            }
                                        } else if (c.getStatus() != null && 3 == c.getStatus().intValue()) {
                                            // Status 3 caches status 1 before showing the server's
                                            // refusal message with logout and apply-again choices.
                                            DJCacheUtil.keepStatusInt(mContext, 1);
                                            ((CydetiaBaseActivity)mContext).showConfirmPrompt(mContext.getResources().getString(R.string.processing_join_refuse),
                                                mContext.getString(R.string.refused_reason) + c.getStatusMessage(),
                                                mContext.getResources().getString(R.string.btn_quit_login),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
                                                    }
                                                }, mContext.getResources().getString(R.string.btn_join_apply_again),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Apply again re-enters onActivityResult with the
                                                        // same data, repeating the join request and all of
                                                        // its outcome handling.
                                                        CommunitySearchActivity.this.onActivityResult(1001, 1001, data);
                                                        dialog.dismiss();
                                                    }
                                                });
                                        }
                                        // Rows refresh for any returned community without failTag
                                        // 1 or 6, including statuses matched by none of the
                                        // branches above.
                                        mAddCommunityAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            super.onSuccess(result);
                        }
                    });
                }
            } else if (1002 == resultCode) {
                mApplication.exitToMainActivity(mContext);
            }
        }
        // Runs for every request and result code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Caches the chosen community, then navigates. Category 1 opens MainActivity with the caller's
     * "from" value and finishes. Other categories return to the existing main screen when a token
     * is cached, or start a new MainActivity otherwise; a share goes on to the composer either way.
     */
    public void onAddSuccess(String companyID, String companyName, String communityShortChain) {
        // These three cache keys are the same ones the join prompts in onActivityResult write
        // before opening MainActivity.
        DJCacheUtil.keepCommunityID(companyID);
        DJCacheUtil.keep("communityName", companyName);
        DJCacheUtil.keep("communityShortChain", communityShortChain);
        if (1 == category) {
            Intent intent = new Intent(mContext, MainActivity.class);
            // from defaults to 0 here, while the category screen defaults it to -1.
            int from = getIntent().getIntExtra("from", 0);
            intent.putExtra("from", from);
            startActivity(intent);
            
            // With from 2, NewActivity starts after MainActivity, so the composer opens on top,
            // with share data that SystemShareUtil sets up from this activity's intent.
            if (from == 2) {
                intent = new Intent(mContext, NewActivity.class);
                SystemShareUtil.transShareBundleEnd(intent, getIntent());
                startActivity(intent);
            }
            finish();
        } else {
            int from = getIntent().getIntExtra("from", 0);
            Intent intent = new Intent();
            intent.putExtra("from", from);
            // With a cached token, exitToMainActivity receives the intent holding the from extra;
            // without one the same intent is retargeted to start MainActivity.
            if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                //回到主界面
                mApplication.exitToMainActivity(this, intent);
            } else {
                startActivity(intent.setClass(mContext, MainActivity.class));
            }
            // A system share (from 2) goes on to the composer, as on the other join screens.
            if (from == 2) {
                intent = new Intent(mContext, NewActivity.class);
                SystemShareUtil.transShareBundleEnd(intent, getIntent());
                startActivity(intent);
            }
        }
    }
    
    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Themes the back text with the "titleColor" theme color, falling back to topbar_blue.
        customViews.add(new CustomView(button_back, 1, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
    }
    
    @Override
    public void setStatusBar() {
        // Only API 23 and above get the colored status bar; older versions keep the window's
        // default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_edeef2));
            setStatusTextColor(true);
        }
    }
    
    @Override
    public String getPageID() {
        return null;
    }
    
}
