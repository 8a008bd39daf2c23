/*
 * Holds the widgets of one notification row so they are looked up once per row view and then
 * reused. The fields fall into blocks, one per notification kind: comment, booking, request,
 * follow, system, service and new system. Each block has its own container layout and the widgets
 * that belong in it. Code filling a row works with the block that matches the notification.
 */
package com.cydetia.view.main.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MTextView;

/**
 * 提醒列表行（adapter_notification）中各类型区块的控件，由 NotificationSetupUtils.buildView 填充
 */
public class NotificationViewHolder {

    /**
     * Comment block; the fields down to comment_summary belong to this container.
     */
    public RelativeLayout comment_rl;
    public ImageView comment_user_head;
    public TextView comment_user_name;
    public TextView comment_user_time;
    public TextView comment_status;
    public TextView comment_summary;

    public RelativeLayout booking_rl;
    public ImageView booking_user_head;
    public TextView booking_user_name;
    public TextView booking_user_time;
    public TextView booking_summary;

    /**
     * Request block. Besides the user fields, it holds three action buttons and the two containers
     * dealed and no_dealed, with icon_agree and deal_msg.
     */
    public RelativeLayout request_rl;
    public ImageView request_user_head;
    public TextView request_user_name;
    public TextView request_user_time;
    public TextView request_status;
    public TextView request_summary;
    public TextView button_refuse;
    public TextView button_stop;
    public TextView button_agree;
    public RelativeLayout dealed;
    public ImageView icon_agree;
    public TextView deal_msg;
    public RelativeLayout no_dealed;

    public RelativeLayout follow_rl;
    public TextView follow_msg;
    public TextView follow_time;

    public RelativeLayout system_rl;
    /**
     * The system, service and new system blocks use IconView for their head or icon, not
     * ImageView.
     */
    public IconView system_head;
    public TextView system_notice;
    public TextView system_time;
    public TextView system_msg;
    public TextView system_url;

    public RelativeLayout service_rl;
    public IconView service_icon;
    public TextView service_title;
    public TextView service_time;
    /**
     * An MTextView, unlike the other TextView fields.
     */
    public MTextView service_summary;

    public RelativeLayout new_system_rl;
    public IconView new_system_head;
    public TextView new_system_notice;
    public TextView new_system_time;
    /**
     * Compared with the system block, the new system block has one more text field,
     * new_system_main.
     */
    public TextView new_system_main;
    public TextView new_system_msg;
    public TextView new_system_url;
}
