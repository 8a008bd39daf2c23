/*
 * Binds feed search results to recycled list rows. Each getView call finds or creates the row's
 * holder, then resets and refills the header view (default head and avatar, author, tag, publish
 * time, visibility scope) from the bound MSearchFeed before setting the title and body texts. The
 * tap handler set last opens DetailActivity for that feed.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.view.FeedHeaderView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MDataBaseAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.DateUtil;

import java.util.Date;
import java.util.List;

public class FeedOnlineSearchAdapter extends MDataBaseAdapter<MSearchFeed> {

	class ViewHolder {
		FeedHeaderView publishView;
		TextView feedTitle;
		TextView feedContent;

	}

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param list
	 */
	public FeedOnlineSearchAdapter(Context context, List<MSearchFeed> list) {
		super(context, list);
	}

	@Override
	public View getView(final MSearchFeed mSearchFeed, int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_feed_online_search, null);
			holder.publishView = (FeedHeaderView) convertView.findViewById(R.id.publishView);
			holder.feedTitle = (TextView) convertView.findViewById(R.id.feedTitle);
			holder.feedContent = (TextView) convertView.findViewById(R.id.feedContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The app code and company key decide which default head drawable is set before any avatar
		// load; it is reset on every bind because rows are recycled.
		String appCode = Configuration.getAppCode(mContext, R.string.app_code);
		if (appCode.equals("026")) {
			holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def_xlt);
		} else if(mContext.getString(R.string.company_key).equals("6816471952741844684") ) {
			holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def_jth);
		} else {
			holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def);
		}
		// Clearing the listener and author text stops a recycled row from keeping values of the
		// feed it showed before.
		holder.publishView.getUserHead().setOnClickListener(null);
		holder.publishView.getPublishAuthor().setText("");
		// A tag needs both an object and a non-blank name; otherwise the label is hidden but still
		// takes its space, since INVISIBLE keeps layout.
		if (mSearchFeed.getTag() != null && StringUtil.isNotBlank(mSearchFeed.getTag().getName())) {
			holder.publishView.getTagName().setTrackColor(
					ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.publishView.getTagName().setTextColor(
					ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.publishView.getTagName().setText(mSearchFeed.getTag().getName());
			holder.publishView.getTagName().setVisibility(View.VISIBLE);
		} else {
			holder.publishView.getTagName().setVisibility(View.INVISIBLE);
			holder.publishView.getTagName().setText("");
		}
		MFeedAuth author = mSearchFeed.getAuthor();
		if (author != null) {
			holder.publishView.getPublishAuthor().setText(StringUtil.filterNull(author.getAuthName()));

			// The avatar loads over the default head only when the author has a non-empty ID; a
			// missing author leaves the default head and an empty name.
			if (!StringUtil.isEmpty(author.getAuthID())) {
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(author.getAuthID(), "1"),
						holder.publishView.getUserHead());
			}
		}

		// DateUtil gets the current time together with the stored publish time; an empty publish
		// time clears the label.
		if (!StringUtil.isEmpty(mSearchFeed.getPublishTime())) {
			holder.publishView.getPublishTime().setText(
					DateUtil.getDateFot(new Date(), mSearchFeed.getPublishTime()));
		} else {
			holder.publishView.getPublishTime().setText("");
		}

		MFeedRange range = mSearchFeed.getRange();
		List<MActionPerson> personList = range != null ? range.getPersons() : null;
		// A null range or type hides the scope row. Type 1 shows the person count, so three
		// persons give "3" followed by the person label; type 2 shows the first person's name; any
		// other type shows the public label. Types 1 and 2 with no persons hide the row.
		if (range != null && range.getType() != null) {
			if (1 == range.getType()) { // 限制人员
				if (personList != null && personList.size() > 0) {
					holder.publishView.getScopeLL().setVisibility(View.VISIBLE);
					holder.publishView.getScopeName().setTextColor(
							skinManager.getColorValue(R.color.point_persons));
					holder.publishView.getScopeIV().setTextColor(
							skinManager.getColorValue(R.color.point_persons));
					holder.publishView.getScopeIV().setText(R.string.icon_limit);
					holder.publishView.getScopeName().setText(
							personList.size()
									+ mContext.getResources().getString(R.string.base_feed_view_person));
				} else {
					holder.publishView.getScopeLL().setVisibility(View.GONE);
				}
			} else if (2 == range.getType()) { // 指定工作组

				if (personList != null && personList.size() > 0) {
					holder.publishView.getScopeLL().setVisibility(View.VISIBLE);
					holder.publishView.getScopeName().setText(personList.get(0).getPersonName());
					holder.publishView.getScopeName().setTextColor(
							skinManager.getColorValue(R.color.point_group));
					holder.publishView.getScopeIV().setTextColor(
							skinManager.getColorValue(R.color.point_group));
					holder.publishView.getScopeIV().setText(R.string.icon_group);
				} else {
					holder.publishView.getScopeLL().setVisibility(View.GONE);
				}
			} else {// 公共
				holder.publishView.getScopeLL().setVisibility(View.VISIBLE);
				holder.publishView.getScopeName().setText(
						mContext.getResources().getString(R.string.base_feed_view_public));
				holder.publishView.getScopeName().setTextColor(
						skinManager.getColorValue(R.color.color_9d9d9d));
				holder.publishView.getScopeIV().setTextColor(
						skinManager.getColorValue(R.color.color_9d9d9d));
				holder.publishView.getScopeIV().setText(R.string.icon_public_new);
				holder.publishView.getScopeLL().setOnClickListener(null);
			}
		}else{
			holder.publishView.getScopeLL().setVisibility(View.GONE);
		}
		// Body text is cleared first so a row that had content before shows none when the new feed
		// has a title but no content.
		holder.feedContent.setText(null);
		if (StringUtil.isNotEmpty(mSearchFeed.getTitle())) {
			holder.feedContent.setVisibility(View.VISIBLE);
			holder.feedTitle.setText(Html.fromHtml(mSearchFeed.getTitle()));
			if (StringUtil.isNotEmpty(mSearchFeed.getContent())) {
				holder.feedContent.setText(Html.fromHtml(mSearchFeed.getContent()));
			}
		} else {
			// Without a title the content takes the title's place and the body view is hidden;
			// Html.fromHtml renders markup in either text as styled spans.
			if (StringUtil.isNotEmpty(mSearchFeed.getContent())) {
				holder.feedTitle.setText(Html.fromHtml(mSearchFeed.getContent()));
			}
			holder.feedContent.setVisibility(View.GONE);
		}
		// A new listener is set on every bind and captures this call's feed, so a recycled row
		// always opens the feed it now shows, passing its ID as the feedID extra.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DetailActivity.class);
				intent.putExtra("feedID", mSearchFeed.getFeedID());
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}
}
