/*
 * Builds a rich-text post editor with a title, a body that embeds pictures and map locations as
 * brace-delimited tokens drawn as inline images, a summary, an optional cover picture, and a
 * settings popup for the template skin and the notification, SMS, WeChat and comment flags. The
 * overridden hooks loadLayout, findView, setListener and processLogic create the lists, views and
 * listeners. initPopupWindowView chooses the starting template and builds the popup, and
 * initTemplate applies that template when the window first gains focus. Pictures arrive through
 * onCapture and locations through onActivityResult, and each is recorded in fileList or
 * locationList next to its token. When sending, setupUploadText and setupAttachment fill
 * mUploadFeedBean and keep only attachments whose token is still in the body.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;
import com.cydetia.view.feed.adapter.TemplateAdapter;
import com.cydetia.view.feed.model.MyFeedSms;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.TemplateUtils;
import com.cydetia.view.feed.view.MScrollView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.imagepicker.ImagePickerOption;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.ViewUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewPushActivity extends BaseNewActivity implements ImagePickerUtils.OnCapturePrepare, StartActivityForResultDelegate {

	/**
	 * Values for currentSelectImage that tell onCapture where a picked picture goes: inline into
	 * the body (SELECT_IMAGE) or in place of the cover (SELECT_COVER).
	 */
	private static final int SELECT_IMAGE = 0;
	private static final int SELECT_COVER = 1;
	private ImagePickerUtils imagePickerUtils;

	private View header_rl;
	private ImageView push_header, push_footer;
	private EditText title_et;
	private EditText weibo_et;
	private EditText summary_et;

	private View capture_tv;
	private View location_tv;
	private ImageView push_notification, push_comment;
	private ImageView push_message, push_weixin;
	private View delete_cover;
	private View push_cover_rl;
	private ImageView iv_push_cover;

	private View bottom_ll;

	private View push_skin;
	private MScrollView scrollView;

	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Templates shown in the popup grid, loaded in initPopupWindowView and searched there for the
	 * cached template ID.
	 */
	private List<MRichTextTemplate> listTemplate;

	/**
	 * Both flags hold 1 or 0 and the popup icons toggle them; setupUploadText maps allowComment to
	 * the feed's canComment and copies sendNotification into sendNotice.
	 */
	private Integer sendNotification;
	private Integer allowComment;

	private InputMethodManager inputManager;

	private RelativeLayout rl_message_content;
	private TextView tv_message_content;
	/**
	 * A null smsFlag or weixinFlag means the server has not answered yet, so the next tap queries
	 * it. smsFlag becomes true only after a lookup returns at least one template. weixinFlag
	 * stores the server's answer on whether WeChat can be used.
	 */
	private Boolean smsFlag;
	private Boolean weixinFlag;
	/**
	 * SMS templates converted by FeedUtil.swapMyFeedSms; sent to SMSTemplateActivity and searched
	 * to restore smsID when SMS is selected again.
	 */
	private List<MyFeedSms> smsList;

	private MLocation location;
	/**
	 * fileList holds inline pictures, which have an occupyKey token, and the cover, which has
	 * none. locationList holds every inserted location, even if its token is later deleted,
	 * because setupAttachment filters both lists against the body text.
	 */
	private List<FileBean> fileList;
	private List<MLocation> locationList;

	/**
	 * Read from the launching intent and later handed to send() in prepareForSend; the setup
	 * methods fill mUploadFeedBean instead.
	 */
	private UploadFeedBean uploadFeedBean;
	private int currentSelectImage = 0;
	/**
	 * The current cover entry, kept so that a new cover replaces it in fileList instead of adding
	 * a second one.
	 */
	private FileBean coverBean;

	/**
	 * Active template: chosen in initPopupWindowView, replaced through initTemplate when the user
	 * picks another in the popup grid.
	 */
	private MRichTextTemplate richTextTemplate;

	@Override
	protected void loadLayout() {
		super.loadLayout();
		setContentView(R.layout.activity_new_push);
		setSwipeBackEnable(false);

		// This activity is passed for every argument because it implements both the capture
		// callback and the start-for-result delegate the picker uses.
		imagePickerUtils = new ImagePickerUtils(this, this, this);
		fileList = new ArrayList<FileBean>();
		locationList = new ArrayList<MLocation>();
		// getSerializableExtra returns null when the intent has no such extra.
		uploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
		smsList = new ArrayList<MyFeedSms>();
		inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void findView() {
		super.findView();

		header_rl = findViewById(R.id.header_rl);
		push_header = (ImageView) findViewById(R.id.push_header);
		push_footer = (ImageView) findViewById(R.id.push_footer);

		scrollView = (MScrollView) findViewById(R.id.scrollView);

		title_et = (EditText) findViewById(R.id.title_et);
		weibo_et = (EditText) findViewById(R.id.weibo_et);
		summary_et = (EditText) findViewById(R.id.summary_et);

		push_skin = findViewById(R.id.push_skin);
		bottom_ll = findViewById(R.id.bottom_ll);
		push_cover_rl = findViewById(R.id.push_cover_rl);
		delete_cover = findViewById(R.id.delete_cover);
		iv_push_cover = (ImageView) findViewById(R.id.iv_push_cover);

		capture_tv = findViewById(R.id.capture_tv);
		location_tv = findViewById(R.id.location_tv);

		// The bottom bar is shown only while the body has focus. Its visibility changes the free
		// space, so the body's minimum height is recomputed each time.
		weibo_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					bottom_ll.setVisibility(View.VISIBLE);
				} else {
					bottom_ll.setVisibility(View.GONE);
				}
				setWeibo_etHeight();
			}
		});
	}

	/**
	 * Applies a template's header picture, footer picture and background colour, then resizes the
	 * body, because the header and footer heights change the space left for it.
	 */
	public void initTemplate(MRichTextTemplate richTextTemplate) {
		this.richTextTemplate = richTextTemplate;

		if (this.richTextTemplate != null) {
			Integer p_header_pid = ResourceUtils.getResourceID(mContext, richTextTemplate.getHeaderPicID(),
					"drawable");
			// A resource ID of 0 is treated as no drawable: the image is cleared and hidden so it
			// takes no height.
			if (p_header_pid == 0) {
				push_header.setImageBitmap(null);
				push_header.setVisibility(View.GONE);
			} else {
				push_header.setVisibility(View.VISIBLE);
				push_header.setImageResource(p_header_pid);
			}
			Integer p_footer_pid = ResourceUtils.getResourceID(mContext, richTextTemplate.getFooterPicID(),
					"drawable");
			if (p_footer_pid == 0) {
				push_footer.setImageBitmap(null);
				push_footer.setVisibility(View.GONE);
			} else {
				push_footer.setVisibility(View.VISIBLE);
				push_footer.setImageResource(p_footer_pid);
			}
			scrollView.setBackgroundColor(richTextTemplate.getBackgroundColor());

		}
		setWeibo_etHeight();

	}

	/**
	 * Posting the work defers the measurement until after the current message, so views whose
	 * visibility just changed have been laid out and getHeight returns their new size.
	 */
	public void setWeibo_etHeight() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				int headerHeight = header_rl.getHeight();
				int pid_height = 0;
				if (richTextTemplate.getFooterPicID() != null) {
					pid_height = push_footer.getHeight();
				}

				int scope_height = 0;
				if (top_scope.getVisibility() == View.VISIBLE) {
					scope_height = top_scope.getHeight();
				}
				int bottom_ll_height = 0;
				if (bottom_ll.getVisibility() == View.VISIBLE) {
					bottom_ll_height = bottom_ll.getHeight();
				}

				// Minimum height is screen height minus 162dp, title, header, footer and any
				// visible top scope or bottom bar. Example: screen 1920px, 162dp at density 3 is
				// 486, title 150, header 300, footer 200, nothing else visible, giving 784px.
				weibo_et.setMinHeight(ScreenUtil.getScreenHeight(mContext)
						- PhoneUtil.dip2px(mContext, 162.0F)
						- title_et.getHeight() - headerHeight - pid_height - scope_height - bottom_ll_height);
			}
		});

	}

	@Override
	protected void setListener() {
		super.setListener();
		capture_tv.setOnClickListener(this);
		location_tv.setOnClickListener(this);

		push_cover_rl.setOnClickListener(this);
		push_skin.setOnClickListener(this);
		// The warning appears once the title reaches 30 characters; input itself is not cut off
		// here.
		title_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= 30) {
					ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.prompt_new_push_max));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		super.onClickEvent(v);
		switch (v.getId()) {
		// 获取高级图片
		case R.id.capture_tv:
			// currentSelectImage is read only when onCapture runs later, so setting it after open
			// still routes the result.
			imagePickerUtils.open();
			currentSelectImage = SELECT_IMAGE;
			break;
		case R.id.location_tv:
			openLocation();
			break;
		case R.id.push_skin:
			// The keyboard is hidden first so the popup is not covered by it; flag 2 is
			// InputMethodManager.HIDE_NOT_ALWAYS.
			inputManager.hideSoftInputFromWindow(weibo_et.getWindowToken(), 2);
			// The skin button toggles the popup: a second tap dismisses it and clears the field so
			// the next tap builds a fresh window.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
				return;
			}
			popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// 设置PopupWindow
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAsDropDown(push_skin, 0, 10);
			break;
		case R.id.push_cover_rl:
			imagePickerUtils.open(new ImagePickerOption(4, 3, 640, 480));
			currentSelectImage = SELECT_COVER;
			break;
		case R.id.push_notification:
			if (1 == ((Integer) sendNotification).intValue()) {
				sendNotification = Integer.valueOf(0);
				push_notification.setSelected(false);

				return;
			}
			sendNotification = Integer.valueOf(1);
			push_notification.setSelected(true);
			break;
		case R.id.push_message:
			// Turning SMS off clears smsID, so no SMS goes with the feed.
			if (push_message.isSelected()) {
				push_message.setSelected(false);
				rl_message_content.setVisibility(View.GONE);
				mUploadFeedBean.smsID = null;
			} else {
				// The first time SMS is turned on, the topic's templates are fetched. The first
				// one is preselected and its text shown, and the list is kept for later choices.
				if (smsFlag == null) {
					ServiceFactory.getFeedService(mContext).getTheSMS(mTopicPreset.gettID(), mCommunityID,
							new DataCallbackHandler<Void, Void, MPageObject<MFeedSms>>(errorHandler) {

								@Override
								public void onSuccess(MPageObject<MFeedSms> data) {
									super.onSuccess(data);
									if (data == null || data.getContent() == null || data.getContent().size() == 0) {
										ToastUtil.showImageToast(mContext, mContext.getResources().getString(
												R.string.no_sms_template), R.drawable.voice_to_short, 0);
									} else {
										smsFlag = true;
										rl_message_content.setVisibility(View.VISIBLE);
										push_message.setSelected(true);
										mUploadFeedBean.smsID = data.getContent().get(0).getSmsID();
										tv_message_content.setText(data.getContent().get(0).getContent());
										smsList = FeedUtil.swapMyFeedSms(mUploadFeedBean.smsID, data.getContent());
									}
								}

								@Override
								public void onError(AppException e) {
									super.onError(e);
								}
							});
				} else {
					// Later selections reuse the cached list and find smsID again by matching the
					// displayed text against each template's content.
					if (smsFlag) {
						push_message.setSelected(true);
						rl_message_content.setVisibility(View.VISIBLE);
						for (MyFeedSms sms : smsList) {
							if (tv_message_content.getText().toString().equals(sms.getContent())) {
								mUploadFeedBean.smsID = sms.getSmsID();
								break;
							}
						}
					} else {
						ToastUtil.showImageToast(mContext,
								mContext.getResources().getString(R.string.no_sms_template), R.drawable.voice_to_short,
								0);
					}
				}
			}
			break;
		case R.id.rl_message_content:
			// Opens the template chooser with request code 1111; its answer is handled in
			// onActivityResult.
			if (smsList != null && smsList.size() != 0) {
				Intent intent = new Intent(this, SMSTemplateActivity.class);
				intent.putExtra("smsList", (Serializable) smsList);
				intent.putExtra("smsContent", tv_message_content.getText());
				intent.putExtra("smsID", mUploadFeedBean.smsID);
				startActivityForResult(intent, 1111);
			}
			break;
		case R.id.push_weixin:
			if (push_weixin.isSelected()) {
				push_weixin.setSelected(false);
				mUploadFeedBean.sendWeixin = false;
			} else {
				// The WeChat check runs until a non-null answer is stored; after that
				// setWeixinPush uses the cached flag.
				if (weixinFlag == null) {
					ServiceFactory.getFeedService(mContext).checkTheWechat(mCommunityID,
							new DataCallbackHandler<Void, Void, MReturnData<Boolean>>(errorHandler) {

								@Override
								public void onSuccess(MReturnData<Boolean> data) {
									super.onSuccess(data);
									if (data != null && data.getContent() != null) {
										weixinFlag = data.getContent();
										setWeixinPush();
									}
								}

								@Override
								public void onError(AppException e) {
									super.onError(e);
								}
							});
				} else {
					setWeixinPush();
				}
			}

			break;
		case R.id.push_comment:
			if (1 == ((Integer) allowComment).intValue()) {
				allowComment = Integer.valueOf(0);
				push_comment.setSelected(false);
				return;
			}
			allowComment = Integer.valueOf(1);
			push_comment.setSelected(true);
			break;
		default:
			break;
		}

	}

	/**
	 * Selects WeChat and marks the upload for it only if the cached flag is true; otherwise it
	 * shows a toast saying WeChat is not bound.
	 */
	private void setWeixinPush() {
		if (weixinFlag) {
			push_weixin.setSelected(weixinFlag);
			mUploadFeedBean.sendWeixin = weixinFlag;
		} else {
			ToastUtil.showImageToast(mContext, getResources().getString(R.string.no_weixin_bind),
					R.drawable.voice_to_short, 0);
		}
	}

	@Override
	protected void processLogic() {
		super.processLogic();

		initPopupWindowView();

	}

	/**
	 * 设置选择按钮
	 */
	private void initPopupWindowView() {
		// Both flags start at 1. With a topic preset, the last template used for that user,
		// community and topic is read from the cache under the key setupUploadText writes.
		listTemplate = TemplateUtils.listTemplate();

		allowComment = Integer.valueOf(1);
		sendNotification = Integer.valueOf(1);
		if (mTopicPreset != null) {
			String templateID = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(mUserID, mCommunityID,
					mTopicPreset.gettID()));
			if (StringUtil.isNotEmpty(templateID)) {
				for (MRichTextTemplate template : listTemplate) {
					if (template != null && templateID.equals(template.getRichTextTemplateID())) {
						richTextTemplate = template;
						break;
					}
				}
			}

			// Notification is on only when the preset's sendNotice is present and exactly 1; a
			// null value turns it off.
			sendNotification = (mTopicPreset.getSendNotice() != null && 1 == mTopicPreset.getSendNotice().intValue())
					? Integer.valueOf(1) : Integer.valueOf(0);
		}

		// Falls back to the first template when no cached ID matched.
		if ((richTextTemplate == null) && (listTemplate != null) && (listTemplate.size() > 0)) {
			richTextTemplate = (MRichTextTemplate) listTemplate.get(0);
		}
		popupWindowView = View.inflate(mContext, R.layout.popup_push_new_setting, null);
		push_notification = (ImageView) popupWindowView.findViewById(R.id.push_notification);
		push_message = (ImageView) popupWindowView.findViewById(R.id.push_message);
		rl_message_content = (RelativeLayout) popupWindowView.findViewById(R.id.rl_message_content);
		tv_message_content = (TextView) popupWindowView.findViewById(R.id.tv_message_content);

		push_weixin = (ImageView) popupWindowView.findViewById(R.id.push_weixin);
		push_comment = (ImageView) popupWindowView.findViewById(R.id.push_comment);

		push_notification.setSelected(1 == ((Integer) sendNotification).intValue());

		String personID = DJCacheUtil.readPersonID();
		DJCacheUtil.readPersonRoles(personID, mCommunityID);
		RelativeLayout rl_sms = (RelativeLayout) popupWindowView.findViewById(R.id.rl_sms);
		RelativeLayout rl_weixin = (RelativeLayout) popupWindowView.findViewById(R.id.rl_weixin);
		View v_sms = popupWindowView.findViewById(R.id.v_sms);
		View v_weixin = popupWindowView.findViewById(R.id.v_weixin);

		// Initial icon states match the defaults: comments on, SMS and WeChat off.
		push_comment.setSelected(true);
		push_message.setSelected(false);
		push_weixin.setSelected(false);
		GridView gv = (GridView) popupWindowView.findViewById(R.id.template_gv);
		final TemplateAdapter adapter = new TemplateAdapter(mContext, listTemplate);
		gv.setAdapter(adapter);
		// Picking a template applies it at once and closes the popup; the field is cleared so the
		// skin button reopens it on its next tap.
		adapter.setOnTemplateListener(new TemplateAdapter.OnTemplateListener() {

			@Override
			public void onTemplateSelect(MRichTextTemplate richTextTemplate) {
				initTemplate(richTextTemplate);
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		// Tells the adapter which template is active so the grid can mark it.
		adapter.setRichTextTemplate(richTextTemplate);

		push_notification.setOnClickListener(this);
		push_comment.setOnClickListener(this);
		push_message.setOnClickListener(this);
		push_weixin.setOnClickListener(this);
		rl_message_content.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The image picker gets every result first and acts on its own request codes.
		imagePickerUtils.onActivityResult(requestCode, resultCode, data);
		// Request code 28 comes from openLocation; a result without a location is ignored.
		if (requestCode == 28) {
			if (data != null) {
				try {
					location = (MLocation) data.getSerializableExtra("location");
					if (location == null) {
						return;
					}
					View locationView = View.inflate(mContext, R.layout.view_location_receiver, null);
					locationView.setVisibility(View.VISIBLE);

					View canEditLocation_ll = locationView.findViewById(R.id.canEditLocation_ll);
					TextView location_name = (TextView) locationView.findViewById(R.id.location_name);
					canEditLocation_ll.setVisibility(View.VISIBLE);
					location_name.setText(location.getName());

					// The location card is drawn into a bitmap and shown as an image span over its
					// text token.
					Bitmap convertViewToBitmap = ViewUtil.convertViewToBitmap(locationView);
					Editable edit = weibo_et.getEditableText();
					int start = weibo_et.getSelectionStart();
					String lID = "lbs_" + location.getlID();
					StringBuilder sb = new StringBuilder();
					int magic = 0;
					// A newline goes before the token unless the cursor is at the start of a line.
					// Example: body "ab", cursor 2, gives "\n{lbs_7}\n" of length 9, magic 1, span
					// 3 to 10, covering exactly "{lbs_7}".
					if (start == 0 || '\n' != edit.charAt(start - 1)) {
						sb.append("\n");
						magic = 1;
					}
					sb.append("{" + lID + "}\n");
					edit.insert(start, sb.toString());
					ImageSpan imageSpan = new ImageSpan(mContext, convertViewToBitmap, ImageSpan.ALIGN_BOTTOM);
					// The span covers exactly the braces token: it starts after the optional
					// leading newline and ends before the trailing one.
					edit.setSpan(imageSpan, start + magic, start + sb.length() - 1,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// Recorded even if the token is later deleted; setupAttachment filters by the
					// body text.
					locationList.add(location);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Request code 1111 is the SMS chooser; the chosen template replaces smsID and the shown
		// text.
		if (requestCode == 1111) {
			if (requestCode == 1111 && data != null) {
				MyFeedSms myFeedSms = (MyFeedSms) data.getSerializableExtra("myFeedSms");
				mUploadFeedBean.smsID = myFeedSms.getSmsID();
				tv_message_content.setText(myFeedSms.getContent());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCapture(String filePath) {
		// A compressed copy is written to a new upload file. The upload and the inline bitmap use
		// this copy, and the cover preview loads the original path.
		File newFile = FileUtil.findUploadPicture(FileUtil.createPictureName());
		ImageUtil.getSmallerImage(filePath, newFile);
		if (currentSelectImage == SELECT_IMAGE) {
			Editable edit = weibo_et.getEditableText();
			int start = weibo_et.getSelectionStart();
			// The random key makes each picture token unique, so setupAttachment can match a file
			// to its token in the body.
			String occupyKey = "pic_" + UUIDUtil.getUUID();
			StringBuilder sb = new StringBuilder();
			int magic = 0;// 因为之前会输入换行
			// Same newline and span rule as for locations, with "pic_" plus a UUID as the token.
			if (start == 0 || '\n' != edit.charAt(start - 1)) {
				sb.append("\n");
				magic = 1;
			}
			sb.append("{" + occupyKey + "}\n");
			edit.insert(start, sb.toString());
			Bitmap pic = ImageUtil.createSpannableBitmap(mContext, newFile.getAbsolutePath());
			ImageSpan imageSpan = new ImageSpan(mContext, pic, ImageSpan.ALIGN_BOTTOM);
			edit.setSpan(imageSpan, start + magic, start + sb.length() - 1,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			FileBean fileBean = new FileBean();
			fileBean.occupyKey = occupyKey;
			fileBean.filePath = newFile.getAbsolutePath();
			// subFileType 1 marks inline pictures and 2 marks the cover, telling the two kinds
			// apart in fileList.
			fileBean.fileType = 1;
			fileBean.subFileType = 1;
			fileList.add(fileBean);
		} else if (SELECT_COVER == currentSelectImage) {
			final FileBean fileUploadBean = new FileBean();
			fileUploadBean.filePath = newFile.getAbsolutePath();
			fileUploadBean.fileType = 1;
			fileUploadBean.subFileType = 2;
			// The previous cover is removed first; on the first cover coverBean is null and remove
			// finds nothing.
			fileList.remove(coverBean);
			coverBean = fileUploadBean;
			fileList.add(fileUploadBean);
			iv_push_cover.setImageBitmap(null);
			iv_push_cover.setVisibility(View.VISIBLE);
			delete_cover.setVisibility(View.VISIBLE);
			ImageLoader.displayImage("file://" + filePath, iv_push_cover);
			// Deleting drops this exact cover bean from fileList and hides the preview.
			delete_cover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					fileList.remove(fileUploadBean);
					iv_push_cover.setVisibility(View.GONE);
					delete_cover.setVisibility(View.GONE);
				}
			});
		}
		// The prompt fires when the list reaches exactly ten entries. The count includes the cover
		// and pictures whose tokens were deleted.
		if (fileList.size() == 10) {
			showConfirmPrompt(getResources().getString(R.string.prompt_new_push), getResources()
					.getString(R.string.btn_know), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			}, null, null);
		}
	}

	/**
	 * Multi-picture results are not handled; only single captures reach the body or cover.
	 */
	@Override
	public void onCapture(List<String> filePathList) {

	}

	@Override
	public void prepareForSend() {
		// A blank title stops the send with a toast; otherwise the bean from the intent goes to
		// send.
		if (StringUtil.isBlank(title_et.getEditableText().toString())) {
			ToastUtil.showMessage(mContext, getResources().getString(R.string.new_push_title_null));
			return;
		}
		send(uploadFeedBean);
	}

	@Override
	public void setupUploadText() {
		mUploadFeedBean.feed.setCanComment(1 == allowComment);
		mUploadFeedBean.sendNotice = sendNotification;

		MFeedRichText feedRichText = new MFeedRichText();
		String summary = summary_et.getEditableText().toString();
		String weibo = weibo_et.getEditableText().toString();
		feedRichText.setSummary(summary);
		if (richTextTemplate != null) {
			feedRichText.setTemplateID(richTextTemplate.getRichTextTemplateID());
			// Storing the template ID under the same key read in initPopupWindowView makes the
			// next post in this topic start with it.
			if (mTopicPreset != null) {
				DJCacheUtil.keep(
						StringUtil.makeupStringWithUnderline(mUserID, mCommunityID, mTopicPreset.gettID()),
						richTextTemplate.getRichTextTemplateID());
			}
		}
		feedRichText.setTitle(title_et.getEditableText().toString());
		// The content is the plain text with its brace tokens; the image spans are display only
		// and are not sent.
		feedRichText.setContent(weibo);
		mUploadFeedBean.feed.setText(feedRichText);
	}

	@Override
	protected void setupAttachment() {
		mUploadFeedBean.feed.setInfoType("13");
		if (locationList != null) {
			List<MLocation> uploadlocationList = new ArrayList<MLocation>();
			for (MLocation lo : locationList) {
				// Only locations whose ID still appears in the body are uploaded, so deleting a
				// token drops its location.
				if (StringUtil.isNotBlank(lo.getlID()) && weibo_et.getText().toString().contains(lo.getlID()))
					uploadlocationList.add(lo);
			}
			mUploadFeedBean.feed.setLbs(uploadlocationList);
		}
		if (fileList != null) {
			mUploadFeedBean.fileList = new ArrayList<FileBean>();
			for (FileBean fileBean : fileList) {
				// Inline pictures are kept only while their token is in the body; entries without
				// a key, such as the cover, are always kept.
				if (StringUtil.isNotBlank(fileBean.occupyKey)) {
					if (weibo_et.getText().toString().contains(fileBean.occupyKey))
						mUploadFeedBean.fileList.add(fileBean);
				} else
					mUploadFeedBean.fileList.add(fileBean);
			}
		}
	}

	public void openLocation() {
		Intent intent = new Intent(this, MapSelectActivity.class);
		// Request code 28 routes the chosen location to onActivityResult.
		startActivityForResult(intent, 28);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the popup from outliving the activity's window.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open popup first and is consumed; only without a popup does it reach the
		// base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getTagName() {
		return "Rich";
	}

	/**
	 * Both title and body must be non-empty, or a toast names the missing one and false is
	 * returned.
	 */
	@Override
	public boolean checkCondition() {
		if (StringUtil.isEmpty(title_et.getEditableText().toString())) {
			ToastUtil.showMessage(mContext, getResources().getString(R.string.new_push_title_null));
			return false;
		}
		if (StringUtil.isEmpty(weibo_et.getEditableText().toString())) {
			ToastUtil.showMessage(mContext, getResources().getString(R.string.new_push_content_null));
			return false;
		}
		return true;
	}

	/**
	 * Ensures the template is applied only once, on the first focus gain, when the views have real
	 * heights for setWeibo_etHeight.
	 */
	private boolean isInit = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!isInit && hasFocus && (listTemplate != null) && (listTemplate.size() > 0)) {
			initTemplate(richTextTemplate);
			isInit = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
