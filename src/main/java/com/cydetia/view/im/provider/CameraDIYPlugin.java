/*
 * Adds a camera entry to the chat plugin panel that takes a photo and sends it as an image message
 * to the current conversation. onClick registers a permission callback with PermissionUtil. If the
 * camera permission is already held, it opens TakingPicturesActivity with request code 24 straight
 * away; otherwise the callback opens that screen once the camera permission is reported as
 * granted. The conversation type and target id are saved at launch and read later by sendImage.
 * onActivityResult turns each returned Uri into a background task that either resolves a content
 * Uri to a file path through the media store or sends a file Uri directly.
 */
package com.cydetia.view.im.provider;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.TakingPicturesActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

public class CameraDIYPlugin implements IPluginModule {

	private final RongContext mContext;
	/**
	 * Captured from the extension when the camera opens; sendImage sends nothing while either this
	 * or mTargetId is still null.
	 */
	private Conversation.ConversationType mConversationType;
	private String mTargetId;

	public CameraDIYPlugin(RongContext context) {
		mContext = context;

	}

	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.rc_ic_camera);
	}

	@Override
	public String obtainTitle(Context context) {
		return context.getString(R.string.rc_plugins_camera);
	}

	@Override
	public void onClick(Fragment currentFragment, final RongExtension extension) {

		// 注册监听回调
		PermissionUtil.registerPermissionsCallBack(new PermissionUtil.onRequestPermissionsResultCallbacks() {

			@Override
			public void onPermissionsGranted(int requestCode, List<String> list, boolean areAllRequestPermissionsGranted) {
				// Resets the static callback field before acting, so later permission results are
				// not routed here through that field.
				PermissionUtil.callBack = null;
				// Only the first permission in the granted list is checked; when it is the camera,
				// the same launch steps as the direct path below run.
				if (Manifest.permission.CAMERA.equals(list.get(0))) {
					mConversationType = extension.getConversationType();
					mTargetId = extension.getTargetId();
					Intent it = new Intent();
					it.setClass(mContext, TakingPicturesActivity.class);
					extension.startActivityForPluginResult(it, 24, CameraDIYPlugin.this);
				}
			}

			@Override
			public void onPermissionsDenied(int requestCode, List<String> list, boolean areAllRequestPermissionsGranted) {
				PermissionUtil.callBack = null;
				// The alert depends on the first denied permission: camera shows the no-camera
				// prompt and audio shows the no-audio prompt. Both use the same follow-up text and
				// a submit button that only dismisses the dialog.
				if (list != null && Manifest.permission.CAMERA.equalsIgnoreCase(list.get(0))) {
					DialogUtil.showAlert(mContext, mContext.getString(com.cydetia.view.fjd.R.string.prompt_no_camera),
							mContext.getString(com.cydetia.view.fjd.R.string.prompt_open_camera), mContext.getString(com.cydetia.view.fjd.R.string.btn_submit), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, null, null, true);
				} else if (list != null && Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(list.get(0))) {
					DialogUtil.showAlert(mContext, mContext.getString(com.cydetia.view.fjd.R.string.prompt_no_audio),
							mContext.getString(com.cydetia.view.fjd.R.string.prompt_open_camera), mContext.getString(com.cydetia.view.fjd.R.string.btn_submit), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, null, null, true);
				}
			}
		});
		// 首先验证相机的权限
		if (PermissionUtil.verifyCameraPermission(currentFragment.getActivity())) {

			// The permission is already held, so the camera opens directly; passing this plugin
			// with code 24 routes the result back to onActivityResult.
			mConversationType = extension.getConversationType();
			mTargetId = extension.getTargetId();
			Intent it = new Intent();
			it.setClass(mContext, TakingPicturesActivity.class);
			extension.startActivityForPluginResult(it, 24, this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture sends nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (data != null) {
			// There are three result shapes. A content Uri is resolved to a file path, a file Uri
			// is sent as it is, and otherwise each Uri in the RETURN_RESULT list is treated as a
			// content Uri with one task per photo.
			if (data.getData() != null && "content".equals(data.getData().getScheme())) {
				mContext.executorBackground(new PublishRunnable(data.getData()));
			} else if (data.getData() != null && "file".equals(data.getData().getScheme())) {
				mContext.executorBackground(new PublicLocationRunnable(data.getData()));
			} else if (data.hasExtra("android.intent.extra.RETURN_RESULT")) {
				ArrayList<Uri> photos = data.getParcelableArrayListExtra("android.intent.extra.RETURN_RESULT");
				for (Uri photo : photos) {
					mContext.executorBackground(new PublishRunnable(photo));
				}
			}
		}
	}

	/**
	 * Builds an image message that passes the same Uri for both ImageMessage arguments and sends
	 * it to the saved conversation. The callback methods are empty, so progress and outcome are
	 * not acted on here.
	 */
	private void sendImage(Uri uri) {
		if (mConversationType != null && mTargetId != null) {
			ImageMessage img = ImageMessage.obtain(uri, uri);
			Message myMessage = Message.obtain(mTargetId, mConversationType, img);
			RongIM.getInstance().sendImageMessage(myMessage, (String) null, (String) null, new RongIMClient.SendImageMessageCallback() {
				@Override
				public void onAttached(Message message) {

				}

				@Override
				public void onError(Message message, RongIMClient.ErrorCode code) {

				}

				@Override
				public void onSuccess(Message message) {

				}

				@Override
				public void onProgress(Message message, int i) {

				}
			});
		}
	}

	/**
	 * Sends a file-scheme Uri as it is, with no media-store lookup.
	 */
	class PublicLocationRunnable implements Runnable {
		Uri mUri;

		public PublicLocationRunnable(Uri uri) {
			mUri = uri;
		}

		@Override
		public void run() {
			sendImage(mUri);
		}
	}

	class PublishRunnable implements Runnable {
		Uri mUri;

		public PublishRunnable(Uri uri) {
			mUri = uri;
		}

		@Override
		public void run() {
			ContentResolver cr = mContext.getContentResolver();

			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			// Asks the media store for the DATA column, which gives the file path behind the
			// content Uri.
			Cursor cursor = cr.query(mUri, filePathColumn, null, null, null);
			// With no cursor or no rows the path cannot be found, so nothing is sent; the cursor
			// is still closed on that path.
			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			cursor.moveToFirst();
			Uri uri = Uri.parse("file://" + cursor.getString(0));
			cursor.close();
			sendImage(uri);
		}
	}
}
