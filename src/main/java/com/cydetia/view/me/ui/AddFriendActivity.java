/*
 * Screen for sending a friend request to the person whose ID arrives in the "mPersonID" intent
 * extra. The layout and extra are set up first. After that, the message box is prefilled with "我是"
 * followed by the cached personName, and the keyboard is requested on it. The top-right send
 * button posts community ID, person ID and message through the person service. The callback then
 * either closes the screen on success or shows a toast for the known failure types. findView
 * relies on the layout set in loadLayout, so that order must hold.
 */
package com.cydetia.view.me.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;

/**
 * 加为好友页面
 */
public class AddFriendActivity extends BaseTopActivity {

    /**
     * Null when the intent has no "mPersonID" extra; it is passed unchecked to addFriend.
     */
    private String mPersonID;
    private EditText et_add_msg;
    private ImageView iv_search_del;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_add_friend);
        topbarView.setTitle(getResources().getString(R.string.friend_apply));
        topbarView.setLeftImage(R.drawable.button_back);
        setRightTV(getResources().getString(R.string.btn_send));
        mPersonID = getIntent().getStringExtra("mPersonID");
    }

    @Override
    protected void findView() {
        et_add_msg = (EditText) findViewById(R.id.et_add_msg);
        iv_search_del = (ImageView) findViewById(R.id.iv_search_del);
        // Prefills the request message with the name cached under "personName".
        et_add_msg.setText("我是" + DJCacheUtil.read("personName"));
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        iv_search_del.setOnClickListener(this);
        setRightTVClickListener(this);
        // The field is made focusable and focused before showSoftInput, because the input method
        // only opens for a view that has focus; SHOW_IMPLICIT marks the request as not
        // user-initiated.
        et_add_msg.setFocusable(true);
        et_add_msg.setFocusableInTouchMode(true);
        et_add_msg.requestFocus();
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_add_msg, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Nothing is loaded on open; the only network call happens when the send button is pressed.
     */
    @Override
    protected void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {

        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.iv_search_del:
                et_add_msg.getText().clear();
                break;
            case R.id.topRightTV:
                // The message is sent exactly as typed, including the prefilled text, and may be
                // empty if the clear icon was used.
                ServiceFactory.getPersonService(mContext).addFriend(DJCacheUtil.readCommunityID(), mPersonID, et_add_msg.getText().toString(), new DataCallbackHandler<Void, Void, MReturnData<Integer>>(errorHandler) {

                    @Override
                    public boolean onPreExecute() {
                        progressShow(mContext.getResources().getString(R.string.friend_apply_sending), false);
                        return super.onPreExecute();
                    }

                    @Override
                    public void onSuccess(MReturnData<Integer> returnData) {
                        // The progress dialog shown in onPreExecute is hidden on every success
                        // path, including a null result.
                        super.onSuccess(returnData);
                        progressHide();
                        // A null result gives no message and keeps the screen open. Only success
                        // finishes the activity. Fail types 1, 2 and 1001 each map to their own
                        // image toast, while any other failure code shows nothing.
                        if (returnData != null) {
                            int failType = returnData.getFailType();
                            if (returnData.isSuccess()) {
                                DJToastUtil.showCrouton(mContext, mContext.getResources().getString(R.string.friend_apply_success));
                                finish();
                            } else if (failType == 1) {
                                ToastUtil.showImageToast(mContext, mContext.getResources().getString(R.string.friend_already), R.drawable.voice_to_short, 0);
                            } else if (failType == 2) {
                                ToastUtil.showImageToast(mContext, mContext.getResources().getString(R.string.friend_refused), R.drawable.voice_to_short, 0);
                            } else if (failType == 1001) {
                                ToastUtil.showImageToast(mContext, mContext.getResources().getString(R.string.cannot_add_more), R.drawable.voice_to_short, 0);
                            }
                        }
                    }

                    @Override
                    public void onError(AppException exceptionParam) {
                        // On error this callback only hides the progress dialog; the page stays
                        // open so the user can send again.
                        super.onError(exceptionParam);
                        progressHide();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageID() {
        return "addfriend";
    }

}
