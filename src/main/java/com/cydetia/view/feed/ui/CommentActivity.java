/*
 * Collects a comment on a feed, on another comment, on a queued draft or on a pushed web item, and
 * passes it on for upload. The CATEGORY extra read in loadLayout picks how processLogic fills the
 * shared mUploadCommentBean from intent extras. processLogic then sets up attachView and calls
 * review, which shows a pushed menu and a preset comment only when the reply type is 3 and the
 * info type is "13". On publish, onClickEvent either broadcasts a JSON reply with action "comment"
 * (review mode) or finishes and starts UploadService with the filled bean. Recipient picking goes
 * through ScopeOptionActivity with request code 23, and its result code 200 comes back in
 * onActivityResult.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.view.AttachView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.RoundIconView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 用于显示发布评论、评论的评论等页面<br>
 * 
 * @see BaseTopActivity
 */
public class CommentActivity extends BaseTopActivity {

	/**
	 * Its text becomes the comment message, and exit checks it to decide whether to ask before
	 * closing.
	 */
	private EditText comment_et;
	/**
	 * Used only by hideAddComment to close the soft keyboard.
	 */
	private InputMethodManager inputManager;
	private RelativeLayout edit_comment_rl;
	private RelativeLayout bottom_rl;
	private View view_location;
	private AttachView attachView;
	/**
	 * Values of the CATEGORY extra; COMMENT_FEED and COMMENT_COMMENT are also written into the
	 * comment as its reply type.
	 */
	public static final int COMMENT_FEED = 0;
	public static final int COMMENT_COMMENT = 1;
	public static final int COMMENT_QUEUE = 2;
	public static final int COMMENT_WEB = 3;

	public static final int REQUEST_COMMENT = 18;
	/**
	 * Read once in loadLayout, defaulting to COMMENT_FEED; selects the processLogic branch and
	 * whether publish returns a result to the caller.
	 */
	private int category;

	/**
	 * Created in loadLayout, its comment filled in processLogic, and completed with mentions,
	 * files and location on publish before it is handed to UploadService.
	 */
	private UploadCommentBean mUploadCommentBean;
	/**
	 * Bean passed in for COMMENT_QUEUE; its text is put back into the editor and its comment
	 * object is reused.
	 */
	private UploadCommentBean mQueueCommentBean;

	/**
	 * commentID of the bean passed to resetUploadCommentBean; in COMMENT_QUEUE it is returned as
	 * "messageID" with RESULT_OK on publish.
	 */
	private String queueMessageId = null;

	/**
	 * "comment_insert" is added on publish, and the contains check keeps it from appearing twice.
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();
	private RoundIconView addSelectPeople;
	private String relatedID;
	/**
	 * Replaced by the latest picks each time a picker result with code 200 arrives.
	 */
	protected HashMap<String, MContactPerson> mSelectPersonMap;

	/**
	 * True puts the page in review mode: the title comes from the intent, publish broadcasts JSON
	 * instead of uploading, and the picker is seeded from the pushed menu.
	 */
	private Boolean isRview = false;
	private String showTitle;
	// 推送的菜单配置
	private Map<String, Object> showMenuMap;
	// 是否已经勾选过默认收信人
	private Boolean isAlreadyDefault;
	// 屏幕宽度
	private int deviceWidth;
	// 屏幕密度因子
	private float density;

	/**
	 * Cached community ID, replaced by the preset menu's sub main page company ID when that is
	 * non-empty; used for the bean, as the comment's default community and for the event log.
	 */
	private String mCommunityID;

	/**
	 * 方法描述：加载页面布局并初始化评论数据
	 * 
	 */
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_comment);
		setCanLog(false);

		// processLogic and onClickEvent both rely on this value, so it must be read before they
		// run.
		category = this.getIntent().getIntExtra("CATEGORY", COMMENT_FEED);

		mUploadCommentBean = new UploadCommentBean();
		// The upload bean starts with the cached person and community; resetUploadCommentBean may
		// later overwrite these from a passed bean.
		mUploadCommentBean.userID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		PresetMenu mPm = (PresetMenu) this.getIntent().getSerializableExtra("presetMenu");
		if (null != mPm && !StringUtil.isEmpty(mPm.getSubMainPageCompanyID())) {
			mCommunityID = mPm.getSubMainPageCompanyID();
		}
		mUploadCommentBean.communityID = mCommunityID;
		// from starts at 0; resetUploadCommentBean copies a nonzero value from a passed bean.
		mUploadCommentBean.from = 0;
	}

	/**
	 * 方法描述：工具栏配置、初始化控件及屏幕参数
	 */
	@SuppressLint("NewApi")
	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.btn_recommend);
		topbarView.setRightTV(getResources().getString(R.string.btn_publish));

		edit_comment_rl = (RelativeLayout) findViewById(R.id.edit_comment_rl);
		comment_et = (EditText) findViewById(R.id.comment_et);

		// On API 16 and above the editor is drawn in a software layer.
		if (Build.VERSION.SDK_INT >= 16) {
			comment_et.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		inputManager = (InputMethodManager) comment_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);

		attachView = (AttachView) findViewById(R.id.view_attach);
		attachView.setActivity(this);
		view_location = findViewById(R.id.view_location);
		addSelectPeople = (RoundIconView) findViewById(R.id.addSelectPeople);

		// Width in pixels and density are kept for attachView.updateSelectUserData, which lays out
		// the selected users.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕宽度
		deviceWidth = dm.widthPixels;
		// 屏幕密度比例因子
		density = dm.density;
	}

	/**
	 * 方法描述：topbar左右按钮监听设置、addSelectPeople监听设置
	 */
	@Override
	protected void setListener() {
		// The activity itself handles these clicks; they all arrive in onClickEvent.
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);

		addSelectPeople.setOnClickListener(this);

	}

	/**
	 * 方法描述：标识是否已经选了人员
	 */
	public void setIsAlreadyDefault() {
		// 标识是否已经选了人员
		if (!isAlreadyDefault) {
			// isAlreadyDefault only goes from false to true; once true, the picker no longer
			// copies the pushed default recipients into an empty selection.
			isAlreadyDefault = true;
		}
	}

	/**
	 * 
	 * @Description 顶部栏按钮及选择人按钮监听
	 */
	@Override
	public void onClickEvent(View v) {
		// Left button goes through exit, right button publishes, addSelectPeople opens the picker,
		// and any other id shows the bottom bar.
		switch (v.getId()) {
		case R.id.topbar_left:
			exit();
			break;
		case R.id.topbar_right:
			// 先判断是否有附件（视频、图片、文件）或者文字输入内容或者位置信息
			String commentText = comment_et.getEditableText().toString();
			// Publish is refused only when text, attachments and location are all missing; for
			// example a photo with empty text is accepted.
			if (StringUtil.isEmpty(commentText) && attachView.getAttachList().isEmpty() && attachView.getLocation() == null) {
				ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_empty));
				return;
			}
			if (isRview) {
				@SuppressWarnings("unchecked")
				Map<String, Object> oldCommentsMap = (Map<String, Object>) JSONUtil.parseJSON(
						(String) this.getIntent().getSerializableExtra("comments"), new TypeToken<HashMap<String, Object>>() {
						}.getType());

				// Starting from the pushed comment map keeps its other keys, such as relatedID,
				// and only hideType, message and noticePersonIDList are written over.
				Map<String, Object> newCommentsMap = new HashMap<String, Object>();
				if (oldCommentsMap != null) {
					newCommentsMap.putAll(oldCommentsMap);
				}
				// 新增personIDList参数，人ID集合
				List<String> personIDList = new ArrayList<String>();
				// 私密
				int hideType = attachView.isPublic() ? 0 : 1;
				// hideType 1 means private, and only then do the selected people's IDs become the
				// notice list; a public reply sends an empty list.
				if (hideType == 1) {
					Map<String, MContactPerson> selectMap = attachView.getCurrentSelectPeopleList();
					if (selectMap != null) {
						for (Entry<String, MContactPerson> contactPerson : selectMap.entrySet()) {
							if (contactPerson.getKey() != null) {
								personIDList.add(contactPerson.getKey());
							}
						}
					}
				}
				newCommentsMap.put("hideType", hideType);
				// 评论信息
				newCommentsMap.put("message", commentText);
				// 通知人
				newCommentsMap.put("noticePersonIDList", personIDList);

				// In review mode nothing is uploaded here: the JSON goes out as a broadcast with
				// action "comment" and replyType 3.
				String commentResult = JSONUtil.toJSON(newCommentsMap);
				Intent reIntent = new Intent();
				reIntent.putExtra("replyType", 3);
				reIntent.putExtra("replyResult", commentResult);
				reIntent.setAction("comment");
				mContext.sendBroadcast(reIntent);
				CommentActivity.this.finish();
				resetView();
			} else {

				// This runs for each publish, so the contains check keeps the list free of
				// duplicates.
				if (!broadcastTypeList.contains("comment_insert"))
					broadcastTypeList.add("comment_insert");

				// The editor and keyboard are hidden before the page closes.
				hideAddComment();

				// A new commentID is made on each publish, replacing the one set in processLogic.
				mUploadCommentBean.commentID = UUIDUtil.LongUUID();

				// Mentions are stored as person ID to display name, e.g. p1 mapped to that
				// contact's name.
				if (attachView.getAtPersonMap() != null && attachView.getAtPersonMap().size() > 0) {
					mUploadCommentBean.atPersons = new HashMap<String, String>();
					Iterator<Entry<String, MContactPerson>> iter = attachView.getAtPersonMap().entrySet().iterator();
					while (iter.hasNext()) {
						Entry<String, MContactPerson> entry = iter.next();
						mUploadCommentBean.atPersons.put(entry.getKey(), entry.getValue().getpName());
					}
				}

				// Files are copied into a new list so the clear in resetView cannot empty the
				// bean's list after upload starts.
				if (attachView.getAttachList() != null) {
					mUploadCommentBean.fileList = new ArrayList<>();
					mUploadCommentBean.fileList.addAll(attachView.getAttachList());
				}

				// Keeps comment non-null before it is filled.
				if (mUploadCommentBean.comment == null) {
					mUploadCommentBean.comment = new MComment();
				}

				// The single location is wrapped in a one-element list, the form the comment
				// stores.
				if (attachView.getLocation() != null) {
					List<MLocation> lbss = new ArrayList<MLocation>();
					lbss.add(attachView.getLocation());
					mUploadCommentBean.comment.setLbs(lbss);
				}

				// Private comments carry hiding value 1; public ones carry null.
				mUploadCommentBean.comment.setMessageHiding(attachView.isPublic() ? null : Integer.valueOf(1));
				// 新增personIDList参数，人ID集合
				String personDict = mUploadCommentBean.comment.getExtensionDict();
				@SuppressWarnings("unchecked")
				Map<String, Object> tmpPerMap = (Map<String, Object>) JSONUtil.parseJSON(personDict,
						new TypeToken<HashMap<String, Object>>() {
						}.getType());
				Map<String, Object> extensionDictMap = new HashMap<String, Object>();
				if (tmpPerMap != null) {
					extensionDictMap.putAll(tmpPerMap);
				}
				List<String> personIDList = new ArrayList<String>();
				if (!attachView.isPublic()) {
					Map<String, MContactPerson> selectMap = attachView.getCurrentSelectPeopleList();
					if (selectMap != null) {
						for (Entry<String, MContactPerson> contactPerson : selectMap.entrySet()) {
							if (contactPerson.getKey() != null) {
								personIDList.add(contactPerson.getKey());
							}
						}
					}
				}

				extensionDictMap.put("personIDList", personIDList);

				String extensionDict = JSONUtil.toJSON(extensionDictMap);
				// extensionDict is only replaced when the serialized map is non-empty.
				if (!StringUtil.isEmpty(extensionDict)) {
					mUploadCommentBean.comment.setExtensionDict(extensionDict);
				}

				mUploadCommentBean.comment.setMessage(commentText);

				// For a queued draft the caller gets the draft's commentID back, set before finish
				// so the result is delivered.
				if (category == COMMENT_QUEUE) {
					Intent intent = new Intent();
					intent.putExtra("messageID", queueMessageId);
					setResult(Activity.RESULT_OK, intent);
				}

				// The page closes first; the upload continues in UploadService with messageType 1
				// and the filled bean.
				CommentActivity.this.finish();

				Intent intent = new Intent(mContext, UploadService.class);
				intent.putExtra("messageType", 1);
				intent.putExtra("uploadCommentBean", mUploadCommentBean);
				startService(intent);
				MLogger.onEvent(mContext, mCommunityID, "FeedComment");

				// Mentions, attachments and text are cleared after the bean has its own copies.
				resetView();

			}
			break;
		// 选择人
		case R.id.addSelectPeople:
			Log.i("tag", "addSelectPeople");
			MFeed mFeed = (MFeed) this.getIntent().getSerializableExtra("mFeed");

			// Review mode takes the default recipients from the pushed menu's showSetList, not
			// from the feed.
			if (isRview) {
				String socketShowMenuResult = (String) this.getIntent().getSerializableExtra("showMenu");
				if (!StringUtil.isEmpty(socketShowMenuResult)) {
					showMenuMap = (Map<String, Object>) JSONUtil.parseJSON(socketShowMenuResult,
							new TypeToken<HashMap<String, Object>>() {
							}.getType());
				}

				@SuppressWarnings("unchecked")
				Map<String, Object> showSetListMap = (Map<String, Object>) showMenuMap.get("showSetList");
				if (showSetListMap != null) {
					@SuppressWarnings("unchecked")
					List<Map<String, String>> selectrPeople = (List<Map<String, String>>) showSetListMap.get("selectPeoples");

					String socketCommentResult = (String) this.getIntent().getSerializableExtra("comments");
					@SuppressWarnings("unchecked")
					Map<String, Object> socketCommentMap = (Map<String, Object>) JSONUtil.parseJSON(socketCommentResult,
							new TypeToken<HashMap<String, Object>>() {
							}.getType());

					if (socketCommentMap != null) {
						HashMap<String, MContactPerson> map = new HashMap<String, MContactPerson>();
						if (selectrPeople != null) {
							for (Map<String, String> manager : selectrPeople) {
								String mid = manager.get("pid");
								String mName = manager.get("pname");
								if (!StringUtil.isEmpty(mid) && !StringUtil.isEmpty(mName)) {
									MContactPerson m = new MContactPerson();
									m.setpID(mid);
									m.setpName(mName);
									map.put(mid, m);
								}
							}
						}
						// The pushed comment's relatedID replaces the one read from the intent and
						// is passed to the picker.
						relatedID = (String) socketCommentMap.get("relatedID");

						// 当前选中列表
						Map<String, MContactPerson> currentSelectMap = attachView.getCurrentSelectPeopleList();
						// Only the first open with an empty selection seeds the pushed defaults;
						// after that the flag stops them returning if the user clears the
						// selection.
						if (currentSelectMap.size() <= 0 && !isAlreadyDefault) {
							isAlreadyDefault = true;
							currentSelectMap.clear();
							currentSelectMap.putAll(map);
						}
						// Request code 23 and selectRangPeople 200 are sent in both branches,
						// along with the current selection as JSON.
						Intent intent = new Intent(mContext, ScopeOptionActivity.class);
						intent.putExtra("relatedID", relatedID);
						intent.putExtra("selectRangPeople", 200);
						intent.putExtra("result", JSONUtil.toJSON(currentSelectMap));
						startActivityForResult(intent, 23);
					}
				}
			} else {
				// Without a feed range there is nothing to scope the picker, so the click is
				// ignored.
				if (mFeed == null || mFeed.getRange() == null)
					return;
				// Range type 1 maps to 2 (pass the feed's recipients), type 2 maps to 3 (pass the
				// feed ID), anything else maps to 1 (group multi-select); this local value only
				// picks the extras.
				Integer optionIndex = mFeed.getRange().getType();
				int selectRangPeople;
				if (optionIndex.intValue() == 1) {
					selectRangPeople = 2;
				} else if (optionIndex.intValue() == 2) {
					selectRangPeople = 3;
				} else {
					selectRangPeople = 1;
				}

				Intent intent = new Intent(mContext, ScopeOptionActivity.class);
				if (selectRangPeople == 1) {
					intent.putExtra("isGroupSupportMuti", true);
				} else if (selectRangPeople == 2) {
					List<MActionPerson> receiveList = mFeed.getRange().getPersons();
					List<MContactPerson> pList = new ArrayList<MContactPerson>();
					if (receiveList != null && receiveList.size() > 0) {
						for (MActionPerson p : receiveList) {
							MContactPerson mp = new MContactPerson();
							mp.setpID(p.getPersonID());
							mp.setpName(p.getPersonName());
							pList.add(mp);
						}
					}
					// The feed's recipients are turned into contacts so the picker can offer only
					// those people.
					intent.putExtra("allPeopleList", JSONUtil.toJSON(pList));
				} else if (selectRangPeople == 3) {
					intent.putExtra("groupFeeID", mFeed.getFeedID());
				}

				intent.putExtra("selectRangPeople", 200);

				intent.putExtra("result", JSONUtil.toJSON(attachView.getCurrentSelectPeopleList()));
				startActivityForResult(intent, 23);
			}

			break;
		default:
			// Any other clicked view shows the bottom bar again.
			bottom_rl.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 方法描述：点击发布取消输入状态
	 */
	private void hideAddComment() {
		// The editor area is hidden and the keyboard is closed only if the user did not open it
		// explicitly (HIDE_NOT_ALWAYS).
		edit_comment_rl.setVisibility(View.GONE);
		// 隐藏软键盘
		inputManager.hideSoftInputFromWindow(comment_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 发布后，赋值为初始值
	 */
	private void resetView() {
		// Clears mentions, attachments and the text box after publish.
		attachView.getAtPersonMap().clear();
		attachView.getAttachList().clear();
		comment_et.setText("");
	}

	/**
	 * 方法描述：自定义（重载）类中业务逻辑处理入口方法
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void processLogic() {

		// Relies on category and mUploadCommentBean from loadLayout and on comment_et and
		// attachView from findView, so those must run first.
		mSelectPersonMap = new HashMap<String, MContactPerson>();
		if (showMenuMap == null)
			showMenuMap = new HashMap<String, Object>();
		// Starts false so the first picker open in review mode may seed default recipients.
		isAlreadyDefault = false;
		relatedID = (String) this.getIntent().getSerializableExtra("relatedID");
		isRview = this.getIntent().getBooleanExtra("isRview", false);

		if (isRview) {
			// A missing title becomes "" so the top bar is still set.
			showTitle = (String) this.getIntent().getSerializableExtra("title");
			if (StringUtil.isEmpty(showTitle)) {
				showTitle = "";
			}
			topbarView.setTitle(showTitle);
		}

		// Stays "" unless a branch sets it; review uses it to choose between the pushed-menu path
		// and plain hiding.
		String infoType = "";

		// The feed branch reads the mFeed extra and builds a fresh comment aimed at the feed's
		// author.
		if (category == COMMENT_FEED) {
			MFeed infor = (MFeed) this.getIntent().getSerializableExtra("mFeed");

			mUploadCommentBean.commentID = UUIDUtil.LongUUID();
			mUploadCommentBean.comment = new MComment();

			MFeedAuth creator = infor.getAuthor();
			if (creator != null)
				mUploadCommentBean.comment.setPersonID(creator.getAuthID());
			infoType = infor.getInfoType();
			mUploadCommentBean.comment.setObjID(infor.getFeedID());

			// Quoted text depends on the feed type: type "5" subtype "0" uses the content summary,
			// type "13" uses the text title if present, and any other type uses the rendered
			// content.
			if ("5".equals(infor.getInfoType()) && "0".equals(infor.getSubType())) {

				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSummary(infor.getContent()));
				mUploadCommentBean.comment.setCtoMessage(SpannableUtil.getSummary(infor.getContent()));
			} else if ("13".equals(infor.getInfoType())) {

				if (infor.getText() != null) {
					mUploadCommentBean.comment.setObjMessage(infor.getText().getTitle());
					mUploadCommentBean.comment.setCtoMessage(infor.getText().getTitle());
				}

			} else {

				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSpannableString(mContext, infor, infor.getContent(),
						infor.getFeedID(), null, false).toString());
				mUploadCommentBean.comment.setCtoMessage(SpannableUtil.getSpannableString(mContext, infor, infor.getContent(),
						infor.getFeedID(), null, false).toString());
			}

			if (creator != null) {
				mUploadCommentBean.comment.setToAuthorId(creator.getAuthID());
				mUploadCommentBean.comment.setToAuthorName(creator.getAuthName());
			}
			mUploadCommentBean.comment.setReplyType(COMMENT_FEED);
		} else if (COMMENT_COMMENT == category) {
			MFeed infor = (MFeed) this.getIntent().getSerializableExtra("mFeed");
			infoType = infor.getInfoType();
			MComment comment = (MComment) this.getIntent().getSerializableExtra("comment");
			comment_et.setHint(getResources().getString(R.string.btn_recommend) + comment.getAuthorName() + ":");

			mUploadCommentBean.commentID = UUIDUtil.LongUUID();
			mUploadCommentBean.comment = new MComment();

			MFeedAuth creator = infor.getAuthor();
			if (creator != null)
				mUploadCommentBean.comment.setPersonID(creator.getAuthID());
			mUploadCommentBean.comment.setObjID(infor.getFeedID());
			// ctoMessage holds the replied comment's text, while objMessage below holds the feed's
			// text.
			mUploadCommentBean.comment.setCtoMessage(SpannableUtil.getSpannableString(mContext, infor, comment.getMessage(),
					null, false).toString());

			if ("5".equals(infor.getInfoType()) && "0".equals(infor.getSubType())) {

				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSummary(infor.getContent()));
			} else if ("13".equals(infor.getInfoType())) {

				if (infor.getText() != null) {
					mUploadCommentBean.comment.setObjMessage(infor.getText().getTitle());
				}

			} else {

				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSpannableString(mContext, infor, infor.getContent(),
						infor.getFeedID(), null, false).toString());
			}

			mUploadCommentBean.comment.setToAuthorId(comment.getAuthorID());
			mUploadCommentBean.comment.setToAuthorName(comment.getAuthorName());
			mUploadCommentBean.comment.setReplyType(COMMENT_COMMENT);
			// The replied comment's hiding value is copied, so the reply keeps its privacy marker.
			mUploadCommentBean.comment.setCtomessageHiding(comment.getMessageHiding());
		} else if (COMMENT_WEB == category) {
			// A passed bean's fields and comment object are reused; a missing bean or comment
			// leaves a new empty MComment.
			UploadCommentBean uploadCommentBean = (UploadCommentBean) this.getIntent().getSerializableExtra("uploadCommentBean");
			if (uploadCommentBean != null) {
				resetUploadCommentBean(uploadCommentBean);
				mUploadCommentBean.comment = uploadCommentBean.comment;
			}
			if (mUploadCommentBean.comment == null) {
				mUploadCommentBean.comment = new MComment();
			}
			// In review mode infoType becomes "13", so review here and again at the end of this
			// method can take the pushed-menu path when the reply type is 3.
			if (isRview)
				infoType = "13";

			review(mUploadCommentBean.comment.getReplyType(), infoType);
		} else if (COMMENT_QUEUE == category) {
			// A queued draft puts its saved text back into the editor and reuses its comment; its
			// sourceInfoType, if set, drives review.
			mQueueCommentBean = (UploadCommentBean) this.getIntent().getSerializableExtra("uploadCommentBean");
			if (mQueueCommentBean != null) {
				resetUploadCommentBean(mQueueCommentBean);

				MComment comment = mQueueCommentBean.comment;
				if (comment != null && !StringUtil.isEmpty(comment.getMessage())) {
					comment_et.setText(comment.getMessage());
				}
				mUploadCommentBean.comment = mQueueCommentBean.comment;
			}
			if (mUploadCommentBean.comment == null) {
				mUploadCommentBean.comment = new MComment();
			}
			if (mUploadCommentBean.comment.getSourceInfoType() != null) {
				infoType = mUploadCommentBean.comment.getSourceInfoType();
			}
		}

		// After every branch the author is the cached current user, even for a reused comment.
		mUploadCommentBean.comment.setAuthorID(DJCacheUtil.readPersonID());
		mUploadCommentBean.comment.setAuthorName(DJCacheUtil.read("personName"));

		// Community and objType are only filled when empty, so values from a passed bean are kept.
		if (StringUtil.isEmpty(mUploadCommentBean.comment.getCommunityID())) {
			mUploadCommentBean.comment.setCommunityID(mCommunityID);
		}

		if (StringUtil.isEmpty(mUploadCommentBean.comment.getObjType())) {
			mUploadCommentBean.comment.setObjType("feed");
		}

		// The isNote extra picks edit type 4; otherwise edit type 1 is used.
		if (this.getIntent().getBooleanExtra("isNote", false)) {
			attachView.setEditType(4).setEditText(comment_et).setLocationView(view_location).buildView();
		} else {
			attachView.setEditType(1).setEditText(comment_et).setLocationView(view_location).buildView();
		}

		// A null sourceInfoType is turned into "" before it reaches review and
		// hideAddSelectPeople.
		if (infoType == null)
			infoType = "";

		review(mUploadCommentBean.comment.getReplyType(), infoType);
	}

	@SuppressWarnings("unchecked")
	private void review(Integer replyType, String infoType) {
		// 是推送的或者是推送级联评论
		if (replyType != null && replyType == 3 && "13".equals(infoType)) {
			// 显示菜单
			String socketShowMenuResult = (String) this.getIntent().getSerializableExtra("showMenu");
			if (!StringUtil.isEmpty(socketShowMenuResult)) {
				// showMenuMap is replaced only when the extra is non-empty; otherwise it keeps its
				// earlier value.
				showMenuMap = (Map<String, Object>) JSONUtil.parseJSON(socketShowMenuResult,
						new TypeToken<HashMap<String, Object>>() {
						}.getType());
				attachView.showMenu(showMenuMap);
			}

			// 推送定好的评论显示
			String socketCommentResult = (String) this.getIntent().getSerializableExtra("comments");
			Map<String, Object> socketCommentMap = (Map<String, Object>) JSONUtil.parseJSON(socketCommentResult,
					new TypeToken<HashMap<String, Object>>() {
					}.getType());

			if (socketCommentMap != null) {
				// 是否私密（true:私密；false:公开）
				if ((Boolean) socketCommentMap.get("hideType")) {
					attachView.isPublic = false;
				} else {
					attachView.isPublic = true;
				}

				// 显示“选择人”
				attachView.showSelectPeople();
				// 根据 infoType，来做不同的隐藏处理
				attachView.hideAddSelectPeople(infoType);

				// The pushed message fills the editor, or clears it when absent or empty.
				String message = (String) socketCommentMap.get("message");
				if (!StringUtil.isEmpty(message)) {
					comment_et.setText(message);
				} else {
					comment_et.setText("");
				}
				comment_et.setHint(R.string.hint_input_content_2);
			}

			// 通知人
			Map<String, Object> showSetListMap = (Map<String, Object>) showMenuMap.get("showSetList");
			if (showSetListMap != null) {
				List<Map<String, String>> selectrPeople = (List<Map<String, String>>) showSetListMap.get("selectPeoples");
				if (selectrPeople != null && replyType == 3) {
					List<MActionPerson> selectList = new ArrayList<MActionPerson>();
					for (Map<String, String> manager : selectrPeople) {
						String mid = manager.get("pid");
						String mName = manager.get("pname");
						if (!StringUtil.isEmpty(mid) && !StringUtil.isEmpty(mName)) {
							MActionPerson p = new MActionPerson();
							p.setPersonName(mName);
							p.setPersonID(mid);
							selectList.add(p);
						}
					}
					attachView.updateSelectUserData(this, selectList, deviceWidth, density);
				}
			}

		} else {
			// 根据 infoType，来做不同的隐藏处理
			attachView.hideAddSelectPeople(infoType);
		}
	}

	/**
	 * Copies user, community, mentions and from into the activity's bean; loads files, mentions
	 * and the first location into attachView; and keeps the passed commentID as queueMessageId.
	 * The parameter has the same name as the field, so "this." marks the field.
	 */
	private void resetUploadCommentBean(UploadCommentBean mUploadCommentBean) {
		this.queueMessageId = mUploadCommentBean.commentID;
		this.mUploadCommentBean.userID = mUploadCommentBean.userID;
		this.mUploadCommentBean.communityID = mUploadCommentBean.communityID;
		this.mUploadCommentBean.atPersons = mUploadCommentBean.atPersons;
		if (mUploadCommentBean.fileList != null) {
			attachView.addAttachList(mUploadCommentBean.fileList);
		}
		// Both paths end with from equal to the passed bean's value.
		if (mUploadCommentBean.from != 0) {
			this.mUploadCommentBean.from = mUploadCommentBean.from;
		} else {
			this.mUploadCommentBean.from = 0;
		}

		attachView.addAtPerson(getContactByMap(mUploadCommentBean.atPersons));

		if (mUploadCommentBean.comment != null && mUploadCommentBean.comment.getLbs() != null
				&& mUploadCommentBean.comment.getLbs().size() > 0) {
			// Only the first stored location is restored.
			attachView.setLocation(mUploadCommentBean.comment.getLbs().get(0));
		}
	}

	/**
	 * Turns an ID-to-name map into contacts keyed by the same ID, e.g. {"p1":"n1"} gives p1 mapped
	 * to a contact with ID p1 and name n1; null gives an empty map.
	 */
	private HashMap<String, MContactPerson> getContactByMap(Map<String, String> map) {
		HashMap<String, MContactPerson> personMap = new HashMap<String, MContactPerson>();
		if (map != null) {
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String id = iter.next();
				MContactPerson person = new MContactPerson();
				person.setpID(id);
				person.setpName(map.get(id));
				personMap.put(id, person);
			}
		}
		return personMap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back goes through exit's prompt and the key is consumed.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * 方法描述：退出当前页面
	 * 
	 */
	public void exit() {
		// Only typed text triggers the prompt; attachments alone do not. Cancel just closes the
		// dialog and submit closes the page.
		if (StringUtil.isEmpty(comment_et.getEditableText().toString())) {
			CommentActivity.this.finish();
			return;
		} else {
			showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
					this.getResources().getString(R.string.prompt_new_edit),
					this.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, this.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CommentActivity.this.finish();
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 200 is the picker's result: the returned ID-to-contact JSON replaces
		// mSelectPersonMap and is shown as the selection. A missing result sends an empty list,
		// and other codes go to attachView.
		if (resultCode == 200) {
			String resultValue = null;

			if (data != null) {
				resultValue = data.getStringExtra("result");
			}

			Map<String, MContactPerson> selectedUserMap = null;

			List<MActionPerson> selectList = new ArrayList<MActionPerson>();
			if (resultValue != null) {
				selectedUserMap = (Map<String, MContactPerson>) JSONUtil.parseJSON(resultValue,
						new TypeToken<HashMap<String, MContactPerson>>() {
						}.getType());
				if (selectedUserMap != null) {
					mSelectPersonMap.clear();
					mSelectPersonMap.putAll(selectedUserMap);
					for (Entry<String, MContactPerson> manager : selectedUserMap.entrySet()) {
						MActionPerson p = new MActionPerson();
						p.setPersonID(manager.getValue().getpID());
						p.setPersonName(manager.getValue().getpName());
						selectList.add(p);
					}
				}
			}
			// Called even when nothing was parsed, so the shown selection always matches this
			// result.
			attachView.updateSelectUserData(this, selectList, deviceWidth, density);
		} else {
			attachView.onActivityResult(requestCode, resultCode, data);
		}
		// The base class sees every result after attachView or the picker handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// attachView refreshes before the base class resumes.
		attachView.onResume();
		super.onResume();
	}

	@Override
	public String getPageID() {
		// This page reports no page ID.
		return null;
	}

}
