package com.cydetia.view.other.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;

/**
 * 登录人名片保持类：名片存入用户缓存，同时保存人员ID，名片带社区时保存当前社区ID
 */
public class PersonCardKeeper {

    private static final String PERSON_CARD = "personCard";

    public static void keep(Context context, MPersonCard card) {
        if (card == null) {
            return;
        }
        CacheUserData.getInstance().keep(PERSON_CARD, JSONUtil.toJSON(card));
        DJCacheUtil.keepPersonID(context, card.getpID());
        if (!StringUtil.isEmpty(card.getcID())) {
            DJCacheUtil.keepCommunityID(card.getcID());
        }
    }

    /**
     * 没有保存过时返回空名片
     */
    public static MPersonCard read(Context context) {
        MPersonCard card = JSONUtil.parseJSON(CacheUserData.getInstance().read(PERSON_CARD), MPersonCard.class);
        return card == null ? new MPersonCard() : card;
    }
}
