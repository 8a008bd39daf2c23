/*
 * Serves topic preset menus: publish and receive lists, hot and search topic lookups, and the
 * received-menu cache. Most methods wrap one topic-provider call in an MAsyncTask for the caller's
 * handler. receive(communityID) and loadTopicConfig instead merge fresh server menus with rows
 * already in the topic database. That merge keeps each known menu's new flag, unread count and
 * unread time. The result is pushed into GlobalApplication's in-memory list, then written back
 * with deleteAndSave. updatePresetMenu and loadPresetMenuInDBByID run synchronously against the
 * database.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.ObjUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class TopicServiceImpl extends BaseService implements TopicService
{

	public TopicServiceImpl(Context context)
	{
		super(context);
	}

	public void publish(DataCallbackHandler<Void, Void, List<TopicPreset>> handler)
	{
		new MAsyncTask<Void, Void, List<TopicPreset>>(handler)
		{

			@Override
			protected List<TopicPreset> doBackground(Void... params)
			{
				return ProviderFactory.getTopicProvider(mContext).publish();
			}
		}.execute();
	}

	public void publish(final String topicID, DataCallbackHandler<Void, Void, TopicPreset> handler)
	{

		new MAsyncTask<Void, Void, TopicPreset>(handler)
		{

			@Override
			protected TopicPreset doBackground(Void... params)
			{
				return ProviderFactory.getTopicProvider(mContext).publish(topicID);
			}
		}.execute();
	}

	/**
	 * Merge order matters: the old rows are read before the server call, because deleteAndSave
	 * later replaces them and their read state would be lost otherwise.
	 */
	public void receive(final String communityID, DataCallbackHandler<Void, Void, List<PresetMenu>> handler)
	{
		new MAsyncTask<Void, Void, List<PresetMenu>>(handler)
		{

			@Override
			protected List<PresetMenu> doBackground(Void... params)
			{
				TopicReceiveProvider topicReceiveProviderDB = ProviderFactory.getTopicReceiveProviderDB(mContext);// 数据库操作
				List<PresetMenu> listTemp = topicReceiveProviderDB.list(communityID);// 查询数据库的中的数据
				// 请求数据
				List<MPresetMenuMini> load = ProviderFactory.getTopicProvider(mContext).receive();
				List<PresetMenu> presetMenuList = new ArrayList<PresetMenu>();
				// When the server returns nothing, presetMenuList stays empty and is still pushed
				// to memory and deleteAndSave below.
				if (!StringUtil.isEmpty(load))
				{
					// 将所有的对象转为本地对象

					// 本地的现在时间
					String currentTimeStr = DateUtil.timeStampToString(new Timestamp(DateUtil.currentTimestamp().getTime() + CacheAppData.readLong(mContext, "diffTime", 0)));
					for (MPresetMenuMini minimenu : load)
					{
						PresetMenu menu = ObjUtil.convertPresetMenuMiniToLocal(minimenu);
						menu.setUserID(DJCacheUtil.readPersonID());
						menu.setCommunityID(communityID);
						// 将默认状态 全部设置成未读
						menu.setUnReadNum(0);
						menu.setIsNew(1);
						menu.setUnreadUpdateTime(currentTimeStr);
						menu.setStatus(minimenu.getStatus());
						// With no stored rows, such as on first load, nothing is flagged new.
						// Otherwise a menu absent from the database keeps isNew 1, unread count 0
						// and the current time.
						if (StringUtil.isEmpty(listTemp))
						{// 如果数据库没有数据 不标记为新标签
							menu.setIsNew(0);
						} else
						{// 如果数据库有数据，看看旧的数据的是新标签还是未读数更新
							// The loop does not stop at the first match. If two stored rows share
							// an mID, the later one's values win. Example: a stored row with mID
							// "7", isNew 0, unread 3 and time T gives the fresh menu 0, 3 and T.
							for (PresetMenu oldMenu : listTemp)
							{
								if (oldMenu.getmID() != null && oldMenu.getmID().equals(minimenu.getmID()))
								{// 如果新标签为已读，就还是已读
									menu.setIsNew(oldMenu.getIsNew());
									menu.setUnReadNum(oldMenu.getUnReadNum());
									// 有旧的标签就设置更新时间
									if (StringUtil.isNotEmpty(oldMenu.getUnreadUpdateTime()))
									{
										menu.setUnreadUpdateTime(oldMenu.getUnreadUpdateTime());
									}
								}
							}
						}
						presetMenuList.add(menu);
					}
				}
				((GlobalApplication) GlobalApplication.getContext()).addPresetMenuList(presetMenuList);
				topicReceiveProviderDB.deleteAndSave(communityID, presetMenuList);

				return presetMenuList;
			}
		}.execute();
	}

	/**
	 * Single-menu receive goes straight to the server; it neither reads nor updates the topic
	 * database.
	 */
	public void receive(final String communityID, final String topicID, DataCallbackHandler<Void, Void, PresetMenu> handler)
	{
		new MAsyncTask<Void, Void, PresetMenu>(handler)
		{

			@Override
			protected PresetMenu doBackground(Void... params)
			{
				return ProviderFactory.getTopicProvider(mContext).receive(communityID, topicID);
			}
		}.execute();
	}

	/**
	 * Only groupID and resultCount reach the provider.
	 */
	public void hot(final String topicVar, final String groupID, final Integer resultCount, DataCallbackHandler<Void, Void, List<MTopic>> handler)
	{
		new MAsyncTask<Void, Void, List<MTopic>>(handler)
		{

			@Override
			protected List<MTopic> doBackground(Void... params)
			{
				return ProviderFactory.getTopicProvider(mContext).hot(groupID, resultCount);
			}
		}.execute();
	}

	/**
	 * The provider call uses groupID and term only.
	 */
	public void search(final String communityID, final String groupID, final String term, DataCallbackHandler<Void, Void, List<MTopic>> handler)
	{
		new MAsyncTask<Void, Void, List<MTopic>>(handler)
		{

			@Override
			protected List<MTopic> doBackground(Void... params)
			{
				return ProviderFactory.getTopicProvider(mContext).search(groupID, term);
			}
		}.execute();
	}

	/**
	 * 更新 收到的前端菜单
	 */
	public void updatePresetMenu(String communityID, PresetMenu presetMenu) throws AppException
	{
		// Runs on the caller's thread, with no task. Provider failures reach the caller as
		// AppException.
		TopicReceiveProvider topicReceiveProviderDB = ProviderFactory.getTopicReceiveProviderDB(mContext);// 数据库操作
		topicReceiveProviderDB.update(communityID, presetMenu);
	}

	/**
	 * 获取一个 菜单详情
	 */
	public void loadPresetMenuByID(final String communityID, final String menuID, DataCallbackHandler<Void, Void, PresetMenu> handler)
	{
		new MAsyncTask<Void, Void, PresetMenu>(handler)
		{

			@Override
			protected PresetMenu doBackground(Void... params)
			{

				PresetMenu item = ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(communityID, menuID);
				// Falls back to the server if the stored menu is missing. It also does so if the
				// menu has no topic preset and a non-empty subMainPageCompanyID equal to
				// communityID; && binds tighter than ||, so the second case is one combined test.
				if (item == null || item != null && item.getTopicPreset() == null && StringUtil.isNotEmpty(item.getSubMainPageCompanyID()) && item.getSubMainPageCompanyID().equals(communityID))
				{// 如果数据库中没有找到对象,就去服务器请求一个
					item = ProviderFactory.getTopicProvider(mContext).loadPresetMenuByID(communityID, menuID);
				}
				return item;
			}
		}.execute();
	}

	/**
	 * 直接从数据库 查询菜单
	 */
	public PresetMenu loadPresetMenuInDBByID(final String communityID, final String menuID)
	{
		// Synchronous database read; the returned menu may be null when no row matches.
		PresetMenu item = ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(communityID, menuID);
		return item;
	}

	/**
	 * 从服务器请求一个 topic
	 */
	public void loadPresetMenuInServerByID(final String communityID, final String menuID, DataCallbackHandler<Void, Void, PresetMenu> handler)
	{
		new MAsyncTask<Void, Void, PresetMenu>(handler)
		{

			@Override
			protected PresetMenu doBackground(Void... params)
			{
				// Always asks the server and skips the database entirely, unlike
				// loadPresetMenuByID.
				PresetMenu item = ProviderFactory.getTopicProvider(mContext).loadPresetMenuByID(communityID, menuID);
				return item;
			}
		}.execute();
	}

	public void loadTopicConfig(final String communityID, DataCallbackHandler<Void, Void, MPresetMenuConfig> handler)
	{
		new MAsyncTask<Void, Void, MPresetMenuConfig>(handler)
		{

			@Override
			protected MPresetMenuConfig doBackground(Void... params)
			{
				TopicReceiveProvider topicReceiveProviderDB = ProviderFactory.getTopicReceiveProviderDB(mContext);// 数据库操作
				// As in receive(communityID), stored rows are read before the server call so their
				// read state can be merged in.
				List<PresetMenu> listTemp = topicReceiveProviderDB.list(communityID);// 查询数据库的中的数据
				// 请求数据
				MPresetMenuConfig load = ProviderFactory.getTopicProvider(mContext).getReceiveTopicPresetConfig(communityID);
				// A null server config ends the task with null before anything in memory or the
				// database is touched.
				if (load == null)
				{
					return null;
				} else
				{
					if (load.getConfig() != null)
					{
						String clogo = null;
						if (StringUtil.isNotBlank(clogo))
						{
							if (!clogo.equals(load.getConfig().getcLogo()))
							{
								AvatarUtil.deleteCommunityAvatar(mContext, communityID);
								AvatarUtil.deleteCommunityQrCode(mContext, communityID);
							}
						}
					}
				}

				// The merge below matches receive(communityID), except that minimenu's status is
				// not copied onto the menu here.
				List<PresetMenu> presetMenuList = new ArrayList<PresetMenu>();
				if (!StringUtil.isEmpty(load.getContent()))
				{
					// 将所有的对象转为本地对象

					// 本地的现在时间
					String currentTimeStr = DateUtil.timeStampToString(new Timestamp(DateUtil.currentTimestamp().getTime()
							+ CacheAppData.readLong(mContext, "diffTime", 0)));
					for (MPresetMenuMini minimenu : load.getContent())
					{
						PresetMenu menu = ObjUtil.convertPresetMenuMiniToLocal(minimenu);
						menu.setUserID(DJCacheUtil.readPersonID());
						menu.setCommunityID(communityID);
						// 将默认状态 全部设置成未读
						menu.setUnReadNum(0);
						menu.setIsNew(1);
						menu.setUnreadUpdateTime(currentTimeStr);
						if (StringUtil.isEmpty(listTemp))
						{// 如果数据库没有数据 不标记为新标签
							menu.setIsNew(0);
						} else
						{// 如果数据库有数据，看看旧的数据的是新标签还是未读数更新
							for (PresetMenu oldMenu : listTemp)
							{
								if (oldMenu.getmID() != null && oldMenu.getmID().equals(minimenu.getmID()))
								{// 如果新标签为已读，就还是已读
									menu.setIsNew(oldMenu.getIsNew());
									menu.setUnReadNum(oldMenu.getUnReadNum());
									// 有旧的标签就设置更新时间
									if (StringUtil.isNotEmpty(oldMenu.getUnreadUpdateTime()))
									{
										menu.setUnreadUpdateTime(oldMenu.getUnreadUpdateTime());
									}
								}
							}
						}
						presetMenuList.add(menu);
					}
				}
				// 保存菜单到内存
				((GlobalApplication) GlobalApplication.getContext()).addPresetMenuList(presetMenuList);
				// 保存菜单到数据库(TOPIC)
				topicReceiveProviderDB.deleteAndSave(communityID, presetMenuList);
				// The handler always receives null on this path. The merged menus reach callers
				// only through GlobalApplication's list and the topic database.
				return null;// 返回

			}
		}.execute();
	}

	@Override
	public void getTopicPresetAll(final String communityID, DataCallbackHandler<Void, Void, List<TopicPreset>> handler)
	{
		new MAsyncTask<Void, Void, List<TopicPreset>>(handler)
		{
			@Override
			protected List<TopicPreset> doBackground(Void... params)
			{
				// Passes communityID straight to the provider and returns its list unchanged.
				return ProviderFactory.getTopicProvider(mContext).getTopicPresetAll(communityID);
			}
		}.execute();
	}
}
