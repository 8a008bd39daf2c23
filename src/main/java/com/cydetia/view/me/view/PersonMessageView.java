/*
 * Header card of the "Me" page. It inflates its layout into itself and keeps references to the
 * background, avatar, name, two sex indicators, level, integral bar, description, edit entry and
 * party-birth row. It holds no data of its own: callers fetch the views through the getters and
 * fill them in.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.other.widget.RecCircleView;

/**
 * "我的"页头部名片（标准样式）：背景、头像、姓名、性别、等级与积分进度、简介、党龄和编辑资料入口。
 */
public class PersonMessageView extends LinearLayout implements IRefreshView {
    private final ImageView bgView;
    private final CircleWithCirqueImageView headView;
    private final TextView nameView;
    private final RecCircleView sexView;
    private final ImageView ivSexView;
    private final TextView levelView;
    private final IntegralView integralView;
    private final TextView descView;
    private final View editButton;
    private final TextView partyBirthView;

    public PersonMessageView(Context context) {
        this(context, null);
    }

    public PersonMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly to it. The
        // findViewById calls below search inside those children, so they must come after the
        // inflate.
        inflate(context, R.layout.view_person_message, this);
        bgView = (ImageView) findViewById(R.id.person_bg);
        headView = (CircleWithCirqueImageView) findViewById(R.id.person_userhead);
        nameView = (TextView) findViewById(R.id.person_name);
        sexView = (RecCircleView) findViewById(R.id.person_sex);
        ivSexView = (ImageView) findViewById(R.id.person_iv_sex);
        levelView = (TextView) findViewById(R.id.person_level);
        integralView = (IntegralView) findViewById(R.id.person_integral);
        descView = (TextView) findViewById(R.id.person_desc);
        editButton = findViewById(R.id.rl_edit);
        partyBirthView = (TextView) findViewById(R.id.person_party_birth);
    }

    @Override
    public void refreshView() {
        // Only requests a redraw and rebinds nothing. New data must be set on the child views
        // before this is called.
        invalidate();
    }

    public ImageView getBgView() {
        return bgView;
    }

    public CircleWithCirqueImageView getHeadView() {
        return headView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public RecCircleView getSexView() {
        return sexView;
    }

    public ImageView getIvSexView() {
        return ivSexView;
    }

    public TextView getLevelView() {
        return levelView;
    }

    public IntegralView getIntegralView() {
        return integralView;
    }

    public TextView getDescView() {
        return descView;
    }

    public View getEditButton() {
        return editButton;
    }

    /** 党龄一行（党建版） */
    public TextView getPerson_party_birth() {
        return partyBirthView;
    }
}
