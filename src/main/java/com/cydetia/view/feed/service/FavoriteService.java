/*
 * Asynchronous favorites operations in a community, keyed by feed ID and a type String. list
 * delivers a plain List of MFeed with Integer paging, while getFavoriteFeeds delivers an
 * MPageObject with String paging. add and cancel each report an Integer.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import java.util.List;

public interface FavoriteService {

    void list(Integer page, Integer count, String type, String communityID, DataCallbackHandler<Void, Void, List<MFeed>> act);

    void add(String feedID, String type, String communityID, DataCallbackHandler<Void, Void, Integer> callBack);

    void cancel(String feedID, String type, String communityID, DataCallbackHandler<Void, Void, Integer> callBack);

    void getFavoriteFeeds(String communityID, String page, String count, String type, DataCallbackHandler<Void, Void, MPageObject<MFeed>> act);
}
