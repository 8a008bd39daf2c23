/*
 * Callback forms of the topic calls: received menus, hot and searched topics, one preset menu by
 * ID, and all topic presets of a community.
 */
package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import java.util.List;

public interface TopicService {

    void receive(String communityID, DataCallbackHandler<Void, Void, List<PresetMenu>> handler);

    /**
     * Takes an extra topicVar and a resultCount, where the provider's hot takes only a group ID
     * and a count; search likewise adds a community ID.
     */
    void hot(String topicVar, String groupID, Integer resultCount, DataCallbackHandler<Void, Void, List<MTopic>> handler);

    void search(String communityID, String groupID, String term, DataCallbackHandler<Void, Void, List<MTopic>> handler);

    void loadPresetMenuByID(String communityID, String menuID, DataCallbackHandler<Void, Void, PresetMenu> handler);

    void getTopicPresetAll(String communityID, DataCallbackHandler<Void, Void, List<TopicPreset>> handler);
}
