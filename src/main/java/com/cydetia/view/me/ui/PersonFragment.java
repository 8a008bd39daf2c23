package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.android.tools.MD5Utils;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.cdn.MCDNGateway;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonDynam;
import com.cydetia.view.app.model.BadgePerson;
import com.cydetia.view.app.model.PersonPartyBirthInfo;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.BadgePersonBDProvider;
import com.cydetia.view.feed.util.IconViewUtils;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.im.util.RongCloudEvent;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.adapter.MeNewAdapter;
import com.cydetia.view.me.model.MeItemViewBean;
import com.cydetia.view.me.view.MeOperateItemView;
import com.cydetia.view.me.view.PersonMessageView;
import com.cydetia.view.me.view.PersonMessageViewAlashan;
import com.cydetia.view.me.view.PersonMessageViewWangzi;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.provider.FileUploadService;
import com.cydetia.view.other.component.imagepicker.ImagePickerOption;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.component.multimage.util.FileUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.ParallaxScollListView;
import com.cydetia.view.setting.ui.SettingActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.seeyon.esn.entity.mainpage.ApplyElement;
import com.seeyon.esn.entity.mainpage.MobileMainPage;
import com.seeyon.esn.entity.mainpage.MobileMainPageRow;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonFragment extends BaseFragment implements ImagePickerUtils.OnCapturePrepare, StartActivityForResultDelegate {

	public static final int PERSON_EDIT = 4097;

	public static final int PERSON_EDIT_SUCCESS = 1;

	private static final int PERSONREFRESH = 4098;

	public static final int PERSON_BIND_PHONE = 4112;

	public static final int PERSON_BIND_EMAIL = 4113;

	private String customStyle = "PERSONAL_SPACE_CARD_STANDARD";

	private PersonMessageView messageView;

	private PersonMessageViewAlashan messageViewAlashan;

	private PersonMessageViewWangzi messageViewWangzi;

	private View weixinView;

	private View colllectView;

	private View propmtRL;

	private View propmtRL_collect;

	private TextView ic_setting;

	private IconView icon_notification;

	private TextView topTitleTV;

	private ParallaxScollListView listView;

	private MeNewAdapter newAdapter;

	private MPersonCommon mPersonCommon;

	private String lastUpdatePersonInfo;

	private ArrayList<ApplyElement> applyElements;

	private List<MobileMainPageRow> operteRows;

	private String pName;

	private ImagePickerUtils imagePickerUtils;

	private int mUploadCount;

	private ArrayList<MeItemViewBean> meItemViewBeans;

	private UploadDao mUploadDao;

	private View wholeOperateView;

	private NotificationReceiver mReceiver;

	private TextView unread_notification;

	private SyQiYuManager.SyUnicorn.UnreadCountChangeListener listener;

	private BadgePersonBDProvider badgePersonBDProvider;

	private LinearLayout mbadgesView;

	private RelativeLayout topbarView;

	private LinearLayout topbar_right;

	private LinearLayout ll_notification;

	@Override
	protected int getContentView() {
		return R.layout.fragment_me;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		this.mUploadDao = new UploadDao(mContext);
		this.imagePickerUtils = new ImagePickerUtils(mActivity, this, this);
		badgePersonBDProvider = ProviderFactory.getBadgePersonBDProvider( mContext );
	}

	@Override
	protected void findView() {
		topbarView = (RelativeLayout) findViewById(R.id.topbarView);
		topbar_right = (LinearLayout) findViewById(R.id.topbar_right);
		ll_notification = (LinearLayout) findViewById(R.id.ll_notification);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		listView = (ParallaxScollListView) findViewById(R.id.listView);
		listView.setPullLoadEnable( false);
		
		ic_setting = (IconView) findViewById(R.id.ic_setting);
		icon_notification = (IconView) findViewById(R.id.icon_notification);
		unread_notification = (TextView) findViewById(R.id.unread_notification);
	}

	@Override
	protected void setListener() {
		topbar_right.setOnClickListener(this);
		ll_notification.setOnClickListener(this);
		listView.setOnTopScrollListener(new ParallaxScollListView.OnTopScrollListener() {
			@Override
			public void onRefresh() {
				loadData(true);
				loadBagePersons( DJCacheUtil.readPersonID());
			}

			@Override
			public void onLoadMore() {

			}

			@Override
			public void onTopScroll(boolean isScrollTop) {
				if (isScrollTop) {
					topTitleTV.setText(pName);
					topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
				} else {
					topTitleTV.setText(null);
					topbarView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
				}
			}
		});
		// 七鱼红点监听
		if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
			if (!StringUtil.isEmpty(DJCacheUtil.readToken())) {
				// The listener lazily creates the adapter because the unread count can change
				// before processLogic has run.
				this.listener = new SyQiYuManager.SyUnicorn.UnreadCountChangeListener() {
					@Override
					public void onUnreadCountChange(int count) {
						if (newAdapter == null) {
							if (meItemViewBeans == null) {
								meItemViewBeans = new ArrayList<MeItemViewBean>();
							}
							newAdapter = new MeNewAdapter(mContext, meItemViewBeans);
						}
						newAdapter.setQiYuUnReadCount(count);
						newAdapter.notifyDataSetChanged();
					}
				};
				addUnreadCountChangeListener(true);
			}
		}
	}
	
	@Override
	protected void processLogic() {
		initNormalHeader();
		if (Configuration.isDangJianDev(mContext)) {
			this.ll_notification.setVisibility(View.GONE);
			this.topbar_right.setPadding(0, 0, 15, 0);
		}
		// The QiYu unread listener may already have created the list and adapter in setListener,
		// so each is created here only if missing.
		if (meItemViewBeans == null) {
			meItemViewBeans = new ArrayList<MeItemViewBean>();
		}
		if (newAdapter == null) {
			newAdapter = new MeNewAdapter(mContext, meItemViewBeans);
		}
		if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
			if (!StringUtil.isEmpty(DJCacheUtil.readToken())) {
				int num = SyQiYuManager.SyUnicorn.getUnreadCount();
				newAdapter.setQiYuUnReadCount(num);
			}
		}
		listView.setAdapter(newAdapter);
		// Cached portal JSON lets the menu show before the network returns. Any parse or render
		// failure deletes the cache file so the next start does not fail again.
		String content = FileUtil.getFileContent(Configuration.getPersonalSourceFilePath(mContext));
		if (StringUtil.isNotEmpty(content)) {
			Type type = new TypeToken<MobileMainPage>() {
			}.getType();
			try {
				Gson gson = new GsonBuilder().create();
				MobileMainPage mobileMainPage = gson.fromJson(content, type);
				if (mobileMainPage != null && mobileMainPage.getPortalRowList() != null) {
					loadListView(mobileMainPage);

					// Only a non-empty element list replaces the beans. Otherwise the earlier
					// contents are kept.
					if (applyElements != null && applyElements.size() > 0) {
						meItemViewBeans.clear();
						for (ApplyElement applyElement : applyElements) {
							MeItemViewBean viewBean = new MeItemViewBean();
							viewBean.setApplyElement(applyElement);
							meItemViewBeans.add(viewBean);
						}
					}
					newAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				// 缓存内容无法解析时删除缓存文件
				File fil = new File(Configuration.getPersonalSourceFilePath(mContext));
				if (fil.exists()) {
					fil.delete();
				}
			}
		}
		// Forces a network refresh on first show regardless of the ten-minute throttle.
		loadData(true);
		if (this.mReceiver != null) {
			mContext.unregisterReceiver(this.mReceiver);
		}
		this.mReceiver = new NotificationReceiver();
		IntentFilter filter = new IntentFilter();
		// NotificationService and the notification screens broadcast "notification" when the
		// stored notifications change.
		filter.addAction("notification");
		// The receiver of an earlier view is released above; this one stays registered until
		// onDestroy, which unregisters it.
		mContext.registerReceiver(this.mReceiver, filter);
		initNotificationNumBer();
	}

	/**
	 * 获取入党时间信息
	 *
	 */
	private void updateUserPartBirthInfo(Boolean update) {

		if (update) {

			ServiceFactory.getPersonService(mContext).getPersonPartyBirthInfo( DJCacheUtil.readCommunityID(), DJCacheUtil.readPersonID(), new DefaultDataCallbackHandler<Void, Void, MReturnData<PersonPartyBirthInfo>>() {
						@Override
						public void onSuccess(MReturnData<PersonPartyBirthInfo> result) {
							super.onSuccess(result);
							// The provider caches a successful result under "partyBirthInfo",
							// which the fallback below reads.
							if (result != null && result.isSuccess() && result.getContent() != null && result.getContent().getPartyAgeContent() != null	&& result.getContent().isPartyAgeShow()) {
									messageView.getPerson_party_birth().setText(	result.getContent().getPartyAgeContent());
							}
						}

						@Override
						public void onError(AppException error) {
							super.onError(error);
							String partyBirthInfo = DJCacheUtil.read("partyBirthInfo");
							if (!StringUtil.isEmpty(partyBirthInfo)) {
								PersonPartyBirthInfo pbi = new Gson().fromJson( partyBirthInfo, PersonPartyBirthInfo.class);
								if (pbi != null && pbi.isPartyAgeShow() && !StringUtil.isEmpty(pbi.getPartyAgeContent())) {
									messageView.getPerson_party_birth().setText(pbi.getPartyAgeContent());
								}
							}
						}
					});

		} else {
			String partyBirthInfo = DJCacheUtil.read("partyBirthInfo");
			if (!StringUtil.isEmpty(partyBirthInfo)) {
				PersonPartyBirthInfo pbi = new Gson().fromJson(partyBirthInfo, PersonPartyBirthInfo.class);
				if (pbi != null && pbi.isPartyAgeShow() && !StringUtil.isEmpty(pbi.getPartyAgeContent())) {
					messageView.getPerson_party_birth().setText(pbi.getPartyAgeContent());
				}
			}
		}
	}
	
	

	/**
	 * Shows the cached name and avatar straight away, then fetches the portal only when asked to
	 * or when the throttle has expired.
	 */
	public void loadData(boolean isNetRequest) {
		messageView.getNameView().setText(DJCacheUtil.read("personName"));
		// Default avatars depend on app code, style and company key, and are set before the remote
		// avatar so a placeholder always shows.
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
			messageView.getHeadView().setImageResource(R.drawable.user_head_def_xlt);
		} else {
			if (customStyle.equals("PERSONAL_SPACE_CARD_ALS")) {
				// 设置个人头像 定制
				messageViewAlashan.getHeadView().setImageResource(R.drawable.user_head_def);
			} else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {
				messageViewWangzi.getHeadView().setImageResource(R.drawable.user_head_def);
			} else {
				if(mContext.getString(R.string.company_key).equals("6816471952741844684"))
				{
					messageView.getHeadView().setImageResource(R.drawable.user_head_def_jth);
				}else {
					messageView.getHeadView().setImageResource(R.drawable.user_head_def);
				}
			}
		}

		if (!StringUtil.isEmpty( DJCacheUtil.readPersonID() )) {
			if (customStyle.equals("PERSONAL_SPACE_CARD_ALS")) {
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl( DJCacheUtil.readPersonID(), "2"),messageViewAlashan.getHeadView());
			} else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl( DJCacheUtil.readPersonID(), "2"),messageViewWangzi.getHeadView());
			} else {
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl( DJCacheUtil.readPersonID(), "2"),messageView.getHeadView());
			}
		}
		//根据时间判断是否重新加载网络数据
		if (!isNetRequest) {
			// When not forced, refetches only if at least 600000 ms (10 minutes) have passed since
			// lastUpdatePersonInfo.
			isNetRequest = TimeUtil.useNetRequest(lastUpdatePersonInfo,	600000L);
		}
		if(isNetRequest){
			loadPersonalSource();
			// The timestamp is taken when the request is issued, not when it succeeds, so a failed
			// fetch still delays the next automatic one by ten minutes.
			lastUpdatePersonInfo = TimeUtil.getTime();
		}
		
		// 党建
		if (Configuration.isDangJianDev(mContext) ) {
			// The party info is fetched only on a network pass. Otherwise the cached
			// "partyBirthInfo" JSON is shown.
			updateUserPartBirthInfo( isNetRequest ); // 更新入党时间信息
		}
	}


	/**
	 * 通用头部
	 */
	private void initNormalHeader() {
		removeHeader(messageView);
		removeHeader(messageViewAlashan);
		removeHeader(messageViewWangzi);
		messageView = new PersonMessageView(mContext);
		
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("149")) {
			messageView.getDescView().setVisibility(View.GONE);
		}
		
		if(mContext.getString(R.string.my_use_image).equals("Y"))
		{
			IconViewUtils.setScaledImage(mContext, messageView.getBgView(), R.drawable.person_header_image_bg );
		}else{
			messageView.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		}
		messageView.getHeadView().setCircleColor(mContext.getResources().getColor(R.color.color_35ffffff));
		if (!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl( DJCacheUtil.readPersonID(), "2"),messageView.getHeadView());
		}
		messageView.getHeadView().setOnClickListener(this);
		messageView.setOnClickListener(this);

		messageView.getSexView().setVisibility(View.GONE);
		messageView.getEditButton().setVisibility(View.GONE);
		// Header order in the list is the add order: card, then prompts, then the operate toolbar.
		listView.addHeaderView(messageView);
		
		listView.setParallaxImageView(messageView, messageView.getBgView());
		if (!Configuration.isSupport(mContext, R.string.level_switch)) {
			messageView.getLevelView().setVisibility(View.GONE);
			messageView.getIntegralView().setVisibility(View.GONE);
		}
		addYellowlineView();
	}

	/**
	 * 奖章头部
	 */
	private void initWangziHeader() {
		removeHeader(messageView);
		removeHeader(messageViewAlashan);
		removeHeader(messageViewWangzi);
		messageViewWangzi = new PersonMessageViewWangzi(mContext);
		
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("149")) {
			messageViewWangzi.getDescView().setVisibility(View.GONE);
		}
		
		messageViewWangzi.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		messageViewWangzi.getHeadView().setCircleColor(mContext.getResources().getColor(R.color.color_35ffffff));
		if (!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl( DJCacheUtil.readPersonID(), "2"),messageViewWangzi.getHeadView());
		}
		messageViewWangzi.getHeadView().setOnClickListener(this);
		messageViewWangzi.setOnClickListener(this);

		messageViewWangzi.getSexView().setVisibility(View.GONE);
		messageViewWangzi.getEditButton().setVisibility(View.GONE);
		messageViewWangzi.getLevelView().setVisibility(View.GONE);

		mbadgesView = (LinearLayout) messageViewWangzi.getBadgesView();

		// 从数据库读取
		BadgePerson badgePersonQ = new BadgePerson();
		badgePersonQ.setCommunityID( DJCacheUtil.readCommunityID());
		badgePersonQ.setUserID( DJCacheUtil.readPersonID());
		badgePersonQ.setPersonID( DJCacheUtil.readPersonID());
		// Badges are read from the local database at build time. loadBagePersons refreshes the
		// view after a server fetch.
		List<BadgePerson> badgePersonList = badgePersonBDProvider.findOneBadgePerson(badgePersonQ);
		// Reassigned from the same getter used just above.
		mbadgesView = (LinearLayout) messageViewWangzi.getBadgesView();
		if (badgePersonList.size() > 0) {
			messageViewWangzi.getBadgesView().setVisibility(View.VISIBLE);
			messageViewWangzi.getDescView().setVisibility(View.GONE);

			if (mbadgesView != null) {
				// 先清空之前的元素
				mbadgesView.removeAllViews();

				// 添加新的勋章元素
				addBadges(mContext, badgePersonList, mbadgesView);
				mbadgesView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到奖章一览页面
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("category", 24);
						intent.putExtra("web_url",  Configuration.getWebUrl(mContext, R.string.edit_badgeperson) + "personID=" +  DJCacheUtil.readPersonID() + "&access_token="+  DJCacheUtil.readToken());
						Logger.D("djsq", "url = "+Configuration.getWebUrl(mContext, R.string.edit_badgeperson) + "personID=" +  DJCacheUtil.readPersonID());

						// Request code 16897 matches the onActivityResult case, which reloads
						// badges when the page returns 16898.
						startActivityForResult(intent, 16897);
					}
				});
			}
		} else {
			messageViewWangzi.getBadgesView().setVisibility(View.GONE);
			messageViewWangzi.getDescView().setVisibility(View.VISIBLE);
			messageViewWangzi.getDescView().setText(mContext.getResources().getString(R.string.wz_no_badge));
			// 无勋章的时候给勋章一览页面的一个入口
			messageViewWangzi.getDescView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到H5 页面添加勋章
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("category", 24);
					intent.putExtra("web_url",  Configuration.getWebUrl(mContext, R.string.edit_badgeperson) + "personID=" +  DJCacheUtil.readPersonID() + "&access_token="+  DJCacheUtil.readToken());

					startActivityForResult(intent, 16897);

				}
			});
		}

		listView.addHeaderView(messageViewWangzi);
		listView.setParallaxImageView(messageViewWangzi, messageViewWangzi.getBgView());
		addYellowlineView();
	}

	/**
	 * 阿拉山头部
	 */
	private void initAlashanHeader() {
		removeHeader(messageView);
		removeHeader(messageViewAlashan);
		removeHeader(messageViewWangzi);
		messageViewAlashan = new PersonMessageViewAlashan(mContext);
		
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("149")) {
			messageViewAlashan.getDescView().setVisibility(View.GONE);
		}
		
		messageViewAlashan.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		messageViewAlashan.getHeadView().setCircleColor(mContext.getResources().getColor(R.color.color_35ffffff));
		messageViewAlashan.getHeadView().setOnClickListener(this);
		if (!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl( DJCacheUtil.readPersonID(), "2"),messageViewAlashan.getHeadView());
		}
		messageViewAlashan.setOnClickListener(this);
		MMemberIntegral memberMessage = new MemberIntegralDao(mContext).findMemberByPid( DJCacheUtil.readPersonID(), DJCacheUtil.readPersonID());

		messageViewAlashan.getEditButton().setVisibility(View.VISIBLE);
		messageViewAlashan.getEditView().setOnClickListener(this);
		messageViewAlashan.getLevelView().setVisibility(View.GONE);
		messageViewAlashan.getIntegralView().setVisibility(View.GONE);

		ImageView personLevelView = (ImageView) messageViewAlashan.getPersonLevelView();
		TextView fundsIntegralView = (TextView) messageViewAlashan.getFundsIntegralView();
		TextView joinActivityIntegralView = (TextView) messageViewAlashan.getJoinActivityIntegralView();
		TextView growIntegralView = (TextView) messageViewAlashan.getGrowIntegralView();

		if (memberMessage != null) {
			if (memberMessage.getLevel() != 0) {
				personLevelView.setVisibility(View.VISIBLE);
				personLevelView.setBackgroundResource(Utils.getCrownDrawble(memberMessage.getLevel()));
			}
			if (memberMessage.getFundsScore() != null) {
				fundsIntegralView.setText(memberMessage.getFundsScore().intValue() + "");
			}
			if (memberMessage.getJoinActivityScore() != null) {
				joinActivityIntegralView.setText(memberMessage.getJoinActivityScore().intValue() + "");
			}
			if (memberMessage.getGrowScore() != null) {
				growIntegralView.setText(memberMessage.getGrowScore().intValue() + "");
			}
		}

		listView.addHeaderView(messageViewAlashan);
		listView.setParallaxImageView(messageViewAlashan, messageViewAlashan.getBgView());
		addYellowlineView();
	}

	private void removeHeader(View view) {
		if (view != null) {
			listView.removeHeaderView(view);
		}
	}

	/**
	 * Removes and re-inflates both prompt headers, so a repeated call never stacks duplicates.
	 * Each prompt's visibility is set later by loadPersonMessage.
	 */
	private void addYellowlineView() {

		removeHeader(weixinView);
		removeHeader(colllectView);

		// 绑定手机号提示
		weixinView = View.inflate(mContext, R.layout.view_weixin_prompt, null);
		propmtRL = weixinView.findViewById(R.id.propmtRL);
		listView.addHeaderView(weixinView);
		propmtRL.setOnClickListener(this);

		// 填写信息提示
		colllectView = View.inflate(mContext, R.layout.view_collect_infos_prompt, null);
		propmtRL_collect = colllectView.findViewById(R.id.propmtRL_collect);
		listView.addHeaderView(colllectView);
		propmtRL_collect.setOnClickListener(this);

	}

	/**
	 * One operate strip per toolbar row that has elements. Items share the width equally through
	 * weight 1. Rows with no elements are skipped.
	 */
	private void addWholeOperateView(List<MobileMainPageRow> rows) {
		removeHeader(wholeOperateView);
		wholeOperateView = View.inflate(mContext, R.layout.view_me_whole_operate, null);
		LinearLayout ll_whole_operate_views = (LinearLayout) wholeOperateView.findViewById(R.id.ll_whole_operate_views);

		for (MobileMainPageRow rowbean : rows) {
			List<ApplyElement> applyElements = rowbean.getApplyElementList();
			if (applyElements != null && applyElements.size() > 0) {
				View operateView = View.inflate(mContext, R.layout.view_me_operate, null);
				LinearLayout linearLayout = (LinearLayout) operateView.findViewById(R.id.ll_operate_views);
				for (ApplyElement applyelement : applyElements) {
					// For app code "059" three menu codes get their icons replaced on the
					// ApplyElement itself, so the change persists in that object.
					if(Configuration.getAppCode(mContext,R.string.app_code).equals("059")){
						switch (applyelement.getUniqueCode()){    //根据功能把图标替换为嘉特汇部门的图标
							case "store.menu.myScore":
								applyelement.setIco("common_iconLeft26_jiatehui_jifen");
								break;
							case "sm.menu.addressbook":
								applyelement.setIco("common_iconLeft26_jiatehui_haoyou");
								break;
							case "sm.menu.personal.info":
								applyelement.setIco("common_iconLeft26_jiatehui_gerenziliao");
								break;
						}
					}
					MeOperateItemView itemView = new MeOperateItemView(mContext);
					itemView.getTextView().setText(applyelement.getShow_title());
					// A null icon name falls back to a fixed default glyph.
					if (applyelement.getIco() != null) {
						itemView.getIconView().setText(NormalUtils.getTopicIcon(mContext, applyelement.getIco()).intValue());
					} else {
						itemView.getIconView().setText(R.string.common_iconLeft26_classSituation);
					}
					itemView.getIconView().setCirclePaintColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
					itemView.getIconView().setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					lp.weight = 1;
					linearLayout.addView(itemView, lp);
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only items with a company menu ID react to taps. A menu missing from
							// the local database shows a toast.
							if (StringUtil.isNotEmpty(applyelement.getCompanyMenuID())) {
								// 运营菜单
								PresetMenu presetMenuQ = ProviderFactory.getTopicReceiveProviderDB( mContext).loadPresetMenuByID( DJCacheUtil.readCommunityID(), applyelement.getCompanyMenuID());
								if (presetMenuQ != null) {
									NormalUtils.doEnterActivity(mContext, presetMenuQ);
								} else {
									DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
								}
							}

						}
					});
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.weight = 1;
				ll_whole_operate_views.addView(operateView, lp);
			}
		}
		listView.addHeaderView(wholeOperateView);
	}

	@Override
	public void setTitleBarPadding() {
		// Only inside MainActivity does the top bar get padded down by the status-bar height.
		if (mContext instanceof MainActivity) {
			int statusbarHeight = ((BaseActivity) mContext).getStatusBarHeight();
			topbarView.setPadding(0, statusbarHeight, 0, 0);
			ViewGroup.LayoutParams params = topbarView.getLayoutParams();
			if (params != null) {
				// 需要自己把padding出来的高度加上
				params.height = params.height + statusbarHeight - 10 ;
			}
		}

	}

	@Override
	public void onForceRefresh() {
		// Forced reload bypasses the ten-minute throttle.
		loadData(true);
		super.onForceRefresh();
	}

	@Override
	public String getPageID() {
		return "Me";
	}

	@Override
	protected void refreshTheme() {
		this.ic_setting.setTextColor( ThemeEngine.getInstance().getColor( "themeIconColor", io.rong.imkit.R.color.color_white));
		this.icon_notification.setTextColor( ThemeEngine.getInstance().getColor( "themeIconColor", io.rong.imkit.R.color.color_white));
		this.topTitleTV.setTextColor( ThemeEngine.getInstance().getColor( "themeTitleColor", io.rong.imkit.R.color.color_white));
		// Only the standard card is recoloured here. The Alashan and Wangzi backgrounds keep the
		// colour they got when built.
		messageView.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		super.refreshTheme();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_right: {
			startActivity( new Intent(mContext, SettingActivity.class));
		}
			break;
		case R.id.ll_notification: {
			Intent intent = new Intent();
			intent.putExtra("hideActivityBar", true);
			IntentUtil.openIntent( this.mContext, intent, "header.bottomMenu.workQ");
		}
			break;
		case R.id.propmtRL_collect: // 信息补全
		{

			Intent intent = new Intent( this.mContext, WebActivity.class);
			intent.putExtra("category", 22 );
			intent.putExtra("canSkip", true);

			intent.putExtra("web_url", Configuration.getClectFormUrl(mContext, DJCacheUtil.read("ColInfoFormID_" +  DJCacheUtil.readCommunityID())));
			intent.putExtra("title", DJCacheUtil.read("CName_" +  DJCacheUtil.readCommunityID()));
			startActivityForResult(intent, 1001);
			break;
		}
		case R.id.person_userhead: {
			// App code "110" disables changing the avatar from the head tap.
			if (Configuration.getAppCode(mContext, R.string.app_code).equals("110")) {
				break;
			}
			// The picker opens only when the experience state is ExpStateNo. In any other state a
			// login hint is shown instead. The 204 values match the 204 px square later used for
			// the preview.
			if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
				ImagePickerOption option = new ImagePickerOption(204, 204, 204, 204);
				imagePickerUtils.open(option);
			} else {
				DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
			}
		}
			break;
		case R.id.rl_edit: {
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("category", 21);
			intent.putExtra("web_url", Configuration.getPersonDetailUrl(mContext, DJCacheUtil.readPersonID()));
			intent.putExtra("sourceID", "sm.menu.personal.info");
			intent.putExtra("sourceType", "10");
			mContext.startActivity(intent);
		}
			break;
		case R.id.propmtRL: // 跳转到去绑定手机号页面
		{
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("category", 18 );
			StringBuffer url = new StringBuffer(Configuration.getWebUrl(mContext, R.string.url_goToWeixinBindPhone));
			url.append("access_token=").append(DJCacheUtil.readToken());
			url.append("&companyID=").append( DJCacheUtil.readCommunityID());
			intent.putExtra("web_url", url.toString());
			intent.putExtra("title", mContext.getResources().getString(R.string.btn_bind_phone));
			this.startActivityForResult(intent, PERSON_BIND_PHONE);
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger.E("HE", "onHiddenChanged:::" + hidden);
		if (!hidden) {
			// Coming back into view reloads without forcing, so the ten-minute throttle applies.
			loadData(false);
		}
		super.onHiddenChanged(hidden);
	}

	public void loadPersonalSource() {
		// On success loadListView runs, which then loads the person details. On error the person
		// details are still loaded, against the existing applyElements.
		ServiceFactory.getPersonService(mContext).getPersonalSource( DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, MobileMainPage>() {
			@Override
			public void onSuccess(MobileMainPage result) {
				super.onSuccess(result);
				if (result != null && result.getPortalRowList() != null) {
					loadListView(result);
				}
			}

			@Override
			public void onError(AppException error) {
				super.onError(error);
				loadPersonMessage(false);
			}
		});
	}

	/**
	 * Fills the header and the menu from the person record. With isLoadSource true, the portal is
	 * refetched afterwards in onHandleFinal, whether the call succeeded or failed.
	 */
	public void loadPersonMessage(final boolean isLoadSource) {
		ServiceFactory.getPersonService(mContext).findCommon( DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MPersonCommon>(errorHandler) {
			@Override
			public void onSuccess(MPersonCommon result) {
				if (result != null && result.getBasic() != null) {
					mPersonCommon = result;
					MPersonBasic basic = result.getBasic();
					if (basic != null) {
						if (basic.getSex() != null) {
							// Only sex values 1 or 2 show an icon. Any other value leaves the sex
							// view as it was.
							if (basic.getSex() == 1 || basic.getSex() == 2) {
								Integer sex = basic.getSex();
								int sexStringID = 0;
								if (sex != null && sex == 1) {
									sexStringID = mContext.getResources().getIdentifier("icon_male", "string", mContext.getPackageName());
								} else {
									sexStringID = mContext.getResources().getIdentifier("icon_female", "string", mContext.getPackageName());
								}

								int bgColor = (sex != null && sex == 1 ? mContext.getResources().getColor(R.color.color_intro2_bg) : mContext.getResources().getColor(
										R.color.color_intro3_bg));

								if (customStyle.equals("PERSONAL_SPACE_CARD_ALS")) {
									messageViewAlashan.getSexView().setVisibility(View.VISIBLE);
									messageViewAlashan.getSexView().setCirclePaintColor(bgColor);
									messageViewAlashan.getSexView().setText(sexStringID);
								} else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {
									messageViewWangzi.getSexView().setVisibility(View.VISIBLE);
									messageViewWangzi.getSexView().setCirclePaintColor(bgColor);
									messageViewWangzi.getSexView().setText(sexStringID);
								} else {
									// With the image flag "Y" the standard card shows a drawable
									// instead of the glyph text view.
									if(mContext.getString(R.string.my_use_image).equals("Y"))
									{
										messageView.getSexView().setCirclePaintColor(bgColor);
										messageView.getSexView().setVisibility(View.GONE);
										messageView.getIvSexView().setVisibility(View.VISIBLE);
										if(sex != null && sex == 1){
											messageView.getIvSexView().setImageResource(R.drawable.icon_male);
										}else {
											messageView.getIvSexView().setImageResource(R.drawable.icon_female);
										}
									}else {
										messageView.getSexView().setVisibility(View.VISIBLE);
										messageView.getSexView().setCirclePaintColor(bgColor);
										messageView.getSexView().setText(sexStringID);

									}

								}
							}
						}

						if (customStyle.equals("PERSONAL_SPACE_CARD_ALS")) {
							if (!StringUtil.isEmpty(basic.getDesc())) {
								messageViewAlashan.getDescView().setText(basic.getDesc());
							} else {
								messageViewAlashan.getDescView().setText(mContext.getResources().getString(R.string.tips_no_introduction));
							}
						} else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {
							// The Wangzi card always shows the no-badge text here, whatever the
							// description is.
							messageViewWangzi.getDescView().setText(mContext.getResources().getString(R.string.wz_no_badge));
						} else {
							if (!StringUtil.isEmpty(basic.getDesc())) {
								messageView.getDescView().setText(basic.getDesc());
							} else {
								messageView.getDescView().setText(mContext.getResources().getString(R.string.tips_no_introduction));
							}
						}

						pName = basic.getpName();
						if (customStyle.equals("PERSONAL_SPACE_CARD_ALS")) {
							messageViewAlashan.getNameView().setText(basic.getpName());
						} else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {
							messageViewWangzi.getNameView().setText(basic.getpName());
						} else {
							messageView.getNameView().setText(basic.getpName());
						}
						DJCacheUtil.keep("personName", basic.getpName());
					}
					MPersonDynam count = result.getCount();
					if (count != null) {
						// The level shows only on the standard card and only when the level switch
						// is on.
						if (customStyle.equals("PERSONAL_SPACE_CARD_STANDARD") && Configuration.isSupport(mContext, R.string.level_switch)) {
							messageView.getLevelView().setVisibility(View.VISIBLE);
							messageView.getLevelView().setText(count.getLevel());
						}
						if (count.getScore() != null) {
							Double score = count.getScore();
							Double nextScore = count.getNextScore();
							// Progress is score divided by nextScore, for example 30 / 120 gives
							// 0.25 and a label of "30/120". A null nextScore would throw when
							// unboxed.
							messageView.getIntegralView().setProgress((float) (score / nextScore));
							messageView.getIntegralView().setText(score.intValue() + "/" + nextScore.intValue());
						}

						// A zero filled-column count shows the prompt to complete the profile.
						if (count.getFilledCol() == 0) {

							propmtRL_collect.setVisibility(View.VISIBLE);
						} else {
							propmtRL_collect.setVisibility(View.GONE);
						}
						Integer feedNum = count.getFeeds();
						if (applyElements != null && applyElements.size() > 0) {
							meItemViewBeans.clear();
							for (ApplyElement applyElement : applyElements) {
								if(Configuration.getAppCode(mContext,R.string.app_code).equals("059")){
									changeJthIcon(applyElement);
								}
								MeItemViewBean viewBean = new MeItemViewBean();
								// The feed count goes only to "sm.menu.my.feeds", and the pending
								// upload count only to the send-queue item.
								if (StringUtil.isNotEmpty(applyElement.getUniqueCode()) && applyElement.getUniqueCode().equals("sm.menu.my.feeds")) {
									viewBean.setFeedNum(feedNum);
								}
								if (StringUtil.isNotEmpty(applyElement.getUniqueCode()) && applyElement.getUniqueCode().equals("sm.menu.my.feed.send.queue")) {
									viewBean.setSendNum(mUploadCount);
								}
								viewBean.setApplyElement(applyElement);
								meItemViewBeans.add(viewBean);
							}
						}
						newAdapter.notifyDataSetChanged();
					}
					// Runs even when count is null. The phone-bind prompt shows only when the
					// person has no phone account.
					if (mPersonCommon.isHasPhoneAccount()) {
						propmtRL.setVisibility(View.GONE);
					} else {
						propmtRL.setVisibility(View.VISIBLE);
					}
				}
				super.onSuccess(result);

			}

			@Override
			public void onError(AppException error) {
				super.onError(error);
				// On error the menu is still rebuilt from applyElements, but without a feed count.
				if (applyElements != null && applyElements.size() > 0) {
					meItemViewBeans.clear();
					for (ApplyElement applyElement : applyElements) {
						if(Configuration.getAppCode(mContext,R.string.app_code).equals("059")){
							changeJthIcon(applyElement);
						}
						MeItemViewBean viewBean = new MeItemViewBean();
						if (StringUtil.isNotEmpty(applyElement.getUniqueCode()) && applyElement.getUniqueCode().equals("sm.menu.my.feed.send.queue")) {
							viewBean.setSendNum(mUploadCount);
						}
						viewBean.setApplyElement(applyElement);
						meItemViewBeans.add(viewBean);
					}
				}
				newAdapter.notifyDataSetChanged();
			}

			@Override
			public void onHandleFinal() {
				if (isLoadSource) {
					loadPersonalSource();
				}
				super.onHandleFinal();
			}
		});
	}

	/**
	 * 获取个人奖章信息放入缓存中
	 */
	private void loadBagePersons(String personID) {
		ServiceFactory.getBadgePersonService( mContext).getOneBadgePerson( personID,DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, MReturnData<List<MBadgePerson>>>() {
			@Override
			public void onSuccess(MReturnData<List<MBadgePerson>> result) {
				super.onSuccess(result);
				// 从数据库读取
				BadgePerson badgePersonQ = new BadgePerson();
				badgePersonQ.setCommunityID( DJCacheUtil.readCommunityID());
				badgePersonQ.setUserID( DJCacheUtil.readPersonID());
				badgePersonQ.setPersonID( DJCacheUtil.readPersonID());
				List<BadgePerson> badgePersonList = badgePersonBDProvider.findOneBadgePerson(badgePersonQ);

				// Updates the view only when the Wangzi header has been built. Otherwise the badge
				// data is fetched and not shown.
				if (mbadgesView != null && messageViewWangzi != null) {

					if (badgePersonList.size() > 0) {
						mbadgesView.setVisibility(View.VISIBLE);
						messageViewWangzi.getDescView().setVisibility(View.GONE);
					} else {
						mbadgesView.setVisibility(View.GONE);
						messageViewWangzi.getDescView().setVisibility(View.VISIBLE);
						messageViewWangzi.getDescView().setText(mContext.getResources().getString(R.string.wz_no_badge));
						// 无勋章的时候给勋章一览页面的一个入口
						messageViewWangzi.getDescView().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//跳转到H5 页面添加勋章
								Intent intent = new Intent(mContext, WebActivity.class);
								intent.putExtra("category", 24);
								intent.putExtra("web_url",  Configuration.getWebUrl(mContext, R.string.edit_badgeperson) + "personID=" +  DJCacheUtil.readPersonID() + "&access_token="+  DJCacheUtil.readToken());

								startActivityForResult(intent, 16897);

							}
						});
					}

					// Cleared before adding, so repeated refreshes do not duplicate badges.
					mbadgesView.removeAllViews();

					addBadges(mContext, badgePersonList, mbadgesView);
				}
			}

			@Override
			public void onError(AppException error) {
				super.onError(error);
			}
		});
	}

	@Override
	public void onResume() {
		// The send-queue count is read here so that the next menu rebuild shows a current number.
		// A read failure keeps the old count.
		this.loadSendQueueCount();
		super.onResume();
	}

	private void loadSendQueueCount() {
		// 加载发送队列数目
		try {
			this.mUploadCount = mUploadDao.findUploadCountByUid( DJCacheUtil.readPersonID(),  DJCacheUtil.readCommunityID());
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), e.getMessage());
		}
	}

	@Override
	public void onCapture( String sourceFile) {
		File file = new File(sourceFile);
		// Uploads only a readable, existing file, into the head view of the card that is currently
		// active.
		if (file.exists() && file.canRead()) {

			if (customStyle.equals("PERSONAL_SPACE_CARD_ALS")) {
				uploadFile(messageViewAlashan.getHeadView(), sourceFile);
			} else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {
				uploadFile(messageViewWangzi.getHeadView(), sourceFile);
			} else {
				uploadFile(messageView.getHeadView(), sourceFile);
			}
		} else {
			DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.text_choose_file_failed));
		}
	}

	@Override
	public void onCapture(List<String> sourceFiles) {

	}

	/**
	 * Rebuilds the menu from a portal page: fills applyElements and operteRows, picks customStyle
	 * and may swap the header. Rows with an empty or unknown type are skipped. Ends by loading
	 * person details, which rebuilds meItemViewBeans from applyElements.
	 */
	private void loadListView(MobileMainPage mp) {
		meItemViewBeans.clear();
		List<MobileMainPageRow> mobileMainPageRows = mp.getPortalRowList();
		// Both lists are replaced on every call, so rows from an earlier page never carry over.
		applyElements = new ArrayList<ApplyElement>();
		operteRows = new ArrayList<MobileMainPageRow>();
		for (MobileMainPageRow bean : mobileMainPageRows) {
			if (StringUtil.isNotEmpty(bean.getPortalRowType())) {
				if (bean.getPortalRowType().equals("PORTALROWTYPE_APPLAY_LIST")) {
					applyElements.addAll(bean.getApplyElementList());
				} else if (bean.getPortalRowType().equals("PORTALROWTYPE_SPACE")) {
					// A space row becomes an empty ApplyElement, so the adapter gets a placeholder
					// item in the same position.
					applyElements.add(new ApplyElement());
				} else if (bean.getPortalRowType().equals("PERSONAL_SPACE_CARD_STANDARD")) {
					customStyle = "PERSONAL_SPACE_CARD_STANDARD";
				} else if (bean.getPortalRowType().equals("PERSONAL_SPACE_CARD_ALS")) {
					customStyle = "PERSONAL_SPACE_CARD_ALS";
					// The Alashan and Wangzi rows rebuild the header immediately. A STANDARD row
					// only sets the style and keeps the existing standard header view.
					initAlashanHeader();
				} else if (bean.getPortalRowType().equals("PERSONAL_SPACE_CARD_WANGZ")) {
					customStyle = "PERSONAL_SPACE_CARD_WANGZ";
					initWangziHeader();
				} else if (bean.getPortalRowType().equals("PORTALROWTYPE_APPLAY_TOOLBAR")) {
					operteRows.add(bean);
				}
			}
		}
		// The toolbar header is added only when at least one toolbar row exists. If none exist, an
		// earlier wholeOperateView stays in place.
		if (operteRows != null && operteRows.size() > 0) {
			addWholeOperateView(operteRows);
		}
		// Posted so that the bounds are set after the list has laid out the headers added above.
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.setViewsBounds(1.0);
			}
		});
		// The chosen style is persisted before the person details load, which branch on
		// customStyle.
		DJCacheUtil.keepHeader(customStyle);
		loadPersonMessage(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker sees every result first, so its own request codes are handled before the
		// switch below.
		imagePickerUtils.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PERSON_EDIT:
			switch (resultCode) {
			case PERSON_EDIT_SUCCESS:
				loadPersonMessage(false);
				break;
			}
			break;
		case 1001:
			if (resultCode == 1001) {
				loadPersonMessage(false);
			}
			break;
		case PERSON_BIND_PHONE:
			if (resultCode == PERSON_BIND_PHONE) {
				loadPersonMessage(false);
			}
			break;
		case PERSONREFRESH:
			loadPersonMessage(false);
			break;
		
		// 查看添加勋章到一览
		case 16897:
			// 刷新新页面
			if (resultCode == 16898) {
				loadBagePersons( DJCacheUtil.readPersonID());

			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Scales the picked image into a new avatar file, uploads it to the CDN, then registers it
	 * with the server. The temporary file is deleted and the progress dialog hidden on every
	 * finished path, but not when scaling fails, because no dialog has been shown yet.
	 */
	private void uploadFile(final ImageView mImageView, String sourceFile) {
		final File destFile = com.cydetia.mobile.android.tools.file.FileUtil.findUploadAvatar(com.cydetia.mobile.android.tools.file.FileUtil.createPictureName());
		if (ImageUtil.getSmallerImage(sourceFile, destFile)) {
			FileUploadService fUploadService = new FileUploadService(mContext);
			UploadFileList<FileBean> uploadFiles = new UploadFileList<FileBean>();
			final FileBean bean = new FileBean();
			bean.size = destFile.length();
			bean.name = destFile.getName();
			bean.filePath = destFile.getPath();
			bean.fileType = 1;
			uploadFiles.add(bean);
			uploadFiles.isPublic = true;
			String uploadInfo = mContext.getResources().getString(R.string.processing_uploading);
			showProgressLoading(uploadInfo, false);
			fUploadService.uploadFileToCDN( DJCacheUtil.readCommunityID(), 0, uploadFiles, new IFileUploadCallback() {
				@Override
				public void onSuccess(UploadFileList<FileBean> filesList, boolean isHasUploadSuccessfulFile) {
					// 得到上传的远程头像路径 用于绑定用户
					FileBean fileBean = filesList.get(0);

					// 头像上传成功，上传附件的参数到服务器 获取返回结果
					MCDNGateway cdnGateway = filesList.getCdnUploadToken().getCdnGateway();
					String cdnDomainHTTPS = (cdnGateway != null ? cdnGateway.getDomainHTTPS() : null);
					String uuidHash = fileBean.fileID;
					String ossKeyName = fileBean.key;
					long fileSize = fileBean.size;
					String name = fileBean.name;
					uploadFileParamToServer( DJCacheUtil.readCommunityID(), name, cdnDomainHTTPS, ossKeyName, String.valueOf(fileSize), uuidHash, new DefaultDataCallbackHandler<Void, Void, Map<String, String>>() {

						@Override
						public void onSuccess(Map<String, String> result) {
							super.onSuccess(result);
							if (result != null && result.containsKey("Status")) {
								String statusCode = result.get("Status");
								// uploadFileParamToServer returns Status "0" only when the
								// provider call did not throw. A throw yields null, which is
								// handled as a failure.
								if (statusCode.equals("0")) {
									// 保存成功后，将文件加载显示在头像位置
									try {
										Bitmap bitmap = ImageUtil.centerSquareScaleBitmap(destFile.getAbsolutePath(), 204);
										mImageView.setImageBitmap(bitmap);
										DJToastUtil.showCrouton(mContext, mContext.getResources().getString(R.string.tips_upload_success));

										if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
											if (!StringUtil.isEmpty( DJCacheUtil.readToken())) {
												// The chat services are re-initialised so they pick
												// up the new avatar, and the local cached avatar is
												// dropped.
												SyQiYuManager.mSyQiYuManager.setRightAvatar( UrlUtil.getPersonAvatarUrl( DJCacheUtil.readPersonID(), "1"));
												SyQiYuManager.mSyQiYuManager.initUserInfo();
											}
										}

										if (Configuration.isSupport(mContext, R.string.im_switch)) {
											if (!StringUtil.isEmpty( DJCacheUtil.readToken())) {
												RongCloudEvent.getInstance().initUserInfo(mContext);
											}
										}
										AvatarUtil.deleteUserAvatar(mContext,  DJCacheUtil.readPersonID() );
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									DJToastUtil.showCrouton(mActivity, mContext.getResources().getString(R.string.tips_upload_failed2));
								}
							} else {
								DJToastUtil.showCrouton(mActivity, mContext.getResources().getString(R.string.tips_upload_failed2));
							}
							destFile.delete();
							hideProgressLoading();
						}

						@Override
						public void onError(AppException e) {
							super.onError(e);
							DJToastUtil.showCrouton( mActivity, mContext.getResources().getString(R.string.tips_upload_failed2));
							destFile.delete();
							hideProgressLoading();
						}
					});
				}

				@Override
				public void onLocaleError(UploadFileList<FileBean> filesList, String errorDesc, boolean handleError) {
					DJToastUtil.showCrouton(mActivity, errorDesc);
					destFile.delete();
					hideProgressLoading();
				}

				@Override
				public void onUploadError(UploadFileList<FileBean> filesList, Object extra, boolean handleError) {
					DJToastUtil.showCrouton(mActivity, mContext.getResources().getString(R.string.tips_upload_failed));
					destFile.delete();
					hideProgressLoading();
				}

				@Override
				public void onNoNetwork(UploadFileList<FileBean> filesList, String errorDesc, boolean handleError) {
					DJToastUtil.showCrouton(mActivity, errorDesc);
					destFile.delete();
					hideProgressLoading();
				}
			});
		} else {
			DJToastUtil.showCrouton(mActivity, mContext.getResources().getString(R.string.tips_upload_failed));
		}
	}
	@Override
	public void addCustomViews(IRefreshView view) {
		super.addCustomViews(view);
	}
	
	@Override
	protected void addCutomeViews() {
		addCustomViews(messageView);
		addCustomViews(messageViewAlashan);
		addCustomViews(messageViewWangzi);
		super.addCutomeViews();
	}
	
	@Override
	public void onDestroy() {
		// Everything after super.onDestroy is per-instance cleanup: the receiver and the QiYu
		// listener, both registered in this fragment.
		super.onDestroy();
		if (this.mReceiver != null) {
			mContext.unregisterReceiver(this.mReceiver);
		}
		messageView.getBgView().setImageDrawable(null);
		if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
			if (!StringUtil.isEmpty( DJCacheUtil.readToken()) && this.listener != null) {
				addUnreadCountChangeListener(false);
			}
		}
	}

	/**
	 * 获取未读数量
	 */
	private void initNotificationNumBer() {
		// Counts local unread notifications, plus QiYu unread if that switch is on, otherwise
		// RongCloud unread if IM is on. A failure from those services keeps the local count.
		Integer new_number = new NotificationDao(mContext).findUnReadCount(DJCacheUtil.readCommunityID());

		// 添加七鱼或融云未读数量
		try {
			if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
				new_number = SyQiYuManager.SyUnicorn.getUnreadCount() + new_number.intValue();
			} else if (Configuration.isSupport(mContext, R.string.im_switch)) {
				if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
					new_number = RongIMClient.getInstance().getTotalUnreadCount() + new_number.intValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置未读数量
		String unreadNumber = unread_notification.getText().toString();
		if (StringUtil.isNotBlank(unreadNumber)) {
			// A change against the shown number broadcasts "topic_unread" so other screens can
			// refresh. The badge text must be numeric or parseInt throws.
			if (new_number.intValue() != Integer.parseInt(unreadNumber)) {
				Intent intent = new Intent();
				intent.setAction("topic");
				intent.putExtra("type", "topic_unread");
				mContext.sendBroadcast(intent);
			}
		}

		// A count of zero hides the badge but keeps its layout space (INVISIBLE).
		if (new_number != null && new_number != 0) {
			unread_notification.setText("" + new_number);
			unread_notification.setVisibility(View.VISIBLE);
		} else {
			unread_notification.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 广播刷新消息
	 */
	private class NotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("notification".equals(intent.getAction())) {
				initNotificationNumBer();
			}
		}

	}
	
	private void addUnreadCountChangeListener(boolean add) {
		SyQiYuManager.SyUnicorn.addUnreadCountChangeListener(listener, add);
	}
	/**
	 * 改变嘉特汇自定义的部分图标
	 */
	private void changeJthIcon(ApplyElement applyElement) {
		// A null unique code would throw, because switching on a String needs a non-null value.
		switch (applyElement.getUniqueCode()){
			case "sm.menu.my.feed.send.queue":
				applyElement.setIco("common_iconLeft26_jiatehui_fasongduilie");
				break;
			case "store.menu.shoppingcart":
				applyElement.setIco("common_iconLeft26_jiatehui_gouwuche");
				break;
			case "store.menu.collection":
				applyElement.setIco("common_iconLeft26_jiatehui_wodeshoucang");
				break;
			case "sm.menu.my.orderdeal":
				applyElement.setIco("common_iconLeft26_jiatehui_wodedingdan");
				break;
			case "sm.menu.invitation":
				applyElement.setIco("common_iconLeft26_jiatehui_yaoqing");
				break;
			case "sm.menu.link":
				applyElement.setIco("common_iconLeft26_jiatehui_bianjiquanjubao");
				break;
			case "sm.menu.charge":
				applyElement.setIco("common_iconLeft26_jiatehui_wodeyue");
				break;
			case "customer.menu.service":
				applyElement.setIco("common_iconLeft26_jiatehui_kefu");
				break;
			case "sm.menu.my.feeds":
				applyElement.setIco("common_iconLeft26_jiatehui_wofadexiaoxi");
				break;
			case "worksshow.menu.myWorks":
				applyElement.setIco("common_iconLeft26_jiatehui_wodezuopin");
				break;
			case "sm.menu.my.feed.favorites":
				applyElement.setIco("common_iconLeft26_jiatehui_woxihuandewenzhang");
				break;
		}
	}

	/**
	 * 添加勋章
	 */
	@SuppressWarnings("deprecation")
	public static void addBadges(final Context context,	List<BadgePerson> badgePersons, LinearLayout badgesView) {
		// 检查文件夹
		final File badgeImgFolder = new File( FilePathUtil.getOpenFolder() + "/badge");
		if (!badgeImgFolder.exists()) {
			badgeImgFolder.mkdirs();
		}
		for (final BadgePerson badgePerson : badgePersons) {
			RelativeLayout badges_item = (RelativeLayout) View.inflate(context, R.layout.view_badge_wangzi, null);

			final ImageView view = (ImageView) badges_item .findViewById(R.id.iv_image);

			final String badgeUrl = badgePerson.getIco();

			final String fileId = MD5Utils.generate(badgeUrl);
			boolean isfile = new File(badgeImgFolder + "/" + fileId).exists();
			if (!isfile) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						ProviderFactory.getFileProvider(context).downloadFile(badgeUrl, badgeImgFolder.getAbsolutePath(), fileId, new IDownloadListener() {

							@Override
							public void downloadStart() {

							}

							@Override
							public void downloadProgress(int progress, int totalProgress) {

							}

							@Override
							public void downloadEnd() {
								// The downloader reports from its own thread; the view is set on
								// the UI thread.
								view.post(new Runnable() {
									@Override
									public void run() {
										view.setBackgroundDrawable(Drawable.createFromPath(badgeImgFolder + "/" + fileId));
									}
								});
							}

						});
					}
				}).start();
			} else {
				view.setBackgroundDrawable(Drawable.createFromPath(badgeImgFolder + "/" + fileId));
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			badgesView.addView(badges_item, lp);
		}
	}
	
	/**
	 * Runs the CDN registration off the main thread. Returns Status "0" if no exception was
	 * thrown, otherwise null.
	 */
	private void uploadFileParamToServer(final String domainId, final String fileName, final String cdnDomainHTTPS, final String originalCDNAddr, final String fileSize, final String etag, DefaultDataCallbackHandler<Void, Void, Map<String, String>> handler) {

		new MAsyncTask<Void, Void, Map<String, String>>(handler) {

			@Override
			protected Map<String, String> doBackground(Void... params) {
				try {
					ProviderFactory.getCDNProvider(mContext).uploadCDNParamToServer(domainId, fileName, cdnDomainHTTPS, originalCDNAddr, fileSize, etag);
					Map<String, String> resultMap = new HashMap<String, String>();
					resultMap.put("Status", "0");
					return resultMap;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute();
	}
}
