/*
 * Extends the default input-bar extension module by appending app-specific plugins to the list the
 * default module builds for a conversation type, and leaves the emoticon tabs unchanged. The four
 * fields only keep the instances from the latest plugin-list call.
 */
package com.cydetia.view.im.util;

import com.cydetia.view.im.provider.CameraDIYPlugin;
import com.cydetia.view.im.provider.GroupDIYPlugin;
import com.cydetia.view.im.provider.ImageDIYPlugin;
import com.cydetia.view.im.provider.LocationDIYPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {
    /**
     * These fields are overwritten on each getPluginModules call, so they point at the plugins of
     * the most recent list only.
     */
    private LocationDIYPlugin mLocationDIYPlugin;
    private CameraDIYPlugin mCameraDIYPlugin;
    private GroupDIYPlugin mGroupDIYPlugin;
    private ImageDIYPlugin mImageDIYPlugin;

    /**
     * Each call builds fresh plugin instances and appends them to the list the default module
     * returns, so the custom gallery, location, camera and group plugins show after the built-in
     * ones.
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The list returned by super is changed in place and then returned, so the built-in
        // plugins keep their positions.
        List<IPluginModule> mPluginModules = super.getPluginModules(conversationType);
        //修改位置信息
        mImageDIYPlugin = new ImageDIYPlugin(RongContext.getInstance());
        mLocationDIYPlugin = new LocationDIYPlugin(RongContext.getInstance());
        mCameraDIYPlugin = new CameraDIYPlugin(RongContext.getInstance());
        mGroupDIYPlugin = new GroupDIYPlugin(RongContext.getInstance());
        mPluginModules.add(mImageDIYPlugin);
        mPluginModules.add(mLocationDIYPlugin);
        mPluginModules.add(mCameraDIYPlugin);
        mPluginModules.add(mGroupDIYPlugin);
        return mPluginModules;
    }

    /**
     * Delegates unchanged, so the default emoticon tabs are kept.
     */
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }

}
