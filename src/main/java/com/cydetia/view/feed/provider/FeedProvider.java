/*
 * Declares the feed operations: lookup and paged lists by timeline, search, group, topic, person
 * and IDs, creating and deleting feeds, praise, share pages, SMS templates and counts. Every
 * method can throw AppException. Most lists return an MPageObject, while listByID returns a single
 * MFeed for a list of IDs. Paging arguments are boxed Integers in some methods and strings in
 * getGroupFeed and getPraisePerson, so callers must pass the type each one expects.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MFeedUpload;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface FeedProvider {

    MFeed find(String feedID, String communityID) throws AppException;

    /**
     * sinceTime and maxTime bound the timeline as strings; groupID, attentionCategoryID, tagID and
     * tagName are further filters.
     */
    MPageObject<MFeed> findTimelineFeed(String selectedCID, Integer page, Integer count, String sinceTime, String maxTime, String groupID, String attentionCategoryID, String tagID, String tagName) throws AppException;

    MPageObject<MFeed> getSearchFeed(Integer page, Integer count, String communityID, String content) throws AppException;

    MPageObject<MFeed> getGroupFeed(String selectedCID, String page, String count, String type, String maxTime, String groupID) throws AppException;

    MPageObject<MFeed> getTopicFeed(Integer page, Integer count, String groupID, String topicID, String topicName, String type, String selectedCID, String maxTime) throws AppException;

    MPageObject<MActionPerson> getPraisePerson(String feedID, String value, String selectedCID, String page) throws AppException;

    /**
     * shareType is a primitive int, so unlike the other parameters here it can never be null.
     */
    String getSharePage(String selectedCID, String shareId, int shareType) throws AppException;

    /**
     * deleteFeed reports its outcome as an MError yet can still throw AppException; remove takes
     * the same two arguments and returns nothing.
     */
    MError deleteFeed(String fid, String selectedCID) throws AppException;

    MPageObject<MFeed> getUserFeed(String pid, String selectedCID, Integer page, Integer count, String type, String sinceTime) throws AppException;

    /**
     * Takes the feed and community with separate maps for at persons, mentioned persons, groups
     * and catalogs, a topic ID, a map of pics and a boxed isNotify, plus sms and addWechat values.
     */
    MReturnObject insertFeed(String sms, boolean addWechat, MFeed mFeed, String communityID, HashMap<String, String> atPersons, HashMap<String, String> mentionedPersons, HashMap<String, String> groups, HashMap<String, String> catalogs, String topicID, Map<String, String> pics, Integer isNotify) throws AppException;

    void insertPraise(String fid, String selectedCID) throws AppException;

    void deletePraise(String fid, String selectedCID) throws AppException;

    MPageObject<MSearchFeed> search(String selectedCID, String value, Integer page, Integer count, String type) throws AppException;

    MPageObject<MFeedSms> getTheSMS(String communityID, String selectedCID) throws AppException;

    /**
     * checkTheWechat and getSmsCount both wrap their result in MReturnData, a Boolean and an
     * Integer respectively.
     */
    MReturnData<Boolean> checkTheWechat(String communityID) throws AppException;

    MReturnData<Integer> getSmsCount(String communityID)throws AppException;

    String getMeetingPersonMeetingID(String communityID, String feedId, String meetingID) throws AppException;

    String getMyFeedSendRangeFeedID(String communityID, String feedId, String meetingID, String type) throws AppException;

    /**
     * Takes a whole MFeedUpload instead of insertFeed's separate arguments.
     */
    MReturnObject create(MFeedUpload dto, String communityID) throws AppException;

    /**
     * Returns a plain List with no paging metadata, unlike the other list methods.
     */
    List<MFeed> list(Integer page, Integer count, String sms, String communityID, String status, String title, String maxTimeFeedID, String criteria, String type) throws AppException;

    MPageObject<MFeed> listByPerson(Integer page, Integer count, String personID, String communityID, String title, String maxTimeFeedID) throws AppException;

    MFeed listByID(List<String> IDs, String communityID) throws AppException;

    MPageObject<MFeed> listByGroup(Integer page, Integer count, String sms, String communityID, String title, String maxTimeFeedID) throws AppException;

    MPageObject<MFeed> listByTopic(Integer page, Integer count, String sms, String communityID, String status, String title, String filterType, String maxTimeFeedID) throws AppException;

    void remove(String fid, String selectedCID) throws AppException;
}
