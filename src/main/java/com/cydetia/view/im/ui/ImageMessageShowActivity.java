/*
 * Shows an instant-messaging image message in a PhotoFragment and lets the user save a copy to
 * public storage or open it in another app. processLogic hands the intent's Message to the
 * fragment, whose download callback stores the local image Uri in mDownloaded. Both buttons act
 * only once that Uri is set. findView must run before processLogic, since the fragment reference
 * it sets is used there.
 */
package com.cydetia.view.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;

import io.rong.imkit.tools.PhotoFragment;
import io.rong.imlib.model.Message;

import java.io.File;

public class ImageMessageShowActivity extends CydetiaBaseActivity implements
		View.OnClickListener {
	private TrackBackGroundButton button_save;
	private TrackBackGroundButton button_open;
	private PhotoFragment mPhotoFragment;
	private Uri mDownloaded;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_im_message_photo);
	}

	@Override
	protected void findView() {
		button_save = (TrackBackGroundButton) findViewById(R.id.button_save);
		button_open = (TrackBackGroundButton) findViewById(R.id.button_open);
		// The layout's photo fragment is taken as the first fragment the manager holds, so the
		// cast and index rely on it being listed first.
		mPhotoFragment = (PhotoFragment) getSupportFragmentManager()
				.getFragments().get(0);
	}

	@Override
	protected void setListener() {
		button_save.setOnClickListener(this);
		button_open.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_save:
		case R.id.button_open:
			// Clicks made before the download callback has fired are ignored without feedback.
			if (mDownloaded != null) {
				// Copy the downloaded image to a public file before saving or opening it
				File source = new File(mDownloaded.getPath());
				// The copy keeps the cached file's name plus ".jpg", so a source named "abc"
				// becomes "abc.jpg".
				File file = FileUtil.findOpenFile(source.getName() + ".jpg");
				FileUtil.copyFile(source, file);
				if (R.id.button_save == v.getId()) {
					DJToastUtil.showImageToast(mContext, getResources()
							.getString(R.string.image_message_save_to_sdcard),
							R.drawable.prompt_success,3);
					Uri uri = Uri.fromFile(file);
					// The scan broadcast makes media and gallery apps index the newly copied file.
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				} else if (R.id.button_open == v.getId()) {
					boolean open = IntentUtil.openFileByOtherApp(mContext,
							file.getAbsolutePath());
					if (!open) {
						DJToastUtil.showImageToast(mContext, getResources()
								.getString(R.string.image_message_open_failed),
								R.drawable.prompt_error,3);
					}
				}
			}
			break;
		}
	}

	@Override
	protected void processLogic() {
		Uri photoUri = getIntent().getParcelableExtra("photo");
		Uri thumbnailUri = getIntent().getParcelableExtra("thumbnail");

		Message message = getIntent().getParcelableExtra("message");
		if (message != null) {
			mPhotoFragment.initPhoto(message,
					new PhotoFragment.PhotoDownloadListener() {

						@Override
						public void onDownloaded(Uri uri) {
							// Stored for onClickEvent, which copies this file.
							mDownloaded = uri;
						}

						@Override
						public void onDownloadError() {
						}
					});
		}

	}

	@Override
	public String getPageID() {
		return null;
	}
}
