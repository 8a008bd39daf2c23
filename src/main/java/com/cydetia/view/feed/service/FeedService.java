/*
 * Feed operations within a community, mostly asynchronous, with results handed to the handler
 * given last. They cover timeline, group, topic, user and search pages, posting, praise and
 * sharing, plus feeds and search history kept locally. FeedSearchActivity calls the history
 * methods in a fixed order: it loads history on start, saves a record and then reloads, and clears
 * its own list only after a delete-all succeeds.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.UploadFeedBean;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface FeedService {

    /**
     * Takes a DefaultDataCallbackHandler, while most other methods here take a
     * DataCallbackHandler.
     */
    void getFeed(String feedID, String communityID, DefaultDataCallbackHandler<Void, Void, MFeed> handler);

    /**
     * Paging is an Integer page and count plus two time bounds, sinceTime and maxTime, passed as
     * Strings.
     */
    void findTimelineFeed(String communityID, Integer page, Integer count, String sinceTime, String maxTime, String groupID, String attentionCategoryID, String tagID, String tagName, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);

    /**
     * The DB calls store or list a community's feeds, and the inserts report a Boolean through the
     * handler.
     */
    void insertAllMessageToDB(String communityID, List<MFeed> feedList, DataCallbackHandler<Void, Void, Boolean> handler);

    void listAllMessageInDB(String communityID, DataCallbackHandler<Void, Void, List<MFeed>> handler);

    void insertOneMessageToDB(String communityID, MFeed feed, DataCallbackHandler<Void, Void, Boolean> handler);

    /**
     * These three take no handler, so the caller gets back no result or error from them.
     */
    void updateFeed(String communityID, MFeed mFeed);

    void updateFeedCommentCount(String communityID, String feedID, int commentCount);

    void removeFeed(String communityID, String feedID);

    void getSearchHistory(String uid, String communityID, DataCallbackHandler<Void, Void, List<FeedSearchModel>> handler);

    void delAllHistory(String uid, String communityID, DataCallbackHandler<Void, Void, Void> handler);

    void delOneHistory(String _id, DataCallbackHandler<Void, Void, Void> handler);

    void insertOneSearchRecord(FeedSearchModel model, DataCallbackHandler<Void, Void, Void> handler);

    /**
     * Count comes before whichOne here, and no time is passed, unlike
     * FeedSearchProvider.updateSearchCountAndTime.
     */
    void updateSearchCount(Integer count, Integer whichOne, DataCallbackHandler<Void, Void, Void> handler);

    /**
     * FeedSearchActivity passes a 1-based page and a count of 20, and keeps load-more on only
     * while that page is below the returned totalPage.
     */
    void getSearchFeed(Integer page, Integer count, String communityID, String content, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);

    /**
     * Page and count are Strings here but Integers in getTopicFeed and getUserFeed.
     */
    void getGroupFeed(String communityID, String page, String count, String type, String maxTime, String groupID, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);

    void getTopicFeed(Integer page, Integer count, String groupID, String topicID, String topicName, String type, String communityID, String maxTime, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);

    void getPraisePerson(String feedID, String communityID, String page, String count, DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler);

    void getSharePage(String communityID, String infoId, int requestType, DataCallbackHandler<Void, Void, String> handler);

    /**
     * The handler's result value is an MError rather than Void.
     */
    void deleteFeed(String feedID, String communityID, DataCallbackHandler<Void, Void, MError> handler);

    void getUserFeed(String personID, String communityID, Integer page, Integer count, String type, String maxTime, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);

    void sendFeed(UploadFeedBean bean, DataCallbackHandler<Void, Void, MReturnObject> handler);

    /**
     * Unlike sendFeed's single UploadFeedBean, the post's parts arrive as separate arguments:
     * String-to-String HashMaps, with pics typed as a plain Map.
     */
    void insertFeed(String smsID, boolean sendWeixin, MFeed feed, String communityID, HashMap<String, String> atPersons, HashMap<String, String> persons, HashMap<String, String> groups, HashMap<String, String> categories, String topicPresetID, Map<String, String> pics, Integer sendNotice, DataCallbackHandler<Void, Void, MReturnObject> handler);

    void insertPraise(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> handler);

    void deletePraise(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> handler);

    /**
     * The only method here that returns its result directly instead of through a handler.
     */
    MFeed find(String feedID, String communityID);

    /**
     * Delivers MSearchFeed pages, while getSearchFeed delivers MFeed pages.
     */
    void search(String communityID, String content, Integer page, Integer count, String tagName, DataCallbackHandler<Void, Void, MPageObject<MSearchFeed>> handler);

    void getTheSMS(String tagID, String communityID, DataCallbackHandler<Void, Void, MPageObject<MFeedSms>> handler);

    void checkTheWechat(String communityID, DataCallbackHandler<Void, Void, MReturnData<Boolean>> handler);

    void getSmsCount(String communityID, DataCallbackHandler<Void, Void, MReturnData<Integer>> handler);

    void getMeetingPersonMeetingID(String communityID, String meetingID, String personID, DataCallbackHandler<Void, Void, String> handler);

    void getMyFeedSendRangeFeedID(String communityID, String feedID, String personID, String publishRangeType, DataCallbackHandler<Void, Void, String> handler);
}
