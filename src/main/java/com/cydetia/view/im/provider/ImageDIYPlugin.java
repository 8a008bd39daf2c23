/*
 * Adds a picture entry to the chat plugin panel that sends the images picked in ImageFolerActivity
 * to the current conversation. Each returned Uri becomes an AttachRunnable on the RongContext
 * background executor, and that runnable inserts an image message locally. Once the message is
 * inserted, it is marked SENDING and an UploadRunnable is queued on the plugin's own
 * HandlerThread. That thread runs one task at a time, and each UploadRunnable blocks until its
 * first send callback, so the sends start one after another in queue order. mRongExtension is set
 * in onClick and read later, so onClick must run before any result arrives.
 */
package com.cydetia.view.im.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;

import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class ImageDIYPlugin implements IPluginModule {

	private final RongContext mContext;
	/**
	 * Handler bound to the RongUpload thread's looper; the runnables posted to it run one after
	 * another on that thread.
	 */
	Handler mUploadHandler;
	HandlerThread mWorkThread;
	private RongExtension mRongExtension;

	public ImageDIYPlugin(RongContext context) {
		mContext = context;
		mWorkThread = new HandlerThread("RongUpload");
		mWorkThread.start();
		// getLooper is called after start, because it waits until the thread's looper exists.
		mUploadHandler = new Handler(mWorkThread.getLooper());
	}

	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.rc_ic_picture);
	}

	@Override
	public String obtainTitle(Context context) {
		return context.getString(R.string.rc_plugins_image);
	}

	@Override
	public void onClick(Fragment currentFragment, RongExtension extension) {
		mRongExtension = extension;
		Intent intent = new Intent();
		intent.setClass(currentFragment.getActivity(), ImageFolerActivity.class);
		// Request code 23 with this plugin sends the picked images back to onActivityResult.
		extension.startActivityForPluginResult(intent, 23, ImageDIYPlugin.this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// Picked images arrive as a Uri list under RETURN_RESULT, and each one is inserted by its
		// own background task.
		if (data.hasExtra("android.intent.extra.RETURN_RESULT")) {
			ArrayList<Uri> photos = data.getParcelableArrayListExtra("android.intent.extra.RETURN_RESULT");
			for (Uri photo : photos) {
				mContext.executorBackground(new AttachRunnable(photo));
			}
		}
	}

	class AttachRunnable implements Runnable {
		Uri mUri;

		public AttachRunnable(Uri uri) {
			mUri = uri;
		}

		@Override
		public void run() {
			ImageMessage content = ImageMessage.obtain(mUri, mUri);
			// Inserting first gives the message an id, which setMessageSentStatus and the later
			// send rely on.
			RongIM.getInstance().getRongIMClient().insertMessage(mRongExtension.getConversationType(), mRongExtension.getTargetId(), null, content,
					new RongIMClient.ResultCallback<Message>() {
						@Override
						public void onSuccess(Message message) {
							if (message == null) {
								return;
							}
							// The SENDING status is set on the object and also stored through the
							// client before the upload is queued.
							message.setSentStatus(Message.SentStatus.SENDING);
							RongIM.getInstance().getRongIMClient()
									.setMessageSentStatus(message.getMessageId(), Message.SentStatus.SENDING, null);
							mUploadHandler.post(new UploadRunnable(message));
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
						}
					});
		}
	}

	class UploadRunnable implements Runnable {
		Message msg;
		CountDownLatch mLock;

		public UploadRunnable(Message message) {
			msg = message;
		}

		@Override
		public void run() {
			// A new latch with count 1 is created for each run, so the first of onAttached,
			// onError or onSuccess releases it.
			mLock = new CountDownLatch(1);
			RongIM.getInstance().getRongIMClient().sendImageMessage(msg, null, null, new RongIMClient.SendImageMessageCallback() {

				@Override
				public void onAttached(Message message) {
					mLock.countDown();
				}

				@Override
				public void onError(Message message, RongIMClient.ErrorCode errorCode) {
					mLock.countDown();
				}

				@Override
				public void onSuccess(Message message) {
					mLock.countDown();
				}

				@Override
				public void onProgress(Message message, int i) {
				}
			});

			try {
				// Blocks the upload thread until that first callback, so the next queued upload
				// starts only after it.
				mLock.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
