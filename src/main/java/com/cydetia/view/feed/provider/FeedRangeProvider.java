/*
 * Synchronous read and update of an MFeedRange, keyed by a feed ID and a community ID.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.mobile.esn.model.feed.MFeedRange;

public interface FeedRangeProvider {

    MFeedRange updateFeedRange(String feedID, String communityID, MFeedRange mFeedRange);

    MFeedRange getFeedRange(String feedID, String communityID);
}
