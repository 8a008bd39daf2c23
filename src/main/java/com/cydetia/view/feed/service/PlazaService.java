/*
 * Asynchronous plaza loading for a community. getCommunityPiazaConfig takes two boolean flags,
 * useLocal and useNet. The three paged calls each take a page, a count, the community ID and a
 * widget's ID and type, and deliver one MPageObject of feeds, ranked persons or groups.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import java.util.List;

public interface PlazaService {

    /**
     * The result is an untyped List of Object, so callers must cast its elements.
     */
    void getCommunityPiazaConfig(String communityID, boolean useLocal, boolean useNet, DataCallbackHandler<Void, Void, List<Object>> handler);

    void getCommunityPiazaFeedString(Integer page, Integer count, String communityID, String widgetID, String widgetType, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);

    void getCommunityPiazaPerson(Integer page, Integer count, String communityID, String widgetID, String widgetType, DataCallbackHandler<Void, Void, MPageObject<MRankingPerson>> handler);

    void getCommunityPlazaGroup(Integer page, Integer count, String communityID, String widgetID, String widgetType, DataCallbackHandler<Void, Void, MPageObject<MGroupMini>> handler);
}
