/*
 * RongCloud item provider for FeedMessageContent messages. newView inflates the card once and
 * stores a ViewHolder as its tag. bindView runs for each message shown and reads that tag to fill
 * the text, image and bubble. Long press has no action.
 */
package com.cydetia.view.im.provider.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.im.model.FeedMessageContent;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Renders a forwarded feed (FeedMessageContent) as a card with its title, summary and image. A tap
 * is handled by RongCloudEvent.onMessageClick, which opens the feed detail.
 */
@ProviderTag(messageContent = FeedMessageContent.class)
public class FeedMessageProvider extends IContainerItemProvider.MessageProvider<FeedMessageContent> {

    /**
     * bindView casts the tag to ViewHolder, so every view it receives must have come from this
     * method.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_feedcontentmsg, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.feed_title);
        holder.desc = (TextView) view.findViewById(R.id.feed_desc);
        holder.img = (AsyncImageView) view.findViewById(R.id.feed_img);
        holder.mLayout = (LinearLayout) view.findViewById(R.id.rc_layout);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, FeedMessageContent content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, FeedMessageContent content, UIMessage message) {
    }

    @Override
    public void bindView(View view, int position, FeedMessageContent content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.title.setText(content.getTitle());
        viewHolder.desc.setText(content.getDesc());
        // A null URL is still passed to setResource, so a recycled card drops the previous
        // message's image.
        if (content.getImageUrl() != null) {
            viewHolder.img.setResource(content.getImageUrl(), 0);
        } else {
            viewHolder.img.setResource(null, 0);
        }
        // Sent messages get the right-hand bubble background; all others get the left-hand one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        } else {
            viewHolder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        }
    }

    @Override
    public Spannable getContentSummary(FeedMessageContent content) {
        return new SpannableString(content.getTitle() == null ? "" : content.getTitle());
    }

    /**
     * Inner, non-static holder. Its fields are set once in newView and only read afterwards.
     */
    class ViewHolder {

        LinearLayout mLayout;
        AsyncImageView img;
        TextView title;
        TextView desc;
    }
}
