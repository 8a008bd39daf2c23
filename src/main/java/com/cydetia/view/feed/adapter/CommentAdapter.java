/*
 * Binds a list of MComment objects to rows of the adapter_comment layout: avatar, author name,
 * time, a text line built from a private prefix, a reply prefix and the message, image thumbnails,
 * one voice row and the first location. getView reuses recycled rows through ViewHolder and resets
 * every part it may fill or hide, because a recycled row still carries the previous comment's
 * views. Taps and long presses go to an optional CommentListener, which is read only when the
 * event fires, so it can be set after the list is shown.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.component.media.utils.AudioPlayerImageView;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.cdn.MCDNFile;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.SpannableUtil;

import java.util.Date;
import java.util.List;

/**
 * 动态的评论列表：评论人、时间、内容（回复时带被回复人）、图片、语音和位置
 */
public class CommentAdapter extends MBaseAdapter {

	/**
	 * Row gesture callbacks; each receives the comment bound to that row by the most recent
	 * getView.
	 */
	public interface CommentListener {
		void longClickComment(MComment comment);

		void clickComment(MComment comment);
	}

	/**
	 * The caller's list is kept by reference, not copied, so changes to it show after
	 * notifyDataSetChanged.
	 */
	private List<MComment> list;
	private CommentListener commentListener;

	public CommentAdapter(Context context, List<MComment> list, String token, String userID, String communityID) {
		super(context);
		this.list = list;
	}

	public void setCommentListener(CommentListener commentListener) {
		this.commentListener = commentListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are positions, so they stay tied to an item only while the list is not
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MComment comment = list.get(position);
		ViewHolder holder;
		// First use inflates the row and caches its child views in a ViewHolder on the row's tag;
		// later binds read them back instead of calling findViewById again.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_comment, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.comment_head);
			holder.name = (TextView) convertView.findViewById(R.id.comment_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.pics = (LinearLayout) convertView.findViewById(R.id.comment_pics);
			holder.voice = convertView.findViewById(R.id.comment_voice);
			holder.voiceIcon = (AudioPlayerImageView) convertView.findViewById(R.id.comment_voice_icon);
			holder.voiceLength = (TextView) convertView.findViewById(R.id.comment_voice_length);
			holder.location = (TextView) convertView.findViewById(R.id.comment_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Resetting to the default image first keeps a recycled row from showing the previous
		// author's avatar while the new one loads, or when there is no author ID.
		holder.head.setImageResource(R.drawable.user_head_def);
		if (StringUtil.isNotEmpty(comment.getAuthorID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(comment.getAuthorID(), "1"), holder.head);
		}
		holder.name.setText(StringUtil.filterNull(comment.getAuthorName()));
		// An empty comment time leaves the field blank; otherwise DateUtil formats it together
		// with the current Date.
		holder.time.setText(StringUtil.isEmpty(comment.getCommentTime()) ? ""
				: DateUtil.getDateFot(new Date(), comment.getCommentTime()));

		SpannableStringBuilder text = new SpannableStringBuilder();
		// The null checks come before comparing with 1 because these are boxed Integers and
		// unboxing null would throw. Example: hiding 1, no reply, message "ok" gives the private
		// label, a space, then "ok".
		if (comment.getMessageHiding() != null && comment.getMessageHiding() == 1) {
			text.append(mContext.getString(R.string.comment_private)).append(" ");
		}
		if (comment.getReplyType() != null && comment.getReplyType() == 1
				&& StringUtil.isNotEmpty(comment.getToAuthorName())) {
			text.append(mContext.getString(R.string.comment_reply, comment.getToAuthorName()));
		}
		if (StringUtil.isNotEmpty(comment.getMessage())) {
			text.append(SpannableUtil.getSpannableString(mContext, comment.getMessage()));
		}
		holder.content.setText(text);
		// With no prefix and no message the builder stays empty and the view is removed from the
		// layout.
		holder.content.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);

		// Thumbnails and the voice row are cleared on every bind, since a recycled row may still
		// hold the previous comment's attachments.
		holder.pics.removeAllViews();
		holder.voice.setVisibility(View.GONE);
		// With no gateway each URL is just the file's path.
		String gateway = comment.getCdnGateway() == null ? "" : StringUtil.filterNull(comment.getCdnGateway().getDomainHTTP());
		if (comment.getCdnAtts() != null) {
			// Thumbnails are 64dp squares with a 4dp right gap, converted to pixels for this
			// device.
			int size = PhoneUtil.dip2px(mContext, 64);
			for (final MCDNFile file : comment.getCdnAtts()) {
				final String url = gateway + file.getPath();
				// Only type 1 becomes a thumbnail; any other type, null included, goes to the
				// single voice row, so with several such files the last one's length and URL win.
				if (file.getFileType() != null && file.getFileType() == 1) {
					ImageView iv = new ImageView(mContext);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
					lp.rightMargin = PhoneUtil.dip2px(mContext, 4);
					iv.setLayoutParams(lp);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setImageResource(R.drawable.pic_default);
					holder.pics.addView(iv);
					ImageLoader.displayImage(url, iv);
				} else {
					holder.voice.setVisibility(View.VISIBLE);
					// A missing length shows as 0; a length of 12 shows as 12 followed by a double
					// quote.
					holder.voiceLength.setText((file.getFileLength() == null ? 0 : file.getFileLength()) + "\"");
					// Copied to a final local so the click handler plays into this row's icon.
					final AudioPlayerImageView icon = holder.voiceIcon;
					holder.voice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DJPlayer.player().play(url, icon);
						}
					});
				}
			}
		}
		// The strip is hidden when no image attachment was added.
		holder.pics.setVisibility(holder.pics.getChildCount() == 0 ? View.GONE : View.VISIBLE);

		// Only the first location entry is shown, and only when it is not null.
		if (comment.getLbs() != null && !comment.getLbs().isEmpty() && comment.getLbs().get(0) != null) {
			holder.location.setVisibility(View.VISIBLE);
			holder.location.setText(comment.getLbs().get(0).getName());
		} else {
			holder.location.setVisibility(View.GONE);
		}

		// Listeners are set on every bind so a recycled row reports its current comment; a null
		// commentListener at event time just drops the event.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentListener != null) {
					commentListener.clickComment(comment);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (commentListener != null) {
					commentListener.longClickComment(comment);
				}
				// Returning true consumes the long press even with no listener, so no ordinary
				// click follows it.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views looked up once per inflated row.
	 */
	class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
		LinearLayout pics;
		View voice;
		AudioPlayerImageView voiceIcon;
		TextView voiceLength;
		TextView location;
	}
}
