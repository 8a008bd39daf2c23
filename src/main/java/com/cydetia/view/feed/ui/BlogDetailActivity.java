package com.cydetia.view.feed.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * 博文详情（extras mBlogID、feedID、mBlogContent）：先显示传入的摘要，取到博文后显示标题和正文
 */
public class BlogDetailActivity extends BaseTopActivity {

	private TextView blogText;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_simple_text);
		topbarView.setLeftImage(R.drawable.button_back);
	}

	@Override
	protected void findView() {
		blogText = (TextView) findViewById(R.id.simple_text);
		blogText.setText(getIntent().getStringExtra("mBlogContent"));
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
		ServiceFactory.getBlogService(mContext).getBlog(getIntent().getStringExtra("mBlogID"), DJCacheUtil.readCommunityID(),
				new DefaultDataCallbackHandler<Void, Void, MBlog>(errorHandler) {
					@Override
					public void onSuccess(MBlog blog) {
						if (blog != null) {
							setTitle(blog.getTitle());
							if (blog.getContent() != null) {
								blogText.setText(Html.fromHtml(blog.getContent()));
							}
						}
					}
				});
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "BlogDetail";
	}
}
