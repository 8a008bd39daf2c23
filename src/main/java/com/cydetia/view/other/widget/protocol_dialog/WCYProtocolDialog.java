/*
 * Shows a modal protocol text that the user must tick as read before the agree button takes
 * effect, and turns back presses into a press-twice-to-exit flow. Title, labels, content, read
 * mode and listener must be set before the first show, because onCreate reads them once while
 * building the views in the order find, configure, fill, listen. In force mode the tick is
 * accepted only after ProtocolScrollView reports the end was reached; in free mode it toggles
 * freely. An agree click is passed to the listener along with the dialog, and the dialog does not
 * dismiss itself.
 */
package com.cydetia.view.other.widget.protocol_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;

public class WCYProtocolDialog extends Dialog implements View.OnClickListener {

    private TextView protocolTitleTv;
    private TextView protocolContentTv;
    private ImageView readStateIv;
    private Button agreeProtocolBtn;
    private TextView readStateTv;
    private OnProtocolSigningListener protocolSigningListener;
    private String protocolContent;
    private String protocolTitle;
    private String protocolReadText;
    private String agreeBtnText;
    private ProtocolScrollView scrollView;
    /**
     * Set only by an agree click that reaches the listener; it switches back presses from the
     * refusal tip to the plain exit tip.
     */
    protected boolean isAgreeProtocol;
    protected boolean canScrollTop;
    /**
     * Mirrors the tick box; only changeReadState changes it, and it must be true before an agree
     * click is forwarded.
     */
    protected boolean haveReadProtocol;

    public static final int READ_MODE_FREE = 101;
    public static final int READ_MODE_FORCE = 102;
    /**
     * The scroll listener is attached based on this value only once, in setListeners, while
     * onClick reads it on every tick click.
     */
    private int readMode = READ_MODE_FREE;

    public WCYProtocolDialog(@NonNull Context context) {
        super(context);
    }

    public WCYProtocolDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WCYProtocolDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setProtocolSigningListener(OnProtocolSigningListener protocolSigningListener) {
        this.protocolSigningListener = protocolSigningListener;
    }

    public void setProtocolContent(String protocolContent) {
        this.protocolContent = protocolContent;
    }

    public void setProtocolTitle(String protocolTitle) {
        this.protocolTitle = protocolTitle;
    }

    public void setProtocolReadText(String protocolReadText) {
        this.protocolReadText = protocolReadText;
    }

    public void setAgreeBtnText(String agreeBtnText) {
        this.agreeBtnText = agreeBtnText;
    }

    public void setCanScrollTop(boolean canScrollTop) {
        this.canScrollTop = canScrollTop;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // A transparent decor with 32 dp side and 64 dp top and bottom padding inside a
            // match-parent window gives a centred panel inset from the screen edges.
            decorView.setBackgroundColor(0x00ffffff);
            int paddingHorizontal = PhoneUtil.dip2px(getContext(), 32);
            int paddingTopBottom = PhoneUtil.dip2px(getContext(), 64);
            decorView.setPadding(paddingHorizontal, paddingTopBottom, paddingHorizontal, paddingTopBottom);

            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        // findViews must run first, because the later steps use the view fields it assigns.
        findViews();
        configure();
        fillData();
        setListeners();
    }

    private void findViews() {
        readStateIv = (ImageView) findViewById(R.id.protocol_read_state_iv);
        agreeProtocolBtn = (Button) findViewById(R.id.protocol_agree);
        protocolContentTv = (TextView) findViewById(R.id.protocol_content);
        protocolTitleTv = (TextView) findViewById(R.id.protocol_title);
        readStateTv = (TextView) findViewById(R.id.protocol_read_state_tv);
        scrollView = (ProtocolScrollView) findViewById(R.id.protocol_sv);
    }

    private void configure() {
        setCanceledOnTouchOutside(false);
    }

    private void fillData() {
        // A blank title, read label or button label falls back to a string resource; the content
        // has no default.
        if (StringUtil.isBlank(protocolTitle))
            protocolTitle = getStringById(R.string.text_protocol_title_weichongyi);
        if (StringUtil.isBlank(protocolReadText))
            protocolReadText = getStringById(R.string.text_protocol_read);
        if (StringUtil.isBlank(agreeBtnText))
            agreeBtnText = getStringById(R.string.btn_agree);
        protocolTitleTv.setText(protocolTitle);
        protocolContentTv.setText(protocolContent);
        readStateTv.setText(protocolReadText);
        agreeProtocolBtn.setText(agreeBtnText);
    }

    private void setListeners() {
        readStateIv.setOnClickListener(this);
        agreeProtocolBtn.setOnClickListener(this);
        protocolTitleTv.setOnClickListener(this);
        scrollView.setOnClickListener(this);
        // Both completion checks in ProtocolScrollView need a listener, so in free mode its
        // completion flag stays false, and free-mode clicks never consult it.
        if (readMode == READ_MODE_FORCE)
            scrollView.setReadingProcessListener(new ProtocolScrollView.OnReadingProcessListener() {
                @Override
                public void onReadStarted() {

                }

                @Override
                public void onReadCompleted() {
                    // Enables the tick box once the end of the text is reached, either by
                    // scrolling or because the text fit without scrolling.
                    if (readMode == READ_MODE_FORCE)
                        readStateIv.setEnabled(true);
                }

                @Override
                public void onReading() {

                }
            });
    }

    /**
     * The time of the last press that showed the tip; it starts at 0, so the first press takes the
     * tip branch.
     */
    private long exitTime;

    private void backKeyPressedOnHomePage(String tipsWhenFirstClick) {
        // A press at 10000 ms shows the tip. A press at 11500 ms gives 1500, which exits the app.
        // A press at 12500 ms instead shows the tip again and restarts the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            if (!StringUtil.isBlank(tipsWhenFirstClick))
                DJToastUtil.showMessage(GlobalApplication.getContext(), tipsWhenFirstClick);
            exitTime = System.currentTimeMillis();
        } else {
            GlobalApplication application = (GlobalApplication) GlobalApplication.getContext();
            application.exitApp(null);
        }
    }

    protected String getStringById(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never dismisses the dialog; before agreeing, the tip also
        // asks the user to agree.
        if (!isAgreeProtocol)
            userRefuseToSignProtocol();
        else
            backKeyPressedOnHomePage(getContext().getString(R.string.tips_exit_again));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protocol_read_state_iv:
                if (readMode == READ_MODE_FREE) {
                    changeReadState();
                } else if (readMode == READ_MODE_FORCE) {
                    // The tick toggles only once the scroll view's completion flag is set;
                    // otherwise a toast says the text must be read first.
                    if (scrollView.isReadCompleted()) {
                        readStateIv.setEnabled(true);
                        changeReadState();
                    } else
                        refuseUserChangeReadState();
                }
                break;
            case R.id.protocol_agree:
                // Clicks do nothing until the tick is set and a listener exists.
                if (haveReadProtocol && protocolSigningListener != null) {
                    isAgreeProtocol = true;
                    protocolSigningListener.onAgree(WCYProtocolDialog.this);
                }
                break;
            case R.id.protocol_title:
                // The title scrolls the text back to the top only when setCanScrollTop enabled it.
                if (canScrollTop)
                    scrollView.smoothScrollTo(0, 0);
                break;
        }
    }

    protected void refuseUserChangeReadState() {
        ToastUtil.showMessage(getContext(), "您必须读完这份协议");
    }

    protected void userRefuseToSignProtocol() {
        backKeyPressedOnHomePage("我们需要您同意这份协议，" + getContext().getString(R.string.tips_exit_again));
    }

    private void changeReadState() {
        // Flips the tick and the agree button together, so the button is enabled and styled as
        // active exactly when haveReadProtocol is true.
        if (haveReadProtocol) {
            haveReadProtocol = false;
            readStateIv.setImageResource(R.drawable.ic_uncheck);
            agreeProtocolBtn.setEnabled(false);
            agreeProtocolBtn.setBackgroundResource(R.drawable.bg_btn_protocol_agree_unable);
            agreeProtocolBtn.setTextColor(0xff333333);
        } else {
            haveReadProtocol = true;
            readStateIv.setImageResource(R.drawable.ic_checked);
            agreeProtocolBtn.setEnabled(true);
            agreeProtocolBtn.setBackgroundResource(R.drawable.bg_btn_protocol_agree_enable);
            agreeProtocolBtn.setTextColor(0xffffffff);
        }
    }

    /**
     * The listener receives the dialog so it can close it.
     */
    public interface OnProtocolSigningListener {
        void onAgree(Dialog dialog);
    }

}
