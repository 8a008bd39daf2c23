/*
 * Declares the topic and portal data calls: presets to publish, menus to receive, hot and searched
 * topics, the home template and unread counts, and paged portal groups, products and lists.
 * Results are returned directly as model objects, lists or MPageObject pages.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import java.util.List;
import java.util.Map;

public interface TopicProvider {

    List<TopicPreset> publish() throws AppException;

    /**
     * Overload of the list form that returns the single preset with the given ID.
     */
    TopicPreset publish(String topicPresetID) throws AppException;

    List<MPresetMenuMini> receive() throws AppException;

    /**
     * Overload of receive that returns one menu as a local PresetMenu, keyed by community and menu
     * ID.
     */
    PresetMenu receive(String communityID, String menuID) throws AppException;

    /**
     * The only call here that declares no checked exception.
     */
    MPresetMenuConfig getReceiveTopicPresetConfig(String communityID);

    List<MTopic> hot(String groupID, Integer count) throws AppException;

    List<MTopic> search(String groupID, String term) throws AppException;

    MHomeResource getHomeTemplate(String communityID, Integer sourceVersion, String htmlID, String portalID) throws AppException;

    List<MPortalGroup> getPortalGroup(String communityID, Integer page, Integer pageSize) throws AppException;

    MPageObject<MGroup> getPortalAllGroup(String communityID, Integer page, Integer count) throws AppException;

    /**
     * Paging arguments and coordinates are passed as strings here, unlike getPortalAllGroup, which
     * takes Integer page and count.
     */
    MPageObject<MPortalProduct> getPortalProduct(String page, String count, String communityID, String companyMenuID, String lon, String lat) throws AppException;

    PresetMenu loadPresetMenuByID(String communityID, String menuID) throws AppException;

    /**
     * Takes an existing unread object as well as the community, and returns an MHomeUnReadObject.
     */
    MHomeUnReadObject getUnReadFeedCount(String communityID, MHomeUnReadObject unReadObject) throws AppException;

    List<TopicPreset> getTopicPresetAll(String communityID) throws AppException;

    MPageObject<Map<String, Object>> getPortalList(String page, String count, String communityID, String tagID, String lon, String lat) throws AppException;
}
