/*
 * Builds the screen for writing a new feed post and fills it in different ways depending on the
 * integer "from" extra. The same screen handles a blank post, a forward of another feed, a post
 * aimed at a person or group, a topic, a preset menu entry with a saved draft, a queued reply, a
 * shared card, a system share and given text with files. setFwdContent and getFwdView turn the
 * forwarded feed or card into a preview view inside transmit_ll. Overridden base hooks then check
 * the input, fill mUploadFeedBean with text, location, @-persons, forward ids and attachments, and
 * send it. For the preset path, drafts are written to cacheApp under CACHE_FEED_KEY by a timer and
 * by the back dialog, and clearCache empties that key.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.AttachView;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.LinkMap;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RoundImageView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewActivity extends BaseNewActivity {

	/**
	 * Defaults to 0 when the extra is missing. initNewActivity switches on it. Several later
	 * methods also check it: 1 and 6 set forward ids, 5 enables the draft timer, 7 supplies
	 * default text, and 8 exits the app on a confirmed back.
	 */
	private int mFrom;										// 判断从哪个页面跳转过来
	private MFeed mFeed; 									// 转发对象
	private UploadFeedBean uploadFeedBean;
	private TransformCard transformCard;					// 转发对象作其他处理
	/**
	 * Only the preset path (from 5) replaces this with a per-user, per-community, per-topic key.
	 * After that, the timer, the back dialog, clearCache and the saved instance state all read and
	 * write under the new key.
	 */
	private String CACHE_FEED_KEY = "feed";					// 保存的feed对象
	
	private EditText weibo_et; 								// 自定义输入
	
	private AttachView attachView;							// 附件操作
	private View locationView;

	private Timer timer;
	private TimerTask task;
	private LinearLayout transmit_ll;
	/**
	 * The first automatic draft save runs 10000 ms after onStart. Later saves repeat every PERIOD,
	 * also 10000 ms.
	 */
	private long DELAY = 10000; 
	private static long PERIOD = 10000; 					// 定时时间
	/**
	 * Stays null unless the queued-reply path (from 6) received a bean. In that case clearCache
	 * hands it back to the caller.
	 */
	private String queueFeedMessageId = null;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_new);
		setSwipeBackEnable(false);
		super.loadLayout();
		
		// The "feed" extra may be absent for most sources. Only the forward path (from 1)
		// dereferences mFeed without a null check.
		mFrom = getIntent().getIntExtra("from", 0);
		mFeed = (MFeed) getIntent().getSerializableExtra("feed");
		uploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
	}

	@SuppressLint("NewApi")
	@Override
	protected void findView() {
		super.findView();
		weibo_et = (EditText) findViewById(R.id.weibo_et);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			weibo_et.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		transmit_ll = (LinearLayout) findViewById(R.id.transmit_ll);
		locationView = findViewById(R.id.view_location);
		attachView = (AttachView) findViewById(R.id.view_attach);
	}

	@Override
	public void onClickEvent(View v) {
		super.onClickEvent(v);
		switch (v.getId()) {
			case R.id.face_delete:
				// Removes the single character just before the cursor. With the cursor at 5, the
				// range [4,5) is deleted. With the cursor at 0, real_index is -1 and nothing
				// changes.
				int selectionStart = weibo_et.getSelectionStart();// 获取光标所在位置
				Editable editable = weibo_et.getText();
				int real_index = selectionStart - 1;
				if (real_index >= 0) {
					editable.delete(real_index, selectionStart);

				}
				break;
		}
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		// The normal input area is shown and the form area hidden before initNewActivity fills the
		// editor.
		normal_rl.setVisibility(View.VISIBLE);
		form_rl.setVisibility(View.GONE);
		initNewActivity();
	}

	@Override
	protected void clearCache() {
		// The timer is stopped before the key is emptied, so no further scheduled run can write
		// the draft back after the reset below.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		cacheApp.keep(CACHE_FEED_KEY, "");
		// Only for a queued reply, the caller gets RESULT_OK with the queued message id. That id
		// is null if no bean was passed.
		if (6 == mFrom){
			Intent data = new Intent();
			data.putExtra("messageID", queueFeedMessageId);
			//通知回复列表界面 框的 请求
			setResult(RESULT_OK, data);
		}
		super.clearCache();
	}
	
	/**
	 * 进入页面初始化转发页面
	 */
	private void initNewActivity() {
		// The preview is hidden until a branch produces a view. initTransit makes it visible
		// again.
		transmit_ll.setVisibility(View.GONE);
		weibo_et.setHint(getResources().getString(R.string.processing_sharing));
		// Edit type 0 is the plain post. initTransit switches it to 2 whenever a preview is shown.
		attachView.setEditText(weibo_et).setActivity(this).setLocationView(locationView).setEditType(0);
		switch (mFrom) {
			case 0: {
				attachView.buildView();
				break;
			}
			case 1:
				// Forward status "0" or "2", or a missing status with a forward id, means the
				// original cannot be forwarded. The user only sees a prompt, and confirming closes
				// the screen.
				if ("0".equals(mFeed.getFeedStatusFwd())
						|| "2".equals(mFeed.getFeedStatusFwd())
						|| (null == mFeed.getFeedStatusFwd() && null != mFeed.getFeedIDFwd())) {
					showConfirmPrompt(getResources().getString(
							R.string.alert_title_propmpt), getResources()
							.getString(R.string.prompt_notransmit), "", null,
							getResources().getString(R.string.btn_submit),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							});
				} else {
					// Feeds reaching this branch have already skipped the deleted and missing
					// cases above. setFwdContent therefore builds its preview from the info type.
					View view = setFwdContent(mFeed);
					if (view != null) {
						initTransit();
						transmit_ll.removeAllViews();
						transmit_ll.addView(view);
					}
					attachView.buildView();
				}
				break;
			case 2: {
				// Sets the range to a single person. The person passed in replaces any earlier
				// selection, and the placeholder is swapped for the person's name.
				switchCategory(1);
				MContactPerson person = (MContactPerson) getIntent().getSerializableExtra("person");
				if (person != null) {
					mSelectPersonMap.clear();
					mSelectPersonMap.put(person.getpID(), person);
					noSelectLL.setVisibility(View.GONE);
					selected_tv.setVisibility(View.VISIBLE);
					selected_tv.setText(person.getpName());
				}
				attachView.buildView();
				break;
			}
			case 3:
				// Same as the person case, but the range is set to a single group taken from the
				// "group" extra.
				switchCategory(2);
				MGroup group = (MGroup) getIntent().getSerializableExtra("group");
				if (group != null) {
					mSelectGroupMap.clear();
					mSelectGroupMap.put(group.getgID(), group);
					noSelectLL.setVisibility(View.GONE);
					selected_tv.setVisibility(View.VISIBLE);
					selected_tv.setText(group.getgName());
				}
				attachView.buildView();
				break;
			case 4:
				String topic = getIntent().getStringExtra("topic");
				if (!StringUtil.isEmpty(topic)) {
					weibo_et.getText().append(topic);
				}
				attachView.buildView();
				break;
			case 5:
				// Without a preset, this path returns before buildView, so the attachment area is
				// never built.
				if (mTopicPreset == null) {
					return;
				}
				CACHE_FEED_KEY = StringUtil.makeupStringWithUnderline(mUserID, mCommunityID,
						mTopicPreset.gettID(), "UploadFeedCache");
				// A non-empty stored draft wins over the preset. It is restored and the switch
				// ends here. The preset content and the automatic opening of the recorder, gallery
				// or location are then skipped. If parsing fails, only the toast shows, because
				// buildView sits inside the try.
				String feed = cacheApp.read(CACHE_FEED_KEY, "");
				if(!"".equals(feed)){
					try {
						mUploadFeedBean = (UploadFeedBean) JSONUtil.parseJSON(feed,
								new TypeToken<UploadFeedBean>() {
								}.getType());
						// For the location preset, the location is fixed when getLbsModify parses
						// to 1, and editable otherwise.
						if ("sm.menu.mobile.location".equalsIgnoreCase(mTopicPreset.getCode())){
							attachView.setFixed (1==NumberParser.parseInteger(mTopicPreset.getLbsModify())?true:false);
						}
						setFeed(mUploadFeedBean);
						attachView.buildView();
					}catch (Exception e){
						DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.new_ac_get_data_error));
						e.printStackTrace();
					}
					break;
				}
				// Putting the flag back after setText means untouched preset text still counts as
				// unedited. The timer and onBackDown then behave as if the user typed nothing.
				boolean isEdit = attachView.isAttachEdit(); //判断编辑部分是否已修改
				StringBuilder builder = new StringBuilder();
				if (!StringUtil.isEmpty(mTopicPreset.getContent())) {
					builder.append(mTopicPreset.getContent());
				}
				weibo_et.setText(builder.toString());
				attachView.setAttachEdit(isEdit); //重新设置已修改标识
				attachView.buildView();
				// Each preset code opens its tool at once, with setNoDataNeedClose(true) set
				// first. Any other code just shows the preset text.
				if ("sm.menu.mobile.record".equalsIgnoreCase(mTopicPreset.getCode())){
					attachView.setNoDataNeedClose(true);
					attachView.openRecord();
				} else if ("sm.menu.mobile.photograph".equalsIgnoreCase(mTopicPreset.getCode())){
					attachView.setNoDataNeedClose(true);
					attachView.openGallery();
			    } else if ("sm.menu.mobile.location".equalsIgnoreCase(mTopicPreset.getCode())){
					attachView.setNoDataNeedClose(true);
					attachView.setFixed (1 == NumberParser.parseInteger(mTopicPreset.getLbsModify()) ? true : false);
					attachView.openLocation();					
				}
				break;
			case 6: // 回复
				// This reads a local copy of the same extra that loadLayout stored in the field.
				// setFeed runs first so range, text and files are in place before the previews are
				// added. If both a forward feed and a card exist, removeAllViews lets the card
				// preview replace the feed preview.
				UploadFeedBean uploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
				if(uploadFeedBean!=null){
					mFeed = uploadFeedBean.orgFeed;
					setFeed (uploadFeedBean);
					queueFeedMessageId = uploadFeedBean.feedID; // 在界面销毁的时候通知回复列表界面
					View view = setFwdContent(mFeed);
					if (view != null) {
						initTransit();
						transmit_ll.removeAllViews();
						transmit_ll.addView(view);
					}		
					transformCard = uploadFeedBean.transformCard;
					View fwdview = getFwdView(transformCard);
					if (fwdview != null) {
						initTransit();
						transmit_ll.removeAllViews();
						transmit_ll.addView(fwdview);
					}
				}
				attachView.buildView();
				break;
			case 7:
				// The card is stored both here and in the upload bean. setupAttachment later reads
				// this field to mark a group or web share.
				transformCard = (TransformCard) getIntent().getSerializableExtra("transformCard");
				mUploadFeedBean.transformCard = transformCard;
				View fwdview = getFwdView(transformCard);
				if (fwdview != null) {
					initTransit();
					transmit_ll.removeAllViews();
					transmit_ll.addView(fwdview);
				}
				attachView.buildView();
				break;
			case 8:
				// The share type read here defaults to -1 when missing.
				int fromType = getIntent().getIntExtra("shareType", -1);
				initSystemShare(fromType);
				attachView.buildView();
				break;
			case 9:
				String content = getIntent().getStringExtra("feedContent");
				// The given text and files are loaded and flagged as edited, so back will ask
				// before discarding them.
				List<FileBean> fileBeans = (List<FileBean>)getIntent().getSerializableExtra("fileList");
				weibo_et.setText(content);
				attachView.addAttachList(fileBeans);
				attachView.setAttachEdit(true);
				attachView.buildView();
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("unchecked")
	private void initSystemShare(int fromType) {
		// Shared text marks the post as edited. Shared images do the same further below.
		String content = getIntent().getStringExtra("shareContent");
		if(!StringUtil.isEmpty(content)){
			weibo_et.setText(content);
			attachView.setAttachEdit(true);
		}
		ArrayList<Uri> shareImage = getIntent().getParcelableArrayListExtra("shareImage");
		if(shareImage != null){
			// The count is capped at 9 with a toast. For example, 12 images become the first 9.
			// URIs that give no file path are skipped without taking another slot, so fewer than 9
			// may be attached.
			int pics = shareImage.size();
			if(shareImage.size() > 9){
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_send_pic_count));
				pics = 9;
			}
			for (int i = 0; i < pics; i++) {
				FileBean fb = new FileBean();
				// Each image gets a freshly named upload file. The attachment records that new
				// path rather than the shared file's own path. Type 1 is the one setupUploadText
				// reports as a picture share.
				File path = FileUtil.findUploadPicture(FileUtil.createPictureName());
				String filepath = ImageUtil.getFilePathFromUri(mContext, shareImage.get(i));
				if(!StringUtil.isEmpty(filepath)){
					ImageUtil.getSmallerImage(filepath, path);
					fb.filePath = path.getAbsolutePath();
					fb.fileType = 1;
					attachView.addAttach(fb);
				}
			}
			attachView.setAttachEdit(true);
		}
	}
	
	/**
	 * 初始页面转发页面界面 
	 */
	public void initTransit(){
		// Switches the screen into forward mode. mIsInstructions decides whether the title and
		// hint read as instructions or as a forward.
		attachView.setEditType(2);
		transmit_ll.setVisibility(View.VISIBLE);
		if (mIsInstructions){
			topbarView.setNewTitle(getResources().getString(
					R.string.btn_instructions));
			weibo_et.setHint(getResources().getString(R.string.new_ac_instruction_content));
		}
		else {
			topbarView.setNewTitle(getResources().getString(
					R.string.btn_forward));
			weibo_et.setHint(getResources().getString(R.string.new_ac_input_content));
		}
	}
	
	/**
	 * 转发作用对象适配
	 */
	private View getFwdView(TransformCard transformCard){
		// Returns null for a null card, and callers then leave the preview hidden. Card type 1
		// shows a person avatar, 2 an icon from tag names, 3 a link classified by URL, and 4 a
		// document icon. Other types keep only the title.
		if(transformCard != null){
			View view = View.inflate(mContext, R.layout.view_transmit, null);
			RoundImageView head = (RoundImageView) view
					.findViewById(R.id.transmit_pic);
			IconView tab = (IconView) view.findViewById(R.id.transmit_icon);
			TextView nameContent = (TextView) view.findViewById(R.id.transmit_title);
			TextView depay = (TextView) view.findViewById(R.id.transmit_desc);
			nameContent.setText(transformCard.getTitle());
			switch (transformCard.getType()) {
				case 1:
					// A default head image is chosen by app code or company key first. Then
					// displayImage is asked to load the avatar for the card's pic id.
					if (Configuration.getAppCode(mContext, R.string.app_code)
							.equals("026")) {
						head.setImageResource(R.drawable.user_head_def_xlt);
					} 
					else if (getString(R.string.company_key).equals("6816471952741844684"))
						head.setImageResource(R.drawable.user_head_def_jth);
					else {
						head.setImageResource(R.drawable.user_head_def);
					}
					ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(
							transformCard.getPic(), "1"), head);
					depay.setText(SpannableUtil.getSpannableString(mContext,null,
							transformCard.getDesc(), null, false));
					break;
				case 2:
					head.setVisibility(View.GONE);
					tab.setVisibility(View.VISIBLE);
					tab.setText(ResourceUtils.getBlogIcon(mContext, mApplication.getIconByTagNames(transformCard.getPic())).intValue());
					depay.setText(transformCard.getDesc());
					break;
				case 3:
					try {
						// Building the URL checks that data is a valid URL. If it is not, the
						// catch leaves the default head view, but the description below is still
						// set.
						URL uri = new URL(transformCard.getData());
						MFeedWeb web = new MFeedWeb();
						web.setTitle(transformCard.getTitle());
						web.setSummary(transformCard.getDesc());
						// 判断是否为表单地址
						if (transformCard.getData().startsWith(
								Configuration.getFormShowUrl(mContext))
								|| transformCard.getData().startsWith(
										Configuration.getWebUrl(mContext,
												R.string.form_record_show))) {
							tab.setVisibility(View.VISIBLE);
							head.setVisibility(View.GONE);
							tab.setText(R.string.icon_form);
							tab.setBackgroundColor(skinManager
									.getColorValue(R.color.color_fe8932));
							tab.setTextColor(skinManager
									.getColorValue(io.rong.imkit.R.color.color_white));
						}
						// 判断所有者 和 域名信息
						else {
							URL domain = new URL(Configuration
									.getWebHost(mContext));
							if (domain.getHost().equals(uri.getHost())) {
								tab.setVisibility(View.VISIBLE);
								head.setVisibility(View.GONE);
								tab.setBackgroundColor(skinManager
										.getColorValue(R.color.topbar_blue));
								tab.setTextColor(skinManager
										.getColorValue(io.rong.imkit.R.color.color_white));
								if (mIsInstructions) {
									tab.setText(R.string.common_iconLeft26_blog);
									tab.setBackgroundColor(skinManager
											.getColorValue(R.color.color_ff4c50));
								}
								else {
									tab.setText(R.string.icon_phone);
								}
							}
							// 表示为站点页面 外部的链接地址
							else {
								tab.setVisibility(View.VISIBLE);
								head.setVisibility(View.GONE);
								tab.setText(R.string.common_iconLeft26_plugInTrade);
								tab.setBackgroundColor(skinManager.getColorValue(R.color.color_6666cc));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					depay.setText(transformCard.getDesc());
					break;
				case 4:
					tab.setVisibility(View.VISIBLE);
					head.setVisibility(View.GONE);
					tab.setText(R.string.common_iconLeft26_document);
					depay.setText(transformCard.getDesc());
					break;
				default:
					break;
			}
			return view;
		}
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The attachment view handles picker and recorder results before the base class sees them.
		attachView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		attachView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only preset posts are saved. The draft JSON goes into the bundle under CACHE_FEED_KEY,
		// and onRestoreInstanceState reads it back from there.
		if (outState != null && mTopicPreset != null) {
			outState.putString(CACHE_FEED_KEY, JSONUtil.toJSON(getFeed(false)));
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && mTopicPreset != null) {
			mUploadFeedBean = (UploadFeedBean) JSONUtil.parseJSON(
					savedInstanceState.getString(CACHE_FEED_KEY),
					new TypeToken<UploadFeedBean>() {
					}.getType());
			// The location is set up again after setFeed restores the draft.
			setFeed(mUploadFeedBean);
			attachView.setupLocation();
		}
		super.onRestoreInstanceState (savedInstanceState);
	}
	
	/**
	 * Copies a stored upload bean back into the screen. Range type 1 needs a non-null persons map,
	 * and range type 2 needs a non-null groups map. The file list must be non-null unless
	 * mIsInstructions is set. Afterwards the bean's file list is cleared and its persons, groups
	 * and at-persons are nulled, so a bean can be applied only once.
	 */
	public void setFeed(UploadFeedBean uploadFeedBean) {
		
		if (uploadFeedBean == null)
		{
			return;
		}
		
		// A restored bean always counts as edited. The timer and onBackDown will then keep or ask
		// about it.
		attachView.setAttachEdit(true);
		this.mCategory = uploadFeedBean.rangeType;
		switch (mCategory) {
			case 1:
				for (Map.Entry<String, String> entry : uploadFeedBean.persons.entrySet())
				{
					MContactPerson person = new MContactPerson();
					person.setpID(entry.getKey());
					person.setpName(entry.getValue());
					mSelectPersonMap.put(entry.getKey(), person);
				}					
				break;
			case 2:
				for (Map.Entry<String, String> entry : uploadFeedBean.groups.entrySet())
				{
					MGroup group = new MGroup();
					group.setgID(entry.getKey());
					group.setgName(entry.getValue());
					mSelectGroupMap.put(entry.getKey(), group);
				}					
				break;
		}
		
		if (uploadFeedBean.atPersons != null && uploadFeedBean.atPersons.size()>0)
		{
			for (Map.Entry<String, String> entry : uploadFeedBean.atPersons.entrySet())
			{
				MContactPerson person = new MContactPerson();
				person.setpID(entry.getKey());
				person.setpName(entry.getValue());
				attachView.addAtPerson(person);
			}					
		}

		// Only the first stored location is restored.
		if (uploadFeedBean.feed != null && uploadFeedBean.feed.getLbs() != null && uploadFeedBean.feed.getLbs().size()>0) {
			attachView.setLocation (uploadFeedBean.feed.getLbs().get(0));
		}
		
		// The range is switched only after the person or group maps are filled, so it shows the
		// restored selection.
		switchCategory (mCategory);
		
		if (uploadFeedBean.feed != null)
		{
			// The text is built after the at-persons are added to the attachment view. That lets
			// their @ mentions be turned into spans.
			weibo_et.setText(SpannableUtil.getAtSpannableString(mContext, uploadFeedBean.feed.getContent(), attachView.getAtPersonMap()));
		}
		
		if (!mIsInstructions){
			attachView.resetAttachView(uploadFeedBean.fileList);
			uploadFeedBean.fileList.clear();
		}
		
		// The preset is replaced by the bean's own value, which can be null.
		mTopicPreset = uploadFeedBean.mTopicPreset;
		uploadFeedBean.persons = null;
		uploadFeedBean.groups = null;
		uploadFeedBean.atPersons = null;
	}
	
	private void saveTimer(){
		// Runs on the Timer's own thread. It writes the current post as JSON only while
		// isAttachEdit is true.
		task = new TimerTask() {
			@Override
			public void run() {
				if (attachView.isAttachEdit()) {
					cacheApp.keep(CACHE_FEED_KEY, JSONUtil.toJSON(getFeed(false)));
				}
			}
		};
		timer = new Timer();
		timer.schedule(task, DELAY, PERIOD);
	}

	@Override
	protected void onStart() {
		// The draft timer runs only for preset posts. onStop cancels it and a new one is made on
		// each onStart, so timers do not pile up.
		if(mFrom == 5)saveTimer();
		super.onStart();
	}
	@Override
	protected void onStop() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
			if(task != null){
				task.cancel();
				task = null;
			}
		}
		super.onStop();
	}
	
	/**
	 * 转发FeedInfo数据对象适配
	 */
	private View setFwdContent(MFeed mFeed){
		// Returns the preview view for a forwarded feed, or an info view for deleted, missing or
		// unsupported content. When the feed is itself a forward, its text is appended to the
		// editor as "//author:" plus the content, with the cursor moved to 0 so new words go in
		// front. For example, author A with "hi" gives "//A:hi".
		if (mFeed == null) {
			return null;
		}
		View view = null;
		// 原内容已删除，仅保留转发文字
		if ("0".equals(mFeed.getFeedStatusFwd())
				|| (null == mFeed.getFeedStatusFwd() && null != mFeed
						.getFeedIDFwd())) {
			// The original is gone, but the forwarder's own words are still quoted into the
			// editor.
			if (!StringUtil.isEmpty(mFeed.getContent())) {
				SpannableStringBuilder sb = SpannableUtil.getSpannableString(
						mContext, mFeed, mFeed.getContent(),
						mFeed.getFeedID(), null, false);
				weibo_et.append("//"
						+ (mFeed.getAuthor() != null ? mFeed.getAuthor().getAuthName() : "")
						+ ":");
				weibo_et.append(sb);
				weibo_et.setSelection(0);
			}
			view = View.inflate(mContext, R.layout.view_feed_info, null);
			((TextView) view.findViewById(R.id.feed_info)).setText(getResources()
					.getString(R.string.new_ac_content_deleted));
		}
		// 数据不存在判断
		else if ("2".equals(mFeed.getFeedStatusFwd())) {
			view = View.inflate(mContext, R.layout.view_feed_info, null);
			((TextView) view.findViewById(R.id.feed_info)).setText(getResources().getString(
			R.string.new_ac_content_display_no));
		}
		else if ("1".equals(mFeed.getInfoType())
				|| "11".equals(mFeed.getInfoType())
				|| "3".equals(mFeed.getInfoType())) {
			TransformCard transformCard = new TransformCard();
			transformCard.setType(1);
			// With no forward id, the card shows this feed's author and content. Otherwise this
			// feed's text is quoted into the editor and the card describes the original it
			// forwarded.
			if (StringUtil.isEmpty(mFeed.getFeedIDFwd())) {
				// 是否具有头像
				MFeedAuth authFwd = mFeed.getAuthor();
				if (authFwd != null && !StringUtil.isEmpty(authFwd.getAuthID())) {
					transformCard.setPic(authFwd.getAuthID());
				}
				transformCard.setTitle((mFeed.getAuthor()  != null ? mFeed.getAuthor().getAuthName() : ""));
				if (!StringUtil.isEmpty(mFeed.getContent())) {
					transformCard.setDesc(mFeed.getContent());
				}
			} else {
				if (!StringUtil.isEmpty(mFeed.getContent())) {
					SpannableStringBuilder sb = SpannableUtil.getSpannableString(
							mContext, mFeed, mFeed.getContent(),
							mFeed.getFeedID(), null, false);
					weibo_et.append("//"
							+ (mFeed.getAuthor() != null ? mFeed.getAuthor().getAuthName() : "")
							+ ":");
					weibo_et.append(sb);
					weibo_et.setSelection(0);
				}
				// 转发内容
				MFeedAuth authFwd = mFeed.getAuthorFwd();
				if (authFwd != null) {
					transformCard.setTitle(authFwd.getAuthName());
				}
				// The original's info type picks the card. "1" or "11" gives a person card with
				// its content. "5" gives a type 2 card whose description is the JSON title. "3"
				// gives a type 4 document card with the JSON content. Anything else gets the
				// not-supported text.
				if (!StringUtil.isEmpty(mFeed.getInfoTypeFwd())
						&& ("1".equals(mFeed.getInfoTypeFwd())
						|| "11".equals(mFeed.getInfoTypeFwd()))) {
					if (mFeed.getAuthorFwd() != null
							&& !StringUtil.isEmpty(mFeed.getAuthorFwd().getAuthID())) {
						transformCard.setPic(mFeed.getAuthorFwd().getAuthID());
					}
					transformCard.setDesc(mFeed.getContentFwd());
				}
				else if (!StringUtil.isEmpty(mFeed.getInfoTypeFwd())
						&& "5".equals(mFeed.getInfoTypeFwd())) {
					transformCard.setType(2);
					transformCard.setPic(mFeed.getTagNamesFwd());
					FeedContent fc = JSONUtil.parseJSON(
							mFeed.getContentFwd(), FeedContent.class);
					if (!StringUtil.isEmpty(fc.title)) {
						transformCard.setDesc(fc.title);
					} else {
						transformCard.setDesc("");
					}
				}else if (!StringUtil.isEmpty(mFeed.getInfoTypeFwd())
						  && "3".equals(mFeed.getInfoTypeFwd())) {
					transformCard.setType(4);
					FeedContent lfc = JSONUtil.parseJSON(
							mFeed.getContentFwd(), FeedContent.class);
					if (!StringUtil.isEmpty(lfc.content)) {
						transformCard.setDesc(lfc.content);
					} else {
						transformCard.setDesc("");
					}
				} 
				else {
					// 不支持的对象
					transformCard.setDesc(getResources().getString(
							R.string.new_ac_not_support));
				}
			}
			view = getFwdView(transformCard);
		}
		else if ("5".equals(mFeed.getInfoType())
				|| "2".equals(mFeed.getInfoType())) {
			// Info types "5" and "2" become a type 2 card. Sub type "0" describes this feed
			// itself. "1" or "2" quote this feed's text and describe the forwarded original. Other
			// sub types leave the card with no title or description.
			TransformCard transformCard = new TransformCard();
			transformCard.setType(2);
			if ("0".equals(mFeed.getSubType())) {
				transformCard.setPic(mFeed.getTagNames());
				transformCard.setTitle(mFeed.getAuthor() != null ? mFeed.getAuthor().getAuthName() : "");
				FeedContent fc = JSONUtil.parseJSON(mFeed.getContent(),
						FeedContent.class);
				if (!StringUtil.isEmpty(fc.title)) {
					transformCard.setDesc(fc.title);
				} else {
					transformCard.setDesc("");
				}
			} else if ("1".equals(mFeed.getSubType())
					|| "2".equals(mFeed.getSubType())) {
				// 转发内容
				if (!StringUtil.isEmpty(mFeed.getContent())) {
					SpannableStringBuilder sb = SpannableUtil.getSpannableString(
							mContext, mFeed, mFeed.getContent(),
							mFeed.getFeedID(), null, false);

					weibo_et.append("//"
							+ (mFeed.getAuthor() != null ? mFeed.getAuthor().getAuthName() : "")
							+ ":");
					weibo_et.append(sb);
					weibo_et.setSelection(0);
				}

				MFeedAuth authFwd = mFeed.getAuthorFwd();
				if (authFwd != null) {
					transformCard.setTitle(authFwd.getAuthName());
				}
				transformCard.setPic(mFeed.getTagNamesFwd());
				FeedContent fc = JSONUtil.parseJSON(mFeed.getContentFwd(),
						FeedContent.class);
				if (!StringUtil.isEmpty(fc.title)) {
					transformCard.setDesc(fc.title);
				} else {
					transformCard.setDesc("");
				}
			}
			view = getFwdView(transformCard);
		} else {
			// 不支持转发的类型
			view = View.inflate(mContext, R.layout.view_feed_info, null);
			// Each unsupported info type gets its own message, with a general one for the rest.
			TextView info = (TextView) view.findViewById(R.id.feed_info);
			if ("6".equals(mFeed.getInfoType())) {
				info.setText(getResources().getString(R.string.new_ac_not_support_activity));
			} else if ("3".equals(mFeed.getInfoType())) {
				info.setText(getResources().getString(R.string.new_ac_not_support_cloud));
			} else if ("7".equals(mFeed.getInfoType())) {
				info.setText(getResources().getString(R.string.new_ac_not_support_album));
			} else if ("8".equals(mFeed.getInfoType())
					|| "9".equals(mFeed.getInfoType())) {
				info.setText(getResources().getString(R.string.new_ac_not_support_social));
			} else if ("10".equals(mFeed.getInfoType())) {
				info.setText(getResources().getString(R.string.new_ac_not_support_board));
			} else if ("4".equals(mFeed.getInfoType())) {
				info.setText(getResources().getString(R.string.new_ac_not_support_flow));
			} else {
				info.setText(getResources().getString(R.string.new_ac_not_support));
			}
		}
		return view;
	}
	
	@Override
	public void setupUploadText() {
		// Empty input gets default text. A forward (1) or recommendation (7) gets a fixed phrase.
		// Otherwise attachments choose a phrase by their shared file type, then a location gives
		// its phrase. With none of these, the content becomes null.
		String feedText = weibo_et.getEditableText().toString();
		//输入框内容为空重新赋值
		if (StringUtil.isEmpty(feedText)) {
			if (mFrom == 1) {
				feedText = getResources().getString(
						R.string.new_ac_transmit_message);
			}
			else if (mFrom == 7) {
				feedText = getResources().getString(R.string.new_ac_recommend);
			}
			else if (attachView.getAttachList().size() > 0) {
				// Type starts at -1 and takes the first file's type. A later different type sets
				// it to -100, where it stays. For example, [1,1] keeps 1 and gives the picture
				// text, while [1,3] ends at -100 and keeps the general shared text.
				Integer type = -1;

				// 首先判断输入传递类型
				for (FileBean fileBean : attachView.getAttachList()) {
					if (type != -1
							&& type != fileBean.fileType) {
						type = -100;
						continue;
					}

					type = fileBean.fileType;
				}

				feedText = getResources().getString(
						R.string.new_ac_shared_content);

				if (type == 1) {
					feedText = getResources()
							.getString(R.string.new_ac_shared_pic);
				}
				else if (type == 3) {
					feedText = getResources()
							.getString(R.string.new_ac_shared_voice);
				}
				else if (type == 2) {
					feedText = getResources().getString(
							R.string.new_ac_shared_record);
				}
			}
			else if (attachView.getLocation() != null) {
				feedText = getResources()
						.getString(R.string.new_ac_shared_location);
			}
			else {
				feedText = null;
			}
		}

		//输入框里面的英文双引号替换为中文引号
		if(StringUtil.isNotEmpty(feedText) && feedText.contains("\"")){
			feedText = feedText.replaceAll("\"", "\u201c");
		}
		
		mUploadFeedBean.feed.setContent(feedText);
	}

	@Override
	protected void setupAttachment() {
		// Info type "1" is the default. A group card below changes it to "5".
		mUploadFeedBean.feed.setInfoType("1");
		// 设置 附带地址信息 经度 维度 地址名字
		if (attachView.getLocation() != null) {
			List<MLocation> lbs = new ArrayList<MLocation>();
			lbs.add(attachView.getLocation());
			mUploadFeedBean.feed.setLbs(lbs);
		}
		// 添加@ 数据
		if (attachView.getAtPersonMap() != null && attachView.getAtPersonMap().size() > 0) {
			mUploadFeedBean.atPersons = new HashMap<String, String>();
			for (Map.Entry<String, MContactPerson> entry : attachView.getAtPersonMap().entrySet()) {
				mUploadFeedBean.atPersons.put(entry.getKey(), entry.getValue().getpName());
			}
		}
		// Mentions are also taken from the forwarded feed's content, parsed as JSON. Each key has
		// its first "@" removed and is trimmed, so "@name " is stored as "name" under the link
		// value.
		if (mFeed != null && !StringUtil.isEmpty(mFeed.getContent())) {
			if (mUploadFeedBean.atPersons == null) {
				mUploadFeedBean.atPersons = new HashMap<String, String>();
			}

			FeedContent fc = JSONUtil.parseJSON(mFeed.getContent(),FeedContent.class);
			if (fc.at != null) {
				for (LinkMap linkMap : fc.at) {
					mUploadFeedBean.atPersons.put(linkMap.value, linkMap.key.replaceFirst("@", "").trim());
				}
			}
		}

		// 设置转发相关 FwdFeed ID
		if ((mFrom == 1 || mFrom == 6)&& mFeed != null) {
			if (StringUtil.isEmpty(mFeed.getFeedIDFwd())) {
				mUploadFeedBean.feed.setFeedIDFwd(mFeed.getFeedID ());
			}
			else {
				mUploadFeedBean.feed.setFeedIDFwd(mFeed.getFeedIDFwd());
			}
			mUploadFeedBean.orgFeed = mFeed ;
			MFeedRange range = mFeed.getRange();
			if (range != null && 2 == range.getType().intValue()) {
				mUploadFeedBean.feed.setRangeFwd(range);
			}
		}
		// 处理附件
		if (attachView.getAttachList() != null)
		{
			// A new list is filled from the attachment view, so later changes to the bean's list
			// do not touch the view's list.
			mUploadFeedBean.fileList = new ArrayList<FileBean>();
			mUploadFeedBean.fileList.addAll(attachView.getAttachList());
		}
		// 转发相关 的处理信息 （转发群 、转发web ）
		if (transformCard != null) {
			switch (transformCard.getType()) {
				case 2:
					// 2 表示转发群
					mUploadFeedBean.feed.setSourceInfoID(transformCard.getData());
					mUploadFeedBean.feed.setInfoType("5");
					break;
				case 3:
					// 表示转发Web
					try {
						MFeedWeb web = new MFeedWeb();
						web.setTitle(transformCard.getTitle());
						web.setSummary(transformCard.getDesc());
						URL url = new URL(transformCard.getData());
						if (transformCard.getData().startsWith(
								Configuration.getFormShowUrl(mContext))
								|| transformCard.getData().startsWith(Configuration.getWebUrl(
										mContext, R.string.form_record_show))) {
							web.setType(1);
						} else {
							URL domain = new URL(Configuration.getWebHost(mContext));
							if (domain.getHost().equals(url.getHost())) {
								web.setType(4);
							} else {
								web.setType(0);
							}
						}
						web.setUrl(transformCard.getData());
						webList.add(web);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void prepareForSend() {
		// For instructions with no bean passed in, a new post is built from the screen. It takes
		// feed id and author from the "mFeed" extra, not "feed", and gets a fresh comment id. A
		// bean received in the intent is sent as it came.
		if (mIsInstructions) {
			if (uploadFeedBean == null) {
				UploadFeedBean feed = getFeed(true);
				MFeed mFeed = (MFeed)getIntent().getSerializableExtra("mFeed");
				feed.feed.setFeedID(mFeed.getFeedID());
				feed.feed.setAuthor(mFeed.getAuthor());
				feed.commentID = UUIDUtil.LongUUID();
				send(feed);
			} else {
				send(uploadFeedBean);
			}
		} else {
			// An edited queued feed (from 6) is sent as the screen now holds it, like a new one.
			send(getFeed(true));
		}
	}

	@Override
	public String getPageID() {
		// Forwards report their own page id. Every other source uses the base page id.
		if(1 == mFrom)
			return "FeedFwd";
		return super.getPageID();
	}

	@Override
	public void onBackDown() {
		// Leaves at once when neither the title nor the content changed. A preset post that is not
		// a form asks whether to save the draft. Choice 0 saves it, choice 1 clears it, and any
		// other choice just closes. Every other case asks for confirmation.
		if (!isTitleChange && !attachView.isAttachEdit()) {
			finish();
		} else {
			if (mFrom == 5
					&& mTopicPreset != null
					&& mTopicPreset.getCode() != null
					&& !mTopicPreset.getCode().equals(
							"common_iconLeft26_form")) {
				List<String> menus = new ArrayList<String>();
				menus.add(getResources().getString(R.string.btn_save));
				menus.add(getResources().getString(R.string.new_ac_no_save));
				showAlert(this,
						getResources().getString(R.string.new_ac_save_last),
						menus, new DialogUtil.OnDialogItemClickListener() {
							@Override
							public void onDialogItemClick(int selectedIndex) {
								switch (selectedIndex) {
								case 0:
									cacheApp.keep(CACHE_FEED_KEY, JSONUtil
											.toJSON(getFeed(false)));
									finish();
									break;
								case 1:
									cacheApp.keep(CACHE_FEED_KEY, "");
									finish();
									break;
								default:
									finish();
									break;
								}
							}
						}, null);
			} else {
				showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
						getResources().getString(R.string.prompt_new_edit),
						getResources().getString(R.string.btn_cancel), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				},
				getResources().getString(R.string.btn_submit), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A confirmed back from a system share exits the whole app instead of only
						// this screen.
						if (mFrom == 8) {
							mApplication.exitApp(null);
						} else {
							finish();
						}
					}
				});
			}
		}
	}

	@Override
	public boolean checkCondition() {
		// Despite its name, the flag ends up true when sending is allowed. That means non-empty
		// text, or a forward or recommendation (1 or 7, which setupUploadText fills), or at least
		// one attachment or a location.
		boolean noEmtpy = StringUtil.isEmpty(weibo_et.getEditableText().toString());
		if(noEmtpy && mFrom != 1 && mFrom != 7 
				&& attachView.getAttachList().size() <= 0 && attachView.getLocation() == null){
			noEmtpy = false;
		}else{
			noEmtpy = true;
		}
		if(!noEmtpy){
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_ac_share_no_null));
		}
		return noEmtpy;
	}
}
