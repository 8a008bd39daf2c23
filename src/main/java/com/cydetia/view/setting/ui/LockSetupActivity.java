/*
 * Guides the user through drawing an unlock pattern twice and, when both drawings match, sends it
 * to the server with setGestureCode and records per-person flags in CacheAppData. Input arrives
 * through onPatternDetected, which stores the first pattern (STEP_1 to STEP_2) and compares the
 * second with it (STEP_3); updateView applies each step to the prompt text and the two pattern
 * views. The isLogin extra selects between a login flow, where the right topbar button skips setup
 * and result 0 is returned, and a settings flow with a back button and a reset button. The
 * hardware back key is swallowed, so the way out is a topbar button or the end of the server call.
 */
package com.cydetia.view.setting.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.view.LockPatternView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 ： 设置手势密码
 */
public class LockSetupActivity extends BaseTopActivity implements LockPatternView.OnPatternListener, View.OnClickListener {

    /**
     * The pattern view the user draws on; its input is disabled while a result is shown and
     * enabled again for each retry.
     */
    private LockPatternView lockPatternView;

    /**
     * Disabled preview that shows the first accepted pattern while the user repeats it.
     */
    private LockPatternView gesture;

    private TextView tv_prompt;

    /**
     * 声明三个步骤
     */
    private static final int STEP_1 = 1;
    private static final int STEP_2 = 2;
    private static final int STEP_3 = 3;

    //绘制步骤
    private int step;

    //第一次绘制的手势

    private List<LockPatternView.Cell> choosePattern;

    //两个手势是否相同
    private boolean confirm = false;

    /**
     * Set from the "isLogin" extra; it decides which topbar buttons appear and whether result 0 is
     * set before finishing.
     */
    private boolean isLogin;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_lock_setup);
        setSwipeBackEnable(false);
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        boolean isNewApp = getIntent().getBooleanExtra("isNewApp", false);
        // The "<personID>_lockSetup" flag is set when a login-flow user skips setup; with isLogin
        // true and isNewApp false it closes the screen at once with result 0.
        boolean isSetupGesture = CacheAppData.readBoolean(mContext, DJCacheUtil.readPersonID() + "_lockSetup", false);
        if (isSetupGesture && isLogin && !isNewApp) {
            setResult(0, getIntent());
            finish();
        }
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void findView() {
        topbarView.setTitle(R.string.setLockPattern);
        if (isLogin) {
            topbarView.setRightTV(R.string.btn_skip);
        } else {
            topbarView.setLeftImage(R.drawable.button_back);
        }
        lockPatternView = (LockPatternView) findViewById(R.id.setup_pattern);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        gesture = (LockPatternView) this.findViewById(R.id.gesture);
        // The preview only displays a pattern, so it takes no touches.
        gesture.setEnabled(false);
        //设置步骤为第一步
        step = STEP_1;
        //显示文字提示
        updateView();
    }

    @Override
    protected void setListener() {
        topbarView.setRightTVClickListener(this);
        topbarView.setLeftClickListener(this);
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.topRightTV:
                // In the login flow the right button is "skip": it marks setup as done for this
                // person without saving a pattern. If the isForgetGesture or Gesture5Error extra
                // is set, the old gesture is also cleared on the server; that request is
                // asynchronous and the activity finishes without waiting for it.
                if (isLogin) {
                    CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID() + "_lockSetup", true);
                    boolean isForgetGesture = getIntent().getBooleanExtra("isForgetGesture", false);
                    boolean Gesture5Error = getIntent().getBooleanExtra("Gesture5Error", false);
                    if (isForgetGesture || Gesture5Error) {
                        clearGesture();
                    }
                    setResult(0, getIntent());
                    finish();
                } else {
                    //设置步骤为第一步
                    choosePattern = null;
                    // Otherwise the button is the reset shown in STEP_2: it discards the first
                    // pattern, hides itself and returns to drawing the first pattern.
                    confirm = false;
                    step = STEP_1;
                    tv_prompt.setText(mContext.getResources().getString(R.string.draw_unlock_pattern));
                    topbarView.setRightTVVisibility(View.GONE);
                    Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                    tv_prompt.startAnimation(shakeAnimation);
                    lockPatternView.clearPattern();
                    gesture.clearPattern();
                    //启用手势绘制
                    lockPatternView.enableInput();
                }
                break;
            default:
                break;
        }
    }

    public void onPatternStart() {
    }

    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

        // Patterns of fewer than 4 cells are rejected: the too-short message shows for one second,
        // then the drawing is cleared and the captured prompt restored, e.g. the "draw again" text
        // during STEP_2, so the step is kept.
        if (pattern.size() < 4) {
            final CharSequence temp = tv_prompt.getText();
            tv_prompt.setText(R.string.lockpattern_recording_incorrect_too_short);
            lockPatternView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lockPatternView.clearPattern();
                    lockPatternView.enableInput();
                    tv_prompt.setText(temp);
                }
            }, 1000L);
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            tv_prompt.startAnimation(shakeAnimation);
            return;
        }

        //检查choosePattern是否为null，如果为null则记录choosePattern
        if (choosePattern == null) {
            gesture.setPattern(LockPatternView.DisplayMode.Correct, pattern);
            // A copy is stored, so the saved first pattern does not share the list object handed
            // in by the view.
            choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
            step = STEP_2;
            updateView();
            return;
        }

        //检查当前的Pattern是否等于第一次的Pattern
        if (choosePattern.equals(pattern)) {
            confirm = true;
        } else {
            confirm = false;
        }
        // On a mismatch choosePattern is kept and step stays STEP_3, so the next drawing is again
        // compared with the first pattern rather than replacing it.
        step = STEP_3;
        updateView();
    }

    public void onPatternCleared() {
    }

    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    /**
     * 根据状态，更新控件显示
     */
    private void updateView() {
        // STEP_1 resets all state for a fresh first drawing; STEP_2 clears the board and asks for
        // the pattern again while the preview keeps the first one; STEP_3 either saves or reports
        // a mismatch.
        switch (step) {
            case STEP_1:
                choosePattern = null;
                confirm = false;
                tv_prompt.setText(mContext.getResources().getString(R.string.draw_unlock_pattern));
                lockPatternView.clearPattern();
                gesture.clearPattern();
                lockPatternView.enableInput();
                break;
            case STEP_2:
                // The reset button is added only in the settings flow, as in the login flow the
                // right button already serves as "skip".
                if (!isLogin) {
                    topbarView.setRightTV(R.string.gesture_reset);
                }
                lockPatternView.clearPattern();
                tv_prompt.setText(mContext.getResources().getString(R.string.draw_unlock_pattern_again));
                Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                tv_prompt.startAnimation(shakeAnimation);
                break;
            case STEP_3:
                if (confirm) {
                    setGestureToServer();
                    //禁用手势绘制
                    lockPatternView.disableInput();
                } else {
                    tv_prompt.setText(mContext.getResources().getString(R.string.twice_patterns_different));
                    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                    tv_prompt.startAnimation(shakeAnimation);
                    //暂时禁用手势绘制，稍后清除并重新启用
                    lockPatternView.disableInput();
                    // After one second the wrong drawing is cleared and input is enabled for
                    // another try at the confirmation.
                    lockPatternView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lockPatternView.clearPattern();
                            lockPatternView.enableInput();
                        }
                    }, 1000L);
                }
                break;
        }
    }

    private void setGestureToServer() {
        // The confirmed pattern is turned into a string by LockPatternView before it is sent.
        String value = LockPatternView.patternToPatternString(choosePattern);
        ProgressLoading.progressShow(this, null, false);
        // The message view is hidden only when progressShow left a dialog to work on.
        if (ProgressLoading.progressDialog != null) {
            ProgressLoading.progressDialog.tvMsg.setVisibility(View.GONE);
        }
        ServiceFactory.getLoginService(mContext).setGestureCode(
                DJCacheUtil.readPersonID(), value,
                new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler) {
                    @Override
                    public void onSuccess(MReturnData data) {
                        // On a successful reply "<personID>_lock_key" becomes true and this
                        // person's "lockPattern" int becomes 1; a failure with failType -1 shows
                        // lockpattern_error, and other failure types show nothing here.
                        if (data != null) {
                            if (data.isSuccess()) {
                                CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID() + "_lock_key", true);
                                CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 1);
                                DJToastUtil.showMessage(mContext, R.string.setting_completed);
                            } else {
                                switch (data.getFailType()) {
                                    case -1:
                                        ToastUtil.showMessage(mContext,
                                                getResources().getString(R.string.lockpattern_error));
                                        break;
                                }
                            }
                        }
                        super.onSuccess(data);
                    }

                    @Override
                    public void onHandleFinal() {
                        // Nothing in this callback depends on the reply, so once it runs the
                        // screen closes whether or not the code was accepted; the login flow gets
                        // result 0 first.
                        progressHide();
                        if (isLogin) {
                            Intent intent = getIntent();
                            setResult(0, intent);
                        }
                        finish();
                    }

                    @Override
                    public void onError(AppException exception) {
                        super.onError(exception);
                        ToastUtil.showMessage(mContext,
                                getResources().getString(R.string.prompt_failure));
                    }
                });
    }

    //禁用后退键的方式
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the user cannot leave the flow by pressing
        // back.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*清除手势*/
    private void clearGesture() {
        String forgetGesturePersonID = getIntent().getStringExtra("forgetGesture_personID");
        // The clear request is sent only when the "forgetGesture_personID" extra names the person
        // now logged in; on success it undoes what setGestureToServer stores, setting the
        // "lockPattern" int to 0 and "_lock_key" to false.
        if (StringUtil.isNotEmpty(forgetGesturePersonID) && forgetGesturePersonID.equals(DJCacheUtil.readPersonID())) {
            ServiceFactory.getLoginService(mContext).gestureClear(DJCacheUtil.readPersonID(),
                    new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler) {
                        @Override
                        public void onSuccess(MReturnData data) {
                            if (data != null) {
                                if (data.isSuccess()) {
                                    CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0);
                                    CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID() + "_lock_key", false);
                                }
                            }
                            super.onSuccess(data);
                        }
                    });
        }
    }

	@Override
	public String getPageID() {
		return null;
	}
}
