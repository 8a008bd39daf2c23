/*
 * Runs in the background and sends one user item per start command: a feed post, a comment, an
 * instruction comment or a recommendation, chosen by the integer extra "messageType". For the
 * first three kinds it first records the item through UploadDao with status 1 and broadcasts a
 * queued notice. If the item has attachments, it uploads them with FileUploadService and turns the
 * returned FileBeans into MCDNFile entries. It then calls FeedService or CommentService and, in
 * each asynchronous callback, broadcasts a result intent and rewrites the stored row's status.
 * Every broadcast goes through the package-pinned mContext built in onCreate.
 */
package com.cydetia.view.feed.service;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.cdn.MCDNFile;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.provider.FileUploadService;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.ObjUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A started service only: each request arrives as an Intent through onStartCommand, and the
 * callbacks created there keep the request bean as captured final state until the service layer
 * answers.
 */
public class UploadService extends Service {
	/**
	 * Fixed pool created in onCreate and shut down in onDestroy, so it only exists while the
	 * service is alive.
	 */
	private ExecutorService exec;
	/**
	 * Context wrapper shared by the broadcasts, the DAO and both service-layer objects, so all of
	 * them inherit the package restriction on broadcasts.
	 */
	private Context mContext;
	/**
	 * Created from ServiceFactory in onCreate; used for feed inserts and to raise a feed's comment
	 * count after a comment is accepted.
	 */
	private FeedService feedService;
	/**
	 * Holds the upload rows: insertToUpload adds a row with status 1, and updateToUpload later
	 * sets status 3 on success or 2 on failure, keyed by userID and the converted bean.
	 */
	private UploadDao uploadDao;
	private CommentService commentService;

	@Override
	public void onCreate() {
		super.onCreate();
		exec = Executors.newFixedThreadPool(10);
		// The override sets the intent's package before sending, so every "message" or "comment"
		// broadcast from this class reaches only receivers inside this app's package instead of
		// any app that registers the action.
		mContext = new ContextWrapper(this.getApplicationContext()) {
			@Override
			public void sendBroadcast(Intent intent) {
				// getPackageName resolves through the wrapped application context, so it names
				// this app.
				intent.setPackage(getPackageName());
				super.sendBroadcast(intent);
			}
		};
		// Must run after mContext exists so the services and DAO get the wrapper rather than the
		// raw service context.
		feedService = ServiceFactory.getFeedService(mContext);
		uploadDao = new UploadDao(mContext);
		commentService = ServiceFactory.getCommentService(mContext);
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null refuses binding; callers have to use startService with an intent carrying
		// "messageType".
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The system can restart a sticky service with a null intent; nothing is sent in that case
		// and the default start result is returned.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// A missing extra gives -1, which falls to the default branch and does nothing.
		final int type = intent.getIntExtra("messageType", -1);
		// Runs once per command, before any branch makes a service-layer request.
		DJCacheUtil.readToken();
		switch (type) {

		case 0: // 动态
			final UploadFeedBean mUploadFeedBean = (UploadFeedBean) intent.getSerializableExtra("uploadFeedBean");
			// Only decides whether the queued broadcast says "message_in_resending" or
			// "message_in_sending"; the send itself is the same.
			String resend = intent.getStringExtra("resend"); // 非空表示重新发送
			// The row is written with status 1 before any network work, so every later
			// updateToUpload in this branch has a row to change, whether the outcome is success
			// (3) or failure (2).
			uploadDao.insertToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 1);

			if (mUploadFeedBean != null) {

				// This first broadcast only reports that the feed was queued; the outcome arrives
				// later as a second "message" broadcast with the same feedID.
				Intent mIntent = new Intent();
				mIntent.setAction("message"); // 用于区分本广播
				mIntent.putExtra("feedID", mUploadFeedBean.feedID);
				mIntent.putExtra("mUploadFeedBean", mUploadFeedBean);

				if (!StringUtil.isBlank(resend)) {
					mIntent.putExtra("type", "message_in_resending");
				} else {
					mIntent.putExtra("type", "message_in_sending");
				}
				mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_to_queue));
				mContext.sendBroadcast(mIntent);
				// With no attachments the feed goes straight to insertFeed, passing null for the
				// extra attachment map.
				if (mUploadFeedBean.fileList == null || mUploadFeedBean.fileList.size() == 0) {
					feedService.insertFeed(mUploadFeedBean.smsID, mUploadFeedBean.sendWeixin, mUploadFeedBean.feed, mUploadFeedBean.communityID, mUploadFeedBean.atPersons,
							mUploadFeedBean.persons, mUploadFeedBean.groups, mUploadFeedBean.categories, mUploadFeedBean.topicPresetID, null, mUploadFeedBean.sendNotice, new DataCallbackHandler<Void, Void, MReturnObject>() {
								@Override
								public void onSuccess(MReturnObject mReturnObject) {
									// A null result counts as failure: status 2 with fail type 9
									// and the upload_already_queue text. A non-null result stores
									// status 3 with the server's fail type and forwards the server
									// message.
									Intent mIntent = new Intent();
									mIntent.setAction("message");
									int feed_status;
									int feed_fail_type;
									if (mReturnObject != null) {
										feed_status = 3;
										feed_fail_type = mReturnObject.getFailType();
										mIntent.putExtra("msg", mReturnObject.getMessage());
										mIntent.putExtra("type", "feed_message_send_success"); // 发送成功
									} else {
										feed_fail_type = 9;
										feed_status = 2;
										mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
										mIntent.putExtra("type", "message_send_fail"); // 发送失败,但保存在数据库,等待下次链接发送.
									}
									mIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
									mIntent.putExtra("feedID", mUploadFeedBean.feedID);
									mContext.sendBroadcast(mIntent);
									// The stored row is updated after the broadcast, using a fresh
									// conversion of the bean.
									uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), feed_status, feed_fail_type);
									// The base handler runs last here, after this handler's own
									// work.
									super.onSuccess(mReturnObject);
								}

								@Override
								public void onError(AppException appException) {
									// Sends the same failure type as a null result but carries no
									// feedID, and stores status 2 with fail type 9.
									Intent mIntent = new Intent();
									mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
									mIntent.putExtra("type", "message_send_fail");
									mIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
									uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9); // 更新发送数据库中状态
									mIntent.setAction("message");
									mContext.sendBroadcast(mIntent);
									super.onError(appException);
								}
							});
				} else {
					// A new uploader is created for each request; its callback decides which of
					// the branches below runs.
					FileUploadService fileUploadService = new FileUploadService(mContext);
					// Hands the uploader a copy made by ArrayUtil.copy instead of the bean's own
					// fileList.
					final UploadFileList fileList = ArrayUtil.copy(mUploadFeedBean.fileList);
					fileUploadService.uploadFileToCDN(mUploadFeedBean.communityID, mUploadFeedBean.from, fileList, new IFileUploadCallback() {
						@Override
						public void onSuccess(final UploadFileList<FileBean> am, boolean appHint) {

							// Stays null unless an info type 13 feed has a type 1 file whose
							// subFileType is not 2; it maps each such file's occupyKey to its
							// fileID and is passed to insertFeed.
							Map<String, String> attExtra = null;
							List<MCDNFile> cdnFiles = new ArrayList<MCDNFile>();

							for (int i = 0; i < am.size(); i++) {
								FileBean file = (FileBean) am.get(i);

								if (file.fileType == 1) {
									if ("13".equals(mUploadFeedBean.feed.getInfoType())) { // 信息类型13：附件放入正文，封面图单独设置
										MCDNFile mcdnFile = new MCDNFile();
										mcdnFile.setEtag(file.fileID);
										mcdnFile.setPath(file.key);

										// Name and size come from the local file at filePath, so
										// the file must still be on disk when this callback runs.
										File f = new File(file.filePath);

										mcdnFile.setFileName(f.getName());
										mcdnFile.setFileSize(f.length());
										mcdnFile.setFileLength(file.audioLength);
										mcdnFile.setFileType(1);

										cdnFiles.add(mcdnFile);

										// Example for info type 13: file A (subFileType 2, id "a")
										// and file B (subFileType 0, occupyKey "k", id "b") give
										// cdnFiles [A, B], cover "a" and attExtra {k: b}; the
										// cover file stays in the attachment list as well.
										if (2 == file.subFileType) {
											mUploadFeedBean.feed.getText().setCoverPicID(file.fileID);
										} else {
											if (attExtra == null) {
												attExtra = new HashMap<String, String>();
											}
											attExtra.put(file.occupyKey, file.fileID);
										}
									} else {
										MCDNFile mcdnFile = new MCDNFile();
										mcdnFile.setEtag(file.fileID);
										mcdnFile.setPath(file.key);

										File f = new File(file.filePath);
										mcdnFile.setFileLength(file.audioLength);
										mcdnFile.setFileName(f.getName());
										mcdnFile.setFileSize(f.length());
										mcdnFile.setFileType(1);
										cdnFiles.add(mcdnFile);
									}
								} else if (file.fileType == 2) {
									MCDNFile mcdnFile = new MCDNFile();
									mcdnFile.setEtag(file.fileID);
									mcdnFile.setPath(file.key);

									File f = new File(file.filePath);
									// Only names ending in "amr" get a name, with the last
									// extension swapped: "rec.amr" becomes "rec.mp3". Any other
									// name leaves the builder empty, so the stored file name is
									// empty.
									StringBuilder sb = new StringBuilder();
									if (f.getName().endsWith("amr")) {
										sb.append((f.getName().substring(0, f.getName().lastIndexOf(".")) + ".mp3"));
									}

									mcdnFile.setFileLength(file.audioLength);
									mcdnFile.setFileName(sb.toString());
									mcdnFile.setFileSize(f.length());
									mcdnFile.setFileType(2);
									cdnFiles.add(mcdnFile);
								} else if (file.fileType == 3) {
									// Built the same way as fileType 2; only the type stored on
									// the entry differs.
									MCDNFile mcdnFile = new MCDNFile();
									mcdnFile.setEtag(file.fileID);
									mcdnFile.setPath(file.key);
									
									File f = new File(file.filePath);
									StringBuilder sb = new StringBuilder();
									if (f.getName().endsWith("amr")) {
										sb.append((f.getName().substring(0, f.getName().lastIndexOf(".")) + ".mp3"));
									}

									mcdnFile.setFileLength(file.audioLength);
									mcdnFile.setFileName(sb.toString());
									mcdnFile.setFileSize(f.length());
									mcdnFile.setFileType(3);
									cdnFiles.add(mcdnFile);
								}
							}
							// For info type 13 the attachments and gateway go onto the feed's text
							// object; otherwise they go onto the feed itself. The gateway is set
							// only when the upload result has a token.
							if ("13".equals(mUploadFeedBean.feed.getInfoType())) {
								mUploadFeedBean.feed.getText().setCdnAtts(cdnFiles);
								if (am.getCdnUploadToken() != null)
									mUploadFeedBean.feed.getText().setCdnGateway(am.getCdnUploadToken().getCdnGateway());
							} else {
								mUploadFeedBean.feed.setCdnAtts(cdnFiles);
								if (am.getCdnUploadToken() != null)
									mUploadFeedBean.feed.setCdnGateway(am.getCdnUploadToken().getCdnGateway());
							}
							// Runs only after every attachment has been uploaded, so the feed
							// always carries the server-side ids built above.
							feedService.insertFeed(mUploadFeedBean.smsID, mUploadFeedBean.sendWeixin, mUploadFeedBean.feed, mUploadFeedBean.communityID, mUploadFeedBean.atPersons, mUploadFeedBean.persons, mUploadFeedBean.groups, mUploadFeedBean.categories, mUploadFeedBean.topicPresetID, attExtra, mUploadFeedBean.sendNotice,
									new DataCallbackHandler<Void, Void, MReturnObject>() {
										@Override
										public void onSuccess(MReturnObject mReturnObject) {
											super.onSuccess(mReturnObject);
											Intent mIntent = new Intent();
											mIntent.setAction("message");
											int feed_status;
											// Starts at 0, so a null result here stores status 2
											// with fail type 0, while the no-attachment path
											// stores 9.
											int feed_fail_type = 0;
											if (mReturnObject != null) {
												feed_fail_type = mReturnObject.getFailType();
												mIntent.putExtra("msg", mReturnObject.getMessage());
												mIntent.putExtra("type", "feed_message_send_success"); // 发送成功
												// After the server accepts the feed, local copies
												// are cleaned up: fileType 1 is moved to the path
												// from findDownloadPictureOrig, and types 2 and 3
												// are deleted. Any exception is printed and ignored,
												// so the broadcast and status update still run, but
												// the remaining files in the loop are left
												// untouched.
												try {
													for (FileBean file : (List<FileBean>) am) {
														if(file.fileType == 1){
															FileUtil.moveFile(file.filePath, FileUtil.findDownloadPictureOrig(file.fileID)); //移动原文件
														}else if(file.fileType == 2){
															new File(file.filePath).delete();
														}else if(file.fileType == 3){
															new File(file.filePath).delete();
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												feed_status = 3;
											} else {
												feed_status = 2;
												mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
												mIntent.putExtra("type", "message_send_fail"); // 发送失败,等待稍后重发
											}
											mIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
											mIntent.putExtra("feedID", mUploadFeedBean.feedID);
											mContext.sendBroadcast(mIntent);
											uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), feed_status, feed_fail_type); // 更新发送数据库中状态
										}

										@Override
										public void onError(AppException appException) {
											// Stores status 2 with fail type 9 and broadcasts
											// without a feedID extra.
											super.onError(appException);
											Intent mIntent = new Intent();
											mIntent.setAction("message");
											mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
											mIntent.putExtra("type", "message_send_fail");
											mIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
											uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9); // 更新发送数据库中状态
											mContext.sendBroadcast(mIntent);
										}
									});
						}

						@Override
						public void onUploadError(UploadFileList<FileBean> am, Object obj, boolean appHint) {
							// Any upload failure stores status 2 with fail type 9 before anything
							// else. obj is printed if it is an Exception, logged if it is an
							// MError, and ignored otherwise.
							uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9); // 更新发送数据库中状态
							Intent mIntent = new Intent();
							mIntent.setAction("message");
							if (obj instanceof Exception) {
								((Exception) obj).printStackTrace();
							} else if (obj instanceof MError) {
								Logger.E("UploadService", ((MError) obj).getErrorMessage());
							}
							mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
							mIntent.putExtra("type", "message_send_fail");
							mIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
							mContext.sendBroadcast(mIntent);
						}

						@Override
						public void onNoNetwork(UploadFileList<FileBean> am, String msg, boolean appHint) {

							// Handled like an upload error: status 2, fail type 9, then a failure
							// broadcast; the DAO's boolean result is only printed.
							boolean insertToUpload = uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9);
							System.out.println("插入数据库：" + insertToUpload);
							Intent mIntent = new Intent();
							mIntent.setAction("message");
							mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
							mIntent.putExtra("type", "message_send_fail");
							mIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
							mContext.sendBroadcast(mIntent);
						}

						@Override
						public void onLocaleError(UploadFileList<FileBean> am, String msg, boolean appHint) {
							// Same handling as onNoNetwork.
							boolean insertToUpload = uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9);
							System.out.println("插入数据库：" + insertToUpload);
							Intent mIntent = new Intent();
							mIntent.setAction("message");
							mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
							mIntent.putExtra("type", "message_send_fail");
							mIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
							mContext.sendBroadcast(mIntent);
						}
					});
				}
			}
			break;
		case 1: // 评论
			// Comment path: same structure as the feed path, but the rows are converted with
			// convertCommentToUpload.
			final UploadCommentBean mUploadCommentBean = (UploadCommentBean) intent.getSerializableExtra("uploadCommentBean");

			uploadDao.insertToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 1);
			Intent mIntent = new Intent();
			mIntent.setAction("message");
			// The queued notice carries no "type" or "feedID" extra.
			mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_to_queue));
			mContext.sendBroadcast(mIntent);

			if (mUploadCommentBean != null) {
				if (mUploadCommentBean.fileList == null || mUploadCommentBean.fileList.size() == 0) {
					commentService.insertComment(mUploadCommentBean.communityID, mUploadCommentBean.atPersons, mUploadCommentBean.comment, new DataCallbackHandler<Void, Void, MReturnObject>() {
						@Override
						public void onSuccess(MReturnObject mReturnObject) {
							super.onSuccess(mReturnObject);
							Intent mIntent = new Intent();
							int comment_status;
							int comment_fail_type = 0;
							if (mReturnObject != null) {
								if (mUploadCommentBean.comment != null) {
									String objID = mUploadCommentBean.comment.getObjID();
									if (objID != null) {
										feedService.updateFeedCommentCount(mUploadCommentBean.communityID, objID, 1);
									}
								}
								mIntent.putExtra("msg", mReturnObject.getMessage());
								mIntent.putExtra("feedID", mUploadCommentBean.comment.getObjID());
								mIntent.putExtra("type", "message_send_success"); // 发送成功

								mIntent.setAction("comment");
								mContext.sendBroadcast(mIntent);

								comment_status = 3;
								comment_fail_type = mReturnObject.getFailType();
							} else {
								// A null result stores status 2 with fail type 0 and sends only
								// the "message" broadcast.
								mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
								mIntent.putExtra("type", "message_send_fail");
								comment_status = 2;
							}
							mIntent.setAction("message");
							mContext.sendBroadcast(mIntent);
							uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), comment_status, comment_fail_type);

						}

						@Override
						public void onError(AppException appException) {
							// Failure stores status 2 with fail type 9.
							super.onError(appException);
							Intent mIntent = new Intent();
							mIntent.setAction("message");
							mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
							mIntent.putExtra("type", "message_send_fail");
							uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
							mContext.sendBroadcast(mIntent);

						}
					});
				} else {

				FileUploadService fileUploadService = new FileUploadService(mContext);
				final UploadFileList fileList = ArrayUtil.copy(mUploadCommentBean.fileList);
				fileUploadService.uploadFileToCDN(mUploadCommentBean.communityID, mUploadCommentBean.from, fileList, new IFileUploadCallback() {
					@Override
					public void onSuccess(final UploadFileList<FileBean> am, boolean isApprovalHint) {
						// The gateway is read from am's token before the list is built, without
						// the null check used on the feed path.
						mUploadCommentBean.comment.setCdnGateway(am.getCdnUploadToken().getCdnGateway());
						ArrayList<MCDNFile> cdnFiles = new ArrayList<MCDNFile>();
						mUploadCommentBean.comment.setCdnAtts(new ArrayList<MCDNFile>());
						// Unlike the feed path, every file yields an entry: etag, path and size
						// are always set, and a fileType other than 1, 2 or 3 keeps only those
						// fields.
						for (int i = 0; i < am.size(); i++) {
							FileBean file = (FileBean) am.get(i);
								MCDNFile mcdnFile = new MCDNFile();
								mcdnFile.setEtag(file.fileID);
								mcdnFile.setPath(file.key);
								
								File f = new File(file.filePath);
								mcdnFile.setFileSize(f.length());

							if(file.fileType ==1){
								mcdnFile.setFileName(f.getName());
								mcdnFile.setFileLength(file.audioLength);
								mcdnFile.setFileType(1);
							}else if(file.fileType==2){
								StringBuilder sb = new StringBuilder();
								if(f.getName().endsWith("amr")){
									sb.append((f.getName().substring(0,f.getName().lastIndexOf("."))+".mp3"));
								}
								mcdnFile.setFileLength(file.audioLength);
								mcdnFile.setFileName(sb.toString());
								mcdnFile.setFileType(2);
							}else if(file.fileType==3){
								StringBuilder sb = new StringBuilder();
								if(f.getName().endsWith("amr")){
									sb.append((f.getName().substring(0,f.getName().lastIndexOf("."))+".mp3"));
								}
								
								mcdnFile.setFileLength(file.audioLength);
								mcdnFile.setFileName(sb.toString());
								mcdnFile.setFileType(3);
							}
							cdnFiles.add(mcdnFile);
						}
						mUploadCommentBean.comment.setCdnAtts(cdnFiles);

						// Runs only after the CDN upload succeeded, with the comment now holding
						// the attachment list.
						commentService.insertComment(mUploadCommentBean.communityID, mUploadCommentBean.atPersons,
								mUploadCommentBean.comment, new DataCallbackHandler<Void, Void, MReturnObject>() {

							@Override
							public void onSuccess(MReturnObject mReturnObject) {
								super.onSuccess(mReturnObject);
								Intent mIntent = new Intent();
								int comment_status;
								int comment_fail_type = 0;
								// Success sends the "comment" broadcast, raises the feed's comment
								// count, then stores status 3 with the server's fail type.
								if (mReturnObject != null) {
									mIntent.putExtra("msg", mReturnObject.getMessage());
									mIntent.putExtra("feedID", mUploadCommentBean.comment.getObjID());
									mIntent.putExtra("type", "message_send_success");
									mIntent.setAction("comment");
									mContext.sendBroadcast(mIntent);

									if (mUploadCommentBean.comment != null) {
										String objID = mUploadCommentBean.comment.getObjID();
										if (objID != null) {
											feedService.updateFeedCommentCount(mUploadCommentBean.communityID, objID, 1);
										}
									}

									comment_status = 3;
									comment_fail_type = mReturnObject.getFailType();
									
									// Cleanup: fileType 1 is moved to the path from
									// findDownloadPictureOrig and every other type is deleted,
									// which covers more types than the feed path. Exceptions are
									// printed and ignored.
									try {
										for (FileBean file : (List<FileBean>) am) {
											if(file.fileType == 1){
												FileUtil.moveFile(file.filePath, FileUtil.findDownloadPictureOrig(file.fileID)); //移动原文件
											}else {
												new File(file.filePath).delete();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								} else {
									mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
									mIntent.putExtra("type", "message_send_fail");
									comment_status = 2;
								}
								// The same intent then goes out again with action "message",
								// followed by the row update.
								mIntent.setAction("message");
								mContext.sendBroadcast(mIntent);
								uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), comment_status, comment_fail_type);
							}

							@Override
							public void onError(AppException appException) {
								super.onError(appException);
								Intent mIntent = new Intent();
								mIntent.setAction("message");
								mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
								mIntent.putExtra("type", "message_send_fail");
								uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
								mContext.sendBroadcast(mIntent);
							}
						});
					}

					@Override
					public void onNoNetwork(UploadFileList<FileBean> am, String msg, boolean isApprovalHint) {
						// Status 2 with fail type 9, then a failure broadcast without the bean.
						uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
						Intent mIntent = new Intent();
						mIntent.setAction("message");
						mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
						mIntent.putExtra("type", "message_send_fail");
						mContext.sendBroadcast(mIntent);
					}

					@Override
					public void onLocaleError(UploadFileList<FileBean> am, String msg, boolean isApprovalHint) {
						// Same handling as onNoNetwork.
						uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
						Intent mIntent = new Intent();
						mIntent.setAction("message");
						mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
						mIntent.putExtra("type", "message_send_fail");
						mContext.sendBroadcast(mIntent);
					}

					@Override
					public void onUploadError(UploadFileList<FileBean> am, Object obj, boolean isApprovalHint) {

						// The row is updated first; each file's isSuccess flag is then printed
						// with the localized success or failure text, which shows which
						// attachments reached the CDN.
						uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
						for (FileBean fileBean : (List<FileBean>)am) {
							System.out.println(fileBean.filePath + (fileBean.isSuccess ? mContext.getResources().getString(R.string.upload_send_success) : mContext.getResources().getString(R.string.upload_send_failed)));
						}
						if (obj instanceof Exception) {
							Logger.E("UploadService", ((Exception) obj).getMessage());
						} else if (obj instanceof MError) {
							Logger.E("UploadService", ((MError) obj).getErrorMessage());
						}
						Intent mIntent = new Intent();
						mIntent.setAction("message");
						mIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
						mIntent.putExtra("type", "message_send_fail");
						mContext.sendBroadcast(mIntent);
					}
				});

				}
			}
			break;
		case 2: // 指示评论
			// Instruction comments carry no attachment handling; the bean goes straight to
			// insertInstruction.
			final UploadCommentBean uploadInstruction = (UploadCommentBean) intent.getSerializableExtra("uploadInstructionBean");
			uploadDao.insertToUpload(uploadInstruction.userID, ObjUtil.convertInstructionToUpload(uploadInstruction), 1);
			Intent mIntent2 = new Intent();
			mIntent2.setAction("message");
			mIntent2.putExtra("msg", mContext.getResources().getString(R.string.upload_to_queue));
			mContext.sendBroadcast(mIntent2);
			if (uploadInstruction != null) {
				commentService.insertInstruction(uploadInstruction, new DataCallbackHandler<Void, Void, MReturnObject>() {
					@Override
					public void onSuccess(MReturnObject mReturnObject) {
						super.onSuccess(mReturnObject);
						Intent intent = new Intent();
						// Status starts at 2 and becomes 3 only when the result exists and
						// isSuccess is true. A result that is not successful forwards the server
						// message and stores status 2 with fail type 0.
						int comment_status = 2;
						int comment_fail_type = 0;
						if (mReturnObject != null) {
							if (mReturnObject.isSuccess()) {
								intent.putExtra("msg", mReturnObject.getMessage());
								intent.putExtra("feedID", uploadInstruction.comment.getObjID());
								intent.putExtra("type", "message_send_success"); // 发送成功

								intent.setAction("comment");
								mContext.sendBroadcast(intent);

								comment_status = 3;
								comment_fail_type = mReturnObject.getFailType();
							} else {
								intent.putExtra("msg", mReturnObject.getMessage());
								intent.putExtra("type", "message_send_fail");
							}
						} else {
							intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
							intent.putExtra("type", "message_send_fail");
						}

						intent.setAction("message");
						mContext.sendBroadcast(intent);
						uploadDao.updateToUpload(uploadInstruction.userID, ObjUtil.convertInstructionToUpload(uploadInstruction), comment_status, comment_fail_type);
					}

					@Override
					public void onError(AppException appException) {
						super.onError(appException);
						Intent intent = new Intent();
						intent.setAction("message");
						intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
						intent.putExtra("type", "message_send_fail");
						// Failure stores status 2 with fail type 9.
						uploadDao.updateToUpload(uploadInstruction.userID, ObjUtil.convertInstructionToUpload(uploadInstruction), 2, 9);
						mContext.sendBroadcast(intent);
					}
				});
			}
			break;
		case 3: // 推荐
			// Recommendation path: no upload row is written and no queued notice is sent; only the
			// result is broadcast.
			final MFeed mFeed = (MFeed) intent.getSerializableExtra("mFeed");
			if (mFeed != null) {
				// Uses the person id read from the cache together with the feed's community and
				// feed ids.
				commentService.insertRecommend(DJCacheUtil.readPersonID(), mFeed.getCommunityID(), mFeed.getFeedID(), new DataCallbackHandler<Void, Void, MReturnObject>() {
					@Override
					public void onSuccess(MReturnObject mReturnObject) {
						super.onSuccess(mReturnObject);
						Intent mIntent = new Intent();
						if (mReturnObject != null) {
							if (mReturnObject.isSuccess()) {
								mIntent.putExtra("msg", mReturnObject.getMessage());
								mIntent.putExtra("feedID", mFeed.getFeedID());
								mIntent.putExtra("type", "message_send_success"); // 发送成功
								mContext.sendBroadcast(mIntent);
							} else {
								mIntent.putExtra("msg", mReturnObject.getMessage());
								mIntent.putExtra("type", "message_send_fail");
							}
						} else {
							// A null result and onError both use message_recommend_fail instead of
							// upload_already_queue.
							mIntent.putExtra("msg", mContext.getResources().getString(R.string.message_recommend_fail));
							mIntent.putExtra("type", "message_send_fail");
						}
						mIntent.setAction("message");
						mContext.sendBroadcast(mIntent);

					}

					@Override
					public void onError(AppException appException) {
						super.onError(appException);
						Intent mIntent = new Intent();
						mIntent.setAction("message");
						mIntent.putExtra("msg", mContext.getResources().getString(R.string.message_recommend_fail));
						mIntent.putExtra("type", "message_send_fail");
						mContext.sendBroadcast(mIntent);
					}

				});
			}
			break;
		default:
			break;
		}
		// Every branch returns the default start result; the uploads keep running in their
		// callbacks after this returns.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// shutdown stops the pool from taking new tasks and lets queued ones finish; the null
		// check covers a destroy before onCreate finished.
		if (exec != null) {
			exec.shutdown();
		}
		super.onDestroy();
	}

}
