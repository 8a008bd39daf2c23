package com.cydetia.view.app.service;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import java.util.List;

public interface TopicService {

    void publish(DataCallbackHandler<Void, Void, List<TopicPreset>> handler);

    void publish(String topicID, DataCallbackHandler<Void, Void, TopicPreset> handler);

    void receive(String communityID, DataCallbackHandler<Void, Void, List<PresetMenu>> handler);

    void receive(String communityID, String topicID, DataCallbackHandler<Void, Void, PresetMenu> handler);

    void hot(String topicVar, String groupID, Integer resultCount, DataCallbackHandler<Void, Void, List<MTopic>> handler);

    void search(String communityID, String groupID, String term, DataCallbackHandler<Void, Void, List<MTopic>> handler);

    void updatePresetMenu(String communityID, PresetMenu presetMenu) throws AppException;

    void loadPresetMenuByID(String communityID, String menuID, DataCallbackHandler<Void, Void, PresetMenu> handler);

    PresetMenu loadPresetMenuInDBByID(String communityID, String menuID);

    void loadPresetMenuInServerByID(String communityID, String menuID, DataCallbackHandler<Void, Void, PresetMenu> handler);

    void loadTopicConfig(String communityID, DataCallbackHandler<Void, Void, MPresetMenuConfig> handler);

    void getTopicPresetAll(String communityID, DataCallbackHandler<Void, Void, List<TopicPreset>> handler);
}
