/*
 * Asynchronous counterpart of FeedRangeProvider: gets or updates a feed's MFeedRange by feed ID
 * and community ID, and passes the range to a DefaultDataCallbackHandler.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeedRange;

public interface FeedRangeService {

    void updateFeedRange(String feedID, String communityID, MFeedRange feedRange, DefaultDataCallbackHandler<Void, Void, MFeedRange> act);

    void getFeedRange(String feedID, String communityID, DefaultDataCallbackHandler<Void, Void, MFeedRange> act);
}
