package com.cydetia.view.setting.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;

/**
 * The Class AboutActivity. 关于
 */
public class AboutActivity extends BaseTopActivity {

	/** The email. */
	private TextView email;

	/** The center_line. */
	private View center_line;

	/** The contact_me. */
	private TextView contact_me;

	/** The community_name. */
	private TextView community_name;

	/** The business_cooperation. */
	private TextView business_cooperation;

	/** The copyRight. */
	private TextView copyRight;

	/** The tv_disclaimer. */
	private TextView tv_disclaimer;

	/** The tv_agreement. */
	private TextView tv_agreement;

	/** The app_name. */
	private TextView app_name;
	
	/**
	 * Phone line, made visible only when the app code is "140".
	 */
	private TextView phone;

	@Override
	protected void loadLayout() {
		// topbarView comes from the base class and must exist once the layout is set.
		setContentView(R.layout.activity_about_cydetia);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_about);
	}

	  // 联系方式 商务合作 的显示或者隐藏 的动态配置
	@Override
	protected void findView() {
		center_line = findViewById(R.id.center_line);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);
		app_name = (TextView) findViewById(R.id.app_name);
		email = (TextView) findViewById(R.id.email);
		contact_me = (TextView) findViewById(R.id.contact_me);
		community_name = (TextView) findViewById(R.id.community_name);
		business_cooperation = (TextView) findViewById(R.id.business_cooperation);
		copyRight = (TextView) findViewById(R.id.copyRight);
		phone = (TextView) findViewById(R.id.phone);
		// When the about_switch customization is off, the four contact and business views are
		// removed from layout entirely (GONE, not just hidden).
		if (!Configuration.isCustomizationSupport(mContext, R.string.about_switch)) {
			email.setVisibility(View.GONE);
			contact_me.setVisibility(View.GONE);
			community_name.setVisibility(View.GONE);
			business_cooperation.setVisibility(View.GONE);
		}
		// 应用 166 隐藏版权所有
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("166")) {
			copyRight.setVisibility(View.INVISIBLE);
		}
		
		
		if(Configuration.isDangJianDev(mContext)){// 党建版本使用英文版权文字
			copyRight.setText(R.string.text_copy_right_e);
		}else{
			copyRight.setText(R.string.text_copy_right);
		}
		

		// Divider and disclaimer link are hidden for every build, whatever the checks above
		// decided.
		center_line.setVisibility(View.GONE);
		tv_disclaimer.setVisibility(View.GONE);

	}

	@Override
	protected void setListener() {
		// The activity itself is the listener, and onClickEvent tells the views apart by id.
		email.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		tv_disclaimer.setOnClickListener(this);
		topbarView.setLeftClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.email:
			// Passes the chooser title, the company address and the feedback text, all from
			// resources, with an empty last argument.
			IntentUtil.mailToSomeOne(mContext, getResources().getString(R.string.btn_email_choose),
					getString(R.string.company_email), getResources().getString(R.string.btn_advice_feedback), "");
			break;
		case R.id.topbar_left:
			finish();
			break;

		case R.id.tv_agreement:
			// Both web links send category 15, a title, and a URL built by Configuration.getWebUrl
			// from a path resource; only the resources differ between them.
			Intent service_intent = new Intent(mContext, WebActivity.class);
			service_intent.putExtra("category", 15);
			service_intent.putExtra("title", mContext.getResources().getString(R.string.btn_services_agreement));
			service_intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.services_agreement_path));
			startActivity(service_intent);
			break;

		case R.id.tv_disclaimer:
			Intent disclaimer_intent = new Intent(mContext, WebActivity.class);
			disclaimer_intent.putExtra("category", 15);
			disclaimer_intent.putExtra("title", mContext.getResources().getString(R.string.btn_disclaimer));
			disclaimer_intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.disclaimer_path));
			startActivity(disclaimer_intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// 定制化工程及应用 166 隐藏版权所有
		if (Configuration.isCustomization(mContext) || Configuration.getAppCode(mContext, R.string.app_code).equals("166")) {
			copyRight.setVisibility(View.INVISIBLE);

		}
		// 应用 140 显示电话，隐藏协议
		if("140".equals(Configuration.getAppCode(mContext,R.string.app_code))){
			phone.setVisibility(View.VISIBLE);
			tv_agreement.setVisibility(View.GONE); 
		}
		
		// 应用 132 隐藏协议
		if("132".equals(Configuration.getAppCode(mContext,R.string.app_code))){
			tv_agreement.setVisibility(View.GONE); 
		}
		
		String appName = null;
		// The version is appended with no separator, so name "X" with version "2.1" shows "X2.1";
		// an empty version or app code "123" shows the bare name.
		if(!StringUtil.isEmpty(PhoneUtil.getCurrentVersion(mContext))){
			if("123".equals(Configuration.getAppCode(mContext, R.string.app_code))){
				appName =getResources().getString(com.umeng.umzid.R.string.app_name);
			}else{
				appName =getResources().getString(com.umeng.umzid.R.string.app_name)+PhoneUtil.getCurrentVersion(mContext);
			}
		}else{
			appName =getResources().getString(com.umeng.umzid.R.string.app_name);
		}
		app_name.setText(appName);

	}

	@Override
	public String getPageID() {
		return "About";
	}

}
