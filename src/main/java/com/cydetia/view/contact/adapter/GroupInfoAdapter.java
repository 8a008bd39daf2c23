/*
 * Shows a group's name, description and member count, plus one action button whose label and
 * listener depend on the user's status in that group, and sends join or quit requests through the
 * group service. Each request callback wraps the shared task handler. It first updates this
 * adapter or asks the owning GroupActivity to reload, then records the action in broadcastType,
 * which the activity reads back through getBroadcastType. Rows are recycled, so every bind resets
 * the button before choosing a branch.
 */
package com.cydetia.view.contact.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MDataBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;

import java.util.ArrayList;

/**
 * 群资料页签：群名、介绍、人数，以及加入或退出群组的按钮。
 * 成员状态 1009 为已加入、1008 为已申请待审核、1010 为群主；加入方式 26 需审核（提交 "1"），其余直接加入（"2"）。
 * 加入或退出后记下广播类型，群空间关闭时由 GroupActivity 以 "group" 广播发出。
 */
public class GroupInfoAdapter extends MDataBaseAdapter<MGroup> {
	/**
	 * Kept as GroupActivity rather than a plain Context because the quit and direct-join callbacks
	 * call its loadGroup and showAllMessage.
	 */
	private final GroupActivity activity;
	private final String mCommunityID;
	/**
	 * Wrapped by every join and quit callback; the overrides call super.onSuccess only after their
	 * own updates have run.
	 */
	private final ITaskHandler handler;
	/** "group_join" / "group_quit"，没有变化时为 null */
	private String broadcastType;

	public GroupInfoAdapter(GroupActivity activity, String communityID, ArrayList<MGroup> list, ITaskHandler handler) {
		super(activity, list);
		this.activity = activity;
		this.mCommunityID = communityID;
		this.handler = handler;
	}

	/**
	 * Null until a join or quit succeeds; a later success overwrites the earlier value, so after a
	 * join and then a quit it reads group_quit.
	 */
	public String getBroadcastType() {
		return broadcastType;
	}

	@Override
	public View getView(final MGroup group, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_group_info, null);
		}
		((TextView) convertView.findViewById(R.id.group_info_name)).setText(StringUtil.filterNull(group.getgName()));
		((TextView) convertView.findViewById(R.id.group_info_desc)).setText(
				mContext.getString(R.string.group_desc) + StringUtil.filterNull(group.getDesc()));
		((TextView) convertView.findViewById(R.id.group_info_members)).setText(
				mContext.getString(R.string.group_member_num, group.getPersonNum() == null ? 0 : group.getPersonNum()));

		Button button = (Button) convertView.findViewById(R.id.group_info_button);
		Integer status = group.getUserStatus();
		// A recycled row may carry a button that was hidden for status 1010 or disabled for 1008,
		// so both states are restored before the branch runs.
		button.setVisibility(View.VISIBLE);
		button.setEnabled(true);
		// Status is boxed, so each comparison checks null first; null or any unlisted value, for
		// example 1011, falls through to the join button.
		if (status != null && status == 1010) {
			button.setVisibility(View.GONE);
		} else if (status != null && status == 1009) {
			button.setText(R.string.btn_quit_group);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmQuit(group);
				}
			});
		} else if (status != null && status == 1008) {
			button.setText(R.string.text_group_applying);
			button.setEnabled(false);
		} else {
			button.setText(R.string.btn_join_group);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					join(group);
				}
			});
		}
		return convertView;
	}

	/**
	 * Example: join type 26 gives "1", while null or 25 gives "2"; quit sends the same value as
	 * join.
	 */
	private static String joinType(MGroup group) {
		return group.getJoinType() != null && group.getJoinType() == 26 ? "1" : "2";
	}

	private void join(final MGroup group) {
		ServiceFactory.getGroupService(mContext).joinGroup(mCommunityID, group.getgID(), joinType(group),
				new DefaultDataCallbackHandler<Void, Void, Void>(handler) {
					@Override
					public void onSuccess(Void data) {
						broadcastType = "group_join";
						// A join that needs approval is patched locally to 1008 and redrawn, which
						// disables the button; a direct join leaves the row alone and has the
						// activity reload.
						if ("1".equals(joinType(group))) {
							group.setUserStatus(1008);
							notifyDataSetChanged();
						} else {
							activity.loadGroup();
						}
						super.onSuccess(data);
					}
				});
	}

	/**
	 * Only the submit button starts quit; cancel just dismisses, so nothing is sent and
	 * broadcastType is untouched.
	 */
	private void confirmQuit(final MGroup group) {
		DialogUtil.showAlert(mContext, mContext.getString(R.string.prompt_quit_group), mContext.getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, mContext.getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						quit(group);
					}
				}, true);
	}

	private void quit(final MGroup group) {
		ServiceFactory.getGroupService(mContext).quitGroup(mCommunityID, group.getgID(), joinType(group),
				new DefaultDataCallbackHandler<Void, Void, Void>(handler) {
					@Override
					public void onSuccess(Void data) {
						broadcastType = "group_quit";
						activity.showAllMessage(false);
						activity.loadGroup();
						super.onSuccess(data);
					}
				});
	}
}
