/*
 * Shows one feed's detail page in a fragment and runs its more/share button through ShareUtils.
 * The feed comes from the "mFeed" extra. If that is missing, loadFeed fetches it by the "feedID"
 * extra and puts the result back into the intent before calling replaceFragment. replaceFragment
 * picks the fragment by info type and sets ShareUtils flags from the feed and cached settings. It
 * then attaches the fragment with a company-ID argument. The right topbar button stays hidden and
 * has no listener until a feed is present.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedTag;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.share.ui.ShareUtils;

public class DetailActivity extends BaseTopActivity implements StartActivityForResultDelegate{
	/**
	 * Null until the extra or the fetch provides it. Once it is set, loadFeed makes no request.
	 */
	private MFeed mFeed;
	private FeedService feedService;
	private HintView hintView;
	private View deletePromptInfo;
	private ShareUtils shareUtils;
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_detail);
		feedService = ServiceFactory.getFeedService(mContext);
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		shareUtils = new ShareUtils(this);
	}

	@Override
	protected void findView() {
		// When "from" is 1, a close image replaces the back arrow. Any other value, including a
		// missing extra, keeps the back arrow.
		int from = getIntent().getIntExtra("from", 0);
		if (1 == from) {
			topbarView.setLeftImage(R.drawable.button_close);
		} else {
			topbarView.setLeftImage(R.drawable.button_back);
		}
		
		topbarView.setTitle(R.string.title_detail);
		topbarView.setRightIC(R.string.icon_operation_more);
		topbarView.setRightICVisibility(View.GONE);
		hintView = (HintView)findViewById(R.id.hintView);
		deletePromptInfo = findViewById(R.id.deletePromptInfo);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				// Calls loadFeed again, which fetches only while mFeed is still null.
				loadFeed();
				super.reloadData();
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			// Sharing needs the ExpStateNo state and a user who is not a visitor waiting for
			// access. Without a feed, only a toast is shown.
			if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){
				DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
				return;
			}
			if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
				return;
			}
			if(mFeed != null){
				shareUtils.showShare(this, null);
				return;
			}
			DJToastUtil.showHintToast(mContext, getResources().getString(R.string.no_support_this));
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		loadFeed();
	}

	private void loadFeed(){
		if(mFeed == null){
			topbarView.setRightICVisibility(View.GONE);
			topbarView.setRightClickListener(null);
			hintView.showProgress();
			String feedID = getIntent().getStringExtra("feedID");
			final PresetMenu presetMenu = (PresetMenu) getIntent().getSerializableExtra("presetMenu");
			
			String communityid=	DJCacheUtil.readCommunityID();
			// The company ID defaults to the cached community ID. presetMenu's
			// subMainPageCompanyID replaces it when non-empty.
			String companyId = communityid;
			
			if(presetMenu!=null && !StringUtil.isEmpty(presetMenu.getSubMainPageCompanyID())){
				companyId=presetMenu.getSubMainPageCompanyID();
			} 
			
			feedService.getFeed(feedID, companyId, new DefaultDataCallbackHandler<Void, Void, MFeed>() {
				@Override
				public void onSuccess(MFeed data) {
					hintView.hide();
					if (data != null) {
						mFeed = data;
						topbarView.setRightICVisibility(View.VISIBLE);
						topbarView.setRightClickListener(DetailActivity.this);
						// Stores the fetched feed in the intent under "mFeed", the same key
						// loadLayout reads.
						DetailActivity.this.getIntent().putExtra("mFeed", mFeed);
						replaceFragment();
					} else {
						// A null result with no error shows the deleted-feed prompt instead of a
						// fragment.
						deletePromptInfo.setVisibility(View.VISIBLE);
					}
					super.onSuccess(data);
				}
				@Override
				public void onError(AppException ex) {
					hintView.setState(2);
					super.onError(ex);
				}
			});
			
		}else{
			topbarView.setRightICVisibility(View.VISIBLE);
			topbarView.setRightClickListener(this);
			replaceFragment();
		}
	}

	@Override
	public String getPageID() {
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ShareUtils handles the result before the base class does.
		shareUtils.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void replaceFragment() {
		// Also covers callbacks that arrive after the user has left the screen.
		if (isFinishing() || mFeed == null) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		 // 显示转发按钮
		shareUtils.isMe = mFeed.getAuthor() != null && (DJCacheUtil.readPersonID().equals(mFeed.getAuthor().getAuthID()));
		// Here the forward flag can only be set to true and the share flag only to false. Any
		// other value comes from ShareUtils itself.
		if(mFeed.isCanForword()){
			shareUtils.isSupportForward = true;
		}
		if(!mFeed.isCanShare()){
			shareUtils.isSupportShare = false;
		}
		Fragment fragment = null;
		// Feeds with infoType "13" get the "pushDetail" fragment and turn on refresh. All others
		// get "feedDetail".
		if("13".equals(mFeed.getInfoType())){
			fragment = FragmentIndex.getFragment("pushDetail");
			shareUtils.isSuppertRefresh = true;
		}else{
			fragment = FragmentIndex.getFragment("feedDetail");
		}
		
		// A fragment that implements IShare receives the share callbacks.
		if (fragment instanceof ShareUtils.IShare) {
			ShareUtils.IShare iShare = (ShareUtils.IShare) fragment;
			shareUtils.setShareListenr(iShare);
		}

		PresetMenu presetMenu = (PresetMenu) getIntent().getSerializableExtra("presetMenu");

		String subMainPageCompanyID = null;
        // A feed from a different community than the cached one uses that feed's community ID.
        // getCommunityID must be non-null.
        if(mFeed!=null && !mFeed.getCommunityID().equals(DJCacheUtil.readCommunityID())){
        	subMainPageCompanyID = mFeed.getCommunityID();
        }
        
        //判断是否是微站的推送文件进来的
        if(presetMenu!=null && !StringUtil.isEmpty(presetMenu.getSubMainPageCompanyID())){
        	subMainPageCompanyID = presetMenu.getSubMainPageCompanyID();
        }
        
        // Both branches act only on infoType "13". A non-empty ID reads the "2"-suffixed cache
        // keys, and otherwise the plain keys are read. Recommend turns on when the tag ID appears
        // anywhere in the cached JSON text, as a plain substring test.
        if(StringUtil.isNotEmpty(subMainPageCompanyID)){
        	if(mFeed.getInfoType().equals("13")){
    			//微企下
    			boolean isSupportInstructions = DJCacheUtil.readBoolean(mContext, "isSupportInstructions2", false);
    			shareUtils.isSupportInstructions = isSupportInstructions;
    			MFeedTag mFeedTag = mFeed.getTag();
    			if(mFeedTag != null){
    				String strTID = mFeedTag.gettID();
    				String recommendTagIDListJson = DJCacheUtil.read("recommendTagIDListJson2");
    				if(StringUtil.isNotEmpty(strTID) && StringUtil.isNotEmpty(recommendTagIDListJson) && recommendTagIDListJson.contains(strTID)){
    					shareUtils.isSupportRecommend = true;
    				}
    			}
    		}
        }else{
        	if(mFeed.getInfoType().equals("13")){
    			//普通企业号(非微)
    			boolean isSupportInstructions = DJCacheUtil.readBoolean(mContext, "isSupportInstructions", false);
    			shareUtils.isSupportInstructions = isSupportInstructions;
    			MFeedTag mFeedTag = mFeed.getTag();
    			if(mFeedTag != null){
    				String strTID = mFeedTag.gettID();
    				String recommendTagIDListJson = DJCacheUtil.read("recommendTagIDListJson");
    				if(StringUtil.isNotEmpty(strTID) && StringUtil.isNotEmpty(recommendTagIDListJson) && recommendTagIDListJson.contains(strTID)){
    					shareUtils.isSupportRecommend = true;
    				}
    			}
    		}
        }
		
	    // The argument may be null when the feed belongs to the cached community and no preset
	    // menu overrides it.
	    Bundle mBundle = new Bundle();
	    mBundle.putString("subMainPageCompanyID", subMainPageCompanyID);
		
		if (fragment != null) {
			fragment.setArguments(mBundle);
			ft.replace(R.id.frame_content, fragment);
			// commitAllowingStateLoss lets this run from the async fetch callback after the state
			// is saved without throwing, but the change may be lost if the activity is restored.
			ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Returns the same instance whose flags replaceFragment sets.
	 */
	public ShareUtils getShareUtils() {
		return shareUtils;
	}
}
