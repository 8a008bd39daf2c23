/*
 * Shows one login agreement as a tappable row labelled with the agreement name; tapping it hands
 * the agreement to ProtocolUtil to open its detail page. None of the constructors build any
 * content, so callers must call setProtocol after construction. A null agreement hides the view;
 * otherwise the row layout is inflated and bound.
 */
package com.cydetia.view.other.protocol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.fjd.R;

/**
 * 功能描述：登录协议-设置项
 * <p/>
 */
public class LoginProtocolSettingView extends LinearLayout implements View.OnClickListener {

    public LoginProtocolSettingView(Context context) {
        super(context);
    }

    public LoginProtocolSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginProtocolSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoginProtocolSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set only by setProtocol; read by init for the label and by onClick.
     */
    private LoginProtocolView.Protocol mProtocol;
    private TextView mProtocolNameTv;

    /**
     * Relies on mProtocol already being assigned, which is why setProtocol stores it before
     * calling this.
     */
    @SuppressLint("InflateParams")
    private void init() {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.login_protocol_setting, null);
        if (view != null) {
            addView(view);
            view.setOnClickListener(this);
            mProtocolNameTv = view.findViewById(R.id.login_protocol_setting_name_tv);
            mProtocolNameTv.setText(mProtocol.getName());
        }
    }


    /**
     * 设置协议，为空时隐藏
     *
     * @param protocol
     */
    public void setProtocol(LoginProtocolView.Protocol protocol) {
        mProtocol = protocol;
        if (mProtocol == null) {
            // GONE also frees the row's layout space, so no empty gap remains.
            setVisibility(GONE);
        } else {
            init();
        }
    }

    @Override
    public void onClick(View v) {
        ProtocolUtil.openProtocolDetailWeb(getContext(), mProtocol);
    }
}
