package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;

import java.io.File;

/**
 * 录像：用系统相机录一段视频，录好后以 Constants.RECORD_FINISH 返回文件路径（extra recordPath）；
 * 设备没有相机时提示后关闭。
 */
public class RecordActivity extends CydetiaBaseActivity {

	private static final int CAPTURE_VIDEO = 1;

	private File recordFile;

	@Override
	protected void loadLayout() {
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
				|| capture.resolveActivity(getPackageManager()) == null) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_open_camera));
			finish();
			return;
		}
		recordFile = new File(FileUtil.getDownloadFolder(), System.currentTimeMillis() + ".mp4");
		Uri uri = FileProvider.getUriForFile(mContext, getPackageName() + ".FileProvider", recordFile);
		capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(capture, CAPTURE_VIDEO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_VIDEO && resultCode == RESULT_OK && recordFile.exists()) {
			setResult(Constants.RECORD_FINISH, new Intent().putExtra("recordPath", recordFile.getAbsolutePath()));
		}
		finish();
	}

	@Override
	protected void onClickEvent(View view) {
	}

	@Override
	public String getPageID() {
		return "Record";
	}
}
