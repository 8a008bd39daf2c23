/*
 * Writes the signed-in person's card into DJCacheUtil as JSON, along with separate person ID and
 * name entries. When the card carries a community, that community is also written as the current
 * one. read turns the JSON back into a card.
 */
package com.cydetia.view.other.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;

/**
 * 当前登录人的名片：登录后保存，人员ID、姓名和名片上的社区另存一份供 DJCacheUtil 读取。
 */
public class PersonCardKeeper {

    private static final String PERSON_CARD = "personCard";

    public static void keep(Context ctx, MPersonCard card) {
        DJCacheUtil.keepPersonID(ctx, card.getpID());
        DJCacheUtil.keep("personName", card.getpName());
        // The whole card is serialised so that read can restore it with the same JSON helper.
        DJCacheUtil.keep(PERSON_CARD, JSONUtil.toJSON(card));
        // 名片带社区时，该社区即为当前社区
        if (StringUtil.isNotEmpty(card.getcID())) {
            DJCacheUtil.keepCommunityID(card.getcID());
            DJCacheUtil.keep("communityName", card.getcName());
        }
    }

    /** 没有保存过时返回空名片 */
    public static MPersonCard read(Context ctx) {
        String json = DJCacheUtil.read(PERSON_CARD);
        // A missing or empty entry yields a new blank card instead of being parsed.
        if (StringUtil.isEmpty(json)) {
            return new MPersonCard();
        }
        return JSONUtil.parseJSON(json, MPersonCard.class);
    }
}
