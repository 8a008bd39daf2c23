/*
 * Shows one blog. The summary from the intent is set as the content at once, then the full blog is
 * fetched by ID in the current community. When it arrives, the title is set and the summary is
 * replaced by the HTML-rendered body. The HintView shows progress while loading and an error state
 * on failure, and its reload runs the same fetch again.
 */
package com.cydetia.view.feed.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;

/**
 * 博文详情。extras: mBlogID, feedID, mBlogContent（摘要，博文加载前先显示）
 */
public class BlogDetailActivity extends BaseTopActivity {

	private TextView blogTitle;
	private TextView blogContent;
	private HintView hintView;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_blog_detail);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_detail);
		blogTitle = (TextView) findViewById(R.id.blog_title);
		blogContent = (TextView) findViewById(R.id.blog_content);
		hintView = (HintView) findViewById(R.id.hint_view);
		// The summary stays on screen until a blog with non-empty content replaces it, and it
		// stays for good if the load fails or the content is empty.
		blogContent.setText(StringUtil.filterNull(getIntent().getStringExtra("mBlogContent")));
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				loadBlog();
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
	protected void processLogic() {
		loadBlog();
	}

	private void loadBlog() {
		hintView.setVisibility(View.VISIBLE);
		hintView.showProgress();
		// The community comes from DJCacheUtil rather than the intent, so the blog is looked up in
		// the current community.
		ServiceFactory.getBlogService(mContext).getBlog(getIntent().getStringExtra("mBlogID"), DJCacheUtil.readCommunityID(),
				new DataCallbackHandler<Void, Void, MBlog>(errorHandler) {
					@Override
					public void onSuccess(MBlog blog) {
						hintView.hide();
						// A null blog still hides the progress and keeps the summary, sets no
						// title and shows no error state.
						if (blog != null) {
							blogTitle.setText(StringUtil.filterNull(blog.getTitle()));
							if (StringUtil.isNotEmpty(blog.getContent())) {
								blogContent.setText(Html.fromHtml(blog.getContent()));
							}
						}
						super.onSuccess(blog);
					}

					@Override
					public void onError(AppException e) {
						hintView.setState(HintView.STATE_ERROR);
						super.onError(e);
					}
				});
	}

	@Override
	public String getPageID() {
		return null;
	}
}
