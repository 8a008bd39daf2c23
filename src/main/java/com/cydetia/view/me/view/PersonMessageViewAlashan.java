/*
 * Makes the level image and the integrals row visible when the card is built. It then hands out
 * the edit button, the level image and the three integral views, so callers can fill them or
 * attach handlers.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.view.View;

import com.cydetia.view.fjd.R;

/**
 * 名片的阿拉善样式：标准名片加等级图标和三项积分（公益、活动、成长），编辑资料入口常显。
 */
public class PersonMessageViewAlashan extends PersonMessageView {

    public PersonMessageViewAlashan(Context context) {
        super(context);
        // Nothing in this class hides these two views again, so every card of this kind shows
        // them.
        findViewById(R.id.person_level_image).setVisibility(View.VISIBLE);
        findViewById(R.id.person_integrals).setVisibility(View.VISIBLE);
    }

    public View getEditView() {
        return getEditButton();
    }

    public View getPersonLevelView() {
        return findViewById(R.id.person_level_image);
    }

    public View getFundsIntegralView() {
        return findViewById(R.id.person_funds_integral);
    }

    public View getJoinActivityIntegralView() {
        return findViewById(R.id.person_join_activity_integral);
    }

    public View getGrowIntegralView() {
        return findViewById(R.id.person_grow_integral);
    }
}
