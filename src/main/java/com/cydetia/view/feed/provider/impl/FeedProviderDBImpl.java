/*
 * Stores feeds in the local cydetia_timeline table, scoped to the current user read from
 * DJCacheUtil and to a community ID. Lookups and removals build an MFeedDB key from uid,
 * communityID and feedID and pass it to the BaseDaoProvider query-by-example methods. Batch and
 * single inserts run between beginTransaction and endTransaction, and the transaction is marked
 * successful only after every insert returns. clearRelation prunes this user's rows in a community
 * whose feedID is absent from cydetia_feed_relation, so relation rows have to be saved before
 * pruning or the feeds they point to are deleted.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedProviderDBImpl extends BaseDaoProvider<MFeedDB> implements FeedDBProvider{

    public FeedProviderDBImpl(Context context) {
        super(context, table);
    }

    /**
     * The same name is hard-coded in the clearRelation SQL, so a rename has to change both places.
     */
    public static final String table = "cydetia_timeline";

    @Override
    public MFeedDB find(String feedID,String communityID) throws AppException {
        // Only uid, communityID and feedID are set, so they form the lookup key; when several rows
        // match, the first one returned by find is used.
        MFeedDB db = new MFeedDB();
        db.setUid(DJCacheUtil.readPersonID());
        db.setCommunityID(communityID);
        db.setFeedID(feedID);
        List<MFeedDB> dbs=find(db);
        if((dbs!=null)&&(!dbs.isEmpty())) {
            return dbs.get(0);
        }else{
            return null;
        }
    }

    @Override
    public void remove(String feedID,String communityID) throws AppException {
        MFeedDB db = new MFeedDB();
        db.setUid(DJCacheUtil.readPersonID());
        db.setCommunityID(communityID);
        db.setFeedID(feedID);
        deleteFeed(db);
    }

    @Override
    public List<Long> insertFeedList(String selectedCID,List<MFeedDB> feeddbs) throws AppException {
        // 开启事务
        beginTransaction();
        // Row IDs come back in the same order as feeddbs; selectedCID takes no part in the insert.
        List<Long> its=new ArrayList<>();
        try {
            for(MFeedDB db:feeddbs){
                // If an insert throws, the transaction is ended without being marked successful.
                long id=insert(table,db);
                Logger.D("DB",id+"");
                its.add(id);
            }
            // 事务执行成功
            setTransactionSuccessful();
        } finally {
            // 关闭事务
            endTransaction();
        }
        return its;
    }

    @Override
    public Long insertOneFeed(String selectedCID,MFeedDB db) throws AppException {
        // 开启事务
        beginTransaction();
        try {
            long it=insert(table,db);
            // 事务执行成功
            setTransactionSuccessful();
            return it;
        } finally {
            // 关闭事务
            endTransaction();
        }
    }

    @Override
    public void insertFeed(MFeedDB f) throws AppException{
        // Unlike insertOneFeed, this insert runs outside an explicit transaction.
        insert(table, f);
    }

    @Override
    public void updateFeed(MFeedDB f) throws AppException{
        if(f!=null){
            ContentValues values = new ContentValues();
            values.put("feedJson", f.getFeedJson());
            // Rewrites only the feedJson column of the row matching the feed's user, community and
            // feed ID.
            update(table,values,"uid = ? and communityID = ? and feedID = ?", new String[]{f.getUid(),f.getCommunityID(),f.getFeedID()});
        }
        update(f);
    }

    @Override
    public void deleteFeed(MFeedDB f) throws AppException{
        delete(f);
    }

    @Override
    public void clearRelation(String selectedCID) throws AppException {
        try {
            // Any exception is printed and swallowed, so a failed prune reaches the caller neither
            // as an AppException nor as any other error.
            execust("DELETE FROM cydetia_timeline WHERE uid = ? and communityID = ? and feedID NOT IN (SELECT relation.feedID FROM cydetia_feed_relation AS relation GROUP BY relation.feedID)",new String[]{DJCacheUtil.readPersonID(),selectedCID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
