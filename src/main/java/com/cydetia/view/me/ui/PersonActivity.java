package com.cydetia.view.me.ui;

import android.view.View;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * 个人页（extra personID）：姓名、部门、职位和个人简介
 */
public class PersonActivity extends BaseTopActivity {

	private TextView personInfo;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_simple_text);
		topbarView.setLeftImage(R.drawable.button_back);
	}

	@Override
	protected void findView() {
		personInfo = (TextView) findViewById(R.id.simple_text);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
		ServiceFactory.getPersonService(mContext).findCommon(getIntent().getStringExtra("personID"), DJCacheUtil.readCommunityID(),
				new DefaultDataCallbackHandler<Void, Void, MPersonCommon>(errorHandler) {
					@Override
					public void onSuccess(MPersonCommon result) {
						MPersonBasic basic = result == null ? null : result.getBasic();
						if (basic != null) {
							setTitle(basic.getpName());
							personInfo.setText(getString(R.string.person_info_text, text(basic.getDep()), text(basic.getPos()), text(basic.getDesc())));
						}
					}
				});
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "Person";
	}
}
