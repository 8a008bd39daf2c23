/*
 * Profile screen for one person. It shows the name passed in straight away, then fetches the full
 * profile and refreshes the name and a one-item info list. isMe compares the intent's personID
 * with the cached current user. When true, it hides the chat and add-friend actions and is passed
 * to the adapter. The chat button asks the server whether a private chat is allowed before opening
 * one through RongIM.
 */
package com.cydetia.view.me.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.contact.adapter.PersonInfoAdapter;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

/**
 * 个人资料页（extra personID，可带 pName）：头像、姓名和名片（PersonInfoAdapter），
 * 别人的资料页下方可私聊或加为好友。
 */
public class PersonActivity extends BaseTopActivity {

    private String mPersonID;
    private String mPersonName;
    private boolean isMe;
    private ListView person_info_lv;
    private TextView nameView;
    private final ArrayList<MPersonComplete> mInfos = new ArrayList<MPersonComplete>();
    private PersonInfoAdapter adapter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_person);
        mPersonID = getIntent().getStringExtra("personID");
        mPersonName = getIntent().getStringExtra("pName");
        // An empty or missing personID never counts as the current user, so the actions stay
        // visible in that case.
        isMe = StringUtil.isNotEmpty(mPersonID) && mPersonID.equals(DJCacheUtil.readPersonID());
        topbarView.setTitle(R.string.title_person_info);
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void findView() {
        person_info_lv = findViewById(R.id.person_info_lv);
        View head = View.inflate(mContext, R.layout.view_person_head, null);
        nameView = (TextView) head.findViewById(R.id.person_head_name);
        // Shows the passed name at once, or an empty string if none was given. It is replaced
        // later if the server returns a non-empty name.
        nameView.setText(StringUtil.filterNull(mPersonName));
        ImageView icon = (ImageView) head.findViewById(R.id.person_head_icon);
        // Without a person ID no avatar is requested, so the layout's default image stays.
        if (StringUtil.isNotEmpty(mPersonID)) {
            ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mPersonID, "2"), icon);
        }
        person_info_lv.addHeaderView(head);
        adapter = new PersonInfoAdapter(mContext, mInfos, isMe);
        person_info_lv.setAdapter(adapter);
        // The action bar under the list appears only on other people's profiles.
        findViewById(R.id.person_actions).setVisibility(isMe ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        findViewById(R.id.btn_person_chat).setOnClickListener(this);
        findViewById(R.id.btn_person_add_friend).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        ServiceFactory.getPersonService(mContext).find(mPersonID, DJCacheUtil.readCommunityID(),
                new DataCallbackHandler<Void, Void, MPersonComplete>(errorHandler) {
                    @Override
                    public void onSuccess(MPersonComplete info) {
                        super.onSuccess(info);
                        // A missing profile or person leaves the screen showing only the intent's
                        // data.
                        if (info == null || info.getPerson() == null) {
                            return;
                        }
                        // The name is replaced only when the server sends a non-empty one. The
                        // stored name is also used as the chat title in startChat.
                        if (info.getPerson().getPersonBasic() != null
                                && StringUtil.isNotEmpty(info.getPerson().getPersonBasic().getpName())) {
                            mPersonName = info.getPerson().getPersonBasic().getpName();
                            nameView.setText(mPersonName);
                        }
                        // The list always holds exactly one item, the whole profile object, which
                        // the adapter renders.
                        mInfos.clear();
                        mInfos.add(info);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.btn_person_add_friend:
                Intent intent = new Intent(mContext, AddFriendActivity.class);
                // The target ID is passed under the key "mPersonID", not the "personID" key this
                // screen reads.
                intent.putExtra("mPersonID", mPersonID);
                startActivity(intent);
                break;
            case R.id.btn_person_chat:
                startChat();
                break;
            default:
                break;
        }
    }

    /** 先问服务器能否私聊（须是好友），可以才打开会话 */
    private void startChat() {
        ServiceFactory.getPersonService(mContext).getIMChatCheck(mPersonID, DJCacheUtil.readCommunityID(),
                new DataCallbackHandler<Void, Void, MReturnData<Boolean>>(errorHandler) {
                    @Override
                    public void onSuccess(MReturnData<Boolean> result) {
                        super.onSuccess(result);
                        // A null reply ends without opening a chat or showing a toast.
                        if (result == null) {
                            return;
                        }
                        // On success, the person ID is converted to an IM user ID and a private
                        // chat opens, titled with the current name. Fail type 1 shows the
                        // not-a-friend toast. Any other failure shows the generic cannot-send
                        // toast.
                        if (result.isSuccess()) {
                            RongIM.getInstance().startPrivateChat(mContext, IMUserUtil.convertPIDToIMUserID(mPersonID),
                                    mPersonName);
                        } else if (result.getFailType() == 1) {
                            ToastUtil.showMessage(mContext, R.string.friend_not);
                        } else {
                            ToastUtil.showMessage(mContext, R.string.send_messages_no);
                        }
                    }
                });
    }

    @Override
    public String getPageID() {
        return "PersonDetail";
    }
}
