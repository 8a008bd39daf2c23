/*
 * Synchronous reads for a community's plaza: its configuration, then paged feeds, ranked persons
 * or groups for one widget. Each paged call takes a page number, a page size, the community ID and
 * the widget's ID and type, and returns one MPageObject page. PlazaService declares the same reads
 * with callbacks.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunityPlaza;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;

public interface PlazaProvider {

    MCommunityPlaza getCommunityPiazaConfig(String cID);

    MPageObject<MFeed> getCommunityPiazaFeed(Integer page, Integer count, String cID, String widgetID, String widgetType);

    MPageObject<MRankingPerson> getCommunityPiazaPerson(Integer page, Integer count, String cID, String widgetID, String widgetType);

    MPageObject<MGroupMini> getCommunityPlazaGroup(Integer page, Integer count, String cID, String widgetID, String widgetType);
}
