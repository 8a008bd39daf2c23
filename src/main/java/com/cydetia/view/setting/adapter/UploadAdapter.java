/*
 * Lists queued uploads as rows, one UploadBean per row, and shows each row's time, a type label,
 * its content and its send status. getView inflates adapter_upload only when no recycled view
 * exists and caches its widgets in a ViewHolder. It then parses the bean's messageJson with one
 * shared Gson: type "0" as a feed, "1" and "2" as comments. messageStatus chooses the row's icon
 * and status text, and isEnabled reads the same field. The list passed in is kept by reference, so
 * the caller must notify the adapter after changing it.
 */
package com.cydetia.view.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

public class UploadAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Backing list shared with the caller; every position goes straight into it, so an
	 * out-of-range index throws.
	 */
	private List<UploadBean> mUploadBeanList;

	/**
	 * One Gson instance is reused by every getView call rather than built per row.
	 */
	private Gson gson;

	public UploadAdapter(Context context, List<UploadBean> list) {
		this.mContext = context;
		mUploadBeanList = list;
		gson = new Gson();
	}

	@Override
	public int getCount() {
		return mUploadBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUploadBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id changes whenever items are inserted or removed before
		// it.
		return position;
	}

	/** Only a row that failed to send can be tapped; a row still sending cannot. */
	@Override
	public boolean isEnabled(int position) {
		return mUploadBeanList.get(position).messageStatus == 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its ViewHolder as tag, so inflation and view lookups
		// happen only for new rows.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_upload, null);
			
			holder.upload_message_type = (TextView) convertView.findViewById(R.id.upload_message_type);
			holder.upload_message_time = (TextView) convertView.findViewById(R.id.upload_message_time);
			holder.upload_content = (TextView) convertView.findViewById(R.id.upload_content);
			holder.upload_message_ll = (TextView) convertView.findViewById(R.id.upload_message_ll);
			holder.upload_message_image = (ImageView) convertView.findViewById(R.id.upload_message_image);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		UploadBean bean = mUploadBeanList.get(position);
		if(!StringUtil.isEmpty(bean.messageTime)){
			// messageTime is epoch milliseconds as decimal text and is formatted against the
			// current time; non-numeric text throws NumberFormatException.
			holder.upload_message_time.setText(DateUtil.getDateFot(new Date(), new Date(Long.parseLong(bean.messageTime))));
		}else{
			// Cleared explicitly because a recycled view may still show another row's time.
			holder.upload_message_time.setText("");
		}
		
		if("0".equals(bean.messageType)){
			// If the parsed JSON has no feed object, nothing below runs and the type and content
			// views keep their previous text.
			UploadFeedBean uploadFeedBean = gson.fromJson(bean.messageJson, UploadFeedBean.class);
			MFeed mFeed = uploadFeedBean.feed;
			if(mFeed != null){
				// A feed with an empty forwarded-feed id is labelled as an original message; any
				// id labels it as a forward.
				if (StringUtil.isEmpty(mFeed.getFeedIDFwd())) {
					holder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_msg));
				} else {
					holder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_forward));
				}
				
				// info type "13": show the title of the attached text
				if("13".equals(mFeed.getInfoType())){
					if(mFeed.getText() != null){
						holder.upload_content.setText(mFeed.getText().getTitle());
					}else{
						holder.upload_content.setText(null);
					}
				}else{
					// Other info types show the feed content, converted to a spannable string by
					// SpannableUtil.
					holder.upload_content.setText(SpannableUtil.getSpannableString(mContext, mFeed.getContent()));
				}
			}
			
		}else if("1".equals(bean.messageType)){
			// Type "1" is parsed as a comment and labelled btn_recommend.
			UploadCommentBean uploadCommentBean = gson.fromJson(bean.messageJson, UploadCommentBean.class);
			MComment mComment = uploadCommentBean.comment;
			if(mComment != null){
				holder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_recommend));
				holder.upload_content.setText(SpannableUtil.getSpannableString(mContext, mComment.getMessage()));
			}
		}else if("2".equals(bean.messageType)){
			// Type "2" uses the same comment parsing as "1" and differs only in the
			// btn_instructions label.
			UploadCommentBean uploadCommentBean = gson.fromJson(bean.messageJson, UploadCommentBean.class);
			MComment mComment = uploadCommentBean.comment;
			if(mComment != null){
				holder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_instructions));
				holder.upload_content.setText(SpannableUtil.getSpannableString(mContext, mComment.getMessage()));
			}
		}else{
			// Unknown types clear both views so recycled rows do not keep stale text.
			holder.upload_message_type.setText("");
			holder.upload_content.setText("");
		}
		
		// Status 1 is shown as still sending and 2 as failed; any other value sets neither the
		// icon nor the status text.
		switch (bean.messageStatus) {
		case 1:
			holder.upload_message_image.setImageResource(R.drawable.upload_success_icon);
			holder.upload_message_ll.setText(mContext.getResources().getString(R.string.processing_sending));
			break;
			
		case 2:
			holder.upload_message_image.setImageResource(R.drawable.upload_error_icon);
			holder.upload_message_ll.setText(mContext.getResources().getString(R.string.upload_send_failed));
			break;

		default:
			break;
		}
		
		return convertView;
	}

	/**
	 * Widget cache stored as the row view's tag so each findViewById runs once per inflated view.
	 */
	private class ViewHolder {
		TextView upload_message_type;
		TextView upload_message_time;
		TextView upload_content;
		TextView upload_message_ll;
		ImageView upload_message_image;
	}

}
