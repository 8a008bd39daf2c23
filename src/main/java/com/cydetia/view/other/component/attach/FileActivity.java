/*
 * Shows one attachment passed in the intent, downloads it through FileDownloadManager, and lets
 * the user open it in another app, share it, forward it or report it. State moves through fields:
 * loadLayout reads the intent extras and the cached token and community ID, processLogic renders
 * name, size and icon and calls loadFile, and the download callbacks set filePath and reveal the
 * open button. The short link comes from the intent or is fetched when the top-right button is
 * pressed. ShareUtils then calls back into getShareMessage and shareOperate.
 */
package com.cydetia.view.other.component.attach;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.FileService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.FileDownloadManager;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;

import java.io.File;
import java.net.URLDecoder;

public class FileActivity extends BaseTopActivity implements ShareUtils.IShare,StartActivityForResultDelegate {

	/**
	 * view
	 */
	private ImageView file_icon;
	private TextView file_name;
	private TrackBackGroundButton file_open;
	private ProgressBar file_pb;
	private View file_reload;
	private TextView file_size;

	/**
	 * 附件信息
	 */
	private String mAccessToken, mCommunityID;
	/**
	 * Either FILE_DEFAULT or FILE_TRANFORM. Only FILE_TRANFORM shows the top-right menu and
	 * URL-decodes the file name.
	 */
	private int mCategory;
	private MAttachment mAttachment;
	/**
	 * Set from loadFile's return value or from onFileLoaded. A non-null value is what allows the
	 * open click to proceed.
	 */
	private String filePath;
	/**
	 * The first progress callback's value becomes the bar maximum instead of its progress.
	 * loadFile does not reset this flag, so after a reload every value is treated as progress.
	 */
	private boolean isFirst=true;
	private FileService fileService;
	private ShareUtils shareUtils;
	/**
	 * A non-blank shortChain enables tipoff and forwarding and lets the top-right button share
	 * without fetching a link first.
	 */
	private String shortChain,sourceID,sourceType;
	private LinearLayout contentLL;

	/**
	 * 默认页面，适用于获取到附件就命名为attachment.trim后缀格式
	 */
	public static final int FILE_DEFAULT = 0;
	/**
	 * 变形后的页面，获取到附件后名字编码为UTF-8显示页面，可以进行一些列相关操作
	 */
	public static final int FILE_TRANFORM = 1;
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_file);
		Intent intent = getIntent();
		// Falls back to FILE_DEFAULT when the extra is missing.
		mCategory = intent.getIntExtra("CATEGORY", FILE_DEFAULT);
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		mAttachment = (MAttachment) intent.getSerializableExtra("mAttachment");
		shortChain=intent.getStringExtra("shortChain");
		fileService = ServiceFactory.getFileService(mContext);
		
		shareUtils=new ShareUtils(this);
		shareUtils.setShareListenr(this);
		if(StringUtil.isNotBlank(shortChain)){
			shareUtils.isSupportTipoff=true;
			shareUtils.isSupportForward=true;
			// sourceID and sourceType are only read when a short link came with the intent.
			// Otherwise they stay null, which goes with tipoff being switched off.
			sourceID=getIntent().getStringExtra("sourceID");
			sourceType=getIntent().getStringExtra("sourceType");
		}else{
			shareUtils.isSupportTipoff=false;
		}
		
	}
	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightIC(R.string.icon_operation_more);
		blankView.setBlankImageAndText(R.string.icon_clear, R.string.text_file_deleted);
		file_name = (TextView) findViewById(R.id.file_name);
		file_open = (TrackBackGroundButton) findViewById(R.id.file_open);
		// Open and reload stay hidden until the download reports success or failure.
		file_open.setVisibility(View.GONE);
		contentLL=(LinearLayout)findViewById(R.id.contentLL);
		file_reload = (View) findViewById(R.id.file_reload);
		file_reload.setVisibility(View.GONE);
		file_pb = (ProgressBar) findViewById(R.id.file_pb);
		file_icon = (ImageView) findViewById(R.id.file_icon);
		file_size = (TextView) findViewById(R.id.file_size);
	}
	@Override
	protected void setListener() {
		// file_open gets its listener only once a file path is available (onFileLoaded or
		// loadFile), so it cannot react before that.
		file_reload.setOnClickListener(this);
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.file_reload:
			loadFile();
			break;
		case R.id.file_open:
			// Nothing happens if no path is known yet or the file is gone from disk.
			if(filePath!=null){
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				File f = new File(filePath);
				if (f.exists()) {
					String type = FileUtil.getMIMEType(f);
					Uri data;
					// 判断版本是否在7.0以上
					if(Build.VERSION.SDK_INT>=24) {
						data = FileProvider.getUriForFile(mContext, mContext.getPackageName()+".FileProvider", f);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}else {
						data = Uri.fromFile(f);
					}
					intent.setDataAndType(data, type);
					// If no app handles the MIME type, startActivity throws; the catch shows a
					// toast instead of crashing.
					try{
						startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
						DJToastUtil.showImageToast(mContext, getResources().getString(R.string.file_open_fail), R.drawable.prompt_error,0);
					}
				
				}
			}
			break;
			
		case R.id.topbar_right:
			if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
				// An existing short link shares at once. Otherwise the link is fetched by file ID
				// and community, and sharing happens only on success with a non-empty message.
				// onHandleFinal hides the progress dialog whatever the outcome.
				if(StringUtil.isNotBlank(shortChain)){
					shareUtils.showShare(FileActivity.this,null);
				}
				else if(mAttachment!=null){
					progressShow(getResources().getString(R.string.processing_loading));
					fileService.getFileShortChain(mAttachment.getFileID(), DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler) {
							@Override
							public void onSuccess(MReturnObject result) {
								super.onSuccess(result);
								if (result.isSuccess()) {
										if (!StringUtil.isEmpty(result.getMessage())) {
											// 获取到文件短链
											shortChain = result.getMessage();
											shareUtils.showShare(FileActivity.this, null);
											
										}
								}
								
							}
							
							@Override
							public void onHandleFinal() {
								super.onHandleFinal();
								progressHide();
							}

							@Override
							public void onError(AppException e) {
								super.onError(e);
							}
					});
				}
			}
			break;
		}
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();

		// Registers file_open for theming with the color found under "titleColor", passing
		// R.color.topbar_blue as the second argument.
		customViews.add(new CustomView(file_open, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

	@Override
	protected void processLogic() {
		// Without an attachment nothing is rendered or downloaded, and the views keep their
		// initial state.
		if (mAttachment == null) {
			return;
		}
		// 显示附件信息
		if (mAttachment.getFileSize() == null) {
			// A null size is shown as "1KB".
			file_size.setText(getResources().getString(R.string.file_size) + "1KB");
		} else {
			String fileSize = FileUtil.FormetFileSize(mAttachment.getFileSize());
			file_size.setText(getResources().getString(R.string.file_size) + fileSize);
		}
		
		if(FILE_TRANFORM == mCategory){
			topbarView.setRightICVisibility(View.VISIBLE);
		}else{
			// In default mode the right button is disabled and hidden, so the short-link fetch and
			// the share menu cannot be reached.
			topbarView.setRightClickEnable(false);
			topbarView.setRightICVisibility(View.GONE);
		}
		
		String fileName = null;
		if (    !StringUtil.isEmpty(mAttachment.getFileName())) {
			if(FILE_TRANFORM == mCategory){
				try {
					// '+' becomes a space and escapes are decoded, e.g. "a%20b.pdf" gives "a
					// b.pdf". The decoded name is written back so sharing and forwarding use it. A
					// bad escape like "%zz" throws, and the raw name is kept.
					fileName = URLDecoder.decode(mAttachment.getFileName(), "UTF-8");
					mAttachment.setFileName(fileName);
				} catch (Exception e) {
					fileName = mAttachment.getFileName();
				}
			}else{
				fileName = mAttachment.getFileName();
			}
		}
		file_name.setText(fileName);
		topbarView.setTitle(fileName);
		loadFile();
		// 用fileSuffix来显示图标
		if (StringUtil.isEmpty(mAttachment.getFileSuffix())) {
			// The suffix is the text after the last dot, e.g. "report.final.pdf" gives "pdf". A
			// name with no dot, or one ending in a dot, gets the unknown icon.
			if (!StringUtil.isEmpty(fileName) && fileName.indexOf(".") != -1 && !fileName.endsWith(".")) {
				String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1);
				FileUtil.fileView(mContext, file_icon, fileSuffix , "160");
			} else {
				file_icon.setImageResource(R.drawable.fr_unknown_160);
			}
		} else {
			FileUtil.fileView(mContext, file_icon, mAttachment.getFileSuffix(), "160");
		}
	}

	private void loadFile() {
		file_pb.setVisibility(View.VISIBLE);
		file_reload.setVisibility(View.GONE);
		file_pb.setProgress(0);
		// 加载附件
		filePath = FileDownloadManager.loadFile(mContext, mAccessToken, mAttachment, mCommunityID, new FileDownloadManager.IFileCallback() {
			@Override
			public void onProgressUpdate(int percent) {
				if(isFirst){
					file_pb.setMax(percent);
					isFirst  = false;
				}else{
					file_pb.setProgress(percent);
				}
			}

			@Override
			public void onFileLoaded(String filepath) {
				file_pb.setVisibility(View.GONE);
				file_reload.setVisibility(View.GONE);
				filePath = filepath;
				file_open.setVisibility(View.VISIBLE);
				file_open.setOnClickListener(FileActivity.this);
			}

			@Override
			public void onFileError(String errmsg) {
				// Only the exact file_deleted message switches to the blank view and hides the
				// content. Any other error shows a toast and offers reload.
				if (getResources().getString(R.string.file_deleted).equals(errmsg)) {
					blankView.setVisibility(View.VISIBLE);
					file_open.setVisibility(View.GONE);
					contentLL.setVisibility(View.GONE);
				} else {
					showErrorToast(errmsg);
					file_pb.setVisibility(View.GONE);
					file_reload.setVisibility(View.VISIBLE);
				}
			}
		});
		
		if(filePath!=null){
			file_pb.setVisibility(View.GONE);
			file_reload.setVisibility(View.GONE);
			file_open.setVisibility(View.VISIBLE);
			file_open.setOnClickListener(FileActivity.this);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ShareUtils sees the result before the base class does.
		shareUtils.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public String getPageID() {
		return "Attachment";
	}
	@Override
	public void getShareMessage(ShareUtils shareUtils, int category) {
		String wxHost = Configuration.getWebShortChain(mContext) + shortChain;
		if (StringUtil.isEmpty(wxHost)) {
			return;
		}
		String title = getResources().getString(R.string.file_share);
		if(mAttachment!=null && !StringUtil.isEmpty(mAttachment.getFileName())){
			// The title falls back to R.string.file_share when there is no attachment or its name
			// is empty.
			title =  mAttachment.getFileName();
		}
		// The share icon is picked from the attachment's suffix at size "160".
		Bitmap icon = BitmapFactory.decodeResource(getResources(), FileUtil.getIconID(mContext, mAttachment.getFileSuffix(), "160"));
		ShareMessage shareMsg = new ShareMessage();
		shareMsg.setTitle(title);
		shareMsg.setUrl(wxHost);
		shareMsg.setDescription(Configuration.getWebHost(mContext));
		shareMsg.setWxType("file");
		shareUtils.shareMessage(icon, shareMsg);
	}

	@Override
	public void getShareMessageForWeb(ShareUtils shareUtils,int category, JSShowOptMenuParam param) {
		
	}
	@Override
	public void shareOperate(int category) {
		// Case 4 forwards the file as a TransformCard of type 3 to NewActivity with "from" set to
		// 7. Case 2 opens the tipoff page in WebActivity with category 14 and the source ID and
		// type. Any other category is ignored.
		switch (category) {
		// 转发
		case 4:
			Intent intent = new Intent(mContext, NewActivity.class);
			TransformCard transformCard=new TransformCard();
			transformCard.setType(3);
			transformCard.setTitle(mAttachment.getFileName());
			transformCard.setDesc(Configuration.getWebHost(mContext));
			transformCard.setData(Configuration.getWebShortChain(mContext) + shortChain);
			intent.putExtra("from", 7);
			intent.putExtra("transformCard", transformCard);
			startActivity(intent);
			break;
		// 举报
		case 2:
			Intent intent2=new Intent(mContext,WebActivity.class);
			intent2.putExtra("category", 14);			
			intent2.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
			intent2.putExtra("title", getResources().getString(R.string.btn_tipoff));
			TipoffParam param=new TipoffParam();
			param.setTipoffedMsgID(sourceID);
			param.setTipoffedMsgType(sourceType);
			intent2.putExtra("tipoff", param);
			startActivity(intent2);
			break;
		}
		
	}
}
