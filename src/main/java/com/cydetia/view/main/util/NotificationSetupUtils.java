/*
 * Binds one notification record onto a row of the shared adapter_notification layout. The kinds
 * covered are comments, @-mentions, likes, follows, invitations, system messages, service pushes,
 * service receipts and payments. Every setup method calls buildView first, to inflate or reuse the
 * row and clear its click listener, then switchType, to show exactly one section of the layout,
 * then fills that section from its model and attaches a click listener. The private listener
 * classes hold their own context and data, and either open a feed, person or web screen or call
 * backend services before updating the row. Each click also calls the optional
 * NotificationClickListener, which is how the caller learns that a notification was acted on.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedTag;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.NotificationRecentAdapter.NotificationClickListener;
import com.cydetia.view.main.adapter.NotificationViewHolder;
import com.cydetia.view.main.service.NotificationHttpService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MTextView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 设置通知内容的工具
 */
public class NotificationSetupUtils {
    /**
     * Context shared by every method and passed to the listeners. It supplies strings, colors and
     * drawables, inflates new rows and starts the detail, person and web activities.
     */
    private Context mContext;
    public NotificationSetupUtils(Context context) {
        mContext = context;
    }
    
    /**
     * Convenience overload that passes no NotificationClickListener. Rows with an object ID still
     * open it on click, and a null comment gives a row whose click does nothing.
     */
    public View setupNotificationComment(View convertView, MComment comment){
        return setupNotificationComment(convertView, comment, null);
    }
    
    /**
     * Fills the comment section. objType picks the status line and the summary source. "praise"
     * shows a like text, with replyType 2 choosing the note-like text, and uses ctoMessage as the
     * summary. "feed" and "usernotes" show the parsed comment message. A null comment shows a
     * generic new-reply text, and its click only notifies the listener.
     */
    public View setupNotificationComment(View convertView, MComment comment, NotificationClickListener onNotificationClick) {
        // buildView has to run before anything else here. It makes sure the row carries a
        // NotificationViewHolder in its tag, and it drops the click listener a reused row may
        // still have.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        // Hides the six other sections. A reused row that last showed, say, a request therefore
        // shows only the comment section now.
        switchType(R.id.comment_rl, vh);
        // 按应用代号和公司选择默认头像
		if(Configuration.getAppCode(mContext, R.string.app_code).equals("026")){
			// The first of three placeholder avatars, chosen by matching the configured app code
			// and then the company key against fixed values; the same three-way choice recurs in
			// the other person rows. The placeholder is set before ImageLoader is asked for the
			// real avatar, so the row shows it rather than a previous row's picture until the
			// download arrives.
			vh.comment_user_head.setImageResource(R.drawable.user_head_def_xlt);
		}else if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
		   vh.comment_user_head.setImageResource(R.drawable.user_head_def_jth);
		}else{
           vh.comment_user_head.setImageResource(R.drawable.user_head_def);
		}
        if(comment != null){
        	if(!StringUtil.isEmpty(comment.getAuthorID())){
	    		// The avatar URL is built from the author ID with the size argument "1", as in
	    		// every avatar load in this class. With no author ID the placeholder chosen above
	    		// stays.
	    		ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(comment.getAuthorID(), "1"), vh.comment_user_head);
	        }
            vh.comment_user_name.setText(StringUtil.filterNull(comment.getAuthorName()));
            if(!StringUtil.isEmpty(comment.getCommentTime())) {
                // DateUtil.getDateFot receives the current time together with the raw time string,
                // so the text shown is relative to the moment the row is bound, not to when it is
                // drawn.
                vh.comment_user_time.setText(DateUtil.getDateFot(new Date(), comment.getCommentTime()));
            } else {
                vh.comment_user_time.setText("");//去掉莫名其妙数字
            }
            if ("praise".equals(comment.getObjType())) {
            	// replyType is a boxed Integer, so the null check must come first; comparing a
            	// null Integer with 2 would unbox it and throw NullPointerException.
            	if (comment.getReplyType() != null && comment.getReplyType() == 2) {
					vh.comment_status.setText(mContext.getResources().getString(R.string.liked_your_note));// 点赞
				} else {
            		vh.comment_status.setText(mContext.getResources().getString(R.string.notif_util_praise_you));// 赞了您
				}
                // With no ctoMessage the summary line is hidden rather than left empty, so the row
                // collapses to the header and status.
                if (!StringUtil.isEmpty(comment.getCtoMessage())) {
                	vh.comment_summary.setText(comment.getCtoMessage());
                } else {
                    vh.comment_summary.setVisibility(View.GONE);
                }
            } else if ("feed".equals(comment.getObjType())) {
            	// For "feed" comments the message goes through SpannableUtil, which turns
            	// @-mentions and links into clickable spans. If it returns null, the plain message
            	// is shown instead.
            	vh.comment_status.setText(mContext.getResources().getString(R.string.notif_util_aply_you));//评论
                if (!StringUtil.isEmpty(comment.getMessage())) {
                	//解析@和链接
                	SpannableStringBuilder builder = SpannableUtil.getSpannableString(mContext, null, comment.getMessage(), null, true);
                	// The summary is made visible explicitly, because the same TextView may have
                	// been hidden while this row showed a notification without a summary.
                	vh.comment_summary.setVisibility(View.VISIBLE);
                	if(builder != null) {
                		vh.comment_summary.setText(builder);
                	} else {
                		vh.comment_summary.setText(comment.getMessage());
                	}
                } else {
                    vh.comment_summary.setVisibility(View.GONE);
                }
            } else if ("usernotes".equals(comment.getObjType())){//给自己评论
            	// "usernotes" uses the same parsing and fallback as "feed" and differs only in the
            	// status text. An objType that matches none of the three keeps whatever status and
            	// summary the row already holds.
            	vh.comment_status.setText(mContext.getResources().getString(R.string.noted_to_you));
            	if (!StringUtil.isEmpty(comment.getMessage())) {
                	//解析@和链接
                	SpannableStringBuilder builder = SpannableUtil.getSpannableString(mContext, null, comment.getMessage(), null, true);
                	vh.comment_summary.setVisibility(View.VISIBLE);
                	if(builder != null) {
                		vh.comment_summary.setText(builder);
                	} else {
                		vh.comment_summary.setText(comment.getMessage());
                	}
                } else {
                    vh.comment_summary.setVisibility(View.GONE);
                }
            }
            // The click opens the commented object only when objID is set. Otherwise the row keeps
            // the null listener from buildView and is not clickable.
            if(!StringUtil.isEmpty(comment.getObjID())){
                view.setOnClickListener(new FOnClickListener(mContext, comment, onNotificationClick));
            }
        }else{
            // A null comment is still shown as a reply notification so the list slot is not blank.
            // Tapping it only reports the click to the listener.
            vh.comment_status.setText(mContext.getResources().getString(R.string.notif_util_new_aply));
            
            view.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return view;
    }

    /**
     * 系统消息 成绩单等
     * 
     * @param convertView
     */
    public View setupSystem(View convertView, Integer notificationType, String time, String msg) {
        // Overload without a listener. The row still gets a click handler, but that handler does
        // nothing.
        return setupSystem(convertView, notificationType, time, msg, null);
    }
    
    /**
     * 系统消息 成绩单等
     * 
     * @param convertView
     */
    public View setupSystem(View convertView, Integer notificationType, String time, String msg, NotificationClickListener onNotificationClick){
        // Fills the plain system section. The header is always the generic system label, and the
        // icon is always the loudspeaker glyph from the icon font.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.system_rl, vh);
        vh.system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
        if(!StringUtil.isEmpty(time)) {
            vh.system_time.setText(DateUtil.getDateFot(new Date(), time));
        } else {
            // A null text clears the time so nothing is shown when no time was supplied.
            vh.system_time.setText(null);//去掉莫名其妙数字
        }
        vh.system_head.setText(R.string.icon_message_louder);
        // The "view" link label is used only by setupSystemPushOpen, so it is hidden for these
        // messages.
        vh.system_url.setVisibility(View.GONE);
        
        // A null notificationType shows msg as HTML, type 30 does the same, type 26 builds a
        // form-status sentence from JSON, and any other type shows an empty message.
        if(null != notificationType) {
            if(notificationType == 26) {
                // 表单停止收集或者收集数量达到上限时推送
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                // The anonymous TypeToken subclass keeps the generic Map<String, String> type at
                // runtime, so JSONUtil can parse msg into a map of strings.
                Map<String, String> map = (Map<String, String>)JSONUtil.parseJSON(msg, type);
                String subType = map.get("subType");
                String formTitle = map.get("formTitle");
                // subType picks one of three sentences, each made by joining string resources
                // around the form title. Example: subType "limitCollectionNum", formTitle "Survey"
                // and limitCollectionNum "100" give notif_util_your_form + "Survey" +
                // notif_util_already_in + "100" + notif_util_enough. "formEndTime" uses the stop
                // text, and any other subType uses the feedback text.
                if("limitCollectionNum".equals(subType)) {
                    String limitCollectionNum = map.get("limitCollectionNum");
                    vh.system_msg.setText(mContext.getResources().getString(R.string.notif_util_your_form)+formTitle+mContext.getResources().getString(R.string.notif_util_already_in)+limitCollectionNum+mContext.getResources().getString(R.string.notif_util_enough));
                } else if("formEndTime".equals(subType)) {
                    vh.system_msg.setText(mContext.getResources().getString(R.string.notif_util_your_form)+formTitle+mContext.getResources().getString(R.string.notif_util_stop));
                } else {
                    vh.system_msg.setText(mContext.getResources().getString(R.string.notif_util_your_form)+formTitle+mContext.getResources().getString(R.string.notif_util_feedback));
                }
            } else if(notificationType == 30) {
                // Html.fromHtml turns the message markup into styled text for display.
                vh.system_msg.setText(Html.fromHtml(msg));
            } else {
                vh.system_msg.setText("");
            }
        } else {
            vh.system_msg.setText(Html.fromHtml(msg));
        }

        // System rows have no destination of their own, so the click only reports to the listener.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(onNotificationClick != null){
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        return view;
    }

    /**
     * Fills the system section from a pushed ServiceReceipt, which must not be null. A blank title
     * falls back to the generic system label. The icon code is looked up from the receipt's icon
     * name, with the loudspeaker icon passed as the default. The row becomes clickable only when a
     * listener and a URL are both present.
     */
    public View setupSystemPushOpen(View convertView, Integer notificationType, String time, ServiceReceipt receipt,  NotificationClickListener onNotificationClick) {
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.system_rl, vh);

        if (StringUtil.isBlank(receipt.getTitle())) {
            vh.system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
        } else {
            vh.system_notice.setText(receipt.getTitle());
        }

        if(!StringUtil.isEmpty(time)) {
            vh.system_time.setText(DateUtil.getDateFot(new Date(), time));
        } else {
            vh.system_time.setText(null);//去掉莫名其妙数字
        }
        // ResourceUtils.getIconCode maps the receipt's icon name to an icon-font code and is given
        // icon_message_louder as its fallback resource.
        vh.system_head.setText(ResourceUtils.getIconCode(mContext, receipt.getIco(), R.string.icon_message_louder));
        // The background is recolored only when the receipt carries a color. color_00ace6 is
        // passed to toAndroidColor as the fallback value.
        if(receipt.getIcoBGColor() != null) {
            vh.system_head.setBackgroundColor(ResourceUtils.toAndroidColor(receipt.getIcoBGColor(), mContext.getResources().getColor(R.color.color_00ace6)));
        }

        vh.system_msg.setText(receipt.getContent());

        // With a listener and a non-empty URL the link label appears and the click notifies the
        // listener. In every other case the label is hidden and the row keeps the null listener
        // set by buildView.
        if (null != onNotificationClick && StringUtil.isNotEmpty(receipt.getUrl())) {
            vh.system_url.setVisibility(View.VISIBLE);
            vh.system_url.setText(mContext.getResources().getString(R.string.notif_util_website));        //点击查看

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onNotificationClick.onNotificationClick();
                }
            });
        } else {
            vh.system_url.setVisibility(View.GONE);
        }

        return view;
    }




    /**
     * 系统消息 赞/申请/评论/@的回复、成绩单等
     * 
     * @param convertView
     * @param messageTypeID
     */
    public View setupSystem1(View convertView, Integer messageTypeID,Integer infoType, String time, String msg) {
        // Overload without a listener. The row still gets a click handler, but that handler does
        // nothing.
        return setupSystem1(convertView, messageTypeID,infoType, time, msg, null);
    }
    
    /**
     * 系统消息 赞/申请/评论/@的回复、成绩单等
     * 
     * @param convertView
     * @param messageTypeID
     */
    public View setupSystem1(View convertView, Integer messageTypeID,Integer infoType, String time, String msg, NotificationClickListener onNotificationClick) {
        // Uses the separate new_system section, which adds a title line above the message and a
        // link label below it.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.new_system_rl, vh);
        vh.new_system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
        
        if(!StringUtil.isEmpty(time)) {
            vh.new_system_time.setText(DateUtil.getDateFot(new Date(), time));
        } else {
            vh.new_system_time.setText(null);//去掉莫名其妙数字
        }
        // The link label is hidden before branching. Only the JSON branch below shows it again,
        // and only when a link exists.
        vh.new_system_url.setVisibility(View.GONE);
        vh.new_system_head.setText(R.string.icon_message_louder);
        // messageTypeID picks how msg is read. 12 shows msg as HTML with no title line. 13
        // combined with infoType 199 expects a JSON object with "title", "content" and an optional
        // "linkUrl". Every other combination shows msg as plain text.
        if (messageTypeID == 12) {
            // 大家消息，直接显示
            vh.new_system_main.setVisibility(View.GONE);
            vh.new_system_msg.setText(Html.fromHtml(msg));
        } else if (13 == messageTypeID && null != infoType && 199 == infoType) {
            // The raw msg is shown first and then replaced by the parsed fields on success. The
            // catch below blanks it when parsing or binding fails.
            vh.new_system_msg.setText(msg);
            // 系统消息，直接显示；
            try {
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                Map<String, String> map = (Map<String, String>)JSONUtil.parseJSON(msg, type);
                    // On success the title line is shown with the "title" value, and the message
                    // text is replaced by the "content" value.
                    vh.new_system_main.setVisibility(View.VISIBLE);
                    vh.new_system_main.setText(map.get("title"));
                    vh.new_system_msg.setText(map.get("content"));
                    // The link label appears only for a non-empty linkUrl. It gets its own click
                    // listener, which opens WebActivity with the URL under "web_url" and works
                    // independently of the row click.
                    if(map.get("linkUrl") != null && !StringUtil.isEmpty(map.get("linkUrl").toString())) {
                        final String linkUrl = map.get("linkUrl");
                        vh.new_system_url.setText(mContext.getResources().getString(R.string.notif_util_website));
                        vh.new_system_url.setVisibility(View.VISIBLE);
                        vh.new_system_url.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("web_url", linkUrl);
                                mContext.startActivity(intent);
                            }
                        });
                    }


            } catch( Exception e) {
                // Any failure while parsing or binding hides the title line, blanks the message
                // and removes the link label's listener, so a broken payload shows an empty row.
                e.printStackTrace();
                vh.new_system_main.setVisibility(View.GONE);
                vh.new_system_msg.setText("");
                vh.new_system_url.setOnClickListener(null);
            }
        } else {
            vh.new_system_main.setVisibility(View.GONE);
            vh.new_system_msg.setText(msg);
        }

        // The whole-row click only reports to the listener. Opening a link is left to the link
        // label set up above.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(onNotificationClick != null){
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        return view;
    }
    
    /**
     * 对于不支持的消息推送，显示为默认样式
     * 
     * @param convertView
     */
    public View setupSystemDefault(View convertView, NotificationClickListener onNotificationClick){
        // Used for push kinds this class cannot render. The system section shows the generic label
        // together with the prompt_no_support_notice text.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.system_rl, vh);
        vh.system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
        vh.system_msg.setText(mContext.getResources().getString(R.string.prompt_no_support_notice));
        vh.new_system_head.setText(R.string.icon_message_louder);
        
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(onNotificationClick != null){
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        return view;
    }
    
    /**
     * 展现被关注
     * 
     * @param convertView
     */
    public View setupFollow(View convertView, String time, String personID){
        // Overload without a listener. The row still opens the follower's page when a person ID is
        // given.
        return setupFollow(convertView, time, personID, null);
    }
    
    /**
     * 展现被关注
     * 
     * @param convertView
     */
    public View setupFollow(View convertView, String time, String personID, NotificationClickListener onNotificationClick){
        // Fills the follow section with the fixed new-fan text and the time; no name or avatar is
        // shown.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.follow_rl, vh);
        vh.follow_msg.setText(mContext.getResources().getString(R.string.notif_util_one_fans));
        if(!StringUtil.isEmpty(time)) {
            vh.follow_time.setText(DateUtil.getDateFot(new Date(), time));
        } else {
            vh.follow_time.setText(null);//去掉莫名其妙数字
        }
        
        // With a person ID the click opens that person's page through POnClickListener. Without
        // one, the click only reports to the listener.
        if(StringUtil.isNotEmpty(personID)){
            view.setOnClickListener(new POnClickListener(mContext, personID, onNotificationClick));
        } else {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return view;
    }

    /**
     * 服务号推送
     * 
     * @param convertView
     * @param mPushMessage
     */
    public View setupServicePush(View convertView, MFeed mPushMessage, NotificationClickListener onNotificationClick){
        // Fills the service section from a pushed feed. Each field has a fallback chain, so a
        // sparse message still produces a complete row.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.service_rl, vh);
        if(null != mPushMessage) {
            MFeedRichText text = mPushMessage.getText();
            MFeedTag tag = mPushMessage.getTag();
            
            // The time is set only when the publish time is present.
            if(!StringUtil.isEmpty(mPushMessage.getPublishTime())) {
                vh.service_time.setText(DateUtil.getDateFot(new Date(), mPushMessage.getPublishTime()));
            }
            // Summary sources, in order: the rich-text title; then the content with markup removed
            // by SpannableUtil.getText; then empty text.
            if(null != text && !StringUtil.isEmpty(text.getTitle())) {
                vh.service_summary.setText(text.getTitle());
            } else {
                String content = SpannableUtil.getText(mPushMessage.getContent(), true);
                if (!StringUtil.isEmpty(content)) {
                    vh.service_summary.setText(content);
                } else {
                    vh.service_summary.setText(""); 
                }
            }
            // Header sources, in order: the tag name; then the author's display name; then empty
            // text.
            if(null != tag && !StringUtil.isEmpty(tag.getName())) {
                vh.service_title.setText(tag.getName());
            } else {
                // 显示推送的服务号的标题
                if(null != mPushMessage.getAuthor() && !StringUtil.isEmpty(mPushMessage.getAuthor().getAuthName())) {
                    vh.service_title.setText(mPushMessage.getAuthor().getAuthName());
                } else {
                    vh.service_title.setText("");
                }
            }
            // The tag logo name is mapped to an icon-font code. Without a logo, the default topic
            // icon is shown.
            if(tag != null && !StringUtil.isEmpty(tag.getLogo())) {
                vh.service_icon.setText(ResourceUtils.getIconCode(mContext, tag.getLogo()));
            } else {
                vh.service_icon.setText(mContext.getResources().getString(R.string.icon_topic_default));
            }

            // With a feed ID the click opens the feed detail through PushOnClickListener.
            // Otherwise the click only reports to the listener.
            if(!StringUtil.isEmpty(mPushMessage.getFeedID())){
                view.setOnClickListener(new PushOnClickListener(mContext, mPushMessage.getFeedID(), onNotificationClick));
            }else{
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(onNotificationClick != null){
                            onNotificationClick.onNotificationClick();
                        }
                    }
                });
            }
            
        } else {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return view;
    }
    
    public View setupAt(View convertView, MFeed feed){
        // Overload without a listener. The row still opens the feed when both the feed ID and the
        // author ID are known.
        return setupAt(convertView, feed, null);
    }

    /**
     * 展现@
     * 
     * @param convertView
     */
    public View setupAt(View convertView, MFeed feed, NotificationClickListener onNotificationClick){
        // Fills the comment section for a feed that @-mentions the user. It uses the feed's
        // author, publish time and content in place of a comment's fields.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.comment_rl, vh);
        // 按应用代号和公司选择默认头像
		if(Configuration.getAppCode(mContext, R.string.app_code).equals("026")){
			vh.comment_user_head.setImageResource(R.drawable.user_head_def_xlt);
		}else if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
		   vh.comment_user_head.setImageResource(R.drawable.user_head_def_jth);
		}else{
           vh.comment_user_head.setImageResource(R.drawable.user_head_def);
		}
        if(feed != null){
        	MFeedAuth auth = feed.getAuthor();
        	if(auth != null) {
        		if(!StringUtil.isEmpty(auth.getAuthID())){
        			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(auth.getAuthID(), "1"), vh.comment_user_head);
        		}
                // filterNull is applied before display so the name text is never taken straight
                // from a null field.
                vh.comment_user_name.setText(StringUtil.filterNull(auth.getAuthName()));
        	} else {
        		// A missing author clears the name and leaves the placeholder avatar.
        		vh.comment_user_name.setText(null);//去掉莫名其妙数字
        	}
            if(!StringUtil.isEmpty(feed.getPublishTime())) {
                vh.comment_user_time.setText(DateUtil.getDateFot(new Date(), feed.getPublishTime()));
            }
            vh.comment_status.setText(mContext.getResources().getString(R.string.notif_util_at_you_msg));
            if (!StringUtil.isEmpty(feed.getContent())) {
            	// personID is only used to help SpannableUtil build the spans. It stays null
            	// unless the feed's range is type 2 and lists at least one person.
            	String personID = null;
            	MFeedRange range = feed.getRange();
            	// For range type 2 the first listed person's ID is used. Example: type 2 with
            	// persons [A, B] passes A's ID, type 2 with an empty list passes null, and any
            	// other range type passes null.
            	if(range != null && 2 == range.getType()) {
            		List<MActionPerson> persons = range.getPersons();
            		if(persons != null && persons.size() != 0) {
            			personID = persons.get(0).getPersonID();
            		}
            	}
            	//解析@和链接
            	SpannableStringBuilder builder = SpannableUtil.getSpannableString(mContext, feed, feed.getContent(), feed.getFeedID(), personID, true);
            	vh.comment_summary.setVisibility(View.VISIBLE);
            	if(builder != null) {
            		vh.comment_summary.setText(builder);
            	} else {
            		vh.comment_summary.setText(feed.getContent());
            	}
            } else {
                vh.comment_summary.setVisibility(View.GONE);
            }
            // The click opens the feed only when a feed ID and an author ID both exist. It passes
            // the feed's infoType so FOnClickListener can choose between service-receipt pages and
            // the feed detail. Otherwise the listener is cleared explicitly.
            if(!StringUtil.isEmpty(feed.getFeedID()) && (auth != null && !StringUtil.isEmpty(auth.getAuthID()))){
                view.setOnClickListener(new FOnClickListener(mContext, feed.getFeedID(), feed.getInfoType(), onNotificationClick));
            }else{
                view.setOnClickListener(null);
            }
        } else {
            // A null feed shows a generic someone-mentioned-you text in the summary, and the click
            // only reports to the listener.
            vh.comment_summary.setText(mContext.getResources().getString(R.string.notif_util_sb_at_you_msg));
            
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return view;
    }
    
    public View setupCommentAt(View convertView, MComment comment){
        // Overload without a listener. The row still opens the commented object when objID is set.
        return setupCommentAt(convertView, comment, null);
    }
    
    /**
     * 展现评论@
     * 
     * @param convertView
     * @param comment
     */
    public View setupCommentAt(View convertView, MComment comment, NotificationClickListener onNotificationClick){
        // Fills the comment section for a reply that @-mentions the user. The mention/link parsing
        // and the click rule are the same as for plain comments.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.comment_rl, vh);
        if(comment != null){
        	// This row always uses the standard placeholder and ignores the app-code/company
        	// choice. It sets the placeholder only when a comment exists.
        	vh.comment_user_head.setImageResource(R.drawable.user_head_def);
        	if(!StringUtil.isEmpty(comment.getAuthorID())){
        		ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(comment.getAuthorID(), "1"), vh.comment_user_head);
        	}
            vh.comment_user_name.setText(StringUtil.filterNull(comment.getAuthorName()));
            if(!StringUtil.isEmpty(comment.getCommentTime())) {
                vh.comment_user_time.setText(DateUtil.getDateFot(new Date(), comment.getCommentTime()));
            }
            // The status is always the at-you-in-a-reply text, whatever the comment's objType.
            vh.comment_status.setText(mContext.getResources().getString(R.string.notif_util_at_you_reply));
            if(!StringUtil.isEmpty(comment.getMessage())) {
            	//解析@和链接
            	SpannableStringBuilder builder = SpannableUtil.getSpannableString(mContext, null, comment.getMessage(), null, true);
            	vh.comment_summary.setVisibility(View.VISIBLE);
            	if(builder != null) {
            		vh.comment_summary.setText(builder);
            	} else {
            		vh.comment_summary.setText(comment.getMessage());
            	}
            } else {
                vh.comment_summary.setVisibility(View.GONE);
            }
            if(!StringUtil.isEmpty(comment.getObjID())){
                view.setOnClickListener(new FOnClickListener(mContext, comment, onNotificationClick));
            }
        } else {
            // A null comment puts the generic someone-mentioned-you-in-a-reply text into the
            // summary, and the click only reports to the listener.
            vh.comment_summary.setText(mContext.getResources().getString(R.string.notif_util_sb_at_you_reply));
            
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return view;
    }
    
    /**
     * 展现通知
     * 
     * @param convertView
     * @param msg
     * @param notification
     */
    public View setupSystemReceipts(View convertView, String msg, MNotification notification, NotificationClickListener onNotificationClick){
        // Fills the system section for payment and order notices. notification must not be null.
        // msg is the display text supplied by the caller.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        
        switchType(R.id.system_rl, vh);
        // Set only for sub type 74. It stops the caller's msg from overwriting the content parsed
        // from the notification's own JSON.
        boolean isSystemReceiptType = false;
        // 请求支付
        if(notification.getSubNotificationType() == 68) {
            // Sub type 68 is a payment reminder whose click only reports. Sub type 74 is a refund
            // result whose click opens the refund page. Every other sub type is an order notice
            // whose click opens a web page when href is present.
            vh.system_notice.setText(mContext.getResources().getString(R.string.notif_util_payment_remind));
            
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        } else if(notification.getSubNotificationType() == 74) {
            isSystemReceiptType = true;
            vh.system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
            // 解析通知内容中的订单编号和提示消息
            String ext = notification.getNotificationContent();
            // The refund case needs JSON content holding both "orderFormID" and "content". If
            // either is missing, no click is attached and the message text is left untouched.
            if(!StringUtil.isBlank(ext)) {
                Map extMap = (Map)JSONUtil.parseJSON(ext, Map.class);
                if(extMap != null && extMap.containsKey("orderFormID") && extMap.containsKey("content")) {
                    final String orderFormID = (String)extMap.get("orderFormID");
                    String content = (String) extMap.get("content");
                    if(!StringUtil.isBlank(content)) {
                        vh.system_msg.setText(content);
                    }
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The order ID is turned into the refund-finished page URL and opened
                            // through gotoWebActivity with category 21. The listener is told
                            // afterwards.
                            gotoWebActivity(Configuration.getOrderRefundFinishUrl(mContext, orderFormID));
                            if(onNotificationClick != null){
                                onNotificationClick.onNotificationClick();
                            }
                        }
                    });
                }
            }
            
        } else {
            vh.system_notice.setText(mContext.getResources().getString(R.string.notif_util_payment));
            // Without an href the order notice keeps the null listener from buildView.
            if(!StringUtil.isEmpty(notification.getHref())){
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        Bundle bundle = new Bundle();
                        // The href is expanded into the order-timeout URL, which opens in
                        // WebActivity with category 15 and the order-detail title. The URL is
                        // built a second time only for the debug log line.
                        bundle.putString("web_url", Configuration.getOrderTimeoutUrl(mContext, notification.getHref()));
                        Logger.D("djsq", "订单超时通知 == " + Configuration.getOrderTimeoutUrl(mContext, notification.getHref()));
                        bundle.putInt("category", 15);
                        intent.putExtra("title", mContext.getResources().getString(R.string.notif_util_order_detail));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        if (onNotificationClick != null) {
                            onNotificationClick.onNotificationClick();
                        }
                    }
                });
            }
        }
        // The loudspeaker icon is set after branching and is the same for every sub type.
        vh.system_head.setText(R.string.icon_message_louder);
        // 显示提示消息
        if(StringUtil.isNotBlank(msg) && !isSystemReceiptType) {
            // msg is shown only when it is not blank and the refund branch has not already
            // supplied its own text.
            vh.system_msg.setText(msg);
        }
        // The time is taken from the notification itself and is set only when present.
        if(!StringUtil.isEmpty(notification.getNotificationTime())) {
            vh.system_time.setText(DateUtil.getDateFot(new Date(), notification.getNotificationTime()));
        }
        return view;
    }

    /**
     * 注意：大声播报
     *
     * @param convertView
     * @param receipt
     */
    public View setupSystemReceiptsLouder(View convertView, ServiceReceipt receipt, MNotification notification, NotificationClickListener onNotificationClick){
        // Fills the system section from a ServiceReceipt for sub type 33. For any other sub type
        // only the content and time are shown, and the row stays unclickable.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.system_rl, vh);
        vh.system_head.setText(R.string.icon_message_louder);
        // A null receipt gets only the loudspeaker icon. notification is read only inside this
        // branch, so there it must not be null.
        if (receipt != null) {
            // 显示提示消息
            if (StringUtil.isNotBlank(receipt.getContent())) {
                vh.system_msg.setText(receipt.getContent());
            }
            if(!StringUtil.isEmpty(notification.getNotificationTime())) {
                vh.system_time.setText(DateUtil.getDateFot(new Date(), notification.getNotificationTime()));
            }
            // 判断通知类型
            if (notification.getSubNotificationType() == 33) {            // 注意:大声播报
                // Sub type 33 shows the payment header. It becomes clickable only when the receipt
                // has a form ID, and the OnPayMentClickListener tagged "33" opens that form's
                // detail page.
                vh.system_notice.setText(mContext.getResources().getString(R.string.notif_util_payment));
                if (!StringUtil.isEmpty(receipt.getFormID())) {
                    view.setOnClickListener(new OnPayMentClickListener(mContext, receipt, "33", onNotificationClick));
                }
            }
        }
        return view;
    }

    /**
     * 展现服务单通知
     * 
     * @param convertView
     * @param receipt
     */
    public View setupServiceReceipts(View convertView, ServiceReceipt receipt, MNotification notification){
    	// Overload without a listener. The row still opens the receipt when a process ID is set.
    	return setupServiceReceipts(convertView, receipt, notification, null);
    }
    
    /**
     * 展现服务单通知
     * 
     * @param convertView
     * @param receipt
     */
    public View setupServiceReceipts(View convertView, ServiceReceipt receipt, MNotification notification, NotificationClickListener onNotificationClick){
        // Fills the booking section with the sender, time and a summary of a service receipt.
        // notification must not be null when receipt is present.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.booking_rl, vh);
        if(receipt != null){
            // The summary is the receipt content when that is not blank. Otherwise it is built as
            // operation + notif_util_le + 【formTitle】. Example: operation "Approve" and formTitle
            // "Leave" give "Approve" + notif_util_le + "【Leave】".
            StringBuffer sb = new StringBuffer();
            if(StringUtil.isNotBlank(receipt.getContent())) {
                // 显示提示消息
                sb.append(receipt.getContent());
            } else {
                sb.append(receipt.getOperation());
                sb.append(mContext.getResources().getString(R.string.notif_util_le)+"【");
                sb.append(receipt.getFormTitle());
                sb.append("】");
            }
              
            // infoType tells FOnClickListener how to open the receipt. "27" opens the receipt page
            // directly. "27_1", used for sub type 28, first checks the distribution with the
            // server.
            String infoType = "27";
            if(notification.getSubNotificationType() == 28) {
                infoType = "27_1";
            } else if(notification.getSubNotificationType() == 29 || notification.getSubNotificationType() == 31 
                    || notification.getSubNotificationType() == 37) {
                // For sub types 29, 31 and 37 the receipt object itself is modified: the person ID
                // is cleared so no avatar is loaded, and the name becomes the system label. The
                // caller's object keeps these changes.
                receipt.setPersonID(null);
                //服务单处理通知 为“系统”发送
                receipt.setPersonName(mContext.getResources().getString(R.string.notif_util_system));
            }
            
            // 按应用代号和公司选择默认头像
		    if(Configuration.getAppCode(mContext, R.string.app_code).equals("026")){
			   vh.booking_user_head.setImageResource(R.drawable.user_head_def_xlt);
		    }else if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
			   vh.booking_user_head.setImageResource(R.drawable.user_head_def_jth);
		    }else{
               vh.booking_user_head.setImageResource(R.drawable.user_head_def);   
            }
           
            if(!StringUtil.isEmpty(receipt.getPersonID())){
                ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(receipt.getPersonID(), "1"), vh.booking_user_head);
            }
            vh.booking_user_name.setText(StringUtil.filterNull(receipt.getPersonName()));
            if(!StringUtil.isEmpty(notification.getNotificationTime())) {
                vh.booking_user_time.setText(DateUtil.getDateFot(new Date(), notification.getNotificationTime()));
            }
            // The summary is hidden only when nothing was appended at all; otherwise it is shown
            // trimmed.
            if (sb.length() > 0) {
                vh.booking_summary.setVisibility(View.VISIBLE);
                vh.booking_summary.setText(sb.toString().trim());
            } else {
                vh.booking_summary.setVisibility(View.GONE);
            }
            // The click is attached only when the receipt has a process ID, and that ID is what
            // the detail page is opened with.
            if(!StringUtil.isEmpty(receipt.getUserServiceFlowProcessID())){
                view.setOnClickListener(new FOnClickListener(mContext, receipt.getUserServiceFlowProcessID(), infoType, onNotificationClick));
            }
        }else{
            // A null receipt shows the generic order-message text, and the click only reports to
            // the listener.
            vh.booking_summary.setText(mContext.getResources().getString(R.string.notif_util_order_msg));
            
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return view;
    }

    /**
     * 展现服务单通知抬头
     *
     * @param convertView
     * @param receipt
     */
    public View setupServiceReceiptsHead(View convertView, final ServiceReceipt receipt, MNotification notification, final NotificationClickListener onNotificationClick){
        // Fills the booking section as a header-style receipt. The sender name is always the
        // system label, and only the content, picture and time vary.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.booking_rl, vh);
        if(receipt != null){
            if(StringUtil.isNotBlank(receipt.getContent())) {
                // 显示提示消息
                vh.booking_summary.setText(receipt.getContent());
            }
            vh.booking_user_name.setText(R.string.notif_util_system);
            // Sub type 34 shows the sender's avatar. Sub types 65, 66 and 69 show the receipt's
            // picture file. Sub type 67 uses the notification href as the picture file ID.
            // Pictures are downloaded under the cached community ID, with the goods placeholder
            // shown first.
            if (notification.getSubNotificationType() == 34) {
                // 显示发出者头像
                vh.booking_user_head.setImageResource(R.drawable.user_head_def);
                if(!StringUtil.isEmpty(receipt.getPersonID())){
                    ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(receipt.getPersonID(), "1"), vh.booking_user_head);
                }
            } else if(notification.getSubNotificationType() == 65 || notification.getSubNotificationType() == 66
                    || notification.getSubNotificationType() == 69) {
                // 显示图片
                vh.booking_user_head.setImageResource(R.drawable.goods_head_def);
                if(!StringUtil.isEmpty(receipt.getPicFileId())){
                    ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), receipt.getPicFileId(), "1"), vh.booking_user_head);
                }
            } else if(notification.getSubNotificationType() == 67) {
                // 图片取自通知链接
                vh.booking_user_head.setImageResource(R.drawable.goods_head_def);
                if(!StringUtil.isEmpty(notification.getHref())){
                    ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), notification.getHref(), "1"), vh.booking_user_head);
                }
            }
            if(!StringUtil.isEmpty(notification.getNotificationTime())) {
                vh.booking_user_time.setText(DateUtil.getDateFot(new Date(), notification.getNotificationTime()));
            }
        }else{
            vh.booking_summary.setText(mContext.getResources().getString(R.string.notif_util_order_msg));
        }
        // Every receipt header, including the null-receipt case, gets the same click that only
        // reports to the listener.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(onNotificationClick != null){
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        return view;
    }

    
    /**
     * 展现服务单通知 支付方面
     * 
     * @param convertView
     * @param receipt
     */
    public View setupServiceReceiptsPayment(View convertView, final ServiceReceipt receipt, final MNotification notification, final NotificationClickListener onNotificationClick){
        // Fills the booking section for payment receipts. The click is attached even when receipt
        // is null, so receipt and notification must both be non-null for the click to work.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.booking_rl, vh);
            if(null != receipt){
                // Sub type 63 shows the system label with the goods placeholder. Other sub types
                // show the sender's name with a person placeholder. Either way, a person ID
                // replaces the placeholder with that person's avatar.
                if(notification.getSubNotificationType() == 63) {             // 展现系统
                    vh.booking_user_name.setText(mContext.getResources().getString(R.string.notif_util_system));
                    vh.booking_user_head.setImageResource(R.drawable.goods_head_def);
                }else{              //显示发出者名称
                    vh.booking_user_name.setText(receipt.getPersonName());
                    
                    // 按应用代号和公司选择默认头像
        		    if(Configuration.getAppCode(mContext, R.string.app_code).equals("026")){
        			   vh.booking_user_head.setImageResource(R.drawable.user_head_def_xlt);
        		    }else if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
        			   vh.booking_user_head.setImageResource(R.drawable.user_head_def_jth);
        		    }else{
                      vh.booking_user_head.setImageResource(R.drawable.user_head_def);
        		    }    
                }
                vh.booking_user_time.setText(DateUtil.getDateFot(new Date(), notification.getNotificationTime()));
                if(!StringUtil.isEmpty(receipt.getPersonID())){
                    ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(receipt.getPersonID(), "1"), vh.booking_user_head);
                }
                vh.booking_summary.setText(StringUtil.filterNull(receipt.getContent()).trim());
                
            }


        // The version is read at click time rather than at bind time. The optional "version" field
        // of the notification's JSON content is passed to every order URL builder and defaults to
        // the empty string.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String ext = notification.getNotificationContent();
                String  version = "";
                if(!StringUtil.isBlank(ext)) {
                    Map extMap = (Map)JSONUtil.parseJSON(ext, Map.class);
                    if(extMap != null) {
                        if(extMap.containsKey("version")) {
                            version = (String)extMap.get("version");
                        }
                    }
                }
                // Copied into a final local so the anonymous callback below can capture it.
                final String finalVersion = version;
                // Sub type 64 calls getDistribution with the form ID, community, version and order
                // ID while a progress dialog is shown. A successful result opens the order page. A
                // failed result shows notif_util_order_list_awayed. An error shows its error
                // code's description. onHandleFinal hides the progress dialog in every case.
                if(notification.getSubNotificationType() == 64) {             // 订单接单
                    ProgressLoading.progressShow(mContext, mContext.getResources().getString(R.string.processing_loading));
                    ServiceFactory.getServiceFlowService(mContext).getDistribution(receipt.getFormID(), DJCacheUtil.readCommunityID(), finalVersion, receipt.getOrderFormID(), new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
                        @Override
                        public void onSuccess(MReturnObject data) {
                            if(data != null && data.isSuccess()) {
                                String url = Configuration.getOrderFormShowUrl(mContext, receipt.getOrderFormID(), finalVersion);
                                gotoWebActivity(url);
                            } else {
                                ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_order_list_awayed));
                            }
                            super.onSuccess(data);
                        }

                        @Override
                        public void onError(AppException error) {
                            ToastUtil.showMessage(mContext, ErrorCode.desc(error.getErrorCode()));
                        }

                        @Override
                        public void onHandleFinal() {
                            ProgressLoading.progressHide();
                            super.onHandleFinal();
                        }
                    });
                } else if(notification.getSubNotificationType() == 60 || notification.getSubNotificationType() == 61
                        || notification.getSubNotificationType() == 62) {             // 显示订单详情
                    String url = null;
                    // isManager 1 opens the order page. Any other value opens the master order
                    // page, which serves the creator of the parent order.
                    if(receipt.getIsManager() == 1){
                        url = Configuration.getOrderFormShowUrl(mContext, receipt.getOrderFormID(), finalVersion);
                    } else {
                        /***
                         * 父单创建者再次访问
                         */
                        url = Configuration.getMasterOrderFormShowUrl(mContext, receipt.getOrderFormID(), finalVersion);
                    }
                    
                    gotoWebActivity(url);
                } else if(notification.getSubNotificationType() == 73) {
                    // Sub type 73 opens the refund page for the order, and that URL ignores the
                    // version.
                    gotoWebActivity(Configuration.getOrderRefundUrl(mContext, receipt.getOrderFormID()));
                } else {
                    gotoWebActivity(Configuration.getOrderFormShowUrl(mContext, receipt.getOrderFormID(), finalVersion));
                }
                // The listener is told right after navigation starts. For sub type 64 that is
                // before the server has answered.
                if(onNotificationClick != null){
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        return view;
    }
    
    /**
     * Opens WebActivity on url with category 21 and no title extra. It is shared by the refund and
     * order clicks above.
     */
    private void gotoWebActivity(String url) {
        Intent intent = new Intent(mContext, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putInt("category", 21);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 展现请求
     * 
     * @param convertView
     * @param request
     */
    public View setupRequest(View convertView, MInviteNotification request){
        // Overload without a listener. The agree, refuse and block buttons still call the
        // services.
        return setupRequest(convertView, request, null);
    }
    
    /**
     * 展现请求
     * 
     * @param convertView
     * @param request
     */
    public View setupRequest(View convertView, final MInviteNotification request, final NotificationClickListener onNotificationClick){
        // Fills the request section. inviteType 1 and 14 are invitations, 3 is a join application,
        // 4 is a quit application and 200 is a friend request. Pending requests get action
        // buttons, while handled ones show their stored result.
        View view = buildView(convertView);
        final NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.request_rl, vh);
        // 按应用代号和公司选择默认头像
		if(Configuration.getAppCode(mContext, R.string.app_code).equals("026")){
			vh.request_user_head.setImageResource(R.drawable.user_head_def_xlt);
		}else if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
		   vh.request_user_head.setImageResource(R.drawable.user_head_def_jth);
		}else{
           vh.request_user_head.setImageResource(R.drawable.user_head_def);
		}
        
        if(!StringUtil.isEmpty(request.getInvitePersonID())){
            ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(request.getInvitePersonID(), "1"), vh.request_user_head);
        }
        vh.request_user_name.setText(request.getInvitePersonName());
        vh.request_user_time.setText(DateUtil.getDateFot(new Date(), request.getNotificationTime()));
        // prefix is placed before the invite content in the summary. It stays empty for type 200
        // and for unknown types.
        String prefix="";
        if(request.getInviteType() == 1) {
            String groupName = request.getGroupName();
            // getGroupName must not return null here. The name gets the notif_util_groups suffix
            // unless it already ends with either group word. Example: "Sales" becomes "Sales" +
            // notif_util_groups, while a name already ending in one of the two words is kept as it
            // is.
            if(!groupName.endsWith(mContext.getResources().getString(R.string.notif_util_group)) && !groupName.endsWith(mContext.getResources().getString(R.string.notif_util_groups))) {
                groupName = groupName +mContext.getResources().getString(R.string.notif_util_groups);
            }
            vh.request_status.setText(mContext.getResources().getString(R.string.notif_util_nvite_you)+groupName);
            prefix=mContext.getResources().getString(R.string.notif_util_postscript);
        }else if(request.getInviteType() == 3) {
            String groupName = request.getGroupName();
            if(!groupName.endsWith(mContext.getResources().getString(R.string.notif_util_group)) && !groupName.endsWith(mContext.getResources().getString(R.string.notif_util_groups))) {
                groupName = groupName +mContext.getResources().getString(R.string.notif_util_groups);
            }
            vh.request_status.setText(mContext.getResources().getString(R.string.btn_join_apply)+groupName);
            prefix=mContext.getResources().getString(R.string.notif_util_aply_reason);
        }else if(request.getInviteType() == 4) {
            String groupName = request.getGroupName();
            if(!groupName.endsWith(mContext.getResources().getString(R.string.notif_util_group)) && !groupName.endsWith(mContext.getResources().getString(R.string.notif_util_groups))) {
                groupName = groupName +mContext.getResources().getString(R.string.notif_util_groups);
            }
            vh.request_status.setText(mContext.getString(R.string.btn_quit_apply)+groupName);
            prefix=mContext.getResources().getString(R.string.notif_util_aply_reason);
        } else if(request.getInviteType() == 14) {
            String groupName = request.getGroupName();
            // Type 14 is an invitation to a community, so the suffix check and append use the
            // community word instead of the group words.
            if(!groupName.endsWith(ResourceUtils.getString(R.string.notif_util_community))) {
                groupName = groupName +ResourceUtils.getString(R.string.notif_util_community);
            }
            vh.request_status.setText(mContext.getResources().getString(R.string.notif_util_nvite_you)+groupName);
            prefix=mContext.getResources().getString(R.string.notif_util_postscript);
            
        } else if(request.getInviteType() == 200) {
            // 添加好友申请
            vh.request_status.setText(mContext.getResources().getString(R.string.notif_util_friend));
        }
        // The summary shows the invite content after the prefix and is hidden when there is no
        // content.
        String message = request.getInviteContent();

        if (!StringUtil.isEmpty(message)) {
            vh.request_summary.setVisibility(View.VISIBLE);
            vh.request_summary.setText(prefix+message);
        } else {
            vh.request_summary.setVisibility(View.GONE);
        }
        // isDeal 1 means the request was already handled. The button bar is swapped for an icon
        // and a result text.
        if(request.getIsDeal() == 1) {
            vh.dealed.setVisibility(View.VISIBLE);
            vh.no_dealed.setVisibility(View.GONE);
            // 判断历史通知内容
            if(request.getInviteType() == 200) {
                // Friend requests store "1" for agreed, "0" for ignored and any other value for
                // blocked.
                String deal = request.getDealResult();
                if("1".equals(deal)) {
                    // 同意
                    vh.icon_agree.setImageResource(R.drawable.icon_agree);
                    vh.deal_msg.setText(mContext.getResources().getString(R.string.btn_agreed));
                    vh.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));
                } else if("0".equals(deal)) {
                    // 忽略
                    vh.icon_agree.setImageResource(R.drawable.icon_disagree);
                    vh.deal_msg.setText(mContext.getResources().getString(R.string.notif_util_ignored));
                    vh.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
                } else {
                    // 拉黑
                    vh.icon_agree.setImageResource(R.drawable.icon_disagree);
                    vh.deal_msg.setText(mContext.getResources().getString(R.string.settings_black_already));
                    vh.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
                }
            } else {
                // Other requests store "3002" for refused and "3003" for ignored. Any other value
                // is shown as agreed.
                if("3002".equals(request.getDealResult())) {
                    vh.icon_agree.setImageResource(R.drawable.icon_disagree);
                    vh.deal_msg.setText(mContext.getResources().getString(R.string.btn_refused));
                    vh.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
                } else if("3003".equals(request.getDealResult())) {
                    vh.icon_agree.setImageResource(R.drawable.icon_disagree);
                    vh.deal_msg.setText(mContext.getResources().getString(R.string.notif_util_ignored));
                    vh.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
                } else {
                    vh.icon_agree.setImageResource(R.drawable.icon_agree);
                    vh.deal_msg.setText(mContext.getResources().getString(R.string.btn_agreed));
                    vh.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));
                }
            }
            
        }else {
            vh.dealed.setVisibility(View.GONE);
            vh.no_dealed.setVisibility(View.VISIBLE);
            // The block button is hidden and the refuse label reset first, because this row may
            // previously have shown a friend request with its three-button variant.
            vh.button_stop.setVisibility(View.GONE);
            vh.button_refuse.setText(mContext.getResources().getString(R.string.btn_refuse));
            // Each button gets its own DOnClickListener with an action code of 1 for agree, 0 for
            // refuse and, below, -1 for block. It also gets the views it switches to the handled
            // state.
            vh.button_agree.setOnClickListener(new DOnClickListener(mContext, request, vh.dealed, vh.no_dealed, 1, vh.icon_agree, vh.deal_msg, onNotificationClick));
            vh.button_refuse.setOnClickListener(new DOnClickListener(mContext, request, vh.dealed, vh.no_dealed, 0, vh.icon_agree, vh.deal_msg, onNotificationClick));
            // Friend requests relabel refuse as ignore and show the extra block button.
            if(request.getInviteType() == 200) {
                // 是好友请求显示为，忽略和拉黑
                vh.button_stop.setVisibility(View.VISIBLE);
                vh.button_refuse.setText(mContext.getResources().getString(R.string.notif_util_button_ignored));
                vh.button_stop.setOnClickListener(new DOnClickListener(mContext, request, vh.dealed, vh.no_dealed, -1, vh.icon_agree, vh.deal_msg, onNotificationClick));
            }
        }

        return view;
    }
    
    /**
     * 展现点赞
     * @param convertView
     * @param comment
     */
    public View setupPraise(View convertView, MComment comment, NotificationClickListener onNotificationClick){
        // Fills the comment section for a like. It differs from the praise branch of
        // setupNotificationComment only in always using the plain praised-you text.
        View view = buildView(convertView);
        NotificationViewHolder vh = (NotificationViewHolder)view.getTag();
        switchType(R.id.comment_rl, vh);
        // 按应用代号和公司选择默认头像
		if(Configuration.getAppCode(mContext, R.string.app_code).equals("026")){
			vh.comment_user_head.setImageResource(R.drawable.user_head_def_xlt);
		}else if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
		   vh.comment_user_head.setImageResource(R.drawable.user_head_def_jth);
		}else{
           vh.comment_user_head.setImageResource(R.drawable.user_head_def);
		}
        if(comment != null){
        	if(!StringUtil.isEmpty(comment.getAuthorID())){
	    		ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(comment.getAuthorID(), "1"), vh.comment_user_head);
	        }
            vh.comment_user_name.setText(StringUtil.filterNull(comment.getAuthorName()));
            if(!StringUtil.isEmpty(comment.getCommentTime())) {
                vh.comment_user_time.setText(DateUtil.getDateFot(new Date(), comment.getCommentTime()));
            } else {
                vh.comment_user_time.setText("");//去掉莫名其妙数字
            }
            vh.comment_status.setText(mContext.getResources().getString(R.string.notif_util_praise_you));
            // The liked object's text, if any, is shown as the summary, and the line is hidden
            // when there is none.
            if (!StringUtil.isEmpty(comment.getCtoMessage())) {
                vh.comment_summary.setText(comment.getCtoMessage());
            } else {
                vh.comment_summary.setVisibility(View.GONE);
            }
            if(!StringUtil.isEmpty(comment.getObjID())){
                view.setOnClickListener(new FOnClickListener(mContext, comment, onNotificationClick));
            }
            if(!StringUtil.isEmpty(comment.getObjID())){
                view.setOnClickListener(new FOnClickListener(mContext, comment, onNotificationClick));
            }
        }else{
            // A null comment shows a generic someone-liked-you text, and the click only reports to
            // the listener.
            vh.comment_status.setText(mContext.getResources().getString(R.string.notif_util_sb_praise_you));
            
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return view;
    }
    
    /**
     * Shows only the section whose id is passed and hides the other six. Every setup method calls
     * this because one row layout serves all notification kinds. An id that matches none of the
     * seven hides them all.
     */
    private void switchType(int id, NotificationViewHolder vh){
        vh.comment_rl.setVisibility(id == R.id.comment_rl ? View.VISIBLE : View.GONE);
        vh.request_rl.setVisibility(id == R.id.request_rl ? View.VISIBLE : View.GONE);
        vh.follow_rl.setVisibility(id == R.id.follow_rl ? View.VISIBLE : View.GONE);
        vh.system_rl.setVisibility(id == R.id.system_rl ? View.VISIBLE : View.GONE);
        vh.service_rl.setVisibility(id == R.id.service_rl ? View.VISIBLE : View.GONE);
        vh.booking_rl.setVisibility(id == R.id.booking_rl ? View.VISIBLE : View.GONE);
        vh.new_system_rl.setVisibility(id == R.id.new_system_rl ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Returns convertView when one is given. Otherwise it inflates adapter_notification, looks up
     * every section's child views once and stores them in a NotificationViewHolder as the view's
     * tag. Setup methods cast that tag, so a convertView passed in must be one built here.
     */
    public View buildView(View convertView){
        View view = convertView;
        if(view == null){
            NotificationViewHolder holder = new NotificationViewHolder();
            
            view = View.inflate(mContext, R.layout.adapter_notification, null);
            holder.comment_rl = (RelativeLayout)view.findViewById(R.id.comment_rl);
            holder.comment_user_head = (ImageView)view.findViewById(R.id.comment_user_head);
            holder.comment_user_name = (TextView)view.findViewById(R.id.comment_user_name);
            holder.comment_user_time = (TextView)view.findViewById(R.id.comment_user_time);
            holder.comment_status = (TextView)view.findViewById(R.id.comment_status);
            holder.comment_summary = (TextView)view.findViewById(R.id.comment_summary);
            
            holder.booking_rl = (RelativeLayout)view.findViewById(R.id.booking_rl);
            holder.booking_user_head = (ImageView)view.findViewById(R.id.booking_user_head);
            holder.booking_user_name = (TextView)view.findViewById(R.id.booking_user_name);
            holder.booking_user_time = (TextView)view.findViewById(R.id.booking_user_time);
            holder.booking_summary = (TextView)view.findViewById(R.id.booking_summary);
            
            holder.request_rl = (RelativeLayout)view.findViewById(R.id.request_rl);
            holder.request_user_head = (ImageView)view.findViewById(R.id.request_user_head);
            holder.request_user_name = (TextView)view.findViewById(R.id.request_user_name);
            holder.request_user_time = (TextView)view.findViewById(R.id.request_user_time);
            holder.request_status = (TextView)view.findViewById(R.id.request_status);
            holder.request_summary = (TextView)view.findViewById(R.id.request_summary);
            holder.button_refuse = (TextView)view.findViewById(R.id.button_refuse);
            holder.button_stop = (TextView)view.findViewById(R.id.button_stop);
            holder.button_agree = (TextView)view.findViewById(R.id.button_agree);
            holder.dealed = (RelativeLayout)view.findViewById(R.id.dealed);
            holder.icon_agree = (ImageView)view.findViewById(R.id.icon_agree);
            holder.deal_msg = (TextView)view.findViewById(R.id.deal_msg);
            holder.no_dealed = (RelativeLayout)view.findViewById(R.id.no_dealed);
            
            holder.follow_rl = (RelativeLayout)view.findViewById(R.id.follow_rl);
            holder.follow_msg = (TextView)view.findViewById(R.id.follow_msg);
            holder.follow_time = (TextView)view.findViewById(R.id.follow_time);
            
            holder.system_rl = (RelativeLayout)view.findViewById(R.id.system_rl);
            holder.system_head = (IconView)view.findViewById(R.id.system_head);
            holder.system_notice = (TextView)view.findViewById(R.id.system_notice);
            holder.system_time = (TextView)view.findViewById(R.id.system_time);
            holder.system_msg = (TextView)view.findViewById(R.id.system_msg);
            holder.system_url = (TextView)view.findViewById(R.id.system_url);
            
            holder.service_rl = (RelativeLayout)view.findViewById(R.id.service_rl);
            holder.service_icon = (IconView)view.findViewById(R.id.service_icon);
            holder.service_title = (TextView)view.findViewById(R.id.service_title);
            holder.service_time = (TextView)view.findViewById(R.id.service_time);
            holder.service_summary = (MTextView)view.findViewById(R.id.service_summary);
            
            
            holder.new_system_rl = (RelativeLayout)view.findViewById(R.id.new_system_rl);
            holder.new_system_head = (IconView)view.findViewById(R.id.new_system_head);
            holder.new_system_notice = (TextView)view.findViewById(R.id.new_system_notice);
            holder.new_system_time = (TextView)view.findViewById(R.id.new_system_time);
            
            holder.new_system_main = (TextView)view.findViewById(R.id.new_system_main);
            holder.new_system_msg = (TextView)view.findViewById(R.id.new_system_msg);
            holder.new_system_url = (TextView)view.findViewById(R.id.new_system_url);
            view.setTag(holder);
        }
        // The click listener is cleared on every call, including for reused rows. A setup method
        // that attaches no listener therefore leaves the row unclickable instead of inheriting
        // another notification's action.
        view.setOnClickListener(null);
        return view;
    }
    
    /**
     * 好友请求按钮点击
     */
    private class DOnClickListener implements OnClickListener {
        /**
         * Handles agree, refuse and block on a request row. It holds the row's result views so it
         * can switch them to the handled state without rebinding.
         */
        private Context mContext;
        /**
         * The request's isDeal flag is set to 1 after handling, so the same object shows as
         * handled the next time it is bound.
         */
        MInviteNotification inviteNotification;
        RelativeLayout dealed;
        RelativeLayout no_dealed;
        /**
         * Action code: 1 agrees, 0 refuses or ignores, and -1 blocks. -1 is acted on only for
         * friend requests.
         */
        int isAgree;
        ImageView icon_agree;
        TextView deal_msg;
        private NotificationHttpService notificationService;
        private GroupService groupService;
        private NotificationClickListener onNotificationClick;
        
        
        
        public DOnClickListener(Context context, MInviteNotification inviteNotification, RelativeLayout dealed, RelativeLayout no_dealed, int isAgree, ImageView icon_agree,  TextView deal_msg, NotificationClickListener onNotificationClick) {
            super();
            this.mContext = context;
            this.inviteNotification = inviteNotification;
            this.dealed = dealed;
            this.no_dealed = no_dealed;
            this.isAgree = isAgree;
            this.icon_agree = icon_agree;
            this.deal_msg = deal_msg;
            // Both services are fetched once per listener. Which one is used depends on the invite
            // type.
            this.notificationService = ServiceFactory.getNotificationHttpService(mContext);
            this.groupService = ServiceFactory.getGroupService(mContext);
            this.onNotificationClick = onNotificationClick;
        }

        @Override
        public void onClick(View v) {
            // Agreeing switches the row to the agreed state before the server answers. A server
            // error only shows notif_util_processed, and the row stays in the handled state.
            if(isAgree == 1) {
                if(onNotificationClick != null){
                    onNotificationClick.onNotificationClick();
                }
                dealed.setVisibility(View.VISIBLE);
                no_dealed.setVisibility(View.GONE);
                inviteNotification.setIsDeal(1);
                icon_agree.setImageResource(R.drawable.icon_agree);
                deal_msg.setText(mContext.getResources().getString(R.string.btn_agreed));
                deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));
                //同意
                if(inviteNotification.getInviteType() == 3) {
                	// Type 3 approves a join application through GroupService with result "1" and
                	// an empty reason. Type 4, below, approves a quit application the same way.
                	groupService.joinApproveGroup(DJCacheUtil.readCommunityID(), inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(), "1", inviteNotification.getInviteNotificationID(), "", new DataCallbackHandler<Void, Void, Void>(){

                        @Override
                        public void onSuccess(Void data) {
                            super.onSuccess(data);
                        }

                        @Override
                        public void onError(AppException error) {
                            super.onError(error);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                        }
                    });
                } else if(inviteNotification.getInviteType() == 4) {
                    groupService.quitApproveGroup(DJCacheUtil.readCommunityID(), inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(), "1", inviteNotification.getInviteNotificationID(), new DataCallbackHandler<Void, Void, Void>(){

                        @Override
                        public void onSuccess(Void data) {
                            super.onSuccess(data);
                        }

                        @Override
                        public void onError(AppException error) {
                            super.onError(error);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                        }
                    });
                } else if(inviteNotification.getInviteType() == 200) {
                    // 处理添加好友
                    ServiceFactory.getPersonService(mContext).dealApplyFriend(inviteNotification.getInviteNotificationID(), DJCacheUtil.readCommunityID(), "1", new DataCallbackHandler<Void, Void, MReturnData<String>>() {
                        // For a friend request, a failed result maps failType 1001 to
                        // cannot_add_more, 1002 to oppo_cannot_add_more, 1 to no_request_exist and
                        // 2 to notif_util_processed. Success shows friend_add_success. A null
                        // result shows nothing.
                        @Override
                        public void onSuccess(MReturnData<String> data) {
                            super.onSuccess(data);
                            if(data != null) {
                                if(!data.isSuccess()) {
                                    if(data.getFailType() == 1001) {
                                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.cannot_add_more));
                                    } else if(data.getFailType() == 1002) {
                                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.oppo_cannot_add_more));
                                    } else if(data.getFailType() == 1) {
                                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_request_exist));
                                    } else if(data.getFailType() == 2) {
                                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                                    }
                                } else {
                                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.friend_add_success));
                                }
                            }
                        }

                        @Override
                        public void onError(AppException error) {
                            super.onError(error);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                        }
                    });
                    
                } else {
                    // Remaining invite types go to handleInviteNotification with isCloud 1 for
                    // inviteType 1 and 2 otherwise. Example: a type 14 community invitation sends
                    // 2.
                    int isCloud = 2;
                    if(inviteNotification.getInviteType() == 1) {
                        isCloud = 1;
                    }
                  //同意
                    notificationService.handleInviteNotification(inviteNotification.getInviteNotificationID(), "1", isCloud, inviteNotification.getCommunityID(), new DataCallbackHandler<Void, Void, Void>(){

                        @Override
                        public void onSuccess(Void data) {
                            super.onSuccess(data);
                        }

                        @Override
                        public void onError(AppException error) {
                            super.onError(error);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                        }
                    });
                }
            } else if(isAgree == 0) {
                // Refusing a join application first asks for a reason. Only Submit switches the
                // row to refused and sends "0" with the typed text; Cancel just closes the dialog
                // and leaves the buttons in place.
                if(inviteNotification.getInviteType() == 3) {
                    // 是申请加入群，弹出拒绝的申请
                    DJDialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.refuse_to_reason), mContext.getResources().getString(R.string.please_enter_your_reason), mContext.getResources().getString(R.string.btn_cancel),
                            new DJDialogUtil.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialog, int which, String content) {
                                    dialog.dismiss();
                                }
                                
                            }, mContext.getResources().getString(R.string.btn_submit),
                               new DJDialogUtil.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which, final String content) {
                                    if(onNotificationClick != null){
                                        onNotificationClick.onNotificationClick();
                                    }
                                    dealed.setVisibility(View.VISIBLE);
                                    no_dealed.setVisibility(View.GONE);
                                    inviteNotification.setIsDeal(1);
                                    icon_agree.setImageResource(R.drawable.icon_disagree);
                                    deal_msg.setText(mContext.getResources().getString(R.string.btn_refused));
                                    deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
                                    //拒绝群申请
                                    groupService.joinApproveGroup(DJCacheUtil.readCommunityID(), inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(), "0", inviteNotification.getInviteNotificationID(), content, new DataCallbackHandler<Void, Void, Void>(){

                                        @Override
                                        public void onSuccess(Void data) {
                                            super.onSuccess(data);
                                        }

                                        @Override
                                        public void onError(AppException error) {
                                            super.onError(error);
                                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                                        }
                                    });
                                    dialog.dismiss();
                                }
                                
                            }, false);
                } else {
                    // Other refusals switch the row to refused at once. Type 4 rejects the quit
                    // application through GroupService. Type 200 only shows an ignored toast and
                    // makes no server call. All remaining types send "0" to
                    // handleInviteNotification.
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                    dealed.setVisibility(View.VISIBLE);
                    no_dealed.setVisibility(View.GONE);
                    inviteNotification.setIsDeal(1);
                    icon_agree.setImageResource(R.drawable.icon_disagree);
                    deal_msg.setText(mContext.getResources().getString(R.string.btn_refused));
                    deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
                    //拒绝
                    if(inviteNotification.getInviteType() == 4) {
                        groupService.quitApproveGroup(DJCacheUtil.readCommunityID(), inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(), "0", inviteNotification.getInviteNotificationID(), new DataCallbackHandler<Void, Void, Void>(){

                            @Override
                            public void onSuccess(Void data) {
                                super.onSuccess(data);
                            }

                            @Override
                            public void onError(AppException error) {
                                super.onError(error);
                                DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                            }
                        });
                    } else if(inviteNotification.getInviteType() == 200) {
                        // 系统好友请求点击忽略（不同意）不需要调用接口处理
                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_ignored));
                        
                    } else {
                        // Same isCloud rule as for agreeing: 1 for inviteType 1 and 2 otherwise.
                        int isCloud = 2;
                        if(inviteNotification.getInviteType() == 1) {
                            isCloud = 1;
                        }
                        //拒绝
                        notificationService.handleInviteNotification(inviteNotification.getInviteNotificationID(), "0", isCloud, inviteNotification.getCommunityID(), new DataCallbackHandler<Void, Void, Void>(){

                            @Override
                            public void onSuccess(Void data) {
                                super.onSuccess(data);
                            }

                            @Override
                            public void onError(AppException error) {
                                super.onError(error);
                                DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                            }
                        });
                    }
                    
                }
                
            } else if(inviteNotification.getInviteType() == 200) {
                // 拉黑
                DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.friend_stop_prompt), mContext.getResources().getString(R.string.btn_cancel)
                        , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, mContext.getResources().getString(R.string.person_stop), new DialogInterface.OnClickListener() {
                    // Confirming the block sends "-1" to dealApplyFriend. Unlike agree and refuse,
                    // the row switches to the blocked state only when the server reports success.
                    // failType 1 and 2 show their messages, and the row stays pending.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ServiceFactory.getPersonService(mContext).dealApplyFriend(inviteNotification.getInviteNotificationID(), DJCacheUtil.readCommunityID(), "-1", new DataCallbackHandler<Void, Void, MReturnData<String>>() {

                            @Override
                            public void onSuccess(MReturnData<String> data) {
                                super.onSuccess(data);
                                if(onNotificationClick != null){
                                    onNotificationClick.onNotificationClick();
                                }
                                if(!data.isSuccess()) {
                                    if(data.getFailType() == 1) {
                                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_request_exist));
                                    } else if(data.getFailType() == 2) {
                                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                                    }
                                } else {
                                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.friend_stop_success));
                                    dealed.setVisibility(View.VISIBLE);
                                    no_dealed.setVisibility(View.GONE);
                                    inviteNotification.setIsDeal(1);
                                    icon_agree.setImageResource(R.drawable.icon_agree);
                                    deal_msg.setText(mContext.getResources().getString(R.string.settings_black_already));
                                    deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));
                                }

                            }

                            @Override
                            public void onError(AppException error) {
                                super.onError(error);
                                DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                            }
                        });
                        dialog.dismiss();
                    }
                } ,false  );
            }
        }
    }
    
    /**
     * 消息推送点击
     */
    private class PushOnClickListener implements OnClickListener {
        private Context mContext;
        private String mFeedID;
        private NotificationClickListener onNotificationClick;
        
        
        
        /**
         * Opens the feed detail for a service push. The listener is told before the activity
         * starts.
         */
        public PushOnClickListener(Context mContext, String feedID, NotificationClickListener onNotificationClick) {
            super();
            this.mContext = mContext;
            this.mFeedID = feedID;
            this.onNotificationClick = onNotificationClick;
        }
        @Override
        public void onClick(View v) {
            if(onNotificationClick != null){
                onNotificationClick.onNotificationClick();
            }
            Intent i = new Intent(mContext, DetailActivity.class);
            i.putExtra("feedID", mFeedID);
            mContext.startActivity(i);
        }
    }

    /**
     * 审批
     * 申请单
     */
    private class OnPayMentClickListener implements OnClickListener {
        private Context mContext;
        private ServiceReceipt receipt;
        private String infoType;
        private NotificationClickListener onNotificationClick;

        public OnPayMentClickListener(Context mContext, ServiceReceipt receipt, String infoType, NotificationClickListener onNotificationClick) {
            super();
            this.mContext = mContext;
            this.receipt = receipt;
            this.infoType = infoType;
            this.onNotificationClick = onNotificationClick;
        }


        @Override
        public void onClick(View v) {
            if(onNotificationClick != null){
                onNotificationClick.onNotificationClick();
            }
            /***
             *  打开申请单的 详情
             */
            if ("33".equals(infoType)) {
                Intent intent = new Intent(mContext, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", Configuration.getOrderdetailUrl(mContext, receipt.getFormID()));
                bundle.putInt("category", 15);
                intent.putExtra("title", receipt.getCompanyMenuName());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 服务单信息点击
     */
    private class FOnClickListener implements OnClickListener {
        /**
         * Opens the target of a comment, feed or service receipt. The page is chosen by infoType
         * and by the comment's extension data.
         */
        private Context mContext;
        private String mFeedID;
        private String infoType;
        private MComment mComment;
        private NotificationClickListener onNotificationClick;
        
        /**
         * Used for feeds and receipts. It has no comment, so the extension-data branch in onClick
         * is never taken.
         */
        public FOnClickListener(Context context, String feedID, String infoType, NotificationClickListener onNotificationClick) {
            super();
            this.mContext = context;
            this.mFeedID = feedID;
            this.infoType = infoType;
            this.onNotificationClick = onNotificationClick;
        }
        
        /**
         * Copies the object ID and source infoType from the comment and keeps the comment for its
         * extension data. comment must not be null.
         */
        public FOnClickListener(Context context, MComment comment, NotificationClickListener onNotificationClick) {
            super();
            this.mContext = context;
            mFeedID = comment.getObjID();
            this.infoType = comment.getSourceInfoType();
            
            mComment = comment;
            this.onNotificationClick = onNotificationClick;
        }

        
        @Override
        public void onClick(View v) {
            if(onNotificationClick != null){
                onNotificationClick.onNotificationClick();
            }
            // infoType "27_1" first asks getDistribution about the receipt ID, with an empty
            // version and order ID, while a progress dialog shows. The receipt page opens only on
            // success. Otherwise notif_util_list_awayed or the error description is shown.
            if("27_1".equals(infoType)) {
                ProgressLoading.progressShow(mContext, mContext.getResources().getString(R.string.processing_loading));
                ServiceFactory.getServiceFlowService(mContext).getDistribution(mFeedID , DJCacheUtil.readCommunityID(), "", "", new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
                    @Override
                    public void onSuccess(MReturnObject data) {
                        if(data != null && data.isSuccess()) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("web_url", Configuration.getServiceReceiptsShowUrl(mContext, mFeedID));
                            bundle.putInt("category", 15);
                            intent.putExtra("title", mContext.getResources().getString(R.string.notif_util_detail));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else {
                            ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_list_awayed));
                        }
                        super.onSuccess(data);
                    }

                    @Override
                    public void onError(AppException error) {
                        ToastUtil.showMessage(mContext, ErrorCode.desc(error.getErrorCode()));
                    }

                    @Override
                    public void onHandleFinal() {
                        ProgressLoading.progressHide();
                        super.onHandleFinal();
                    }
                });
            } else if("27".equals(infoType)) {
                // infoType "27" opens the receipt page directly, with category 15 and the detail
                // title.
                Intent intent = new Intent(mContext, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", Configuration.getServiceReceiptsShowUrl(mContext, mFeedID));
                bundle.putInt("category", 15);
                intent.putExtra("title", mContext.getResources().getString(R.string.notif_util_detail));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else if(mComment != null && StringUtil.isNotEmpty(mComment.getExtensionDict())) {
                // 评论带扩展信息时，按其中的链接打开网页
                try {
                    // The extension JSON may carry "url" and "isShare". Any exception while
                    // parsing or building the intent is swallowed, so the click then does nothing
                    // beyond the listener call.
                    Map map = (Map)JSONUtil.parseJSON(mComment.getExtensionDict(), Map.class);
                    
                    Intent intent = new Intent(mContext, WebActivity.class);
                    Bundle bundle = new Bundle();
                    String url = (String)map.get("url");
                    String shareString = (String)map.get("isShare");
                    
                    // A URL not starting with "http" is taken as relative to the web host.
                    // Example: "/form/7" becomes getWebHost(mContext) + "/form/7".
                    if (StringUtil.isNotEmpty(url) && !url.startsWith("http")) {
                        url = Configuration.getWebHost(mContext) + url;
                    }
                    if (!StringUtil.isEmpty(url)) {
                        bundle.putString("web_url", url);
                        // Category 21 is set unless isShare is "1" or, case-insensitively, "true",
                        // because new Boolean(s) is true only for "true". Example: null or "0"
                        // sets 21, "1" or "TRUE" leaves the category unset.
                        if (("0".equals(shareString) || !new Boolean(shareString)) && !"1".equals(shareString)) {
                            bundle.putInt("category", 21);
                        }
                        intent.putExtra("title", mContext.getResources().getString(R.string.notif_util_detail));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        // 跳转到服务圈的详情页
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("feedID", mFeedID);
                        mContext.startActivity(i);
                    }
                    
                } catch(Exception e) {
                    
                }
            } else {
                // The default target for comments, mentions and likes is the feed detail of the
                // object ID.
                Intent i = new Intent(mContext, DetailActivity.class);
                i.putExtra("feedID", mFeedID);
                mContext.startActivity(i);
            }
        }

    }

    /**
     * 个人链接
     */
    private class POnClickListener implements OnClickListener {
        private Context mContext;
        private String personID;
        private NotificationClickListener onNotificationClick;
        
        public POnClickListener(Context context, String personID, NotificationClickListener onNotificationClick) {
            super();
            this.mContext = context;
            this.personID = personID;
            this.onNotificationClick = onNotificationClick;
        }

        /**
         * Reports the click, then opens PersonActivity for the follower, passing "from" as 1.
         */
        @Override
        public void onClick(View v) {
            if(onNotificationClick != null){
                onNotificationClick.onNotificationClick();
            }
            Intent i = new Intent(mContext, PersonActivity.class);
            i.putExtra("personID", personID);
            i.putExtra("from", 1);
            mContext.startActivity(i);
        }

    }
}
