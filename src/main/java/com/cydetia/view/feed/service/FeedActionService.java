/*
 * Asynchronous read-tracking calls for a feed. FeedReadActionActivity requests readers one page at
 * a time, starting at page 1 with a count of 20, and gets back an MPageObject of MActionPerson for
 * each page.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;

public interface FeedActionService {

    void feedUnreadCount(String feedID, String communityID, DefaultDataCallbackHandler<Void, Void, Void> callBack);

    void getFeedReadPerson(String feedID, String communityID, int page, int count, DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>> act);
}
