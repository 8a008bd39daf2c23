/*
 * Declares the portal page loads: home unread counts, the home page, groups, feeds, products and
 * lists. Most content comes in pairs: an InCache call that takes only a count, and a paged call
 * with page and time or location keys. Both forms report to a DataCallbackHandler.
 */
package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.main.model.Response;
import java.util.List;
import java.util.Map;

public interface PortalService {

    void loadHomeUnread(String communityID, DataCallbackHandler<Void, Void, MHomeUnReadObject> callbackHandler);

    void forward(String pageID, String pageType, String targetType, boolean isPreview, DataCallbackHandler<Void, Void, Void> callbackHandler);

    /**
     * The only handler here with an Integer progress type; its result is a Response wrapping a
     * string.
     */
    void loadHomePage(String communityID, boolean loadCache, String portalID, DataCallbackHandler<Void, Integer, Response<String>> callbackHandler);

    void loadPortalGroupInCache(String communityID, String count, DataCallbackHandler<Void, Void, List<MPortalGroup>> callbackHandler);

    void loadAllGroupInCache(String communityID, String count, DataCallbackHandler<Void, Void, List<MGroup>> callbackHandler);

    /**
     * Counts are passed as strings throughout, while page is an Integer except in the product and
     * list calls.
     */
    void loadPortalGroup(String communityID, Integer page, String count, DataCallbackHandler<Void, Void, List<MPortalGroup>> callbackHandler);

    void loadAllPortalGroup(String communityID, Integer page, String count, DataCallbackHandler<Void, Void, List<MGroup>> callbackHandler);

    void loadPortalFeedInCache(String communityID, String tagID, String tagName, String count, DataCallbackHandler<Void, Void, List<PortalFeed>> callbackHandler);

    void loadFeedInCache(String communityID, String tagID, String tagName, String count, DataCallbackHandler<Void, Void, List<MFeed>> callbackHandler);

    /**
     * Takes sinceTime, whereas the callback form of loadFeed below takes maxTime.
     */
    void loadPortalFeed(String communityID, String tagID, String tagName, Integer page, String count, String sinceTime, DataCallbackHandler<Void, Void, List<PortalFeed>> callbackHandler);

    void loadFeed(String communityID, String tagID, String tagName, Integer page, String count, String maxTime, DataCallbackHandler<Void, Void, List<MFeed>> callbackHandler);

    /**
     * Overload that returns the feed list directly instead of through a handler, and declares no
     * checked exception.
     */
    List<MFeed> loadFeed(String communityID, String tagID, String tagName, Integer page, String count, String sinceTime);

    void loadPortalProductInCache(String communityID, String count, DataCallbackHandler<Void, Void, List<MPortalProduct>> callbackHandler);

    void loadPortalProduct(String page, String count, String communityID, String companyMenuID, String lon, String lat, DataCallbackHandler<Void, Void, List<MPortalProduct>> callbackHandler);

    /**
     * Parameter order differs from the paged form: here count comes before communityID, but in
     * loadPortalList page and count lead.
     */
    void loadPortalListInCache(String count, String communityID, String tagID, DataCallbackHandler<Void, Void, List<Map<String, Object>>> callbackHandler);

    void loadPortalList(String page, String count, String communityID, String tagID, String lon, String lat, DataCallbackHandler<Void, Void, List<Map<String, Object>>> callbackHandler);
}
