/*
 * Converts between the app's model types. It wraps feed and comment upload beans into UploadBean
 * queue records as Gson JSON and parses them back, and flattens server notification bundles into
 * NotificationBean rows. It also wraps and unwraps MFeed in MViewFeed, copies server menu, badge
 * and topic models into local ones, builds MAttachment from web-view JS parameters, and maps feed
 * and comment upload beans into each other. Every method is static; besides the conversions, they
 * read the current person and community IDs from DJCacheUtil, and converting a preset menu list
 * can write one cache entry.
 */
package com.cydetia.view.other.util;

import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.BadgePerson;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.model.js.JsFileParam;
import com.cydetia.view.other.component.webview.model.js.JsPicParam;
import com.cydetia.view.other.model.FileBean;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjUtil {

    /**
     * Stamps the record with the cached person and community and keys it by the feed's ID. It
     * timestamps the record with the current epoch milliseconds as a decimal string and tags it
     * with type "0". The whole feed is stored as Gson JSON so convertUploadToFeed can rebuild it.
     */
    public static UploadBean convertFeedToUpload(UploadFeedBean feed) {
        Gson gson = new Gson();
        UploadBean bean = new UploadBean();
        bean.userID = DJCacheUtil.readPersonID();
        bean.communityID = DJCacheUtil.readCommunityID();
        bean.messageID = feed.feedID;
        bean.messageTime = System.currentTimeMillis()+"";
        bean.messageType = "0";
        bean.messageJson = gson.toJson(feed);
        return bean;
    }

    /**
     * Inverse of convertFeedToUpload: Gson parses messageJson back into an UploadFeedBean. Nothing
     * checks messageType, so the JSON is read as a feed whatever the record's type.
     */
    public static UploadFeedBean convertUploadToFeed(UploadBean bean) {
        Gson gson = new Gson();
        return gson.fromJson(bean.messageJson, UploadFeedBean.class);
    }

    /**
     * Same envelope as convertCommentToUpload but tagged "2"; both messageID and messageTime take
     * the commentID rather than a clock value.
     */
    public static UploadBean convertInstructionToUpload(UploadCommentBean uploadCommentBean) {
        Gson gson = new Gson();
        UploadBean bean = new UploadBean();
        bean.userID = DJCacheUtil.readPersonID();
        bean.communityID = DJCacheUtil.readCommunityID();
        bean.messageID = uploadCommentBean.commentID;
        bean.messageTime = uploadCommentBean.commentID;
        bean.messageType = "2";
        bean.messageJson = gson.toJson(uploadCommentBean);
        return bean;
    }


    /**
     * Wraps a comment as a type "1" record; the commentID fills both messageID and messageTime,
     * and the full bean is serialized with Gson for convertUploadToComment.
     */
    public static UploadBean convertCommentToUpload(UploadCommentBean uploadCommentBean) {
        Gson gson = new Gson();
        UploadBean bean = new UploadBean();
        bean.userID = DJCacheUtil.readPersonID();
        bean.communityID = DJCacheUtil.readCommunityID();
        bean.messageID = uploadCommentBean.commentID;
        bean.messageTime = uploadCommentBean.commentID;
        bean.messageType = "1";
        bean.messageJson = gson.toJson(uploadCommentBean);
        return bean;
    }


    /**
     * Parses messageJson back into an UploadCommentBean, the type that both convertCommentToUpload
     * and convertInstructionToUpload serialize.
     */
    public static UploadCommentBean convertUploadToComment(UploadBean bean) {
        Gson gson = new Gson();
        return gson.fromJson(bean.messageJson, UploadCommentBean.class);
    }


    /**
     * Flattens both lists of the bundle into one list, invite notifications first and then
     * ordinary ones. Each row is tagged with the given personID and keeps the full source object
     * as Gson JSON. A null bundle returns an empty list, and null or empty sublists add nothing,
     * so the result is never null.
     */
    public static List<NotificationBean> convertMNotificationAllToNotificationBean(String personID, MNotificationAll mNotificationAll) {

        if (mNotificationAll == null)
            return new ArrayList<NotificationBean>();
        Gson gsonContext = new Gson();
        List<NotificationBean> notificationList = new ArrayList<NotificationBean>();

        List<MInviteNotification> minvites = mNotificationAll.getInviteNotifications();
        if (minvites != null && minvites.size() > 0) {
            for (int i = 0; i < minvites.size(); i++) {
                MInviteNotification m = minvites.get(i);
                NotificationBean n = new NotificationBean();
                n.userID = personID;
                n.communityID = m.getCommunityID();
                n.noticeType = m.getInviteType();
                // notificationType 1 marks rows built from invite notifications; their noticeType
                // holds the invite type.
                n.notificationType = 1;
                n.notificationTime = m.getNotificationTime();
                n.notificationJson = gsonContext.toJson(m, MInviteNotification.class);
                n.notificationID = m.getInviteNotificationID();
                notificationList.add(n);
            }
        }


        List<MNotification> mnotifications = mNotificationAll.getNotifications();
        if (mnotifications != null && mnotifications.size() > 0) {
            for (int i = 0; i < mnotifications.size(); i++) {
                MNotification m = mnotifications.get(i);
                NotificationBean n = new NotificationBean();
                n.userID = personID;
                n.communityID = m.getCommunityID();
                // notificationType 0 marks ordinary notifications, whose noticeType holds the
                // server notification type.
                n.notificationType = 0;
                // For types 5, 10 and 115 the related feed ID is read from the comment's objID,
                // and for type 9 from the feed itself; any other type leaves feedid unset. For
                // example, a type 10 notification whose comment has objID "f1" gets feedid "f1".
                if (m.getNotificationType().intValue() == 5 || (m.getNotificationType().intValue() == 10) || (m.getNotificationType().intValue() == 115))
                    n.feedid = m.getComment().getObjID();
                if (m.getNotificationType().intValue() == 9)
                    n.feedid = m.getFeed().getFeedID();
                Log.e("ObjUtil", "type:" + m.getNotificationType());
                Log.e("ObjUtil", "feedid:" + n.feedid);
                n.noticeType = m.getNotificationType();
                n.notificationTime = m.getNotificationTime();
                n.notificationJson = gsonContext.toJson(m, MNotification.class);
                n.notificationID = m.getNotificationID();
                notificationList.add(n);
            }
        }
        return notificationList;
    }


    /**
     * Wraps each feed in an MViewFeed marked as failed
     */
    public static List<MViewFeed> convertFailedFeedToViewFeed(List<MFeed> feeds) {
        // A null list yields an empty list rather than null; output order follows the input.
        List<MViewFeed> viewFeeds = new ArrayList<MViewFeed>();
        if (feeds != null) {
            for (MFeed feed : feeds) {
                MViewFeed v = new MViewFeed();
                v.setFeed(feed);
                v.setFailedFeed(2);
                viewFeeds.add(v);
            }
        }
        return viewFeeds;
    }

    /**
     * Plain wrapping with no failed state set; a null list gives an empty list.
     */
    public static List<MViewFeed> convertFeedToViewFeed(List<MFeed> feeds) {
        List<MViewFeed> viewFeeds = new ArrayList<MViewFeed>();
        if (feeds != null) {
            for (MFeed feed : feeds) {
                MViewFeed v = new MViewFeed();
                v.setFeed(feed);
                viewFeeds.add(v);
            }
        }
        return viewFeeds;
    }


    /**
     * A null feed still yields a new MViewFeed with no feed set, so callers never receive null.
     */
    public static MViewFeed convertFeedToViewFeed(MFeed feeds) {
        MViewFeed v = new MViewFeed();
        if (feeds != null)
            v.setFeed(feeds);
        return v;
    }

    /**
     * MViewFeed to MFeed
     */
    public static List<MFeed> convertViewFeedToFeed(List<MViewFeed> viewFeeds) {
        // Unwraps in order; a null list gives an empty list.
        List<MFeed> feeds = new ArrayList<MFeed>();
        if (viewFeeds != null) {
            for (MViewFeed v : viewFeeds) {
                feeds.add(v.getFeed());
            }
        }
        return feeds;
    }


    /**
     * Copies the server menu field by field into the local PresetMenu and assigns a fresh
     * UUIDUtil.LongUUID as its local _id. Converting the same menu twice therefore gives two
     * objects with different IDs.
     */
    public static PresetMenu convertPresetMenuMiniToLocal(MPresetMenuMini p) {
        PresetMenu pp = new PresetMenu();
        pp.set_id(UUIDUtil.LongUUID());
        pp.setmID(p.getmID());
        pp.setCode(p.getCode());
        pp.setContent(p.getContent());
        pp.setIcon(p.getIcon());
        pp.setmName(p.getmName());
        pp.setTopicPreset(p.getTopicPreset());
        pp.setButtonStyle(p.getButtonStyle());
        pp.setOpenType(p.getOpenType());
        pp.setAccessControlType(p.getAccessControlType());
        pp.setDefaultEnter(p.getDefaultEnter());
        pp.setSubMainPageCompanyID(p.getSubMainPageCompanyID());

        pp.setShowRedDot(p.getShowRedDot());
        pp.setIsCustomIcon(p.getIsCustomIcon());
        pp.setIconCdnAddr(p.getIconCdnAddr());
        pp.setSelectedIconCdnAddr(p.getSelectedIconCdnAddr());
        return pp;
    }

    /**
     * Copies the badge fields: personID stays as the value from the server, while userID is set to
     * the person ID currently cached in DJCacheUtil.
     */
    public static BadgePerson convertMBadgePersonToLocal(MBadgePerson b) {
        BadgePerson bb = new BadgePerson();
        bb.setBadgeID(b.getBadgeID());
        bb.setBadgeTitle(b.getBadgeTitle());
        bb.setCompanyID(b.getCompanyID());
        bb.setCreateUserID(b.getCreateUserID());
        bb.setCreateUserName(b.getCreateUserName());
        bb.setDesc(b.getDesc());
        bb.setGetTime(b.getGetTime());
        bb.setIco(b.getIco());
        bb.setOrderNum(b.getOrderNum());
        bb.setPersonID(b.getPersonID());
        bb.setUserID(DJCacheUtil.readPersonID());
        return bb;
    }

    /**
     * Straight field-by-field copy of a server topic preset into the local TopicPreset; no cache
     * values or generated IDs are added.
     */
    public static TopicPreset convertMTopicPresetToLocal(MTopicPresetMini m) {
        TopicPreset t = new TopicPreset();
        t.setAlt(m.getAlt());
        t.setCode(m.getCode());
        t.setContent(m.getContent());
        t.setIcon(m.getIcon());
        t.setRange(m.getRange());
        t.setScopeSave(m.getScopeSave());
        t.setSeq(m.getSeq());
        t.setTag(m.getTag());
        t.settID(m.gettID());
        t.settName(m.gettName());
        t.setLbsModify(m.getLbsModify());
        t.setSendNotice(m.getSendNotice());
        return t;
    }

    /**
     * Keeps only each FileBean's filePath, in order; a null list gives an empty list.
     */
    public static ArrayList<String> convertFileBean2FilePath(List<FileBean> files) {
        ArrayList<String> paths = new ArrayList<String>();
        if (files != null) {
            for (FileBean file : files) {
                paths.add(file.filePath);
            }
        }
        return paths;
    }

    /**
     * Builds a List<MAttachment> from the non-empty ids
     *
     * @return
     */
    public static List<MAttachment> convertJS2Pics(JsPicParam param) {

        // Example: ids ["a", "", "b"] yield two attachments, with file IDs "a" and "b". A null or
        // empty id list returns the empty list at once.
        List<MAttachment> mAttachments = new ArrayList<MAttachment>();

        if (param.getIds() == null || param.getIds().size() == 0)
            return mAttachments;//直接return

        for (String id : param.getIds()) {
            if (!StringUtil.isEmpty(id)) {
                MAttachment attachment = new MAttachment();
                attachment.setFileID(id);
                mAttachments.add(attachment);
            }
        }
        return mAttachments;
    }

    /**
     * Returns null for a null param. Otherwise the file ID is always copied, while name, size and
     * path are set only when non-empty, and the size string is parsed as a long with 0 as the
     * fallback.
     */
    public static MAttachment convertJS2MAttachment(JsFileParam param) {
        MAttachment mAttachment = null;
        if (param != null) {
            mAttachment = new MAttachment();
            mAttachment.setFileID(param.getFileID());

            if (!StringUtil.isEmpty(param.getFileName()))
                mAttachment.setFileName(param.getFileName());

            if (!StringUtil.isEmpty(param.getFileSize()))
                mAttachment.setFileSize(NumberParser.parserLongString(param.getFileSize(),0L));

            if (!StringUtil.isEmpty(param.getFilePath()))
                mAttachment.setFilePath(param.getFilePath());
        }

        return mAttachment;
    }

    /**
     * Reads every field declared on the object's runtime class, static ones included and inherited
     * ones not, and stores each non-null value's toString under the field name. For example, an
     * object with name="x", size=3 and a null tag gives {name=x, size=3}.
     */
    public static Map<String, String> convertModel2Map(Object object) {

        Map<String, String> parems = new HashMap<String, String>();

        Field[] fields = object.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            String varName = fields[i].getName();
            try {
                //直接获得实例变量
                boolean access = fields[i].isAccessible();

                // Access is forced so private fields can be read, then set back to its earlier
                // state; a field whose read throws is logged and left out of the map.
                fields[i].setAccessible(true);
                Object o = fields[i].get(object);
                if (o != null)
                    parems.put(varName, o.toString());

                fields[i].setAccessible(access);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }
        return parems;
    }

    /**
     * Converts each menu in order through the single-item overload; a null list gives an empty
     * list.
     */
    public static List<PresetMenu> convertPresetMenuMiniToLocal(List<MPresetMenuMini> mPresetMenuMinis) {
        List<PresetMenu> presetMenus = new ArrayList<PresetMenu>();
        if (mPresetMenuMinis != null) {
            for (MPresetMenuMini m : mPresetMenuMinis) {
                presetMenus.add(convertPresetMenuMiniToLocal(m));
                // remember the personal-center menu name per community
                if (StringUtil.isNotEmpty(m.getCode())) {
                    // When a menu's code equals the personal-center code exactly, its name is
                    // stored in DJCacheUtil under the current community ID plus "feedName". The
                    // value is thus kept per community, and the last matching menu wins.
                    if (m.getCode().equals("header.bottomMenu.presonCenter")) {
                        DJCacheUtil.keep(DJCacheUtil.readCommunityID() + "feedName", m.getmName());
                    }
                }
            }
        }
        return presetMenus;
    }

    /**
     * Builds a comment upload from a feed upload: the shared upload fields are copied as
     * references, so lists such as fileList are the same objects in both beans. A new MComment is
     * then filled from the feed. It is created even when the feed is null, so upComment.comment is
     * never null, and its fixed fields are set at the end in either case.
     */
    public static UploadCommentBean convertUpFeedToComment(UploadFeedBean upFeed) {
        UploadCommentBean upComment = new UploadCommentBean();
        upComment.commentID = upFeed.commentID;
        upComment.communityID = upFeed.communityID;
        upComment.from = upFeed.from;
        upComment.userID = upFeed.userID;
        upComment.fileList = upFeed.fileList;
        upComment.atPersons = upFeed.atPersons;
        upComment.persons = upFeed.persons;
        upComment.groups = upFeed.groups;
        upComment.transformCard = upFeed.transformCard;
        upComment.rangeType = upFeed.rangeType;
        MFeed mFeed = upFeed.feed;
        MComment mComment = new MComment();
        upComment.comment = mComment;
        if (mFeed != null) {
            mComment.setLbs(mFeed.getLbs());
            mComment.setMessage(mFeed.getContent());//可能为空

            //author
            MFeedAuth author = mFeed.getAuthor();
            if (author != null) {
                mComment.setPersonID(author.getAuthID());//被评论对象id，作为personID
                mComment.setToAuthorId(author.getAuthID());
                mComment.setToAuthorName(author.getAuthName());
            }

            // objID points the comment at the feed; convertCommentToUpFeed reads it back as the
            // feed ID.
            mComment.setObjID(mFeed.getFeedID());
            //text里面的value
            if (mFeed.getText() != null) {
                // Both objMessage and ctoMessage take the title from the feed's text; the text
                // object itself is not carried over.
                mComment.setObjMessage(mFeed.getText().getTitle());
                mComment.setCtoMessage(mFeed.getText().getTitle());
            }
        }
        mComment.setReplyType(0);//评论
        mComment.setAuthorID(DJCacheUtil.readPersonID());//当前用户
        // The author name is read from DJCacheUtil under "personName", to go with the cached
        // person ID set just above.
        mComment.setAuthorName(DJCacheUtil.read("personName"));
        mComment.setCommunityID(upFeed.communityID);
        mComment.setObjType("feed");
        return upComment;
    }

    /**
     * Reverses convertUpFeedToComment for the shared fields and rebuilds a new MFeed from the
     * comment. The feed gets the lbs, the message as content, the target author from toAuthorId
     * and toAuthorName, and objID as the feed ID. The feed text title is not restored, and a null
     * comment leaves an empty MFeed rather than null.
     */
    public static UploadFeedBean convertCommentToUpFeed(UploadCommentBean bean) {
        UploadFeedBean upFeed = new UploadFeedBean();
        upFeed.commentID = bean.commentID;
        upFeed.communityID = bean.communityID;
        upFeed.from = bean.from;
        upFeed.userID = bean.userID;
        upFeed.fileList = bean.fileList;
        upFeed.atPersons = bean.atPersons;
        upFeed.persons = bean.persons;
        upFeed.groups = bean.groups;
        upFeed.transformCard = bean.transformCard;
        upFeed.rangeType = bean.rangeType;
        upFeed.feed = new MFeed();
        MComment mComment = bean.comment;

        if (mComment != null) {
            upFeed.feed.setLbs(mComment.getLbs());
            upFeed.feed.setContent(mComment.getMessage());
            upFeed.feed.setAuthor(new MFeedAuth());
            upFeed.feed.getAuthor().setAuthID(mComment.getToAuthorId());
            upFeed.feed.getAuthor().setAuthName(mComment.getToAuthorName());
            upFeed.feed.setFeedID(mComment.getObjID());
        }

        return upFeed;
    }

}
