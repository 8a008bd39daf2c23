/*
 * Runs the sign-in screen. A user can log in with account and password, with a phone number and a
 * texted code, with a WeChat authorization, or with an account handed back by a QR scan or by the
 * registration page. Every route reaches processLogin and then toLogin, whose success handler may
 * first open gesture-lock setup before loginSuccessLogic caches the credentials and picks the main
 * screen, community selection or a community join. Request codes 1, 5, 1001, 1003 and 2001 link
 * each started screen back to onActivityResult, which resumes the matching step. InputHandler
 * applies keyboard layout changes and both countdowns on the main thread, and login_switch decides
 * which mode the two input fields serve.
 */
package com.cydetia.view.login.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.im.util.RongCloudEvent;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.mta.UMAnalysis;
import com.cydetia.view.other.protocol.LoginProtocolView;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SoftKeyBoardUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.CydetiaButton;
import com.cydetia.view.other.widget.ResizeLayout;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.setting.ui.LockSetupActivity;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页面
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends BaseTopActivity implements IWXBindListener, IProcessScanListener
{
    /**
     * 输入框监听
     */
    private static final int         MSG_RESIZE          = 0x00001;

    /**
     * Travels in arg1, not in what, so sharing the value 1 with MSG_RESIZE causes no clash. It
     * tells InputHandler the window grew because the keyboard closed, so the full layout with the
     * big logo should return.
     */
    private static final int         BIGGER              = 0x00001;

    /**
     * arg1 value for a shrunk window, where the keyboard covers part of the screen and
     * InputHandler switches to the compact layout with the small logo.
     */
    private static final int         SMALLER             = 0x00002;

    /**
     * 验证码倒计时
     */
    private static final int         VCODE_COUNT_DOWN    = 0x00065;

    /**
     * 微信登录超时计时
     */
    private static final int         WXLOGIN_COUNT_DOWN  = 0x00066;

    /**
     * Created in processLogic from the configured WeChat app ID. Both the wx_login click branch
     * and wxLogin call it, so neither may run before processLogic has finished.
     */
    private IWXAPI                   wx_api;

    /**
     * text_clear empties both fields. text_view toggles password masking and is shown only in
     * password mode. login_switch_iv flips between password login and code login.
     */
    private ImageView                text_clear, text_view, login_switch_iv;

    private EditText                 user_name, user_password;

    private RelativeLayout           wx_login, logo_small, logo_big, bottom, login_switch_rl, input_rl;

    /**
     * vcode_view also serves as the countdown label: while a code is pending, InputHandler
     * rewrites its right text every second and keeps it disabled.
     */
    private TrackBackGroundButton    login, vcode_view;

    /**
     * nosubmit opens a product or template web page without logging in, and scan_submit starts QR
     * scan login. The consent view enables or disables both, but only while they are visible.
     */
    private CydetiaButton              nosubmit, scan_submit;

    private ResizeLayout             resize_layout;

    private InputMethodManager       inputManager;

    private LoginProtocolView        loginProtocolView;

    /**
     * isWXLoginIng marks a WeChat request in flight so that onResume can hide the progress dialog
     * on return. fromChoose comes from the intent and, when true, makes password and WeChat logins
     * send no community ID.
     */
    private boolean                  isPasswordView = false, isWXLoginIng = false, fromChoose;

    /**
     * Snapshot of the field contents taken on a login or send-code click. sendImageVCode and the
     * image-code URL read userName from here, so it has to be set before the image-code dialog
     * opens.
     */
    private String                   userName, userPassword;

    private SoftKeyBoardUtil         softKeyBoardUtil;

    /**
     * mFrom holds the intent's from extra: -1 when absent, 2 for a share jump. count is the
     * seconds left on the code countdown and wxcount is the elapsed WeChat timeout ticks.
     * enterType is a cached entry mode where 0 hides the top bar and enables the custom status
     * bar.
     */
    private int                      mFrom, count, wxcount, enterType;

    /**
     * Prefill values and the community passed in by the caller. For password logins a non-empty
     * mCommunityID takes priority over the cached enterCommunityID.
     */
    private String                   mUsername, mPassword, mCommunityID, mCommunityName;

    private InputHandler             mHandler            = new InputHandler();

    private TextView                 register, login_switch_tv, forget, forget2;

    /**
     * needAdd asks for the join-community flow after login. visited, when true, stops a user
     * without a community from being sent to the category screen.
     */
    private boolean                  needAdd, visited;

    /**
     * State string of the pending WeChat request, set by wxLogin and blanked by onCancel. onBinded
     * proceeds only while it is non-empty.
     */
    private String                   wxLoginParam;

    /**
     * 0 means password login and 1 means SMS code login. processLogic overwrites the value from
     * the login_switch string resource.
     */
    private int                      login_switch        = 0;                                    // 默认显示密码登录
    /**
     * Selected state of login_switch_iv, flipped on every tap of that icon together with
     * login_switch.
     */
    private boolean                  isOpen;

    private View                     register_line, wx_login_line;

    /**
     * The experience button can appear only when Utils.isLoginShowExperience allows it. Otherwise
     * it stays gone whatever isShow says, so the keyboard handler can never reveal it.
     */
    private void showLoginButton(Boolean isShow)
    {
        if (Utils.isLoginShowExperience(mContext))
        {
            if (isShow)
            {
                nosubmit.setVisibility(View.VISIBLE);
            }
            else
            {
                nosubmit.setVisibility(View.GONE);
            }
        }
        else
        {
            nosubmit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadLayout()
    {
        // The layout is chosen by brand check: isLangJiu first, then Configuration.isQingHuaHui,
        // else the default. All three layouts must contain every view ID that findView looks up.
        if (isLangJiu())
        {
            setContentView(R.layout.activity_login_langjiu);
        }
        else if (Configuration.isQingHuaHui(this))
        {
            setContentView(R.layout.activity_login_qinghuahui);
        }
        else
        {
            setContentView(R.layout.activity_login);
        }
        // Swipe-back is turned off, so this screen cannot be dismissed with the edge gesture.
        setSwipeBackEnable(false);
        // These are read before findView runs because findView and the later logic depend on mFrom
        // and enterType. The cached mobile.enter.type falls back to 0 when it was never stored.
        mFrom = this.getIntent().getIntExtra("from", -1);
        enterType = CacheAppData.readInt(mContext, "mobile.enter.type", 0);
        fromChoose = getIntent().getBooleanExtra("fromChoose", false);// 为true时登录不带社区ID
        topbarView.setTitle(mContext.getResources().getString(R.string.btn_login));
        topbarView.setLeftImage(R.drawable.button_back);
        // Entry type 0 hides the top bar and its back arrow. The gesture checks below may show it
        // again.
        if (enterType == 0)
        {
            topbarView.setVisibility(View.GONE);
        }

        // Only when gesture lock or login-every-session is enabled do the caller's flags override
        // the top bar. Arriving from gesture management shows the back arrow unless five wrong
        // gestures led here. A per-session login hides it.
        if (Configuration.isSupport(mContext, R.string.OpenGestures) || Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin))
        {// 设置了手势密码 || 每次都要求输入帐号密码登录
            boolean formGesture = this.getIntent().getBooleanExtra("formGesture", false); // 管理手势密码中修改或关闭跳转过来加此参数
            boolean Gesture5Error = this.getIntent().getBooleanExtra("Gesture5Error", false); // 手势密码错误5次
            boolean WhetherEveryTimeLogin = this.getIntent().getBooleanExtra("WhetherEveryTimeLogin", false); // 每次登录输入密码

            if (formGesture)
            {
                if (Gesture5Error)
                {
                    topbarView.setVisibility(View.GONE); // 手势密码错误5次不显示登录页面返回键
                }
                else
                {
                    topbarView.setVisibility(View.VISIBLE);
                }
            }
            else if (WhetherEveryTimeLogin)
            {
                topbarView.setVisibility(View.GONE);// 当前为隐藏
            }
        }
    }

    @Override
    protected void findView()
    {
        this.resize_layout = findViewById(R.id.resize_layout);
        this.user_name = findViewById(R.id.user_name);
        this.user_password = findViewById(R.id.user_password);
        this.login = findViewById(R.id.login);
        this.logo_small = findViewById(R.id.activity_login_logo_small);
        this.logo_big = findViewById(R.id.activity_login_logo_big);
        this.input_rl = findViewById(R.id.input_rl);
        this.nosubmit = findViewById(R.id.nosubmit);
        this.scan_submit = findViewById(R.id.scan_submit);
        // Outside entry type 0 the scan button is removed and the v_null placeholder is shown in
        // its place. The scan-login switch check below repeats the hide.
        if (enterType != 0)
        {
            scan_submit.setVisibility(View.GONE);
            findViewById(R.id.v_null).setVisibility(View.VISIBLE);
        }
        register_line = findViewById(R.id.register_line);
        this.register = findViewById(R.id.register);
        this.forget = findViewById(R.id.forget);
        this.bottom = findViewById(R.id.bottom);
        this.forget2 = findViewById(R.id.forget2);
        this.wx_login_line = findViewById(R.id.wx_login_line);
        this.wx_login = findViewById(R.id.wx_login);
        this.text_clear = findViewById(R.id.text_clear);
        this.text_view = findViewById(R.id.text_view);
        this.vcode_view = findViewById(R.id.vcode_view);
        // The input method manager is taken from the username field's context. onClickEvent uses
        // it to hide the keyboard when the background is tapped.
        inputManager = (InputMethodManager) user_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        login_switch_iv = findViewById(R.id.login_switch_iv);
        login_switch_tv = findViewById(R.id.login_switch_tv);
        login_switch_rl = findViewById(R.id.login_switch_rl);

        // Each disabled feature switch hides its entry point together with its separator line, so
        // no stray divider is left in the bottom bar.
        if (!Configuration.isCustomizationSupport(mContext, R.string.register_switch))
        {
            register.setVisibility(View.GONE);
            register_line.setVisibility(View.GONE);
        }

        if (!Configuration.isWXLoginSupport(mContext, R.string.regWeixin_switch))
        {
            wx_login.setVisibility(View.GONE);
            wx_login_line.setVisibility(View.GONE);
        }

        if (!Configuration.isQRLoginSupport(mContext, R.string.qrcode_login_switch) || enterType != 0)
        {
            scan_submit.setVisibility(View.GONE);
        }
        if (!Configuration.isSupport(mContext, R.string.modipassword_switch))
        {
            forget.setVisibility(View.GONE);
            forget2.setVisibility(View.GONE);
        }

        // The mode switch row appears only when multiple login ways are configured. Without it
        // login_switch still follows the resource value set in processLogic.
        if (Configuration.isSelectLoginSupport(mContext, R.string.multi_login_way))
        {
            login_switch_rl.setVisibility(View.VISIBLE);
        }

        if (Utils.isLoginShowExperience(mContext))
        {
            showLoginButton(true);
        }
        else
        {
            showLoginButton(false);
        }

        // The experience button label depends on the build. DangJian builds pick one of two
        // strings by app code 061, and all other builds use the generic label.
        if (Configuration.isDangJianDev(mContext))
        {
            if (Configuration.getAppCode(mContext, R.string.app_code).equals("061"))
            {
                nosubmit.getRightText().setText(getResources().getString(R.string.eDangJian_ti_yan));
            }
            else
            {
                nosubmit.getRightText().setText(getResources().getString(R.string.btn_tiyan_e));
            }
        }
        else
        {
            nosubmit.getRightText().setText(getResources().getString(R.string.btn_tiyan));
        }

        // Consent wiring runs last because its callbacks read login, nosubmit and scan_submit,
        // which must already be found and have their visibility settled.
        showLoginProtocol();
    }

    /**
     * Registers a consent listener. Granting enables every visible login button in its brand
     * color, and denying disables and grays them. Buttons that are gone are left untouched, so a
     * button made visible later keeps whatever state it had before.
     */
    private void showLoginProtocol()
    {
        loginProtocolView = findViewById(R.id.login_protocol);
        loginProtocolView.setProtocolNameTextColor(ThemeEngine.getInstance().getThemeColor(R.color.color_intro1_bg));
        loginProtocolView.signUp(new LoginProtocolView.OnProtocolStateChangeListener()
        {

            @Override
            public void onGrant()
            {
                // QingHuaHui builds swap the login button's drawable and text color instead of
                // setting a flat background. LangJiu builds use the brand main color, and the rest
                // take the theme color.
                if (login.getVisibility() == View.VISIBLE)
                {
                    if (isLangJiu())
                    {
                        login.setBackgroundColor(getResources().getColor(R.color.color_langjiu_main));
                    }
                    else if (Configuration.isQingHuaHui(LoginActivity.this))
                    {
                        login.getLeftText().setTextColor(getResources().getColor(R.color.color_qinghuahui_login_text_enable));
                        login.setBackground(getResources().getDrawable(R.drawable.bg_btn_login_enable_qinghuahui));
                    }
                    else
                    {
                        login.setBackgroundColor(ThemeEngine.getInstance().getThemeColor(R.color.color_00ace6));
                    }
                    login.setEnabled(true);
                }

                if (nosubmit.getVisibility() == View.VISIBLE)
                {
                    if (isLangJiu())
                    {
                        nosubmit.setBackgroundColor(getResources().getColor(R.color.color_langjiu_main));
                    }
                    else if (Configuration.isQingHuaHui(LoginActivity.this))
                    {
                        nosubmit.setBackgroundColor(getResources().getColor(R.color.color_ffa414));
                    }
                    else
                    {
                        nosubmit.setBackgroundColor(ThemeEngine.getInstance().getThemeColor(R.color.color_ffa414));
                    }
                    nosubmit.setEnabled(true);
                }

                if (scan_submit.getVisibility() == View.VISIBLE)
                {
                    // 目前的逻辑是除了朗久设置成朗久主色彩，其他的都为默认的黄色
                    if (isLangJiu())
                    {
                        scan_submit.setBackgroundColor(getResources().getColor(R.color.color_langjiu_main));
                    }
                    else if (Configuration.isQingHuaHui(LoginActivity.this))
                    {
                        scan_submit.setBackgroundColor(getResources().getColor(R.color.color_ffa414));
                    }
                    else
                    {
                        scan_submit.setBackgroundColor(ThemeEngine.getInstance().getThemeColor(R.color.color_ffa414));
                        scan_submit.getRightText().setTextColor(ThemeEngine.getInstance().getThemeColor(R.color.color_ffa414));
                    }
                    scan_submit.setEnabled(true);
                }
            }

            @Override
            public void onDeny()
            {
                // Gray a7a7a7 marks the disabled state. For the login button, QingHuaHui builds
                // use a disabled drawable and text color instead.
                if (login.getVisibility() == View.VISIBLE)
                {
                    login.setEnabled(false);
                    if (Configuration.isQingHuaHui(LoginActivity.this))
                    {
                        login.getLeftText().setTextColor(getResources().getColor(R.color.color_qinghuahui_login_text_unable));
                        login.setBackground(getResources().getDrawable(R.drawable.bg_btn_login_unable_qinghuahui));
                    }
                    else
                    {
                        login.setBackgroundColor(getResources().getColor(R.color.color_a7a7a7));
                    }
                }

                if (nosubmit.getVisibility() == View.VISIBLE)
                {
                    nosubmit.setEnabled(false);
                    nosubmit.setBackgroundColor(getResources().getColor(R.color.color_a7a7a7));
                    // 此处只需要修改背景就行，文字的颜色保持默认
                }

                if (scan_submit.getVisibility() == View.VISIBLE)
                {
                    scan_submit.setEnabled(false);
                    scan_submit.setBackgroundColor(getResources().getColor(R.color.color_a7a7a7));
                    // In the default theme the scan button's right text keeps the theme yellow
                    // while disabled, the same color it gets when granted.
                    if (!isLangJiu() && !Configuration.isQingHuaHui(LoginActivity.this))
                    {
                        scan_submit.getRightText().setTextColor(ThemeEngine.getInstance().getThemeColor(R.color.color_ffa414));
                    }
                }
            }
        });

    }

    @Override
    protected void setListener()
    {
        // YiXin builds detect the keyboard with SoftKeyBoardUtil using an 80 dp threshold. Other
        // builds infer it from ResizeLayout size changes. Both routes only post MSG_RESIZE
        // messages, and InputHandler applies the layout change.
        if (Configuration.isYiXin(this))
        {
            softKeyBoardUtil = SoftKeyBoardUtil.register(this, new SoftKeyBoardUtil.SoftKeyBoardVisibilityListener()
            {
                @Override
                public void onShow()
                {
                    Message m = new Message();
                    m.what = MSG_RESIZE;
                    m.arg1 = SMALLER;
                    mHandler.sendMessage(m);
                }

                @Override
                public void onHide()
                {
                    Message m = new Message();
                    m.what = MSG_RESIZE;
                    m.arg1 = BIGGER;
                    mHandler.sendMessage(m);
                }
            }, PhoneUtil.dip2px(mContext, 80));
        }
        else
        {
            resize_layout.setOnResizeListener(new ResizeLayout.OnResizeListener()
            {
                @Override
                public void OnResize(int w, int h, int oldw, int oldh)
                {
                    // Any shrink posts SMALLER. A growth larger than the softkey_valve dimension
                    // posts change, which is still BIGGER there because h is above oldh. Example:
                    // a height going from 1800 to 1000 posts SMALLER, and 1000 back to 1800 with a
                    // 100 px valve posts BIGGER. A growth below the valve posts nothing.
                    int change = BIGGER;

                    if (h < oldh)
                    {
                        change = SMALLER;
                        Message m = new Message();
                        m.what = MSG_RESIZE;
                        m.arg1 = SMALLER;
                        mHandler.sendMessage(m);

                    }
                    if ((h - oldh) > getResources().getDimension(R.dimen.softkey_valve))
                    {
                        Message m = new Message();
                        m.what = MSG_RESIZE;
                        m.arg1 = change;
                        mHandler.sendMessage(m);
                    }
                }
            });
        }

        // All these clicks go to onClickEvent with this activity as the listener. vcode_view is
        // wired separately in loginSwitch, and only while code mode is active.
        topbarView.setLeftClickListener(this);
        this.login.setOnClickListener(this);
        this.register.setOnClickListener(this);
        this.forget.setOnClickListener(this);
        this.forget2.setOnClickListener(this);
        this.wx_login.setOnClickListener(this);
        this.nosubmit.setOnClickListener(this);
        this.scan_submit.setOnClickListener(this);
        this.resize_layout.setOnClickListener(this);
        this.text_clear.setOnClickListener(this);
        this.text_view.setOnClickListener(this);
        this.login_switch_iv.setOnClickListener(this);

        user_name.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }

            @Override
            public void afterTextChanged(Editable arg0)
            {
                // The clear icon follows whether the username is empty. Tapping it also empties
                // the password field.
                if ("".equals(arg0.toString()))
                {
                    text_clear.setVisibility(View.GONE);
                }
                else
                {
                    text_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        user_password.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }

            @Override
            public void afterTextChanged(Editable arg0)
            {
                // The show-password icon follows the password content only in password mode
                // (login_switch 0). In code mode this watcher leaves the icon alone.
                if (login_switch == 0)
                {
                    if ("".equals(arg0.toString()))
                    {
                        text_view.setVisibility(View.GONE);
                    }
                    else
                    {
                        text_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /** 启动到注册页面 */
    private void startRegisterActivity()
    {
        // Opens the registration page with request code 1. onActivityResult handles that code:
        // with result 1 and a username the fields are filled, and a returned password also
        // triggers login.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("category", 1);
        intent.putExtra("title", getResources().getString(R.string.btn_reg_new));
        String customerId = Configuration.getCustomID(mContext);
        // A blank customer ID sends the plain register URL. Otherwise customID is added as the
        // first query parameter with a question mark.
        if (StringUtil.isBlank(customerId))
        {
            intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.register_url));
        }
        else
        {
            intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.register_url) + "?customID=" + customerId);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClickEvent(View view)
    {
        // Dispatches by view ID. processLogic and onActivityResult also call this method with the
        // login button to act as a tap.
        switch (view.getId())
        {
        case R.id.resize_layout:
            // Tapping the background hides the keyboard opened for the username field.
            inputManager.hideSoftInputFromWindow(user_name.getWindowToken(), 2);
            break;

        case R.id.text_clear:
            user_name.setText("");
            user_password.setText("");
            break;

        // Toggles masking, then moves the cursor back to the end of the password after the input
        // type changes. The icon drawable follows the brand.
        case R.id.text_view:
            isPasswordView = !isPasswordView;
            if (isPasswordView)
            {
                user_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                if (Configuration.isQingHuaHui(this))
                {
                    text_view.setImageResource(R.drawable.text_pressed_qinghuahui);
                }
                else
                {
                    text_view.setImageResource(R.drawable.text_pressed);
                }
            }
            else
            {
                user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                if (Configuration.isQingHuaHui(this))
                {
                    text_view.setImageResource(R.drawable.text_normal_qinghuahui);
                }
                else
                {
                    text_view.setImageResource(R.drawable.text_normal);
                }
            }
            user_password.setSelection(user_password.getEditableText().length());
            break;

        // A code request needs exactly eleven digits. 12345678901 opens the image-code dialog,
        // while 1234 or 1234567890a shows the phone hint. The image code has to pass first, and
        // only its success starts the SMS countdown.
        case R.id.vcode_view:
            userName = user_name.getText().toString();
            userPassword = user_password.getText().toString();
            if (!StringUtil.isEmpty(userName) && (userName.length() == 11 && TextUtils.isDigitsOnly(userName)))
            {// 点击发送验证码前判断手机号是否符合
                showDialogImageVCode();
            }
            else
            {
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.hint_input_phone));
                return;
            }
            break;

        // Flips login_switch and swaps vcode_view with text_view here. loginSwitch then sets the
        // hints and input types and clears the password field.
        case R.id.login_switch_iv:
            isOpen = !isOpen;
            if (login_switch == 1)
            {// 验证码
                login_switch = 0;
                vcode_view.setVisibility(View.GONE);
                text_view.setVisibility(View.VISIBLE);
            }
            else
            {// 密码
                login_switch = 1;
                vcode_view.setVisibility(View.VISIBLE);
                text_view.setVisibility(View.GONE);
            }
            login_switch_iv.setSelected(isOpen);
            loginSwitch(login_switch);
            break;

        // Both fields must be non-empty and a network must be present before any request is sent.
        // In code mode the password field holds the SMS code.
        case R.id.login:
            userName = user_name.getText().toString();
            userPassword = user_password.getText().toString();

            if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(userPassword))
            {
                DJToastUtil.showMessage(mContext, this.getResources().getString(R.string.login_not_null));
                return;
            }

            if (!NetUtil.hasNetwork(mContext))
            {
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.login_check_net));
                return;
            }

            // The number check runs first, and processLogin is called only when the server accepts
            // the number.
            if (Configuration.getAppCode(mContext, R.string.app_code).equals("069"))// 069 先校验手机号再登录
            {
                phoneVerify(userName, userPassword, false);
            }
            else
            {
                processLogin(userName, userPassword, false);
            }
            break;

        // Opens a web page without logging in. Customized builds show the product template list
        // with category 17 and a title chosen by app code 149. Other builds use category 21 with a
        // fixed address chosen by app code 061.
        case R.id.nosubmit:
            Intent intent = new Intent(mContext, WebActivity.class);
            if (Configuration.isCustomization(mContext))// 当前为自定义版本
            {
                String title = mContext.getResources().getString(R.string.title_community_template);
                intent.putExtra("title",(mContext.getString(R.string.app_code).equals("149")? mContext.getResources().getString(R.string.title_community_template2): title));
                intent.putExtra("category", 17);
                intent.putExtra("web_url", Configuration.getProductTemplateList(mContext));
            }
            else
            {
                intent.putExtra("category", 21);
                if (Configuration.getAppCode(mContext, R.string.app_code).equals("061"))
                {
                    intent.putExtra("web_url", "http://m.partner-shop.example");
                }
                else
                {
                    intent.putExtra("web_url", "https://www.product-site.example");
                }
            }
            mContext.startActivity(intent);
            break;

        case R.id.scan_submit:
            // The application keeps this activity as its scan listener so processScanResult can
            // accept password-login codes. The scan result comes back on request 2001.
            Intent scan_login_intent = new Intent(this, QrcodeScanActivity.class);
            mApplication.setScanListener(this);
            this.startActivityForResult(scan_login_intent, 2001);
            break;

        case R.id.forget:
        case R.id.forget2:
            // The customer ID is appended with an ampersand here, unlike the question mark used
            // for the register URL.
            String customerId = Configuration.getCustomID(mContext);
            if (StringUtil.isBlank(customerId))
            {
                IntentUtil.openWeb(mContext, Configuration.getWebUrl(mContext, R.string.forget_url));
            }
            else
            {
                IntentUtil.openWeb(mContext, Configuration.getWebUrl(mContext, R.string.forget_url) + "&customID=" + customerId);
            }
            break;

        // WeChat must be installed and report a supported API level at least the threshold shown.
        // If a username is cached and WeChat login was never used, a dialog first asks whether to
        // switch. Confirming sets wxLogined, so later taps skip the dialog.
        case R.id.wx_login:
            if (!wx_api.isWXAppInstalled())
            {
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.login_nonsupport_wechat));
                return;
            }

            int wxSppSupportAPI = wx_api.getWXAppSupportAPI();

            if (wxSppSupportAPI >= 0x22000001)
            {
                boolean wxLogined = CacheAppData.readBoolean(mContext, "wxLogined", false);
                mUsername = CacheAppData.read(mContext, "Username");
                if (StringUtil.isEmpty(mUsername) || wxLogined)
                {
                    wxLogin();
                }
                else
                {
                    DialogUtil.showAlert(mContext, getResources().getString(R.string.prompt_login_wechat), getResources().getString(R.string.login_return_login),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }, getResources().getString(R.string.btn_login_wechat), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                wxLogin();
                                CacheAppData.keepBoolean(mContext, "wxLogined", true);
                                dialog.dismiss();
                            }
                        }, true);
                }
            }
            else
            {
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.login_nonsupport_wechat));
            }
            break;

        case R.id.register:
            startRegisterActivity();
            break;
        case R.id.topbar_left:
            finish();
            break;
        default:
            break;
        }

    }

    @Override
    protected void processLogic()
    {
        // Creates the WeChat API, then prefills the fields. The intent's username comes first, and
        // the one cached by loginSuccessLogic is the fallback.
        wx_api = WXAPIFactory.createWXAPI(this, Configuration.getWeChat(mContext));
        Intent in = getIntent();
        mUsername = in.getStringExtra("Username");
        if(StringUtil.isEmpty(mUsername))
        {
            mUsername = CacheAppData.read(mContext, "Username");
        }
        mPassword = in.getStringExtra("Password");
        mCommunityID = in.getStringExtra("communityID");
        needAdd = in.getBooleanExtra("needAdd", false);
        mCommunityName = in.getStringExtra("communityName");
        visited = in.getBooleanExtra("visited", false);
        if (!StringUtil.isEmpty(mUsername))
        {
            user_name.setText(mUsername);
        }

        if (!StringUtil.isEmpty(mPassword))
        {
            user_password.setText(mPassword);
        }

        // After a share jump (from 2) with both values present, login runs straight away with the
        // prefilled fields, before the mode resource below is applied.
        if (mFrom == 2 && !StringUtil.isEmpty(mUsername) && !StringUtil.isEmpty(mPassword))// 分享跳转过来，直接帮助登录
        {
            onClickEvent(this.findViewById(R.id.login));
        }

        // Reads the login_switch resource: "1" starts in code mode and "0" in password mode. When
        // several ways are allowed, the switch label names the other mode. A non-numeric value
        // throws before the assignment, so login_switch stays 0 and loginSwitch is skipped.
        String login_switch_str = this.getString(R.string.login_switch);
        if (login_switch_str != null)
        {
            try
            {
                login_switch = Integer.parseInt(login_switch_str);

                if (Configuration.isSelectLoginSupport(mContext, R.string.multi_login_way))
                {
                    if (login_switch == 0)
                    {// 默认密码登录
                        login_switch_tv.setText(mContext.getResources().getString(R.string.Verification_Code_Login));
                    }
                    else
                    {// 验证码登录
                        login_switch_tv.setText(mContext.getResources().getString(R.string.Password_Login));

                    }
                }
                loginSwitch(login_switch);
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each request code resumes one flow. The base class still receives every result after the
        // switch.
        switch (requestCode)
        {

        case 5:// 微信登录没绑定手机号，跳转绑定页面的回调
            // Result 1 with both credentials logs in as a WeChat login (wxFlag true) and marks
            // wxLogined.
            if (1 == resultCode && data != null)
            {
                String usernames = data.getStringExtra("username");
                String passwords = data.getStringExtra("password");

                if (!StringUtil.isEmpty(usernames) && !StringUtil.isEmpty(passwords))
                {
                    processLogin(usernames, passwords, true);
                    CacheAppData.keepBoolean(this.mContext, "wxLogined", true);
                }
            }
            break;
        case 1001:// 微社区的强制征集
            // Result 1002 exits to the main screen. Result 1001 carries a community to join again
            // with isGoToMain false.
            if (1002 == resultCode)
            {// 跳转到相应的登陆成功页面
                mApplication.exitToMainActivity(this.mContext);
            }
            else if (1001 == resultCode)
            {// 重新加入社区
                final MCommunity cModel = (MCommunity) data.getSerializableExtra("community");
                if (cModel != null && StringUtil.isNotEmpty(cModel.getcID()))
                {
                    doEnterCommunity(cModel.getcID(), cModel, false);
                }
            }
            break;

        // Return from LockSetupActivity, which sends back the values that toLogin or
        // doEnterCommunity packed. isEnterCommunity picks the flow to resume, and the join flow
        // always resumes here with goToMain true.
        case 1003:
            if (data != null)
            {
                boolean isEnterCommunity = data.getBooleanExtra("isEnterCommunity", false);
                // 进入社区流程
                if (isEnterCommunity)
                {
                    MCommunityInfo MCommunityInfo = (MCommunityInfo) data.getSerializableExtra("MCommunityInfo");
                    EnterCommunityLogic(MCommunityInfo, true);
                }
                else
                {
                    boolean wxFlag = data.getBooleanExtra("wxFlag", false);
                    boolean vCodeFlag = data.getBooleanExtra("vCodeFlag", false);
                    String userName = data.getStringExtra("userName");
                    String password = data.getStringExtra("password");
                    String communityID = data.getStringExtra("communityID");

                    MPersonCard card = (MPersonCard) data.getSerializableExtra("card");
                    loginSuccessLogic(card, wxFlag, userName, vCodeFlag, password, communityID);
                }
            }
            break;

        case 1:// 注册页面返回
        case 2001:
            // Registration and scan results both fill the fields. A returned password also
            // triggers the login click, so whichever mode is current applies to it.
            if ((1 == resultCode || 2002 == resultCode) && data != null)
            {// 2002 为外部传入账号的登录
                String name = data.getStringExtra("username");
                String pwd = data.getStringExtra("password");
                if (!StringUtil.isEmpty(name))
                {
                    user_name.setText(name);

                    if (!StringUtil.isEmpty(pwd))
                    {
                        user_password.setText(pwd);
                        onClickEvent(this.findViewById(R.id.login));
                    }
                }
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理登录的方法
     * @param userName
     * @param password
     */
    private void processLogin(final String userName, final String password, final boolean wxFlag)
    {
        // Code mode without WeChat first exchanges phone and code through regByVcode. The returned
        // content becomes the password for toLogin, "_vCode" is appended to the name, and the
        // cached community ID is used. Example: phone 12345678901 logs in as 12345678901_vCode
        // with vCodeFlag true.
        if (login_switch == 1 && !wxFlag)
        {// 验证码方式登陆且非微信登陆
            DefaultDataCallbackHandler<Void, Void, MReturnData<String>> handler = new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>(errorHandler)
            {
                @Override
                public boolean onPreExecute()
                {
                    progressShow(getResources().getString(R.string.processing_logining), false);
                    return super.onPreExecute();
                }

                @Override
                public void onSuccess(MReturnData<String> result)
                {
                    // Fail type -3 in DangJian builds shows the unregistered dialog. Otherwise -1
                    // maps to the error-code toast, -2 to the invalid-user toast, and any other
                    // failure to a generic toast.
                    if (result != null && result.getFailType() == -3 && Configuration.isDangJianDev(mContext))
                    {
                        showUnRegisterDialog();
                    }
                    else
                    {
                        super.onSuccess(result);
                        if (result.isSuccess())
                        {
                            toLogin(userName + "_vCode", result.getContent(), DJCacheUtil.readCommunityID(), wxFlag, true);
                        }
                        else
                        {
                            if (result.getFailType() == -1)
                            {
                                ToastUtil.showMessage(mContext, getResources().getString(R.string.login_vcode_failed_errorCode));
                            }
                            else if (result.getFailType() == -2)
                            {
                                ToastUtil.showMessage(mContext, getResources().getString(R.string.login_vcode_failed_invaliduser));
                            }
                            else
                            {
                                ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
                            }
                        }
                    }
                }
            };
            ServiceFactory.getLoginService(mContext).regByVcode(userName, password, handler);
        }
        else
        {
            // For password and WeChat logins, fromChoose sends no community. Otherwise the
            // caller's mCommunityID wins over the cached enterCommunityID.
            String communityID = CacheAppData.read(mContext, "enterCommunityID");
            if (!fromChoose)
            {
                toLogin(userName, password, StringUtil.isEmpty(mCommunityID) ? communityID : mCommunityID, wxFlag, false);
            }
            else
            {
                toLogin(userName, password, null, wxFlag, false);
            }
        }
    }

    private void toLogin(final String userName, final String password, final String communityID, final boolean wxFlag, final boolean vCodeFlag)
    {
        // The experience state is reset to ExpStateNo before the request and again in onError, so
        // neither outcome keeps an earlier experience state.
        Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
        DefaultDataCallbackHandler<Void, Void, MPersonCard> handler = new DefaultDataCallbackHandler<Void, Void, MPersonCard>(errorHandler)
        {
            @Override
            public boolean onPreExecute()
            {
                if (!isFinishing())
                { // 页面正在关闭时不显示进度框
                    progressShow(getResources().getString(R.string.processing_logining), false);
                }
                return super.onPreExecute();
            }

            @Override
            public void onSuccess(MPersonCard card)
            {
                super.onSuccess(card);

                if (Configuration.isSupport(mContext, R.string.OpenGestures))
                {
                    // With gesture lock on, every LockActivity in the application's activity list
                    // is finished before the login result is routed.
                    List<Activity> activityList = ((GlobalApplication) getApplication()).getActivityList();
                    for (Activity act : activityList)
                    {
                        if (act instanceof LockActivity)
                        {
                            act.finish();
                        }
                    }
                    // The lock flag is keyed by the cached person ID plus _lock_key. If this login
                    // follows five wrong gestures or a forgotten gesture, and the cached person
                    // matches the one recorded in the intent, that person's _lockSetup flag is
                    // cleared.
                    boolean isLocked = CacheAppData.readBoolean(mContext, DJCacheUtil.readPersonID() + "_lock_key", false);
                    boolean Gesture5Error = getIntent().getBooleanExtra("Gesture5Error", false); // 手势密码错误5次
                    boolean isForgetGesture = getIntent().getBooleanExtra("isForgetGesture", false);

                    String personID_forgetGesture = getIntent().getStringExtra("forgetGesture_personID");
                    String personID = DJCacheUtil.readPersonID();
                    if ((Gesture5Error || isForgetGesture) && StringUtil.isNotEmpty(personID))
                    {
                        if (personID.equals(personID_forgetGesture))
                        {
                            CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID() + "_lockSetup", false);
                        }
                    }

                    // An existing lock that is not being reset, or a known community ID, finishes
                    // login directly. Otherwise LockSetupActivity opens with every argument, so
                    // request 1003 can later call loginSuccessLogic with the same values.
                    if ((isLocked && !Gesture5Error && !isForgetGesture) || !StringUtil.isEmpty(communityID))
                    {
                        loginSuccessLogic(card, wxFlag, userName, vCodeFlag, password, communityID);
                    }
                    else
                    {
                        Intent lockSetupIntent = new Intent(mContext, LockSetupActivity.class);
                        lockSetupIntent.putExtra("isLogin", true);
                        lockSetupIntent.putExtra("card", card);
                        lockSetupIntent.putExtra("wxFlag", wxFlag);
                        lockSetupIntent.putExtra("userName", userName);
                        lockSetupIntent.putExtra("vCodeFlag", vCodeFlag);
                        lockSetupIntent.putExtra("password", password);
                        lockSetupIntent.putExtra("communityID", communityID);
                        lockSetupIntent.putExtra("isForgetGesture", isForgetGesture);
                        lockSetupIntent.putExtra("Gesture5Error", Gesture5Error);
                        lockSetupIntent.putExtra("isEnterCommunity", false);
                        lockSetupIntent.putExtra("forgetGesture_personID", personID_forgetGesture);
                        startActivityForResult(lockSetupIntent, 1003);
                    }
                }
                else
                {
                    loginSuccessLogic(card, wxFlag, userName, vCodeFlag, password, communityID);
                }

            }

            @Override
            public void onError(AppException e)
            {
                Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
                super.onError(e);
            }

        };
        ServiceFactory.getLoginService(mContext).login(userName, password, communityID, handler);
    }

    /**
     * 加入社区
     * 
     * @param cModel
     */
    private void doEnterCommunity(final String cID, final MCommunity cModel, final boolean isGoToMain)
    {
        // Joins the given community for the cached person ID; cModel is never read here. The same
        // gesture test as in toLogin decides between calling EnterCommunityLogic now and going
        // through lock setup first.
        ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), cID, new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler)
        {
            @Override
            public boolean onPreExecute()
            {
                progressShow(getResources().getString(R.string.processing_loading), false);
                return super.onPreExecute();
            }

            @Override
            public void onSuccess(MCommunityInfo result)
            {
                super.onSuccess(result);
                // Lock setup here is marked isEnterCommunity true. The 1003 result then calls
                // EnterCommunityLogic with the MCommunityInfo sent back, instead of
                // loginSuccessLogic.
                if (Configuration.isSupport(mContext, R.string.OpenGestures))
                {
                    boolean isLocked = CacheAppData.readBoolean(mContext, DJCacheUtil.readPersonID() + "_lock_key", false);
                    boolean Gesture5Error = getIntent().getBooleanExtra("Gesture5Error", false); // 手势密码错误5次
                    boolean isForgetGesture = getIntent().getBooleanExtra("isForgetGesture", false);
                    String personID = getIntent().getStringExtra("forgetGesture_personID");

                    if (isLocked && !Gesture5Error && !isForgetGesture)
                    {
                        // 已经设置过手势密码
                        EnterCommunityLogic(result, isGoToMain);
                    }
                    else
                    {
                        Intent lockSetupIntent = new Intent(mContext, LockSetupActivity.class);
                        lockSetupIntent.putExtra("MCommunityInfo", result);
                        lockSetupIntent.putExtra("isEnterCommunity", true);
                        lockSetupIntent.putExtra("isForgetGesture", isForgetGesture);
                        lockSetupIntent.putExtra("isLogin", true);
                        lockSetupIntent.putExtra("Gesture5Error", Gesture5Error);
                        lockSetupIntent.putExtra("forgetGesture_personID", personID);
                        startActivityForResult(lockSetupIntent, 1003);
                    }
                }
                else
                {
                    // 关闭了手势密码
                    EnterCommunityLogic(result, isGoToMain);
                }

            }

            public void onError(AppException e)
            {
                super.onError(e);
            }
        });
    }

    /** 微信登录 */
    private void wxLogin()
    {
        // Marks a request in flight, adds this activity to the application's WeChat listeners so
        // onBinded or onCancel reach it, and restarts the timeout counter from zero before sending
        // the authorization request.
        isWXLoginIng = true;
        mApplication.getWxListeners().add(this);
        wxcount = 0;
        mHandler.sendEmptyMessage(WXLOGIN_COUNT_DOWN);

        // The request state is kept in wxLoginParam. onBinded requires it to be non-empty, and
        // onCancel blanks it so a cancelled attempt is dropped.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        wxLoginParam = req.state;

        wx_api.sendReq(req);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Coming back from WeChat resumes this activity. The progress dialog is hidden and the
        // flag cleared whether or not authorization finished.
        if (isWXLoginIng)
        { // 从微信返回登录界面时关闭进度框
            progressHide();
            isWXLoginIng = false;
        }
    }

    @Override
    protected void onStop()
    {
        // Drops any pending timeout ticks while the activity is stopped. Nothing in this class
        // restarts them when it returns.
        mHandler.removeMessages(WXLOGIN_COUNT_DOWN);
        super.onStop();
    }

    @Override
    public void onBinded(String bindId)
    {

        // Needs a bind ID and a live request. The server reply's message may be JSON asking for
        // phone binding, in which case the bind URL opens for request 5. Otherwise the returned
        // username and password log in with wxFlag true.
        if (StringUtil.isNotEmpty(bindId) && StringUtil.isNotEmpty(wxLoginParam))
        {
            DefaultDataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler = new DefaultDataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>>(errorHandler)
            {
                @Override
                public boolean onPreExecute()
                {
                    // isDestroyed exists only from API 17, so on older devices no progress dialog
                    // is shown for this request.
                    if (Build.VERSION.SDK_INT >= 17)
                    {
                        if (!BaseActivity.activity.isDestroyed())
                        {
                            ProgressLoading.progressShow(mContext, getResources().getString(R.string.processing_logining), false);
                        }
                    }
                    return super.onPreExecute();
                }

                @Override
                public void onSuccess(MReturnWXUser<WXUserInfo> result)
                {
                    super.onSuccess(result);
                    if (result != null && result.isSuccess())
                    {
                        String message = result.getMessage();
                        {// 没有附加信息时按正常登录处理
                            // An empty message counts as an empty map, so needBindPhone is null
                            // and the normal login path runs. Only the exact string "1" opens
                            // phone binding.
                            Map maps = StringUtil.isNotEmpty(message) ? JSONUtil.parseJSON(message, Map.class) : new HashMap();
                            String needBindPhone = (String) maps.get("needBindPhone");
                            if (StringUtil.isNotEmpty(needBindPhone) && needBindPhone.equals("1"))
                            {// 走绑定手机号，跳转到web界面
                                String url = (String) maps.get("bindPhoneUrl");
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("category", 1);
                                intent.putExtra("web_url", url);
                                startActivityForResult(intent, 5);
                            }
                            else
                            {// 正常走登陆流程
                                WXUserInfo userInfo = result.getContent();
                                if (userInfo != null)
                                {
                                    processLogin(userInfo.getUsername(), userInfo.getPassword(), true);
                                }
                                // Marks WeChat login as used, so the switch confirmation dialog is
                                // skipped on later taps.
                                CacheAppData.keepBoolean(mContext, "wxLogined", true);
                            }
                        }
                    }
                    else
                    {
                        ToastUtil.showMessage(mContext, getResources().getString(R.string.login_wechat_failed));
                    }
                }
            };

            ServiceFactory.getWXLoginInfoService(mContext).getWXLoginInfo(bindId, handler);
        }
    }

    @Override
    public void onCancel()
    {
        // Blanking the state makes any later onBinded for this attempt do nothing.
        wxLoginParam = "";
    }

    /**
     * Built in a field initializer, so it uses the looper of the thread that creates the activity.
     * All keyboard layout changes and both countdowns run through it.
     */
    @SuppressLint("HandlerLeak")
    class InputHandler extends Handler
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_RESIZE:
                // BIGGER restores the big logo, the experience button and the bottom bar, and
                // hides the inline forget link. SMALLER does the reverse. The forget link is
                // touched only when password change is enabled.
                if (msg.arg1 == BIGGER)
                {
                    logo_small.setVisibility(View.GONE);
                    logo_big.setVisibility(View.VISIBLE);

                    showLoginButton(true);

                    bottom.setVisibility(View.VISIBLE);
                    if (Configuration.isSupport(mContext, R.string.modipassword_switch))
                    {
                        forget.setVisibility(View.GONE);
                    }
                }
                else
                {
                    logo_big.setVisibility(View.GONE);
                    logo_small.setVisibility(View.VISIBLE);

                    showLoginButton(false);

                    bottom.setVisibility(View.GONE);
                    if (Configuration.isSupport(mContext, R.string.modipassword_switch))
                    {
                        forget.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case WXLOGIN_COUNT_DOWN:
                // Counts ticks starting with the immediate first message. At the 20th tick, about
                // 19 seconds after wxLogin, the timer stops, progress hides and a dialog offers to
                // run wxLogin again. Earlier ticks reschedule themselves one second later.
                wxcount++;
                if (wxcount >= 20)
                {
                    mHandler.removeMessages(WXLOGIN_COUNT_DOWN);
                    progressHide();
                    DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.login_wechat_failed), null, null, mContext.getResources()
                        .getString(R.string.btn_try_again), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                wxLogin();
                            }
                        }, true);
                }
                else
                {
                    mHandler.sendEmptyMessageDelayed(WXLOGIN_COUNT_DOWN, 1000);
                }
                break;

            case VCODE_COUNT_DOWN:
                // count starts at 60 from sendImageVCode. The first tick shows 59 with the suffix,
                // and after 59 more one-second ticks count reaches 0, the button is enabled again
                // and its label reset.
                vcode_view.setEnabled(false);
                count--;
                if (count <= 0)
                {
                    vcode_view.setEnabled(true);
                    vcode_view.getRightText().setText(mContext.getResources().getString(R.string.login_vcode));
                    mHandler.removeMessages(VCODE_COUNT_DOWN);
                }
                else
                {
                    vcode_view.getRightText().setText(count + mContext.getResources().getString(R.string.login_vcode_count));
                    mHandler.sendEmptyMessageDelayed(VCODE_COUNT_DOWN, 1000);
                }
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    /*
     * 在密码登录和验证码登录之间切换
     */
    protected void loginSwitch(int switchValue)
    {
        // Mode 1 shows the send-code button, hooks its click and shows the code unmasked. Mode 0
        // hides and unhooks it and masks the password. Both modes clear the password field, so
        // anything typed is lost on every switch.
        if (1 == switchValue)
        {
            vcode_view.setVisibility(View.VISIBLE);
            vcode_view.setOnClickListener(this);
            user_name.setHint(getString(R.string.hint_input_phone));
            user_password.setText("");
            user_password.setHint(getString(R.string.hint_input_vcode));
            user_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            text_view.setImageResource(R.drawable.text_pressed);
            if (Configuration.isQingHuaHui(this))
            {
                text_view.setImageResource(R.drawable.text_pressed_qinghuahui);
            }
            else
            {
                text_view.setImageResource(R.drawable.text_pressed);
            }
        }
        else
        {
            vcode_view.setVisibility(View.GONE);
            vcode_view.setOnClickListener(null);
            user_name.setHint(getString(R.string.hint_input_phone));
            user_password.setText("");
            user_password.setHint(getString(R.string.hint_input_password));
            user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            if (Configuration.isQingHuaHui(this))
            {
                text_view.setImageResource(R.drawable.text_normal_qinghuahui);
            }
            else
            {
                text_view.setImageResource(R.drawable.text_normal);
            }
        }
    }

    private boolean isLangJiu()
    {
        // The brand test compares the app code string with 200.
        String appCode = getString(R.string.app_code);
        if ("200".equals(appCode))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /** 发送验证码 */
    protected void sendVcode()
    {
        // Requests an SMS code for userName. A failed reply or an error stops the countdown and
        // restores the button, showing the server message when there is one.
        DefaultDataCallbackHandler<Void, Void, MReturnData<String>> handler = new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>(errorHandler)
        {
            @Override
            public void onSuccess(MReturnData<String> result)
            {
                if (!result.isSuccess())
                {
                    vcode_view.setEnabled(true);
                    vcode_view.getRightText().setText(mContext.getResources().getString(R.string.login_vcode));
                    mHandler.removeMessages(VCODE_COUNT_DOWN);

                    String msg = result.getContent();
                    if (StringUtil.isNotEmpty(msg))
                    {
                        ToastUtil.showMessage(mContext, msg);
                    }
                    else
                    {
                        ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
                    }
                }
                super.onSuccess(result);
            }

            public void onError(AppException e)
            {
                vcode_view.setEnabled(true);
                vcode_view.getRightText().setText(mContext.getResources().getString(R.string.login_vcode));
                mHandler.removeMessages(VCODE_COUNT_DOWN);
                super.onError(e);
            }
        };
        ServiceFactory.getLoginService(mContext).sendVcode(this.userName, handler);
    }

    @Override
    public boolean processScanResult(MCommand command)
    {
        // Accepts only action commands whose code is action.uc.login.by.password. Everything else
        // returns false to the scanner.
        if (MCommand.COMMAND_TYPE_ACTION.equals(command.getCommandType()))
        {
            if ("action.uc.login.by.password".equals(command.getAction().getCode()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While canBack is false, every key press passed here is consumed, the back key included.
        if (!canBack())
        {// 是否能直接返回箭头
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean canBack()
    {
        // Looks only at the top task. Exactly two activities means back is refused, and any other
        // count or a null list allows it. Example: 2 returns false, while 1 or 3 returns true.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (null != runningTaskInfos)
        {
            return !(runningTaskInfos.get(0).numActivities == 2);
        }
        else
        {
            return true;
        }
    }

    private void commitUserDeviceInfo(String loginName, boolean isWXLogin, boolean vCodeFlag)
    {
        // WeChat takes precedence over code login. wx true with vCode true gives weChat, and both
        // false gives account.
        String loginCategory = "account";
        if (isWXLogin)
        {
            loginCategory = "weChat";
        }
        else if (vCodeFlag)
        {
            loginCategory = "vCode";
        }
        ServiceFactory.getLoginService(this).uploadUserInfoToBugly(loginName, loginCategory);
    }

    private void loginSuccessLogic(final MPersonCard card, final boolean wxFlag, final String userName, final boolean vCodeFlag, final String password,
        final String communityID)
    {
        // Finishes a successful login. It records analytics and device info, caches the login mode
        // and credentials, then routes by the returned card.
        UMAnalysis.onProfileSignIn(userName);

        commitUserDeviceInfo(userName, wxFlag, vCodeFlag);

        ProtocolUtil.init(this);
        // The IM token is fetched only when IM is enabled and a session token is already cached.
        if (Configuration.isSupport(mContext, R.string.im_switch) && StringUtil.isNotEmpty(DJCacheUtil.readToken()))
        {
            ConnectRongUtils.getTheIMToken(mContext);
        }

        CacheAppData.keepBoolean(mContext, "isVCode", vCodeFlag);
        CacheAppData.keepBoolean(mContext, "isWxLogin", wxFlag);

        if (!wxFlag)
        {
            // The stored name drops the _vCode suffix, so 12345678901_vCode becomes 12345678901.
            // The password is kept only for password logins, because a code login's password is
            // the server's returned content.
            CacheAppData.keep(mContext, "Username", userName.replaceAll("_vCode", ""));

            if (!vCodeFlag)
            {
                CacheAppData.keep(mContext, "Password", password);
            }
        }

        // hasCommunity follows whether the card has a community ID. A null card leaves the cached
        // flag unchanged.
        if ((card != null && StringUtil.isEmpty(card.getcID())))
        {
            DJCacheUtil.keepBoolean(mContext, "hasCommunity", false);
        }
        else if (card != null && StringUtil.isNotEmpty(card.getcID()))
        {
            DJCacheUtil.keepBoolean(mContext, "hasCommunity", true);
        }

        // A card without a person ID or name fails with error e3000. Otherwise a configured
        // loginAppointCommunityID takes over and forces needAdd at entry type 0. Without that
        // resource, the communityID argument is used.
        if (card != null && !StringUtil.isEmpty(card.getpID()) && card.getpName() != null)
        {
            String communityAppointID = getResources().getString(R.string.loginAppointCommunityID);
            if (StringUtil.isNotBlank(communityAppointID))
            {
                if (!needAdd && enterType == 0)
                {
                    needAdd = true;
                }
            }
            else
            {
                communityAppointID = communityID;
            }
            // With a bound community or needAdd, the appointed ID and the caller's community name
            // are cached. With neither, and unless visited, the user goes to the community
            // category screen. At entry type 1 that intent is returned as result 13057 instead,
            // and the method returns before the final caching.
            if (!StringUtil.isEmpty(card.getcID()) || needAdd)
            {// 有绑定社区或需要加入社区
                if (StringUtil.isNotEmpty(communityAppointID))
                {
                    DJCacheUtil.keepCommunityID(communityAppointID);
                    DJCacheUtil.keep("communityName", mCommunityName);
                }
            }
            else if (!visited)
            {// 需要访问社区征集
                Intent intentCategory = new Intent();
                intentCategory.setClass(mContext, CommunityCategoryActivity.class);
                intentCategory.putExtra("from", mFrom);
                intentCategory.putExtra("category", 1);
                if (mFrom == 2)
                {
                    SystemShareUtil.transShareBundle(intentCategory, getIntent());
                }
                if (CacheAppData.readInt(this.mContext, "mobile.enter.type", -1) == 1)
                {
                    setResult(13057, intentCategory);
                    finish();
                }
                else
                {
                    startActivity(intentCategory);
                }
                return;
            }
            // With no appointed community, MainActivity opens, or MCommunityActivity with the
            // share bundle when from is 2, and this screen closes. Otherwise the community is
            // joined, with needAdd deciding whether the join ends on the main screen.
            if (StringUtil.isEmpty(communityAppointID))
            {
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                if (mFrom == 2)
                {
                    intent.setClass(mContext, MCommunityActivity.class);
                    if (mFrom == 2)
                    {
                        SystemShareUtil.transShareBundle(intent, getIntent());
                    }
                    else
                    {
                        intent.putExtra("from", 5);
                    }
                }
                Utils.saveFromLogin(false);
                startActivity(intent);
                finish();
            }
            else
            {
                DJCacheUtil.keepCommunityID(communityAppointID);

                if (needAdd)
                {// 如果需要显示添加流程
                    doEnterCommunity(communityAppointID, null, true);
                }
                else
                {// 否则走登陆成功流程
                    doEnterCommunity(communityAppointID, null, false);
                }
            }
        }
        else
        {// 不允许登录，也不允许已游客类型登录
            Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
            DJToastUtil.showMessage(mContext, ErrorCode.e3000.desc());
        }
        // 保存最后登录用户名
        DJCacheUtil.keep("loginName", userName);
        // SyQiYuManager and the IM user info are set up only when their switches are on and a
        // token is cached. loginName, stored just above, keeps the _vCode suffix, unlike Username.
        if (Configuration.isSupport(mContext, R.string.QiYu_switch) && StringUtil.isNotEmpty(DJCacheUtil.readToken()))
        {
            SyQiYuManager.mSyQiYuManager.setRightAvatar(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "1"));
            SyQiYuManager.mSyQiYuManager.initUserInfo();
        }
        if (Configuration.isSupport(mContext, R.string.im_switch) && StringUtil.isNotEmpty(DJCacheUtil.readToken()))
        {
            RongCloudEvent.getInstance().initUserInfo(mContext);
        }
    }

    private void EnterCommunityLogic(MCommunityInfo MCommunityInfo, final boolean goToMain)
    {
        // Handles a join reply by fail tag first and then by status. A null info object does
        // nothing.
        if (MCommunityInfo != null)
        {
            final MCommunity _community = MCommunityInfo.getCommunity();
            Intent i = new Intent();
            // Integer.valueOf(...).equals also accepts a null fail tag. Tag 1 reports the member
            // limit: after confirming, the community is still cached and the user goes to main or
            // this screen closes. Tag 6 opens the mandatory collection form for request 1001.
            if (Integer.valueOf(1).equals(MCommunityInfo.getFailTag()))
            {// 用户已达上限
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        DJCacheUtil.keepCommunityID(_community.getcID());
                        DJCacheUtil.keep("communityName", _community.getcName());
                        DJCacheUtil.keep("communityShortChain", _community.getShortChain());
                        if (goToMain)
                        {
                            mApplication.exitToMainActivity(mContext);
                        }
                        else
                        {
                            finish();
                        }
                    }
                };
                showConfirmPrompt(null, ResourceUtils.getString(R.string.text_join_full), null, null, mContext.getResources().getString(R.string.btn_submit),
                    listener);
                return;
            }
            else if (Integer.valueOf(6).equals(MCommunityInfo.getFailTag()))
            {// 需要走强制征集
                // isFilledCol is cached under the community ID plus filledcol. A force-redirect
                // value of 1 blocks going back from the form.
                if (_community.getIsFilledCol() != null)
                {
                    DJCacheUtil.keepInt(this.mContext, _community.getcID() + "filledcol", _community.getIsFilledCol());
                }
                i.setClass(mContext, WebActivity.class);
                i.putExtra("category", 22);
                i.putExtra("canSkip", false);
                if (_community.getIsForceRedirect() != null && _community.getIsForceRedirect() == 1)
                {
                    i.putExtra("modifyGoBackKey", true);
                    i.putExtra("prohibitGoBack", true);
                }
                i.putExtra("web_url", Utils.getAddClectFormUrl(mContext, _community));
                i.putExtra("community", _community);
                i.putExtra("title", _community.getcName());
                startActivityForResult(i, 1001);
            }
            else if (_community != null && _community.getStatus() != null)
            {
                if (_community.getStatus() == 0)
                { // 通过状态判断是否社区成员未审核通过 0 --未通过，1--通过
                    // A status 0 member is treated as pending: hasCommunity becomes true and
                    // status 0 is cached. Without goToMain, the caller receives result 16642.
                    if (!DJCacheUtil.readBoolean(this.mContext, "hasCommunity", false))
                    {
                        DJCacheUtil.keepBoolean(this.mContext, "hasCommunity", true);
                    }
                    DJCacheUtil.keepStatusInt(this.mContext, 0);
                    if (goToMain)
                    {
                        mApplication.exitToMainActivity(mContext);
                    }
                    else
                    {
                        setResult(16642);
                        finish();
                    }
                }
                else
                {
                    // Approved members get the community cached. goToMain starts MainActivity with
                    // the status extras. Otherwise those extras are written into the intents of
                    // running MainActivity instances before this screen closes.
                    DJCacheUtil.keepCommunityID(_community.getcID());
                    DJCacheUtil.keep("communityName", _community.getcName());
                    DJCacheUtil.keep("communityShortChain", _community.getShortChain());
                    if (goToMain)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("statusTag", _community.getStatus());
                        intent.putExtra("statusTagReason", _community.getStatusMessage());
                        intent.setClass(mContext, MainActivity.class);
                        mContext.startActivity(intent);
                    }
                    else
                    {
                        // 需要更新mainActivity中的状态信息
                        List<Activity> activityList = ((GlobalApplication) mContext.getApplicationContext()).getActivityList();
                        for (Activity act : activityList)
                        {
                            if (act instanceof MainActivity)
                            {
                                act.getIntent().putExtra("statusTag", _community.getStatus());
                                act.getIntent().putExtra("statusTagReason", _community.getStatusMessage());
                            }
                        }
                        finish();
                    }
                }
            }
        }
    }

    private void showUnRegisterDialog()
    {
        // Progress is hidden first because this is called from request success handlers while
        // their dialog may still be showing. The dialog offers going back or the registration
        // page.
        progressHide();
        DJDialogUtil.showAlert(this, ResourceUtils.getString(R.string.alert_title_propmpt), ResourceUtils.getString(R.string.no_account),
            ResourceUtils.getString(R.string.btn_goback), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }, ResourceUtils.getString(R.string.btn_reg_account), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    startRegisterActivity();
                    dialog.dismiss();
                }
            }, false);
    }

    /** 发送图形验证码 */
    protected void sendImageVCode(String imageVcode)
    {
        // Checks the typed image code for the current userName. Success starts the 60-second SMS
        // countdown and moves focus to the code field. Failure shows the server or default message
        // and reopens the dialog for another try.
        DefaultDataCallbackHandler<Void, Void, MReturnData<String>> handler = new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>(errorHandler)
        {
            @Override
            public void onSuccess(MReturnData<String> result)
            {
                if (result != null && result.getFailType() == -3 && Configuration.isDangJianDev(mContext))
                {
                    showUnRegisterDialog();
                }
                else
                {
                    if (result != null && result.isSuccess())
                    {
                        String msg = result.getContent();
                        if (StringUtil.isNotEmpty(msg))
                        {
                            ToastUtil.showMessage(mContext, msg);
                        }
                        count = 60;
                        user_password.requestFocus();
                        mHandler.sendEmptyMessage(VCODE_COUNT_DOWN);
                    }
                    else
                    {
                        String msg = result.getContent();
                        if (StringUtil.isNotEmpty(msg))
                        {
                            ToastUtil.showMessage(mContext, msg);
                        }
                        else
                        {
                            ToastUtil.showMessage(mContext, getResources().getString(R.string.image_VCode_error));
                        }
                        showDialogImageVCode();
                    }
                    super.onSuccess(result);
                }
            }

            public void onError(AppException e)
            {
                ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
                super.onError(e);
            }
        };
        ServiceFactory.getLoginService(mContext).sendImageVCode(userName, imageVcode, handler);
    }

    private void showDialogImageVCode()
    {
        // The image URL is built from the phone, the customer ID and the app version, and a blank
        // customer ID falls back to 10000. Submit sends the trimmed input only when it is
        // non-empty, but the dialog closes either way.
        String customerId = BaseConfiguration.getCustomID(mContext);
        if (StringUtil.isBlank(customerId))
        {
            customerId = "10000";
        }
        String imageVCodeSendUrl = Configuration.getImage_VCodeSend(mContext) + "?phone=" + userName + "&customID=" + customerId + "&version="
            + com.cydetia.mobile.android.tools.PhoneUtil.getAppVersion(mContext);
        DJDialogUtil.showAlert(mContext, getString(R.string.please_input_VCode), "  " + getString(R.string.please_input_VCode), imageVCodeSendUrl, mContext
            .getResources().getString(R.string.btn_cancel), new DJDialogUtil.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which, String editInput)
                {
                    dialog.dismiss();
                }
            }, mContext.getResources().getString(R.string.btn_submit), new DJDialogUtil.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which, String editInput)
                {
                    if (StringUtil.isNotEmpty(editInput))
                    {
                        sendImageVCode(editInput.trim());
                    }
                    dialog.dismiss();
                }
            }, false, false, true);
    }

    private void phoneVerify(final String userName, final String password, final boolean wxFlag)
    {
        // Pre-login check used for app code 069. onHandleFinal hides the progress dialog, and on
        // success processLogin shows its own. A refusal shows the server's content as a toast.
        DefaultDataCallbackHandler<Void, Void, MReturnData> handler = new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler)
        {
            @Override
            public boolean onPreExecute()
            {
                progressShow(getResources().getString(R.string.processing_logining), false);
                return super.onPreExecute();
            }

            @Override
            public void onSuccess(MReturnData result)
            {
                super.onSuccess(result);
                if (result.isSuccess())
                {
                    processLogin(userName, password, wxFlag);
                }
                else
                {
                    ToastUtil.showMessage(mContext, result.getContent().toString());
                }
            }

            @Override
            public void onHandleFinal()
            {
                progressHide();
            }
        };
        ServiceFactory.getLoginService(mContext).phoneVerify(userName, handler);
    }

    @SuppressLint("NewApi")
    @Override
    public void setStatusBar()
    {
        // Only entry type 0 on API 21 and above draws its own status bar: transparent with content
        // laid out beneath it, or flat f2f2f2 in YiXin builds. The light-icon flag is ORed onto
        // the current flags, so the earlier layout flags survive.
        if (enterType == 0)
        {
            if (Build.VERSION.SDK_INT >= 21)
            {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);

                if (Configuration.isYiXin(mContext))
                {
                    window.setStatusBarColor(getResources().getColor(R.color.color_f2f2f2));
                }
                else
                {
                    window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }

                if (Build.VERSION.SDK_INT >= 23)// 状态栏使用深色图标
                {
                    getWindow().getDecorView().setSystemUiVisibility(
                        getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

            }
            else
            {
                super.setStatusBar();
            }
        }
        else
        {
            super.setStatusBar();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the keyboard listener, which is created only in YiXin builds.
        if (softKeyBoardUtil != null)
        {
            softKeyBoardUtil.onDestroy();
        }
    }

    @Override
    public String getPageID()
    {
        return "Login";
    }

}
