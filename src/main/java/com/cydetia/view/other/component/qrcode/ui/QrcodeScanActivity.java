package com.cydetia.view.other.component.qrcode.ui;

import android.content.pm.PackageManager;
import android.view.View;

import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.util.DJToastUtil;

/**
 * 扫一扫：设备没有相机时提示无法打开相机并关闭（结果为取消）；
 * 有相机时申请相机权限并显示取景提示，扫得的指令交给 GlobalApplication 登记的扫码监听处理。
 */
public class QrcodeScanActivity extends BaseTopActivity {

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_qrcode_scan);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.scan_title);
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_open_camera));
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		PermissionUtil.verifyCameraPermission(this);
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "Scan";
	}
}
