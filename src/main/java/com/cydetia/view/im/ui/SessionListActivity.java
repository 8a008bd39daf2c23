package com.cydetia.view.im.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;

/**
 * 客服会话列表页：标题为菜单名，内容为会话列表
 */
public class SessionListActivity extends BaseTopActivity {

	public static void start(Context context, String title) {
		context.startActivity(new Intent(context, SessionListActivity.class).putExtra("title", title));
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_web);
		topbarView.setLeftImage(R.drawable.button_back);
		setTitle(getIntent().getStringExtra("title"));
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
		getSupportFragmentManager().beginTransaction().replace(R.id.web_content, new SessionListFragment()).commit();
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "SessionList";
	}
}
