package com.cydetia.view.other.component.qrcode.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;

/**
 * 扫码加入：二维码为加入企业圈（extra joinCommunityID）或加入群组（另有 joinGroupID）时，确认后加入并关闭
 */
public class QrcodeResultActivity extends BaseTopActivity {

	private String communityID;

	private String groupID;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_simple_text);
		topbarView.setLeftImage(R.drawable.button_back);
		communityID = getIntent().getStringExtra("joinCommunityID");
		groupID = getIntent().getStringExtra("joinGroupID");
	}

	@Override
	protected void findView() {
		((TextView) findViewById(R.id.simple_text)).setText(StringUtil.isEmpty(groupID) ? R.string.qrcode_join_community
				: R.string.qrcode_join_group);
		Button join = (Button) findViewById(R.id.simple_action);
		join.setText(R.string.btn_add_community);
		join.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		findViewById(R.id.simple_action).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		} else if (view.getId() == R.id.simple_action) {
			if (StringUtil.isEmpty(groupID)) {
				ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), communityID,
						new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {
							@Override
							public void onSuccess(MCommunityInfo result) {
								joined();
							}
						});
			} else {
				ServiceFactory.getGroupService(mContext).joinGroup(communityID, groupID, "1",
						new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
							@Override
							public void onSuccess(Void result) {
								joined();
							}
						});
			}
		}
	}

	private void joined() {
		DJToastUtil.showMessage(mContext, getResources().getString(R.string.join_community_success));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public String getPageID() {
		return "QrcodeResult";
	}
}
