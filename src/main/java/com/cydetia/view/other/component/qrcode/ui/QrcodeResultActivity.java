/*
 * findView reads the target IDs from the extras. processLogic shows a join prompt naming the
 * group, or the community when there is no group ID. The join button calls the community or the
 * group service. Both success paths show a toast, set RESULT_OK and finish. Any other click just
 * finishes.
 */
package com.cydetia.view.other.component.qrcode.ui;

import android.view.View;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * 扫码加入：extras joinCommunityID（及 joinGroupID 时为圈子），确认后申请加入，加入圈子成功时结果为 RESULT_OK
 */
public class QrcodeResultActivity extends BaseTopActivity {

	private String communityID;
	private String groupID;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_qrcode_result);
		topbarView.setLeftImage(R.drawable.button_back);
	}

	@Override
	protected void findView() {
		communityID = getIntent().getStringExtra("joinCommunityID");
		groupID = getIntent().getStringExtra("joinGroupID");
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		findViewById(R.id.qrcode_result_join).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		((TextView) findViewById(R.id.qrcode_result_tv)).setText(StringUtil.isEmpty(groupID)
				? getString(R.string.qrcode_join_community, communityID) : getString(R.string.qrcode_join_group, groupID));
	}

	@Override
	protected void onClickEvent(View view) {
		// The only other click registered is the top bar's left image, which closes the page.
		if (view.getId() != R.id.qrcode_result_join) {
			finish();
		} else if (StringUtil.isEmpty(groupID)) {
			// Joins as the cached signed-in person. Failures go to the shared errorHandler.
			ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), communityID,
					new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {
						@Override
						public void onSuccess(MCommunityInfo result) {
							// 需审核的社区答以待审核(status 2)
							boolean pending = result != null && result.getCommunity() != null
									&& Integer.valueOf(2).equals(result.getCommunity().getStatus());
							joined(pending ? R.string.qrcode_by_audit : R.string.qrcode_join_success);
						}
					});
		} else {
			ServiceFactory.getGroupService(mContext).joinGroup(communityID, groupID, "1",
					new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
						@Override
						public void onSuccess(Void result) {
							joined(R.string.qrcode_join_success);
						}

						// A failed group join shows the error message as a toast through this
						// override.
						@Override
						public void onError(AppException e) {
							ToastUtil.showMessage(mContext, e.getMessage());
						}
					});
		}
	}

	private void joined(int message) {
		ToastUtil.showMessage(mContext, getString(message));
		// RESULT_OK is set for a pending community join as well as for a completed one.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public String getPageID() {
		return "QrcodeResultActivity";
	}
}
