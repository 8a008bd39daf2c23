/*
 * Runs a daily sign-in screen for the menu passed in the intent. Setup goes on to super.initUIView
 * only once location permission is held, either at once or from onRequestPermissionsResult.
 * processLogic first shows today's cached result, if there is one. Otherwise it asks the sign-in
 * service whether the user has already signed: an already-signed answer shows that result, a
 * customised build signs in at once, and any other answer shows the face picker. Tapping the
 * sign-in button animates the chosen face away, then sends it with the location. initResult
 * renders the outcome, and the returned MPersonSign is cached under a per-person, per-community
 * key.
 */
package com.cydetia.view.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.feed.MPersonSign;
import com.cydetia.view.app.adapter.SigninAdapter;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.model.SigninState;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.anim.SimpleAnimationListener;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.libs.coverflow.FancyCoverFlow;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.widget.IconView;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到界面
 */
public class SigninActivity extends CydetiaBaseActivity {

    /**
     * Suffix of the cache key: personID + communityID + this constant. Each person and community
     * pair thus has its own cached result, which processLogic reads and which the sign-in and
     * server-check callbacks write.
     */
    public static final String SIGNIN_STATUE = "SigninStatue";
    /**
     * 底部logo
     */
    private View sign_result;

    /**
     * 底部logo
     */
    private View sign_success;

    /**
     * 签到触发
     */
    private RelativeLayout signin_unsign;

    /**
     * 签到结果
     */
    private RelativeLayout signin_signed;

    /**
     * 动画表情
     */
    private FancyCoverFlow converFlow;

    /**
     * 表情适配器
     */
    private SigninAdapter signinAdapter;

    /**
     * 已签到位置
     */
    private TextView signin_arange;

    /**
     * 已签到战斗力
     */
    private TextView signin_fight;

    /**
     * 已签到已连续签到
     */
    private TextView signin_continue;

    /**
     * 关闭
     */
    private IconView button_close;

    /**
     * 历史记录
     */
    private TextView button_history;

    /**
     * 签到按钮
     */
    private Button button_signin;

    /**
     * 存放指示图标的列表
     */
    private LinearLayout dot_ll;

    /**
     * Menu name taken from the preset menu; it is used as the button text, the sign-in tag sent to
     * the service, the logged event label and the extra handed to the history screen.
     */
    private String tagName;
    /**
     * Read from the intent extra "presetMenu" in initUIView, before any view lookup needs tagName.
     */
    private PresetMenu presetMenu;

    @Override
    protected void initUIView() {
        // The layout is inflated before the permission check, so the screen has content even while
        // the permission dialog is pending.
        this.setContentView(R.layout.activity_signin);

        presetMenu = (PresetMenu) getIntent().getSerializableExtra("presetMenu");
        tagName = presetMenu.getmName();

        // Without the location permission, super.initUIView is held back;
        // onRequestPermissionsResult calls it once every requested permission is granted, or
        // finishes the activity.
        if (PermissionUtil.verifyLocationPermissions(this)) {
            super.initUIView();
        }
    }

    @Override
    protected void loadLayout() {
        // The LocationService getLatitude/getLongitude values joined into the "lat,lng" string of
        // addSignIn are read from this service.
        LocationService.getInstance().startLocation(true);

    }

    @Override
    protected void findView() {
        signin_unsign = (RelativeLayout) findViewById(R.id.signin_unsign);
        converFlow = (FancyCoverFlow) findViewById(R.id.signin_flow);
        dot_ll = (LinearLayout) findViewById(R.id.dot_ll);
        button_close = (IconView) findViewById(R.id.button_close);
        button_signin = (Button) findViewById(R.id.button_signin);
        // tagName was set in initUIView, so it is already available when the views are looked up
        // here.
        button_signin.setText(tagName);

        signin_signed = (RelativeLayout) findViewById(R.id.signin_signed);
        sign_result = findViewById(R.id.sign_result);

        signin_arange = (TextView) findViewById(R.id.signin_arange);
        signin_fight = (TextView) findViewById(R.id.signin_fight);
        signin_continue = (TextView) findViewById(R.id.signin_continue);
        button_history = (TextView) findViewById(R.id.button_history);

        sign_success = findViewById(R.id.sign_success);
    }

    @Override
    protected void setListener() {
        // Tapping the result panel closes the screen; button_history gets its listener only later,
        // in initResult.
        signin_signed.setOnClickListener(this);
        button_close.setOnClickListener(this);
        button_signin.setOnClickListener(this);
        converFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                                             {
                                                 @Override
                                                 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                     // Keeps exactly one indicator dot focused: the dot
                                                     // whose index equals the selected cover flow
                                                     // position; every other dot is reset to normal.
                                                     for (int i = 0; i < dot_ll.getChildCount(); i++) {
                                                         dot_ll.getChildAt(i).setBackgroundResource((position == i) ? R.drawable.face_fot_focused : R.drawable.face_fot_normal);
                                                     }

                                                 }

                                                 @Override
                                                 public void onNothingSelected(AdapterView<?> parent) {
                                                 }
                                             }
        );
    }

    @SuppressLint("NewApi")
    @Override
    protected void onClickEvent(View view) {
        // Closing and tapping the signed panel both just exit. The sign-in button runs a chain of
        // rotate, then translate, then the network request, each step started from the previous
        // animation's end callback.
        switch (view.getId()) {
            case R.id.button_close:
            case R.id.signin_signed:
                exit();
                break;
            case R.id.button_signin:
                // 开始签到动画，签到失败则停止等待用户操作,如果签到成功,隐藏signin_unsign在signin_result显出签到结果

                //动画形式
                final View selectedView = converFlow.getSelectedView();
                // Two full counter-clockwise turns (0 to -720 degrees) about the view's centre,
                // over one second.
                RotateAnimation rotateAnimation = new RotateAnimation(0, -720, Animation.RELATIVE_TO_SELF, 0.5f,
                                                                      Animation.RELATIVE_TO_SELF, 0.5f);
                // Without fill-after, the view returns to its untransformed state when the spin
                // ends.
                rotateAnimation.setFillAfter(false);
                rotateAnimation.setDuration(1000);
                selectedView.startAnimation(rotateAnimation);
                rotateAnimation.setAnimationListener(new SimpleAnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Moves the face 1024 pixels upward (absolute toYDelta -1024) over one
                        // second; the request is sent only when this move ends.
                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                                                                                       Animation.ABSOLUTE, -1024);
                        translateAnimation.setFillAfter(false);
                        translateAnimation.setDuration(1000);
                        // The face stays hidden from here until a failed request restores it in
                        // onError.
                        selectedView.setVisibility(View.INVISIBLE);
                        translateAnimation.setAnimationListener(new SimpleAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The progress shown here is not closed in this callback; the
                                // handler's own success and error paths are left to end it.
                                progressShow(getResources().getString(R.string.processing_signing), false);
                                MLogger.onEvent(mContext, "PersonSign", tagName);
                                // Sends the tag, the cached community id, "latitude,longitude" and
                                // the face string at the selected cover flow index, so
                                // Expression.bigFaceStrs must have an entry for every position the
                                // cover flow can select.
                                ServiceFactory.getSignInService(mContext).addSignIn(tagName, DJCacheUtil.readCommunityID(),
                                                                                    LocationService.getLatitude() + "," + LocationService.getLongitude(), Expression.bigFaceStrs[converFlow.getSelectedItemPosition()],
                                                                                    new DefaultDataCallbackHandler<Void, Void, MReturnObject>(BaseActivity.errorHandler) {
                                                                                        @Override
                                                                                        public void onSuccess(MReturnObject mReturnObject) {
                                                                                            // Any other refusal fails the sign-in.
                                                                                            if (mReturnObject != null && !mReturnObject.isSuccess() && 1 != mReturnObject.getFailType()) {
                                                                                                onError(new AppException(mReturnObject.getMessage()));
                                                                                                return;
                                                                                            }
                                                                                            // A refusal with fail type 1 means the user had
                                                                                            // already signed: the entrance animations are
                                                                                            // skipped, but the returned message is still parsed
                                                                                            // and shown like a new sign-in.
                                                                                            if (mReturnObject != null && !mReturnObject.isSuccess() && 1 == mReturnObject.getFailType()) {
                                                                                                //已经签到
                                                                                            } else {
                                                                                                // Fades the result block in from fully transparent
                                                                                                // over half a second.
                                                                                                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                                                                                                alphaAnimation.setDuration(500);
                                                                                                sign_result.startAnimation(alphaAnimation);

                                                                                                // Shrinks the success mark from three times its size
                                                                                                // to normal, about its centre, over half a second.
                                                                                                ScaleAnimation scaleAnimation = new ScaleAnimation(3, 1, 3, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                                                                                                                                                   Animation.RELATIVE_TO_SELF, 0.5f);
                                                                                                scaleAnimation.setDuration(500);
                                                                                                sign_success.startAnimation(scaleAnimation);
                                                                                            }
                                                                                            // A null mReturnObject gives no result to parse; initResult
                                                                                            // ignores null.
                                                                                            MPersonSign mPersonSign = mReturnObject == null ? null : JSONUtil.parseJSON(mReturnObject.getMessage(), MPersonSign.class);
                                                                                            initResult(mPersonSign);
                                                                                            SigninState signinState = new SigninState();
                                                                                            signinState.setSignTime(DateUtil.getCurrentDate("yyyy-MM-dd"));
                                                                                            signinState.setPersonSign(mPersonSign);
                                                                                            // Stores the parsed result as JSON under the same
                                                                                            // key processLogic reads. On the next open it is
                                                                                            // reused only if its retro time equals today's date.
                                                                                            CacheAppData.keep(mContext, DJCacheUtil.readPersonID() + DJCacheUtil.readCommunityID() + SIGNIN_STATUE, JSONUtil.toJSON(mPersonSign));
                                                                                            // The picker panel becomes GONE here, while
                                                                                            // processLogic uses INVISIBLE for the same panel.
                                                                                            signin_signed.setVisibility(View.VISIBLE);
                                                                                            signin_unsign.setVisibility(View.GONE);
                                                                                            super.onSuccess(mReturnObject);
                                                                                        }

                                                                                        @Override
                                                                                        public void onError(AppException ex) {
                                                                                            // Used for both transport errors and the service
                                                                                            // refusals forwarded from onSuccess. The picker
                                                                                            // returns so the user can try again, unlike signIn,
                                                                                            // which closes the screen.
                                                                                            super.onError(ex);
                                                                                            ToastUtil.showMessage(mContext, "签到失败");
                                                                                            signin_signed.setVisibility(View.GONE);
                                                                                            signin_unsign.setVisibility(View.VISIBLE);
                                                                                            // Undoes the INVISIBLE set before the upward move,
                                                                                            // so the face can be picked again.
                                                                                            selectedView.setVisibility(View.VISIBLE);
                                                                                        }
                                                                                    }
                                );
                                super.onAnimationEnd(animation);
                            }
                        });
                        // The translate animation is started on the cover flow's current selected
                        // view, looked up again at this point.
                        converFlow.getSelectedView().startAnimation(translateAnimation);
                        super.onAnimationEnd(animation);
                    }
                });
                break;
            case R.id.button_history:
                // Opens the history for the same tag, then closes this screen without a
                // transition.
                Intent intent = new Intent(mContext, SignInHistoryActivity.class);
                intent.putExtra("tagName", tagName);
                startActivity(intent);
                exit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        // Dots are built before the adapter is set, so the selection listener has dots to
        // highlight.
        initDots();
        signinAdapter = new SigninAdapter();
        converFlow.setAdapter(signinAdapter);
        converFlow.setUnselectedAlpha(0.5f);
        converFlow.setUnselectedSaturation(1.0f);
        converFlow.setUnselectedScale(0.6f);
        converFlow.setSpacing(0);
        converFlow.setMaxRotation(0);
        converFlow.setScaleDownGravity(0.5f);
        // Unselected faces are drawn at half opacity and 60% scale, with no spacing and no
        // rotation.
        converFlow.setActionDistance(Integer.MAX_VALUE);

        boolean alerady = false;

        // 今日已签到时直接显示缓存的签到结果
        String state = CacheAppData.read(mContext, DJCacheUtil.readPersonID() + DJCacheUtil.readCommunityID() + SIGNIN_STATUE, null);
        // A cached result counts only when its retro time matches today's "yyyy-MM-dd" string. An
        // older or unparsable entry falls through to the server check.
        if (StringUtil.isNotEmpty(state)) {
            MPersonSign mPersonSign = JSONUtil.parseJSON(state, MPersonSign.class);
            String todyString = DateUtil.getCurrentDate("yyyy-MM-dd");
            if (mPersonSign != null && todyString.equals(mPersonSign.getRetroTime())) {
                alerady = true;
                initResult(mPersonSign);
            }
        }
        if (alerady) {
            signin_unsign.setVisibility(View.INVISIBLE);
            signin_signed.setVisibility(View.VISIBLE);
        } else {
            // Both panels stay hidden while the server check runs, so neither the picker nor a
            // stale result shows first.
            signin_unsign.setVisibility(View.INVISIBLE);
            signin_signed.setVisibility(View.INVISIBLE);

            ServiceFactory.getSignInService(mContext).checkSignOn(tagName, DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, Void, MReturnData<MPersonSign>>() {
                @Override
                public boolean onPreExecute() {
                    // The loading indicator opened here is closed in onHandleFinal, on success and
                    // error alike.
                    ProgressLoading.progressNoneBgShow(mContext, mContext.getResources().getString(R.string.refresh_loading), true);
                    return super.onPreExecute();
                }

                @Override
                public void onSuccess(MReturnData<MPersonSign> mReturnData) {
                    // A non-success answer from checkSignOn is taken to mean today's sign-in
                    // already exists. Its content is shown and cached; a null answer takes the
                    // else branch instead.
                    if (mReturnData != null && !mReturnData.isSuccess()) {
                        signin_unsign.setVisibility(View.INVISIBLE);
                        signin_signed.setVisibility(View.VISIBLE);
                        initResult(mReturnData.getContent());
                        CacheAppData.keep(mContext, DJCacheUtil.readPersonID() + DJCacheUtil.readCommunityID() + SIGNIN_STATUE, JSONUtil.toJSON(mReturnData.getContent()));
                    } else {
                        // On builds with IsCustomSignIn, the sign-in goes out at once with the
                        // face at the cover flow's current selection, and the picker is never
                        // shown.
                        if (Configuration.isCustomizationSupport(mContext, R.string.IsCustomSignIn)) {
                            signIn();
                        } else {
                            signin_unsign.setVisibility(View.VISIBLE);
                            signin_signed.setVisibility(View.INVISIBLE);
                        }
                    }
                    super.onSuccess(mReturnData);
                }

                @Override
                public void onError(AppException ex) {
                    // If the check fails, the picker is shown so the user can still sign in by
                    // hand.
                    signin_unsign.setVisibility(View.VISIBLE);
                    signin_signed.setVisibility(View.INVISIBLE);
                    super.onError(ex);
                }

                @Override
                public void onHandleFinal() {
                    ProgressLoading.progressNoneBgHide();
                    super.onHandleFinal();
                }
            });
        }
    }

    private void initDots() {
        // Removed first, so a second call does not duplicate dots. One 6 dp dot with 3 dp side
        // margins is added per entry of Expression.bigFaceIcons, and the first starts focused to
        // match the initial position.
        dot_ll.removeAllViews();
        for (int i = 0; i < Expression.bigFaceIcons.length; i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    PhoneUtil.dip2px(mContext, 6), PhoneUtil.dip2px(mContext, 6));
            params.leftMargin = PhoneUtil.dip2px(mContext, 3);
            params.rightMargin = PhoneUtil.dip2px(mContext, 3);
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.face_fot_focused);
            } else {
                dot.setBackgroundResource(R.drawable.face_fot_normal);
            }
            dot_ll.addView(dot, params);
        }
    }

    /**
     * 显示签到结果
     */
    private void initResult(MPersonSign mPersonSign) {
        // Null comes from a failed parse or a null server reply. The views then keep whatever they
        // showed before.
        if (mPersonSign == null) return;
        // Both continueDay and ranking are parsed with 1 passed as the fallback argument.
        int continueDay = NumberParser.parseInteger(mPersonSign.getContinueDay(), 1);
        Integer ranking = NumberParser.parseInteger(mPersonSign.getRanking(), 1);
        signin_arange.setText(String.format(getResources().getString(R.string.signin_ranking), ranking));

        float score = 0;
        String beat2;

        // Score and beat percentage need the community config. Without it, or its sign or
        // community section, the score stays 0 and the percentage shows as "1%".
        MCommunityComplate mCommunityComplate = ConfigManager.readConfig(mContext);
        if (mCommunityComplate != null && mCommunityComplate.getSign() != null && mCommunityComplate.getCommunity() != null) {
            float stat = 0;
            // DangJian builds read the "New" base and increase scores; other builds read the plain
            // ones. A missing value leaves 0.
            if (Configuration.isDangJianDev(mContext)) {
                if (mCommunityComplate.getSign().getSignBasicScoreNew() != null)
                    stat = mCommunityComplate.getSign().getSignBasicScoreNew().floatValue();
            } else {
                if (mCommunityComplate.getSign().getSignBasicScore() != null)
                    stat = mCommunityComplate.getSign().getSignBasicScore().floatValue();
            }

            // Number of days after which the continuous bonus stops growing; see the score formula
            // below.
            int maximum = NumberParser.parseInteger(mCommunityComplate.getSign().getSignContinueDay(), 1);

            float rate = 0;
            if (Configuration.isDangJianDev(mContext)) {
                if (mCommunityComplate.getSign().getSignIncreaseScoreNew() != null)
                    rate = mCommunityComplate.getSign().getSignIncreaseScoreNew().floatValue();
            } else {
                if (mCommunityComplate.getSign().getSignIncreaseScore() != null)
                    rate = mCommunityComplate.getSign().getSignIncreaseScore().floatValue();
            }

            int totalPerson = NumberParser.parseInteger(mCommunityComplate.getConfig().getTotalPerson(), 1);
            // A ranking of 1, or a community of one person, shows "100%". A ranking at or past the
            // total shows "0%".
            if (totalPerson > 1 && ranking > 1) {
                if (totalPerson <= ranking) {
                    beat2 = "0%";
                } else {
                    // Share of people ranked below the user, truncated: totalPerson 200 and
                    // ranking 50 give 150 / 200 * 100 = 75, shown as "75%".
                    beat2 = String.format("%s", (int) (NumberParser.parseInteger((totalPerson - ranking)) / (float) totalPerson * 100) + "%");
                }
            } else {
                beat2 = "100%";
            }
            // score = stat + (min(continueDay + 1, maximum) - 1) * rate. With stat 2, rate 0.5 and
            // maximum 7, continueDay 3 gives 2 + 3 * 0.5 = 3.5. Any continueDay of 6 or more is
            // capped at 2 + 6 * 0.5 = 5.
            score = stat + ((continueDay + 1 < maximum ? continueDay + 1 : maximum) - 1) * rate;
        } else {
            beat2 = "1%";
        }

        String scoreText = String.format("%.1f", score);
        // Outside DangJian builds the score is cast to int, so 3.5 prints "3". DangJian builds
        // keep one decimal ("3.5") unless it is ".0", which prints as a whole number.
        String scoreString = scoreText.endsWith(".0") || !Configuration.isDangJianDev(mContext) ? String.format("%d", (int) score) : scoreText;
        signin_continue.setText(getString(R.string.signin_continue, continueDay, scoreString));
        signin_fight.setText(Html.fromHtml(getString(R.string.signin_fighting, beat2)));
        // The history link becomes clickable only once a result has been rendered.
        button_history.setOnClickListener(this);
    }

    @Override
    public String getPageID() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through exit, so it closes the screen without a transition,
        // the same as the close button.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        finish();
        // Zero resources for both directions turn off the closing transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Same request and success handling as the button path, but without the face animations.
     */
    private void signIn() {
        progressShow(getResources().getString(R.string.processing_signing), false);
        MLogger.onEvent(mContext, "PersonSign", tagName);
        ServiceFactory.getSignInService(mContext).addSignIn(tagName, DJCacheUtil.readCommunityID(),
                                                            LocationService.getLatitude() + "," + LocationService.getLongitude(), Expression.bigFaceStrs[converFlow.getSelectedItemPosition()],
                                                            new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler) {
                                                                @Override
                                                                public void onSuccess(MReturnObject mReturnObject) {
                                                                    if (mReturnObject != null && !mReturnObject.isSuccess() && 1 != mReturnObject.getFailType()) {
                                                                        onError(new AppException(mReturnObject.getMessage()));
                                                                        return;
                                                                    }
                                                                    if (mReturnObject != null && !mReturnObject.isSuccess() && 1 == mReturnObject.getFailType()) {
                                                                        //已经签到
                                                                    } else {
                                                                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                                                                        alphaAnimation.setDuration(500);
                                                                        sign_result.startAnimation(alphaAnimation);

                                                                        ScaleAnimation scaleAnimation = new ScaleAnimation(3, 1, 3, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                                                                                                                           Animation.RELATIVE_TO_SELF, 0.5f);
                                                                        scaleAnimation.setDuration(500);
                                                                        sign_success.startAnimation(scaleAnimation);
                                                                    }
                                                                    MPersonSign mPersonSign = mReturnObject == null ? null : JSONUtil.parseJSON(mReturnObject.getMessage(), MPersonSign.class);
                                                                    initResult(mPersonSign);
                                                                    SigninState signinState = new SigninState();
                                                                    signinState.setSignTime(DateUtil.getCurrentDate("yyyy-MM-dd"));
                                                                    signinState.setPersonSign(mPersonSign);
                                                                    CacheAppData.keep(mContext, DJCacheUtil.readPersonID() + DJCacheUtil.readCommunityID() + SIGNIN_STATUE, JSONUtil.toJSON(mPersonSign));
                                                                    signin_signed.setVisibility(View.VISIBLE);
                                                                    signin_unsign.setVisibility(View.GONE);
                                                                    super.onSuccess(mReturnObject);
                                                                }

                                                                @Override
                                                                public void onError(AppException ex) {
                                                                    super.onError(ex);
                                                                    ToastUtil.showMessage(mContext, "签到失败");
                                                                    // The screen closes on failure instead of showing
                                                                    // the picker.
                                                                    finish();
                                                                }
                                                            }
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Any other request code is ignored here.
        if (requestCode == PermissionUtil.REQUEST_LOCATION) {
            List<String> grantPermission = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // The list gathers the permissions that were not granted, despite its name.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    grantPermission.add(permission);
                }
            }
            // Setup goes on only when every requested permission was granted; a single denial
            // closes the screen.
            if (grantPermission.isEmpty()) {
                super.initUIView();
            } else {
                finish();
            }
        }
    }
}
