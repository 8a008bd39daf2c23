/*
 * Records one voice clip through SoundMeter. The first tap on the button starts recording and a
 * one-second timer that shows the elapsed time. The second tap stops both and returns the file
 * path with Constants.RECORD_FINISH. Closing or destroying the screen stops recording and returns
 * no result.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.SoundMeter;
import com.cydetia.view.other.util.TimeUtil;

import java.io.File;

/**
 * 录音：点按钮开始，再点结束，返回录音文件（"recordPath"，结果码 Constants.RECORD_FINISH）
 */
public class RecordActivity extends BaseTopActivity {

	private SoundMeter soundMeter = new SoundMeter();
	private Handler handler = new Handler();
	private TextView record_time;
	private Button record_button;
	private String fileName;
	/**
	 * elapsedRealtime value at start; it is unaffected by changes to the wall clock.
	 */
	private long startTime;
	/**
	 * Guards stopRecording so that stopping twice, for example on the finish tap and then
	 * onDestroy, does nothing the second time.
	 */
	private boolean recording;

	/**
	 * Reposts itself every second until stopRecording removes it. For example, 65000 ms elapsed
	 * becomes 65 seconds for TimeUtil.convertTime.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			record_time.setText(TimeUtil.convertTime((int) ((SystemClock.elapsedRealtime() - startTime) / 1000)));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_record);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setTitle(R.string.record_title);
		record_time = (TextView) findViewById(R.id.record_time);
		record_button = (Button) findViewById(R.id.record_button);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		record_button.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			// Closing discards the recording: no result is set before finish.
			stopRecording();
			finish();
		} else if (view.getId() == R.id.record_button) {
			if (!recording) {
				// A fresh UUID name on each start, so a new recording never reuses an earlier file
				// name.
				fileName = UUIDUtil.getUUID() + ".amr";
				soundMeter.start(fileName);
				recording = true;
				startTime = SystemClock.elapsedRealtime();
				handler.post(tick);
				record_button.setText(R.string.record_stop);
			} else {
				stopRecording();
				Intent data = new Intent();
				// The returned path is the same file name placed under
				// FilePathUtil.getUploadSoundFolder().
				data.putExtra("recordPath", new File(FilePathUtil.getUploadSoundFolder(), fileName).getAbsolutePath());
				setResult(Constants.RECORD_FINISH, data);
				finish();
			}
		}
	}

	private void stopRecording() {
		if (recording) {
			handler.removeCallbacks(tick);
			soundMeter.stop();
			recording = false;
		}
	}

	@Override
	protected void onDestroy() {
		stopRecording();
		super.onDestroy();
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public String getPageID() {
		return null;
	}
}
