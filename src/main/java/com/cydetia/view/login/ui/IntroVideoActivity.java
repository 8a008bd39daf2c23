/*
 * Plays the raw resource named media in a VideoView and finishes when playback completes or the
 * skip control is tapped. The video is looked up by name at run time and addressed through an
 * android.resource URI built from the package name and the resource id.
 */
package com.cydetia.view.login.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.util.ResourceUtils;

/**
 * 视频引导页：播放 raw 目录中的 media 视频，播完或点“跳过”后关闭
 */
public class IntroVideoActivity extends CydetiaBaseActivity {

	private VideoView videoView;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_intro_video);
	}

	@Override
	protected void findView() {
		videoView = (VideoView) findViewById(R.id.intro_video);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.intro_skip).setOnClickListener(this);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		int media = ResourceUtils.getResourceID(mContext, "media", "raw", 0);
		// The numeric id from the lookup becomes the last path segment of the URI, after the
		// package name.
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + media));
		videoView.start();
	}

	@Override
	protected void onClickEvent(View view) {
		// Only the skip control closes the page; any other click routed here is ignored.
		if (view.getId() == R.id.intro_skip) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "IntroVideo";
	}
}
