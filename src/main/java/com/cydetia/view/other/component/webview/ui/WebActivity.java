/*
 * Hosts a WebFragment under the top bar and forwards both the back arrow and the back key to it.
 * It also exposes the top bar and the right-button state to the fragment through AttachDelegate.
 * The fragment is created in processLogic and linked to this activity before its transaction is
 * committed into web_content.
 */
package com.cydetia.view.other.component.webview.ui;

import android.view.KeyEvent;
import android.view.View;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.ui.AttachDelegate;

/**
 * 网页页面：在顶栏下用 X5 内核打开 web_url（参数 web_url、title、tagName 由页面 Fragment 读取），
 * 标题随网页标题更新；prohibitGoBack 为 true 时不能返回。
 */
public class WebActivity extends BaseTopActivity implements AttachDelegate {

	private WebFragment webFragment;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_web);
		topbarView.setLeftImage(R.drawable.button_back);
		setTitle(getIntent().getStringExtra("title"));
		// Hiding the arrow removes the visible way back, and onKeyDown blocks the hardware back
		// key for the same flag.
		if (getIntent().getBooleanExtra("prohibitGoBack", false)) {
			topbarView.setLeftImageVisibility(View.GONE);
		}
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
		webFragment = new WebFragment();
		// The delegate is set before the commit, so the fragment already has it by the time it
		// attaches.
		webFragment.attachDelegate = this;
		getSupportFragmentManager().beginTransaction().replace(R.id.web_content, webFragment).commit();
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			// The back arrow asks the fragment to go back instead of finishing the activity; what
			// happens with no page history is up to the fragment.
			webFragment.goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When going back is prohibited, the back key is consumed before the fragment ever sees
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getBooleanExtra("prohibitGoBack", false)) {
			return true;
		}
		// The fragment gets the first chance at every other key; the null check covers keys that
		// arrive before processLogic has created it.
		if (webFragment != null && webFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public View getTopBar() {
		return topbarView;
	}

	@Override
	public void setAttachRightEnable(boolean enable) {
		setRightEnable(enable);
	}

	@Override
	public void setAttachRightVisiable(int visiable) {
		setRightImageVisibility(visiable);
	}

	@Override
	public String getPageID() {
		return "Web";
	}

	/**
	 * 页面内容：X5 网页
	 */
	public static class WebFragment extends BaseX5WebFragment {
		@Override
		protected int getContentView() {
			return R.layout.fragment_web;
		}
	}
}
