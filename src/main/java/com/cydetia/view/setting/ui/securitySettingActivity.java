/*
 * Builds the security settings screen, with rows to change the login password, open the account
 * cancellation page and turn the gesture lock on or off. findView shows or hides rows from cached
 * and configuration flags and starts a request that caches the bound phone number. Turning the
 * gesture lock on first requires the user to pass password or SMS verification, which then opens
 * LockSetupActivity. The on/off state is kept per person in CacheAppData under a "lockPattern"
 * key, and onResume resets it to 0 unless the per-person "_lock_key" flag is set. The new state is
 * also sent to the server through setGestureStatus.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are chosen in findView, clicks go through onClickEvent, and processLogic redraws the
 * gesture switch from the cached state each time onResume runs.
 */
public class securitySettingActivity extends BaseTopActivity {

    // 修改密码
    private RelativeLayout modify_password_rl;
    // 注销
    private RelativeLayout unregister_account_rl;

    /**
     * Row for changing the gesture pattern; it is shown only while the cached gesture state is on.
     */
    private RelativeLayout rl_modify_lockPattern;

    /**
     * Container for the whole gesture section, hidden when the configuration does not support
     * gestures.
     */
    private LinearLayout lockPattern_ll;
    private RelativeLayout lockPattern_rl;

    /**
     * Divider above the change-gesture row, always shown or hidden together with that row.
     */
    private View modify_lockPattern_rl_line;
    /**
     * Its selected state shows whether the gesture lock is on.
     */
    private ImageView lockPattern_switch_iv;

    protected void loadLayout() {
        setContentView(R.layout.activity_security_setting);
        // 该页面不可以滑动返回
        setSwipeBackEnable(false);
    }

    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.security_setting);

        modify_password_rl = (RelativeLayout) findViewById(R.id.modify_password_rl);
        unregister_account_rl = (RelativeLayout) findViewById(R.id.unregister_account_rl);

        // The cancellation row appears only when a non-blank cancellation link has been cached; a
        // null or whitespace-only value hides it.
        String unregisterUrl = CacheAppData.read(DJUtil.application(), "account.cancellation.link", null);

        if (StringUtil.isNotBlank(unregisterUrl)) {
            unregister_account_rl.setVisibility(View.VISIBLE);
        } else {
            unregister_account_rl.setVisibility(View.GONE);
        }

        // These gesture views are looked up before the configuration check below so they exist
        // even when the section is hidden, since processLogic and the click handler use them.
        rl_modify_lockPattern = (RelativeLayout) findViewById(R.id.rl_modify_lockPattern);
        lockPattern_rl = (RelativeLayout) findViewById(R.id.lockPattern_rl);
        lockPattern_ll = (LinearLayout) findViewById(R.id.lockPattern_ll);
        // 修改手势密码分割线
        modify_lockPattern_rl_line = findViewById(R.id.modify_lockPattern_rl_line);
        lockPattern_switch_iv = (ImageView) findViewById(R.id.lockPattern_switch_iv);

        // modipassword_switch: true： 安全设置开关打开（客户可见）。 false：安全设置开关关闭（客户不可见）
        if (!Configuration.isCustomizationSupport(mContext, R.string.modipassword_switch)) {
            modify_password_rl.setVisibility(View.GONE);
        }

        // 手势密码只有后台配置支持的时候显示
        if (!Configuration.isSupport(mContext, R.string.OpenGestures)) {
            // Hiding the container hides the switch and the change-gesture row together.
            lockPattern_ll.setVisibility(View.GONE);
        }
        // 得到已经绑定手机号码
        getBindPhoneNumber();
    }

    protected void setListener() {
        // The activity handles every click itself, and onClickEvent tells the views apart by id.
        topbarView.setLeftClickListener(this);
        modify_password_rl.setOnClickListener(this);
        unregister_account_rl.setOnClickListener(this);
        lockPattern_switch_iv.setOnClickListener(this);
        rl_modify_lockPattern.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
        // 返回按钮
        case R.id.topbar_left:
            finish();
            break;
        // 修改密码事件
        case R.id.modify_password_rl: {
            // 先判定是否是體驗客戶端, 游客用户（体验用户） or 注册用户
            if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                // 未注册用户
                String nologin = this.getResources().getString(R.string.prompt_nologin);
                DJToastUtil.showHintToast(mContext, nologin);
                return;
            }
            Intent intent = new Intent(mContext, WebActivity.class);
            // category=3 , 跳转到密码修改页面
            intent.putExtra("category", 3);
            intent.putExtra("title", this.getResources().getString(R.string.setting_change_password));
            intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.modify) + "?personID=" + DJCacheUtil.readPersonID());
            startActivity(intent);
        }
            break;
        case R.id.unregister_account_rl: {
            Intent intent = new Intent(this, WebActivity.class);

            // The link is read again at click time rather than taken from findView. Query
            // parameters are added only when it is non-blank, and a blank or null link is passed
            // to WebActivity as it is.
            String unregister = CacheAppData.read(DJUtil.application(), "account.cancellation.link", null);
            if (StringUtil.isNotBlank(unregister)) {
                final String KEY_APP_ACCESS_TOKEN = "accessToken";
                final String KEY_APP_COMMUNITY_ID = "communityID";
                Map<String, String> params = new HashMap<String, String>();
                params.put("appCode", ResourceUtils.getString(R.string.app_code));
                // The app name comes from a resource class in another package, while the app code
                // comes from this app's R.
                params.put("appName", ResourceUtils.getString(com.umeng.umzid.R.string.app_name));
                params.put(KEY_APP_ACCESS_TOKEN, DJCacheUtil.readToken());
                params.put(KEY_APP_COMMUNITY_ID, DJCacheUtil.readCommunityID());

                unregister = UrlUtil.appendParams(unregister, params);
            }

            intent.putExtra("web_url", unregister);
            // WebActivity gets the same "web_url" and "title" extras as for the password page,
            // plus a flag to hide its right top-bar item.
            intent.putExtra("hideTopBarRight", true);
            intent.putExtra("title", ResourceUtils.getString(R.string.title_unregister_account));
            startActivity(intent);
            break;
        }
        case R.id.lockPattern_switch_iv: {// 手势密码开关
            int soundSwitch = 0;

            // The per-person "_lock_key" flag decides whether turning the switch on needs
            // verification first and whether the change is sent to the server.
            boolean isLogin = CacheAppData.readBoolean(mContext, DJCacheUtil.readPersonID() + "_lock_key", false);

            // Cached gesture state for this person: 1 means on, and a missing entry counts as 0.
            soundSwitch = CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0);

            // Three cases: stored 1 turns the lock off and hides the change row; stored not 1 with
            // the flag unset opens verification instead of turning it on; stored not 1 with the
            // flag set shows the row and turns it on. For example, stored 0 with the flag set
            // sends "1" to the server.
            if (soundSwitch == 1) {
                modify_lockPattern_rl_line.setVisibility(View.GONE);
                rl_modify_lockPattern.setVisibility(View.GONE);
                soundSwitch = 0;
            } else if (!isLogin) {
                showDialog();
            } else {// 修改手势密码
                modify_lockPattern_rl_line.setVisibility(View.VISIBLE);
                rl_modify_lockPattern.setVisibility(View.VISIBLE);
                soundSwitch = 1;
            }

            // With the flag unset nothing is sent, so in the verification case the cached state
            // stays as it was until the setup flow has run.
            if (isLogin) {
                setGestureStatus(String.valueOf(soundSwitch));
            }
            break;
        }
        case R.id.rl_modify_lockPattern: // 修改手势密码
            // Changing an existing pattern goes through the same verification choice as turning
            // the lock on.
            showDialog();
            break;
        default:
            // Any click id not handled above shows a "not implemented" message.
            DJToastUtil.showMessage(mContext, this.getResources().getString(R.string.setting_unfulfilled));
            break;
        }
    }

    @Override
    protected void processLogic() {

        int soundSwitch = 0;
        // The same per-person key that onClickEvent and setGestureStatus use, so the screen always
        // shows the last stored value.
        soundSwitch = CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0);

        lockPattern_switch_iv.setSelected(soundSwitch == 1);

        // The row is hidden only for 0, so any other stored value shows it, while the switch above
        // is selected only for exactly 1.
        if (soundSwitch == 0) {
            modify_lockPattern_rl_line.setVisibility(View.GONE);
            rl_modify_lockPattern.setVisibility(View.GONE);
        } else {
            modify_lockPattern_rl_line.setVisibility(View.VISIBLE);
            rl_modify_lockPattern.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 初始化一下是否登录成功
        if (!CacheAppData.readBoolean(mContext, DJCacheUtil.readPersonID() + "_lock_key", false)) { // 如果密码错误登录失败，恢复到一开始的手势密码开关为关
            CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0);
        }
        processLogic();
    }

    /**
     * 验证登录密码，成功后进入手势密码设置页面。
     */
    private void checkPassword(DialogInterface dialog, String newString) {

        final String password = newString;
        // The username cached at login is checked together with the typed password against the
        // OAuth provider.
        final String userName = CacheAppData.read(mContext, "Username");
        new AsyncTask<Void, Void, AccessToken>() {

            @Override
            protected void onPreExecute() {
                securitySettingActivity.this.progressShow(mContext.getResources().getString(R.string.checking), false);
                super.onPreExecute();
            }

            @Override
            protected AccessToken doInBackground(Void... params) {
                try {
                    String authHost = Configuration.getAuthHost(mContext);
                    AccessToken accessToken = ProviderFactory.getOauthProvider(mContext).oauth(userName, password, authHost);

                    return accessToken;
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                securitySettingActivity.this.progressHide();
            }

            @Override
            protected void onPostExecute(AccessToken accessToken) {
                securitySettingActivity.this.progressHide();
                // A check counts as passed only when a token object comes back and its access
                // token string is not empty.
                if (accessToken != null && StringUtil.isNotEmpty(accessToken.getAccess_token())) {// 验证成功
                    Intent intent = new Intent(mContext, LockSetupActivity.class);
                    securitySettingActivity.this.startActivity(intent);

                } else {
                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.password_error));
                    // After a failed check the same password prompt opens again, and its submit
                    // button calls checkPassword again, so the user can keep retrying until it
                    // succeeds or they cancel.
                    DJDialogUtil.showAlert(mContext,
                    				mContext.getResources().getString(R.string.please_input_password), 
                    				mContext.getResources().getString(R.string.please_input_password), 
                    				mContext.getResources().getString(R.string.btn_cancel), new DJDialogUtil.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which,
                                String newString) {
                            dialog.dismiss();
                        }
                    }, mContext.getResources().getString(R.string.btn_submit), new DJDialogUtil.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which,String newString) {
                        	checkPassword(dialog, newString);
                            dialog.dismiss();
                        }
                    }, false, true);
                }

                // The base class is called after the activity has already been started or the
                // retry prompt shown.
                super.onPostExecute(accessToken);
            }

        }.execute(new Void[0]);
    }

    // 验证短信验证码，成功后进入手势密码设置页面。
    private void checkPhoneCode(DialogInterface dialog, String vCode, final String title, final String hint) {
        String userName = CacheAppData.read(mContext, "Username");

        // The server checks the cached username against the typed code; the outcome is decided
        // from the returned MReturnData.
        ServiceFactory.getLoginService(mContext).regByVcode(userName, vCode,
                new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>(errorHandler) {
                    @Override
                    public boolean onPreExecute() {
                        securitySettingActivity.this
                                .progressShow(mContext.getResources().getString(R.string.checking), false);
                        return super.onPreExecute();
                    }

                    @Override
                    public void onHandleFinal() {
                        // Runs after the request in every outcome, so the progress shown in
                        // onPreExecute is always hidden.
                        securitySettingActivity.this.progressHide();
                    }

                    @Override
                    public void onSuccess(MReturnData<String> data) {
                        super.onSuccess(data);
                        if (data.isSuccess()) {
                            Intent intent = new Intent(mContext, LockSetupActivity.class);
                            securitySettingActivity.this.startActivity(intent);
                        } else if (data.getFailType() == -1) {
                            ToastUtil.showMessage(mContext, securitySettingActivity.this.getResources().getString(R.string.vCode_error));
                            DJDialogUtil.showAlert(mContext, title, hint, mContext.getResources().getString(R.string.btn_cancel),
                                    new DJDialogUtil.OnClickListener() {
                        @Override
                                        public void onClick(DialogInterface dialog, int which,
                                                String newString) {
                            dialog.dismiss();
                        }
                    }, mContext.getResources().getString(R.string.btn_submit), new DJDialogUtil.OnClickListener() {
                        @Override
                                        public void onClick(DialogInterface dialog, int which,
                                                String newString) {
                            checkPhoneCode(dialog, newString, title, hint);
                            dialog.dismiss();
                        }
                    }, false);

                        } else if (data.getFailType() == -2) {
                            ToastUtil.showMessage(mContext, securitySettingActivity.this.getResources().getString(R.string.phone_error));

                        } else {
                            ToastUtil.showMessage(mContext, securitySettingActivity.this.getResources().getString(R.string.prompt_failure));
                        }
                    }
                });
    }

    /**
     * 发送短信验证码
     * @param phoneNumber  用户手机号码
     */
    private void sendVCode(String phoneNumber) {
        // Progress is shown before the request is sent and is hidden in onHandleFinal once the
        // request ends.
        securitySettingActivity.this.progressShow(mContext.getResources().getString(R.string.checking), false);

        // The phone number is formatted into the prompt title, so the user sees which number the
        // code went to.
        final String title = mContext.getResources().getString(R.string.verification_code_prompt, phoneNumber);
        final String hint = mContext.getResources().getString(R.string.please_input_verification_code);
        ServiceFactory.getLoginService(mContext).sendVcode(phoneNumber, new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>(errorHandler) {

            @Override
            public void onSuccess(MReturnData<String> data) {
                super.onSuccess(data);
                // Only after the server confirms the code was sent does the input prompt appear,
                // and its submit button hands the typed code to checkPhoneCode.
                if (data.isSuccess()) {
                    DJDialogUtil.showAlert(mContext, title, hint, mContext.getResources().getString(R.string.btn_cancel), new DJDialogUtil.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which,
                                String newString) {
                            dialog.dismiss();
                        }
                    }, mContext.getResources().getString(R.string.btn_submit), new DJDialogUtil.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which,
                                String newString) {
                        	checkPhoneCode(dialog, newString, title, hint);
                            dialog.dismiss();
                        }
                    }, false);
                } else {
                    // Uses the server's own message when there is one, otherwise a generic failure
                    // text.
                    String msg = data.getContent();
                    if (StringUtil.isNotEmpty(msg)) {
                        ToastUtil.showMessage(mContext, msg);
                    } else {
                        ToastUtil.showMessage(mContext, securitySettingActivity.this.getResources().getString(R.string.prompt_failure));
                    }
                }
            }

            @Override
            public void onHandleFinal() {
                securitySettingActivity.this.progressHide();
            }

            @Override
            public void onError(AppException exception) {
                // The default error handling runs first, then a generic failure toast is added.
                super.onError(exception);
                ToastUtil.showMessage(mContext, securitySettingActivity.this.getResources().getString(R.string.prompt_failure));
            }
        });
    }

    @Override
    public String getPageID() {
        return null;
    }

    /**
     * The number is cached only when the response is non-null and marked as success; otherwise any
     * previously cached number stays as it is.
     */
    public void getBindPhoneNumber() {
        ServiceFactory.getLoginService(mContext).getCurrentPersonPhoneNumber(DJCacheUtil.readPersonID(),
                new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler) {

                    @Override
                    public void onSuccess(MReturnData data) {
                        super.onSuccess(data);
                        if (data != null && data.isSuccess()) {

                            DJCacheUtil.keep("mobile_phone", (String) data.getContent()); // 返回信息的content
                        }

                    }
                });
    }

    private void showDialog() {
        // A WeChat-login user with no cached phone number has neither password nor SMS to check,
        // so setup opens at once without verification.
        if (CacheAppData.readBoolean(mContext, "isWxLogin", false) && StringUtil.isEmpty(DJCacheUtil.read("mobile_phone"))) {
            startActivity(new Intent(mContext, LockSetupActivity.class));
        } else {
            // Item order matters: index 0 is always password verification, and index 1 (SMS) is
            // added only when a phone number is cached, so case 1 below can only be picked when a
            // number exists.
            List<String> dialogMessageList = new ArrayList<String>();
            dialogMessageList.add(mContext.getResources().getString(R.string.password_verification));
            if (StringUtil.isNotEmpty(DJCacheUtil.read("mobile_phone"))) {
                dialogMessageList.add(mContext.getResources().getString(R.string.sms_verification));
            }

            DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.modify_lockPattern_prompt), dialogMessageList, mContext.getString(R.string.btn_cancel),

            new DialogUtil.OnDialogItemClickListener() {
                @Override
                public void onDialogItemClick(int which) {
                    switch (which) {
                    case 0:
                        // The password prompt uses the same text for title and hint, and its
                        // submit button starts checkPassword with the typed text.
                        DJDialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.please_input_password), mContext
                                .getResources().getString(R.string.please_input_password), mContext.getResources().getString(
                                R.string.btn_cancel), new DJDialogUtil.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                    String newString) {
                                dialog.dismiss();
                            }
                        }, mContext.getResources().getString(R.string.btn_submit), new DJDialogUtil.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                    String newString) {
                                checkPassword(dialog, newString);
                                dialog.dismiss();
                            }
                        }, false, true);

                        break;
                    case 1:
                        // The number is read again from the cache at selection time and passed to
                        // sendVCode, which requests a code and then shows the input prompt.
                        String phoneNumber = DJCacheUtil.read("mobile_phone");
                        sendVCode(phoneNumber);

                        break;

                    default:
                        break;
                    }
                }
            }, null);
        }
    }

    /**
     * 设置手势密码开关状态
     */
    private void setGestureStatus(final String soundSwitch) {
        ProgressLoading.progressShow(this, null, false);
        if (ProgressLoading.progressDialog != null) {
            // The loading dialog is shown without a message, so its text view is hidden when the
            // dialog exists.
            ProgressLoading.progressDialog.tvMsg.setVisibility(View.GONE);// 隐藏提示文字
        }
        ServiceFactory.getLoginService(mContext).gestureOpen(DJCacheUtil.readPersonID(), soundSwitch,
                new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler) {

                    @Override
                    public void onSuccess(MReturnData data) {
                        // The switch and the cached state change only when the server reports
                        // success. On failure both keep their old values, even though onClickEvent
                        // has already shown or hidden the change row.
                        if (data != null && data.isSuccess()) {
                            lockPattern_switch_iv.setSelected(Integer.valueOf(soundSwitch) == 1);
                            // Storing the new value here is what onResume and processLogic read
                            // the next time the screen is shown.
                            CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), Integer
                                    .valueOf(soundSwitch));
                        } 
                        super.onSuccess(data);
                    }

                    @Override
                    public void onHandleFinal() {
                        securitySettingActivity.this.progressHide();
                    }
                });
    }

}
