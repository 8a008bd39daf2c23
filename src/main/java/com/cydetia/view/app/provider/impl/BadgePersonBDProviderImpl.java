/*
 * Keeps a local table of badge people in step with new data by replacing stored rows inside a
 * transaction and reading them back by example. Both save methods run the same steps: delete with
 * the given BadgePerson as the match, then saveAll the new list, with the transaction ended in a
 * finally block. Reads pass the BadgePerson straight to find.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.BadgePerson;
import com.cydetia.view.app.provider.BadgePersonBDProvider;

import java.util.List;

/**
 * 徽章人员本地数据渠道实现
 *
 */
public class BadgePersonBDProviderImpl extends BaseDaoProvider<BadgePerson>
        implements BadgePersonBDProvider {
    /**
     * Table name handed to the base DAO in the constructor; every read and write of this class
     * goes to this table.
     */
    public static final String tableName = "cydetia_badge_person";

    public BadgePersonBDProviderImpl(Context context) {
        super(context, tableName);
    }

    @Override
    public void saveAllBadgePerson(BadgePerson badgePerson,
            List<BadgePerson> badgePersonList) throws AppException {
        // setTransactionSuccessful is reached only when delete and saveAll both return;
        // endTransaction runs in finally either way, so an exception never leaves the transaction
        // open.
        beginTransaction();
        try {
            delete(badgePerson);
            saveAll(badgePersonList);

            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public List<BadgePerson> findOneBadgePerson(BadgePerson badgePerson)
            throws AppException {
        return find(badgePerson);
    }

    @Override
    public void saveOneBadgePerson(BadgePerson badgePerson,
            List<BadgePerson> badgePersonList) throws AppException {
        // Same delete-then-saveAll steps as saveAllBadgePerson, with the same transaction
        // handling.
        beginTransaction();
        try {
            delete(badgePerson);
            saveAll(badgePersonList);

            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void deleteAllBadgePerson(BadgePerson badgePerson)
            throws AppException {

    }

    @Override
    public void deleteOneBadgePerson(BadgePerson badgePerson)
            throws AppException {

    }

}
