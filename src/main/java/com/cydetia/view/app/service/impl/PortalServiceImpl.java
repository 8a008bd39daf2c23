package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.android.framework.provider.listener.impl.SimpleDownloadListener;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.tools.MD5Utils;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadParam;
import com.cydetia.mobile.esn.model.portal.MPortalTheme;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalListForDB;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.PortalAllGroupProvider;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.app.provider.PortalListProvider;
import com.cydetia.view.app.provider.PortalProductProvider;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.ui.AppBaseFragment;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.multimage.util.FileUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.libs.zip.ZipUtils;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.util.DJFileUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PortalServiceImpl extends BaseService implements PortalService {
	public PortalServiceImpl(Context context) {
		super(context);
	}


	@Override
	public void loadHomeUnread(final String communityID,
			DataCallbackHandler<Void, Void, MHomeUnReadObject> callbackHandler) {
		new MAsyncTask<Void, Void, MHomeUnReadObject>(callbackHandler) {
			@Override
			protected MHomeUnReadObject doBackground(Void... params) {
				MHomeUnReadObject object = new MHomeUnReadObject();
				object.setCommunityID(communityID);
				object.setTopicPreset(new ArrayList<MHomeUnReadParam>());
				List<PresetMenu> presets = ProviderFactory.getTopicReceiveProviderDB(mContext).list(communityID);
				if (presets != null) {
					for (PresetMenu preset : presets) {
						MHomeUnReadParam param = new MHomeUnReadParam();
						param.setTagID(preset.getmID());
						param.setTagName(preset.getmName());
						param.setTime(preset.getUnreadUpdateTime());
						param.setCount(preset.getUnReadNum());

						object.getTopicPreset().add(param);
					}
				}

				object.setGroup(new ArrayList<MHomeUnReadParam>());
				PortalGroupProvider groupProvider = ProviderFactory.getPortalGroupProvider(mContext);
				MPortalGroup portalGroup = new MPortalGroup();
				portalGroup.setcID(communityID);
				portalGroup.setuID(DJCacheUtil.readPersonID());
				List<MPortalGroup> groups = groupProvider.list(portalGroup);
				if (groups != null) {
					for (MPortalGroup group : groups) {
						MHomeUnReadParam param = new MHomeUnReadParam();
						param.setTagID(group.getGroupID());
						param.setTagName(group.getGroupName());
						param.setTime(group.getUnreadUpdateTime());
						param.setCount(group.getUnreadCount());

						object.getGroup().add(param);
					}
				}

				return object;
			}
		}.execute();
	}

	@Override
	public void forward(final String pageID, final String pageType,
			final String targetType, final boolean isPreview,
			DataCallbackHandler<Void, Void, Void> callbackHandler) {
		new MAsyncTask<Void, Void, Void>(callbackHandler) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getPortalProvider(mContext).forward(pageID, pageType, targetType, isPreview);
				return null;
			}
		}.execute();
	}

	/**
	 * 加载当前门户主页源码
	 * @param communityID
	 * @param loadCache
	 * @param callbackHandler
	 * @param portalID 页面ID
	 */
	@Override
	public void loadHomePage(final String communityID, final boolean loadCache, final String portalID,
			DataCallbackHandler<Void, Integer, Response<String>> callbackHandler) {
		new MAsyncTask<Void, Integer, Response<String>>(callbackHandler) {
			@Override
			protected Response<String> doBackground(Void... params) {
				
				return loadSource(communityID, loadCache, portalID, new SimpleDownloadListener() {

					private int currentItem = 0;	// 已完成下载的文件

					// 下载属于一个整体，需要按数量或比例对progress进行二度处理
					@Override
					public void downloadProgress(int currentSize, int totalSize) {
						float currProgress = 0;
						if (totalSize == 0 || totalSize < currentSize) {
							if (currentItem == 0)
								currProgress = 50;
							else
								currProgress = 100;
						} else {
							currProgress = currentSize * 100.0F / totalSize / 2 + (currentItem == 0 ? 0 : 50);
						}
						publishProgress((int) currProgress);

						super.downloadProgress(currentSize, totalSize);
					}

					@Override
					public void downloadEnd() {
						if (currentItem == 0) {
							currentItem++;
							publishProgress(50);
						} else {
							publishProgress(100);
						}

						super.downloadEnd();
					}
				});
			}
		}.execute();
	}

	public synchronized Response<String> loadSource(final String communityID, final boolean loadCache, final String portalID, IDownloadListener downloadListener) {
		Response<String> response = new Response<String>();
		// 源码包名
		String zipName  = DJCacheUtil.readPersonID() + "_" + "portal.zip";
		String htmlName = DJCacheUtil.readPersonID() + "_" + communityID + (portalID == null ? "" : ("_" + portalID)) + "portal.html";

		// 记录源码版本号的缓存key
		String sourceVersion = DJCacheUtil.readPersonID() + "_" + "sourceVersion";
		String htmlVersion = DJCacheUtil.readPersonID() + "_" + communityID + (portalID == null ? "" : ("_" + portalID)) + "htmlVersion";
		if (!CacheAppData.readBoolean(mContext, "appFilePathChange552" , false))
		{
			CacheAppData.keepInt(mContext, sourceVersion, -1);
			DJCacheUtil.keep(htmlVersion, "");
			CacheAppData.keepBoolean(mContext, "appFilePathChange552", true);
		}
		File portalFolder = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
		if (!portalFolder.exists())
			portalFolder.mkdirs();
		File indexHtml = new File(portalFolder, htmlName);
		MHomeResource templateResponse = ProviderFactory.getTopicProvider(mContext).getHomeTemplate(
				communityID, CacheAppData.readInt(mContext, sourceVersion, -1), DJCacheUtil.read(htmlVersion), portalID);

		if (templateResponse != null) {
			//保存到sp中
			DJCacheUtil.keepPortalID(mContext, templateResponse.getPortalID());
			//非党建开发环境时获取并缓存门户协议
			if(!Configuration.isDangJianDev(mContext)){
				ProtocolUtil.getAndCachePortalProtocol(mContext, new ParamObject().setCompanyID(DJCacheUtil.readCommunityID()).setPortalID(templateResponse.getPortalID()).setCompanyInfoID(
						Configuration.isCustomization(mContext) ? Configuration.getCustomID(mContext) : "10000").setPersonID(DJCacheUtil.readPersonID()));
			}
			// pcStatus
			int cStatus = DJCacheUtil.readInt(mContext, "CStatus_" + communityID + DJCacheUtil.readPersonID(), -1);
			Integer pcStatus = templateResponse.getPcStatus();
			//判断当前的CStatus和从接口访问回来的cStatus
			if(pcStatus != null && cStatus != -1 && pcStatus != 4 && pcStatus != 5 && pcStatus != cStatus) {
				//清空之前个人中心里面的缓存
				DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), communityID, "Tab2"));
				if (portalFolder.exists()){
					portalFolder.delete();
					indexHtml.delete();
				}
				//将保存的htmlversion替换为空
				DJCacheUtil.keep(htmlVersion, "");
				if(pcStatus == 0){
					response.setCode(AppBaseFragment.RESPONSE_CODE_TO_MEMBER);//去入职
					return response;
				} else if(pcStatus == 3) {
					response.setCode(AppBaseFragment.RESPONSE_CODE_TO_REFUSE);//拒绝入职
					response.setMsg(templateResponse.getStatusMessage());
					return response;
				} else if(pcStatus == 1) {
					response.setCode(AppBaseFragment.RESPONSE_CODE_TO_VISITOR);//访客
					return response;
				}
			}

			if (pcStatus != null && pcStatus == 4) {
				response.setCode(AppBaseFragment.RESPONSE_CODE_TO_CLOSE);//尚未开通
				response.setMsg(templateResponse.getStatusMessage());
			} else {
				response.setCode(AppBaseFragment.RESPONSE_CODE_IS_NEW);
			}
			response.setData(indexHtml.getAbsolutePath());

			if (loadCache && indexHtml.exists()) {
				response.setCode(AppBaseFragment.RESPONSE_CODE_READ_CACHE);
				return response;
			}
			//更新主题
			if (StringUtil.isEmpty(portalID)) {
				ThemeEngine.getInstance().loadThemeColorByJson(JSONUtil.toJSON(templateResponse.getTheme()));
				BaseApplication.isStatusBarFontColorBlack = "000".equalsIgnoreCase(ThemeEngine.getInstance().getProperties("appStatusTitleColor"));
				ConfigManager.keepBottoms(mContext, templateResponse.getBottom());
			} else {
				MPortalTheme theme = templateResponse.getTheme();
				if (theme != null) {
					ThemeEngine.getInstance().setSubPageBackBgColor(theme.getSecondPortalBackgroundColor());
					ThemeEngine.getInstance().loadSubThemeColorByJson(theme, portalID, communityID, DJCacheUtil.readPersonID());
				}
			}
			BaseApplication.statusBarColor = ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue);

			MPortalTheme portalTheme = templateResponse.getTheme();
			if (portalTheme != null) {
				String imageUrl = portalTheme.getTitleImgUrl(); 
				String BarName = portalTheme.getTitleName(); 
				DJCacheUtil.keep("titleImageUrl", imageUrl);
				DJCacheUtil.keep("titleName", BarName);
			}
			try {
				if (StringUtil.isNotEmpty(templateResponse.getSourceURL())) {
					// 下载前清空之前的数据
					File successFlag = new File(portalFolder, "success");
					if (successFlag.exists()) {
						successFlag.delete();
					}
					// 先从主地址下载，失败则从备用地址下载
					File zipFile = null;
					try {
						String url = templateResponse.getSourceURL();
						zipFile = ProviderFactory.getFileProvider(mContext).downloadFile(url, portalFolder.getAbsolutePath(), zipName, downloadListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (zipFile == null) {
						// 失败是切换到其他url进行下载
						String url = templateResponse.getServiceSourceUrl();
						zipFile = ProviderFactory.getFileProvider(mContext).downloadFile(url, portalFolder.getAbsolutePath(), zipName, downloadListener);
					}
					boolean unzipReuslt = checkFiles(zipFile, portalFolder, false);
					if (unzipReuslt) {
						response.setCode(AppBaseFragment.RESPONSE_CODE_NEED_UPDATE);
						successFlag.createNewFile();
						FileUtil.writeToFile(successFlag, "SourceVersion: " + templateResponse.getSourceVersion());
						//更新存入到SharedPreferences中的sourceVersion
						CacheAppData.keepInt(mContext, sourceVersion, templateResponse.getSourceVersion());
					} else {
						response.setCode(AppBaseFragment.RESPONSE_CODE_FAILED);
						return response;
					}
				} else {
					if (downloadListener != null)
						downloadListener.downloadEnd();
				}

				if (StringUtil.isNotEmpty(templateResponse.getHtmlURL())) {
					File html = null;
					try {
						String url = templateResponse.getHtmlURL();
						html = ProviderFactory.getFileProvider(mContext).downloadFile(url, portalFolder.getAbsolutePath(), htmlName + "_html");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (html == null) {
						// 失败是切换到其他url进行下载
						String url = templateResponse.getServiceHtmlUrl();
						html = ProviderFactory.getFileProvider(mContext).downloadFile(url, portalFolder.getAbsolutePath(), htmlName + "_html");
					}

					try {
						// 改名
						File htmlTemp = new File(html.getAbsolutePath());
						htmlTemp.renameTo(indexHtml);

						//更新存入到SharedPreferences中的htmlversion
						DJCacheUtil.keep(htmlVersion, templateResponse.getHtmlID());
						response.setCode(AppBaseFragment.RESPONSE_CODE_NEED_UPDATE);
					} catch (Exception e) {
						Logger.E(getClass().getSimpleName(), "html文件下载失败" + e);
						response.setCode(AppBaseFragment.RESPONSE_CODE_FAILED);
					}
				} else {
					if (downloadListener != null)
						downloadListener.downloadEnd();
				}
			} catch (Exception e) {
				e.printStackTrace();
				response.setCode(AppBaseFragment.RESPONSE_CODE_FAILED);
				return response;
			}

			ServiceFactory.getTopicService(mContext).receive(communityID, null);

			if (StringUtil.isEmpty(portalID)) {
				GlobalApplication ga = (GlobalApplication) mContext.getApplicationContext();
				ga.setCustomMainPageMap(templateResponse.getCustomMainPage());
			}
		}

		return response;
	}

	/**
	 * 检车文件是否解压成功
	 */
	private boolean checkFiles(File zipFile, File folder, boolean isRetry) throws IOException {
		if (!entriesStayInside(zipFile, folder)) {
			return false;
		}
		ZipUtils.decompressionFile(zipFile.getAbsolutePath(), folder.getAbsolutePath()); // 将zip包解压到目标文件夹中

		String noteContent = FileUtil.getFileContent(folder.getAbsolutePath() + "/note");
		if (StringUtil.isNotEmpty(noteContent)) {
			Map<String, String> noteMap = JSONUtil.parseJSON(noteContent, new TypeToken<Map<String, String>>() {
			}.getType());
			Set<Map.Entry<String, String>> entrySet = noteMap.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				Logger.D("djsq", "key= " + entry.getKey() + " and value= " + entry.getValue());
				String md5Code = MD5Utils.getMd5ByFile(new File(folder.getAbsolutePath() + "/" + entry.getKey()));

				if (!md5Code.equalsIgnoreCase(entry.getValue())) {
					if (isRetry) {
						return false;
					} else {
						if (folder.exists()){
							folder.delete();
							return checkFiles(zipFile, new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID()), true);
						}
					}
				}
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * 检查zip包内的所有条目是否都位于目标文件夹内
	 */
	private boolean entriesStayInside(File zipFile, File folder) throws IOException {
		String basePath = folder.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String target = new File(folder, entries.nextElement().getName()).getCanonicalPath();
				if (!target.equals(basePath) && !target.startsWith(basePrefix)) {
					return false;
				}
			}
		} finally {
			zip.close();
		}
		return true;
	}

	/**
	 * 根据用户获取群组
	 */
	@Override
	public void loadPortalGroupInCache(final String communityID,
			final String count,
			DataCallbackHandler<Void, Void, List<MPortalGroup>> callbackHandler) {

		new MAsyncTask<Void, Void, List<MPortalGroup>>(callbackHandler) {

			@Override
			protected List<MPortalGroup> doBackground(Void... params) {
				int aCount = 5;
				if (StringUtil.isNotEmpty(count)) {
					aCount = Integer.parseInt(count);
				}

				PortalGroupProvider groupProvider = ProviderFactory.getPortalGroupProvider(mContext);
				MPortalGroup portalGroup = new MPortalGroup();
				portalGroup.setuID(DJCacheUtil.readPersonID());
				portalGroup.setcID(communityID);
				List<MPortalGroup> groups = groupProvider.list(portalGroup);
				if (groups != null) {
					groups = groups.subList(0, groups.size() > aCount ? aCount : groups.size());
				}
				return groups;
			}
		}.execute();
	}
	
	/**
	 * 根据用户获取所有群组
	 */
	@Override
	public void loadAllGroupInCache(final String communityID,
			final String count,
			DataCallbackHandler<Void, Void, List<MGroup>> callbackHandler) {
		
		new MAsyncTask<Void, Void, List<MGroup>>(callbackHandler) {
			
			@Override
			protected List<MGroup> doBackground(Void... params) {
				int aCount = 5;
				if (StringUtil.isNotEmpty(count)) {
					aCount = Integer.parseInt(count);
				}
				
				PortalAllGroupProvider groupProvider = ProviderFactory.getPortalAllGroupProvider(mContext);
				MGroup portalGroup = new MGroup();
				portalGroup.setcID(communityID);
				List<MGroup> groups = groupProvider.list(portalGroup);
				if (groups != null) {
					groups = groups.subList(0, groups.size() > aCount ? aCount : groups.size());
				}
				return groups;
			}
		}.execute();
	}

	@Override
	public void loadPortalGroup(final String communityID, final Integer page, final String count,
			DataCallbackHandler<Void, Void, List<MPortalGroup>> callbackHandler) {
		new MAsyncTask<Void, Void, List<MPortalGroup>>(callbackHandler) {

			@Override
			protected List<MPortalGroup> doBackground(Void... params) {
				int aCount = 5;
				if (StringUtil.isNotEmpty(count)) {
					aCount = Integer.parseInt(count);
				}

				PortalGroupProvider portalGroupProvider = ProviderFactory.getPortalGroupProvider(mContext);
				List<MPortalGroup> groups = ProviderFactory.getTopicProvider(mContext).getPortalGroup(communityID, page, 10);
				if (Integer.valueOf(1).equals(page) && groups != null) {
					MPortalGroup portalGroup = new MPortalGroup();
					portalGroup.setuID(DJCacheUtil.readPersonID());
					portalGroup.setcID(communityID);
					List<MPortalGroup> originGroups = ProviderFactory.getPortalGroupProvider(mContext).list(portalGroup);

					long diffTime = CacheAppData.readLong(mContext, "diffTime", 0L);
					Timestamp timestamp = new Timestamp(DateUtil.currentTimestamp().getTime() + diffTime);
					String nowTime = DateUtil.timeStampToString(timestamp);
					for (MPortalGroup group : groups) {
						group.setuID(DJCacheUtil.readPersonID());
						group.setcID(communityID);
						group.setUnreadUpdateTime(nowTime);
						group.setUnreadCount(0);

						if (originGroups != null) {
							for (MPortalGroup originGroup : originGroups) {
								if (originGroup != null && StringUtil.isNotEmpty(originGroup.getGroupID())
										&& originGroup.getGroupID().equals(group.getGroupID())) {
									if (StringUtil.isNotEmpty(originGroup.getUnreadUpdateTime()))
										group.setUnreadUpdateTime(originGroup.getUnreadUpdateTime());
									group.setUnreadCount(originGroup.getUnreadCount());
									break;
								}
							}
						}
					}
					portalGroupProvider.saveGroup(portalGroup, groups);
				}
				return groups != null && groups.size() > aCount ? groups.subList(0, aCount) : groups;
			}

		}.execute();
	}
	
	@Override
	public void loadAllPortalGroup(final String communityID, final Integer page, final String count,
			DataCallbackHandler<Void, Void, List<MGroup>> callbackHandler) {
		new MAsyncTask<Void, Void, List<MGroup>>(callbackHandler) {
			
			@Override
			protected List<MGroup> doBackground(Void... params) {
				int aCount = 5;
				if (StringUtil.isNotEmpty(count)) {
					aCount = Integer.parseInt(count);
				}
				
				PortalAllGroupProvider portalAllGroupProvider = ProviderFactory.getPortalAllGroupProvider(mContext);
				MPageObject<MGroup> groupPage = ProviderFactory.getTopicProvider(mContext).getPortalAllGroup(communityID, page, 10);
				List<MGroup> groups = groupPage == null ? null : groupPage.getContent();
				if (groups != null) {
					MGroup portalGroup = new MGroup();
					portalGroup.setcID(communityID);
					portalAllGroupProvider.saveGroup(portalGroup , groups);
				}
				return groups != null && groups.size() > aCount ? groups.subList(0, aCount) : groups;
			}
			
		}.execute();
	}

	@Override
	public void loadPortalFeedInCache(final String communityID,
			final String tagID, final String tagName, final String count,
			DataCallbackHandler<Void, Void, List<PortalFeed>> callbackHandler) {
		new MAsyncTask<Void, Void, List<PortalFeed>>(callbackHandler) {
			@Override
			protected List<PortalFeed> doBackground(Void... params) {

				List<MFeed> feedList = loadFeedInCache(communityID, tagID, tagName, count);
				return FeedUtil.convertFeedToPortal(feedList);
			}
		}.execute();
	}

	@Override
	public void loadFeedInCache(final String communityID, final String tagID, final String tagName, final String count,
			DataCallbackHandler<Void, Void, List<MFeed>> callbackHandler) {
		new MAsyncTask<Void, Void, List<MFeed>>(callbackHandler) {

			@Override
			protected List<MFeed> doBackground(Void... params) {

				return loadFeedInCache(communityID, tagID, tagName, count);
			}
		}.execute();
	}

	private List<MFeed> loadFeedInCache(final String communityID, final String tagID, final String tagName, final String count) {
		int aCount = 3;
		if (StringUtil.isNotEmpty(count)) {
			aCount = Integer.parseInt(count);
		}

		FeedRelationProvider relaProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
		FeedDBProvider feedProvider = ProviderFactory.getFeedDBProvider(mContext);
		List<FeedRelation> relations = relaProvider.findFeedByType(communityID, tagID);
		if (relations != null && relations.size() > 0) {
			List<MFeed> feedList = new ArrayList<MFeed>();
			for (FeedRelation relation : relations) {
				MFeedDB f = feedProvider.find(relation.getFeedID(), communityID);
				if (f != null && StringUtil.isNotEmpty(f.getFeedJson())) {
					MFeed feed = JSONUtil.parseJSON(f.getFeedJson(), MFeed.class);
					feedList.add(feed);
				} else {
					// 清除不存在内容的relation
					relaProvider.clearRelationByFeedID(communityID, relation.getFeedID());
				}
			}
			return resetFeedList(feedList.size() > aCount ? feedList.subList(0, aCount) : feedList);
		}
		return null;
	}

	private List<MFeed> resetFeedList(List<MFeed> feedList) {
		if (feedList != null) {
			for (MFeed feed : feedList) {
				if (feed.getContent() != null) {
					feed.setContent(replaceChar(feed.getContent(), "\"", "\\\""));
				}

				if (feed.getContentFwd() != null) {
					feed.setContentFwd(replaceChar(feed.getContentFwd(), "\"", "\\\""));
				}

				if (feed.getText() != null) {
					feed.getText().setTitle(replaceChar(feed.getText().getTitle(), "\\", " "));
					feed.getText().setContent(replaceChar(feed.getText().getContent(), "\\", " "));
					feed.getText().setSummary(replaceChar(feed.getText().getSummary(), "\\", " "));
				}

				if (feed.getTextFwd() != null) {
					feed.getTextFwd().setTitle(replaceChar(feed.getTextFwd().getTitle(), "\\", " "));
					feed.getTextFwd().setContent(replaceChar(feed.getTextFwd().getContent(), "\\", " "));
					feed.getTextFwd().setSummary(replaceChar(feed.getTextFwd().getSummary(), "\\", " "));
				}
			}
		}
		return feedList;
	}

	private String replaceChar(String str, String oldChar, String newChar) {
		return StringUtil.isNotEmpty(str) ? str.replace(oldChar, newChar) : str;
	}

	@Override
	public void loadPortalFeed(final String communityID, final String tagID,
			final String tagName, final Integer page, final String count, final String sinceTime,
			DataCallbackHandler<Void, Void, List<PortalFeed>> callbackHandler) {
		new MAsyncTask<Void, Void, List<PortalFeed>>(callbackHandler) {

			@Override
			protected List<PortalFeed> doBackground(Void... params) {

				List<MFeed> feedList = loadFeed(communityID, tagID, tagName, page, count, sinceTime);
				return FeedUtil.convertFeedToPortal(feedList);
			}
		}.execute();
	}

	@Override
	public void loadFeed(final String communityID, final String tagID, final String tagName, final Integer page, final String count,
			final String maxTime, DataCallbackHandler<Void, Void, List<MFeed>> callbackHandler) {
		new MAsyncTask<Void, Void, List<MFeed>>(callbackHandler) {

			@Override
			protected List<MFeed> doBackground(Void... params) {

				return loadFeed(communityID, tagID, tagName, page, count, maxTime);
			}
		}.execute();
	}

	public List<MFeed> loadFeed(final String communityID, final String tagID, final String tagName, final Integer page, final String count,
			String sinceTime) {
		int aCount = 3;
		if (StringUtil.isNotEmpty(count)) {
			aCount = Integer.parseInt(count);
		}

		MPageObject<MFeed> list = ProviderFactory.getFeedHttpProvider(mContext)
				.findTimelineFeed(communityID, page, 10, null, sinceTime, null, null, tagID, tagName);
		if (list != null) {
			FeedDBProvider dbProvider = ProviderFactory.getFeedDBProvider(mContext);
			if (list.getContent() != null && Integer.valueOf(1).equals(page)) {
				if (StringUtil.isNotEmpty(list.getQueryTime())) {
					ProviderFactory.getTopicReceiveProviderDB(mContext).updateUnreadCount(communityID, tagID, 0, list.getQueryTime());
				}
				FeedRelationProvider relaProvider = ProviderFactory.getFeedRelationDBProvider(mContext);

				List<MFeed> saveFeedList = list.getContent();
				List<FeedRelation> relations = new ArrayList<FeedRelation>();
				for (int i = 0; i < saveFeedList.size(); i++) {
					MFeed feed = saveFeedList.get(i);
					if (feed.getText() != null) {
						MFeedRichText feedRichText = feed.getText();
						String titleFilter = feedRichText.getTitle();
						if (StringUtil.isNotBlank(titleFilter)) {
							titleFilter = titleFilter
									.replaceAll("\"", "&quot;")
									.replaceAll("\n", " ")
									.replaceAll("\r", " ")
									.replaceAll("\t", " ")
									.replaceAll("\b", " ")
									.replaceAll("\0", " ");
						}
						String contentFilter = feedRichText.getContent();
						if (StringUtil.isNotBlank(contentFilter)) {
							contentFilter = contentFilter
									.replaceAll("\"", "&quot;")
									.replaceAll("\n", " ")
									.replaceAll("\r", " ")
									.replaceAll("\t", " ")
									.replaceAll("\b", " ")
									.replaceAll("\0", " ");
						}
						feedRichText.setTitle(titleFilter);
						feedRichText.setContent(contentFilter);
					}
					MFeedDB f = new MFeedDB();
					f.setUid(DJCacheUtil.readPersonID());
					f.setCommunityID(feed.getCommunityID());
					f.setFeedID(feed.getFeedID());
					dbProvider.deleteFeed(f);
					f.setFeedJson(JSONUtil.toJSON(feed));
					dbProvider.insertFeed(f);

					FeedRelation feedRela = new FeedRelation();
					feedRela.setcID(communityID);
					feedRela.setuID(DJCacheUtil.readPersonID());
					feedRela.setFeedID(feed.getFeedID());
					feedRela.setSeq(i);
					feedRela.setType(tagID);
					relations.add(feedRela);

				}
				relaProvider.deleteAndSave(communityID, tagID, relations);

				dbProvider.clearRelation(communityID);
			}
			return resetFeedList(list.getContent() != null && list.getContent().size() > aCount
					? list.getContent().subList(0, aCount) : list.getContent());
		}
		return null;
	}

	@Override
	public void loadPortalProductInCache(final String communityID, final String count,
			DataCallbackHandler<Void, Void, List<MPortalProduct>> callbackHandler) {
		new MAsyncTask<Void, Void, List<MPortalProduct>>(callbackHandler) {

			@Override
			protected List<MPortalProduct> doBackground(Void... params) {
				int aCount = 3;
				if (StringUtil.isNotEmpty(count)) {
					aCount = Integer.parseInt(count);
				}

				PortalProductProvider productProvider = ProviderFactory.getProductDBProvider(mContext);
				MPortalProduct product = new MPortalProduct();
				product.setuID(DJCacheUtil.readPersonID());
				product.setcID(communityID);
				List<MPortalProduct> products = productProvider.list(product);
				return products != null && products.size() > aCount ? products.subList(0, aCount) : products;
			}
		}.execute();
	}

	@Override
	public void loadPortalProduct(final String page, final String count,
			final String communityID, final String companyMenuID, final String lon, final String lat,
			DataCallbackHandler<Void, Void, List<MPortalProduct>> callbackHandler) {
		new MAsyncTask<Void, Void, List<MPortalProduct>>(callbackHandler) {

			@Override
			protected List<MPortalProduct> doBackground(Void... params) {
				int aCount = 3;
				if (StringUtil.isNotEmpty(count)) {
					aCount = Integer.parseInt(count);
				}

				PortalProductProvider productProvider = ProviderFactory.getProductDBProvider(mContext);
				MPageObject<MPortalProduct> products = ProviderFactory.getTopicProvider(mContext).getPortalProduct(page, aCount + "", communityID, companyMenuID, lon, lat);
				if ("1".equals(page) && products != null && products.getContent() != null) {

					for (MPortalProduct product : products.getContent()) {
						product.setcID(communityID);
						product.setuID(DJCacheUtil.readPersonID());
					}
					MPortalProduct product = new MPortalProduct();
					productProvider.saveProduct(product, products.getContent());
				}
				if (products == null) {
					return new ArrayList<MPortalProduct>();
				}
				return products.getContent() != null && products.getContent().size() > aCount ? products.getContent().subList(0, aCount) : products.getContent();
			}
		}.execute();
	}

	@Override
	public void loadPortalListInCache(final String count, final String communityID, final String tagID,
			DataCallbackHandler<Void, Void, List<Map<String, Object>>> callbackHandler) {
		new MAsyncTask<Void, Void, List<Map<String, Object>>>(callbackHandler) {

			@Override
			protected List<Map<String, Object>> doBackground(Void... params) {
				int aCount = 3;
				if (StringUtil.isNotEmpty(count)) {
					aCount = Integer.parseInt(count);
				}

				PortalListProvider portalListProvider = ProviderFactory.getPortalListDBProvider(mContext);
				MPortalListForDB portal = new MPortalListForDB();
				portal.setUserID(DJCacheUtil.readPersonID());
				portal.setCommunityID(communityID);
				portal.setTagID(tagID);
				List<MPortalListForDB> listForDBs = portalListProvider.list(portal);
				List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
				for (MPortalListForDB portalDB : listForDBs) {
					String content = portalDB.getContent();
					Map<String, Object> map = new HashMap<String, Object>();
					map = JSONUtil.parseJSON(content, new TypeToken<Map<String, Object>>() {
					}.getType());
					maps.add(map);
				}
				return maps.size() > aCount ? maps.subList(0, aCount) : maps;
			}
		}.execute();
	}

	@Override
	public void loadPortalList(final String page, final String count,
			final String communityID, final String tagID, final String lon, final String lat,
			DataCallbackHandler<Void, Void, List<Map<String, Object>>> callbackHandler) {
		new MAsyncTask<Void, Void, List<Map<String, Object>>>(callbackHandler) {

			@Override
			protected List<Map<String, Object>> doBackground(Void... params) {
				int aCount = 3;
				if (StringUtil.isNotEmpty(count)) {
					aCount = Integer.parseInt(count);
				}

				PortalListProvider portalListProvider = ProviderFactory.getPortalListDBProvider(mContext);
				MPageObject<Map<String, Object>> products = ProviderFactory.getTopicProvider(mContext)
						.getPortalList(page, aCount + "", communityID, tagID, lon, lat);

				List<Map<String, Object>> dataList = products == null ? null : products.getContent();
				List<MPortalListForDB> listForDBList = new ArrayList<MPortalListForDB>();
				if (dataList != null) {
					if ("1".equals(page) && products != null ) {
						for (Map<String, Object> map : dataList) {
							MPortalListForDB listForDB = new MPortalListForDB();
							listForDB.setTagID(tagID);
							listForDB.setUserID(DJCacheUtil.readPersonID());
							listForDB.setCommunityID(communityID);
							listForDB.setContent(JSONUtil.toJSON(map)
									.replaceAll("\\\\n", "")
									.replaceAll("\\\\r", "")
									.replaceAll("\\\\t", "")
									.replaceAll("\\\\b", "")
									.replaceAll("\\\\u0000", ""));
							listForDBList.add(listForDB);
						}

						MPortalListForDB listForDB = new MPortalListForDB();
						listForDB.setTagID(tagID);
						listForDB.setUserID(DJCacheUtil.readPersonID());
						listForDB.setCommunityID(communityID);
						portalListProvider.savePortalList(listForDB, listForDBList);
					}
					String portalListJson = JSONUtil.toJSON(dataList)
							.replaceAll("\\\\n", "")
							.replaceAll("\\\\r", "")
							.replaceAll("\\\\t", "")
							.replaceAll("\\\\b", "")
							.replaceAll("\\\\u0000", "");
					List<Map<String, Object>> portalList = JSONUtil.parseJSON(portalListJson, new TypeToken<List<Map<String, Object>>>() {}.getType());
					return portalList != null && portalList.size() > aCount ? portalList.subList(0, aCount) : portalList;
				}else{
					return new ArrayList<Map<String,Object>>();
				}
			}
		}.execute();
	}
}
