/*
 * Keeps the current skin as a map of color strings keyed by name and turns entries into Android
 * colors with a fallback. The shared instance starts from a JSON map read from the bundled
 * defaultTheme.properties. getInstance compares the cached person and community IDs with the pair
 * last seen; on a change it reloads the map from theme.properties in a per-person, per-community
 * folder. loadThemeColorByJson replaces the map from server JSON and writes that JSON to the same
 * file for later reloads. A value set by setSubPageBackBgColor fills an empty
 * secondPortalBackgroundColor in later merges.
 */
package com.cydetia.view.other.component.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.portal.MPortalTheme;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJFileUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用当前皮肤主题的引擎类，主要就是利用json对象及properties对皮肤色值的管理。每个社区都有个唯一的皮肤
 * Properties文件：
 * 整个ThemeEngine，将默认的皮肤存在defaultTheme.properties中，放到assets目录下
 * 每个皮肤，将服务器拉去回来的json文件内容保存下来，文件名为theme.properties，保存地址为:”指定目录-“personID”-"communityID"/theme.properties"
 * 当前对象，载入一个完整的皮肤，逻辑是：先调loadThemeColorByFilePath加载hearder对应指定皮肤文件夹下的 theme.properties,
 * 再用loadThemeColorByJson读取服务器返回的json内容
 * 
 * 最终得颜色通过getColor(name)获取
 * 
 * 子页面皮肤： 需要loadSubThemeColorByJson（），然后在子页面相应的activity的resume()方法中setSubPageBackBgColor(), 
 * 子页面不应该读取setSubPageBackBgColor之前保存的颜色
 * 
 *
 */
public class ThemeEngine {
	/**
	 * The person and community IDs the current map was loaded for; both are null while either
	 * cached ID is blank. They are public, so outside writes change when getInstance reloads.
	 */
	public static String currentPersonID;
	public static String currentCommunityID;
	/**
	 * Read once at class load; every resource lookup in getColor uses this context.
	 */
	private static Context context = GlobalApplication.getContext();
	private static String themeFileName = "theme.properties";
	/**
	 * Created eagerly at class load, so the default theme file is read before the first
	 * getInstance call returns.
	 */
	private static ThemeEngine instance = new ThemeEngine();
	
	/**
	 * Sub-page background remembered for combineTheme, which uses it when the incoming
	 * secondPortalBackgroundColor is empty.
	 */
	private String mSecondPortalBackgroundColor;
	
	/**
	 * If either cached ID is blank, the map is reset to the defaults. If both are present but
	 * differ from the last pair, the file for the new pair is loaded. For the same pair the
	 * instance is returned untouched, so JSON merged since the last load is kept.
	 */
	public static ThemeEngine getInstance(){
		
		if ((StringUtil.isBlank(DJCacheUtil.readCommunityID()) || StringUtil.isBlank(DJCacheUtil.readPersonID()))) {
			instance.currentColorPro.clear();
			instance.currentColorPro.putAll(instance.defaultColorPro);
			ThemeEngine.currentPersonID = null;
			ThemeEngine.currentCommunityID = null;
		}else{
			// 如果确定，当前活动关联的社区已经被改被，那么就更新皮肤色值（否则使用上一个活动遗留的状态即可）
			if (!(DJCacheUtil.readCommunityID().equals(ThemeEngine.currentCommunityID)
					&& DJCacheUtil.readPersonID().equals(ThemeEngine.currentPersonID))) {
				// The reload runs before the new IDs are recorded; loadThemeColorByFilePath reads
				// the cached IDs itself.
				instance.loadThemeColorByFilePath();
				ThemeEngine.currentPersonID = DJCacheUtil.readPersonID();
				ThemeEngine.currentCommunityID = DJCacheUtil.readCommunityID();
			}
		}
		
		return instance;
	}
	
	
	private Gson gson = new Gson();
	// 默认皮肤对象
	private Map<String, String> defaultColorPro = new HashMap<>();
	// 当前皮肤对象
	private Map<String, String> currentColorPro = new HashMap<>();
	// 默认皮肤文件名
	private final String propertyColorName = "/assets/defaultTheme.properties";

	/**
	 * Reads the bundled file line by line and parses the joined text as a flat JSON object of
	 * string values. On IOException, both maps stay empty.
	 */
	private ThemeEngine() {
		BufferedReader reader = null;
		InputStreamReader inputStream = null;
		// 使用InputStream得到资源文件流
		try {
			inputStream = new InputStreamReader(
					ThemeEngine.class.getResourceAsStream(propertyColorName));
			// 读取Propery文件
			reader = new BufferedReader(inputStream);
			StringBuffer defaultTheme = new StringBuffer();

			String line;
			while ((line = reader.readLine()) != null) {
				// Line breaks are dropped, which JSON parsing does not need.
				defaultTheme.append(line);
			}

			defaultColorPro = gson.fromJson(defaultTheme.toString(),
					new TypeToken<Map<String, String>>() {
					}.getType());

			// The current map starts as a copy, so later merges never alter defaultColorPro.
			currentColorPro.clear();
			currentColorPro.putAll(defaultColorPro);

		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if (reader != null) {
					reader.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把皮肤保存到媒体目录下
	 * 
	 * @param json
	 */
	private void saveFileByJson(String json) {
		// The folder is theme root / personID / communityID, taken from the cache at call time.
		File themePackage = FilePathUtil.getDir(
				FilePathUtil.getDir(DJFileUtil.getThemeResourceFolder(),
						DJCacheUtil.readPersonID()), DJCacheUtil
						.readCommunityID());
		File theme = new File(themePackage, themeFileName);
		// Any existing file is deleted first, so the saved JSON replaces the file rather than
		// adding to it.
		if (theme.exists()) {
			theme.delete();
		}
		FileUtil.saveStringToFile(json, theme.getAbsolutePath());
	}

	/**
	 * 当前的theme目录下的文件，去更新当前皮肤的对象的内容
	 */
	public void loadThemeColorByFilePath(){
		// 初始化成默认皮肤
		currentColorPro.clear();
		// Defaults go in first, so blank IDs, a missing file or a read failure all leave the
		// default skin.
		currentColorPro.putAll(defaultColorPro);
		if (StringUtil.isBlank(DJCacheUtil.readCommunityID()) || StringUtil.isBlank(DJCacheUtil.readPersonID())) {
			return;
		}
		File themePackage = FilePathUtil.getDir(
				FilePathUtil.getDir(DJFileUtil.getThemeResourceFolder(),
						DJCacheUtil.readPersonID()), DJCacheUtil
						.readCommunityID());
		
		// 主题文件
		File theme = new File(themePackage, themeFileName);
		if (!theme.exists()) {
			return;
		}

		// 下载的properties json
		Map<String, String> downloadColorPro = new HashMap<>();

		BufferedReader reader = null;
		InputStreamReader inputStream = null;
		try {
			inputStream = new InputStreamReader(new FileInputStream(theme));

			// 读取Propery文件
			reader = new BufferedReader(inputStream);
			StringBuffer downloadTheme = new StringBuffer();

			String line;
			while ((line = reader.readLine()) != null) {
				downloadTheme.append(line);
			}
			// Gson returns null for empty input; combineTheme then only nulls every existing key.
			downloadColorPro = gson.fromJson(downloadTheme.toString(),
					new TypeToken<Map<String, String>>() {
					}.getType());

			// 合并到当前皮肤
			combineTheme(downloadColorPro);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if (reader != null) {
					reader.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * 利用网端下载回来的json内容，改变当前皮肤对象
	 * 
	 * @param json
	 */
	public void loadThemeColorByJson(String json) {
		// Empty input leaves both the map and the saved file unchanged.
		if (StringUtil.isEmpty(json)) {
			return;
		}

		try {
			// 下载的properties json
			Map<String, String> downloadColorPro = new HashMap<>();

			downloadColorPro = gson.fromJson(json.toString(),
					new TypeToken<Map<String, String>>() {
					}.getType()); 

			// The merge comes before the save, so if parsing throws, neither the map nor the file
			// changes. Any exception is logged and swallowed.
			combineTheme(downloadColorPro);
			saveFileByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 将网端的json对象，转换为皮肤的颜色properties
	 * @param themeJson
	 */
	private void combineTheme(Map<String, String> themeJson){
		// 将当前皮肤对象的值清空
		for (java.util.Map.Entry<String, String> param : currentColorPro.entrySet()) {
			// This replaces rather than merges: every existing key, defaults included, is first
			// set to null, so only keys in themeJson keep values. For example, {a:x, b:y} merged
			// with {b:z} gives {a:null, b:z}. Putting onto existing keys during iteration is not a
			// structural change, so the loop is allowed.
			currentColorPro.put(param.getKey(), null);
		}

		if (themeJson != null) {
			for (String key : themeJson.keySet()) {
				String value = themeJson.get(key);
				// An empty value for this key takes the one last given to setSubPageBackBgColor,
				// which may itself be null.
				if (StringUtil.isNotEmpty(key) && key.equals("secondPortalBackgroundColor")) {
					if (StringUtil.isEmpty(value)) {
						value = this.mSecondPortalBackgroundColor;
					}
				}
				currentColorPro.put(key, value);
			}
		}
	}
	/**
	 * 获取颜色属性
	 * 
	 * @param key
	 * @return
	 */
	public int getColor(String key) {
		// A missing or nulled key reaches toAndroidColor as null, with white as the fallback
		// argument.
		return ResourceUtils.toAndroidColor(currentColorPro.get(key), Color.WHITE);
	}
	
	/**
	 * 获取颜色属性
	 * 
	 * @param key
	 * @param resId
	 * @return
	 */
	public int getColor(String key, int resId) {
		// The fallback resource is resolved on every call, even when the key has a value.
		return ResourceUtils.toAndroidColor(currentColorPro.get(key), context.getResources().getColor(resId));
	}

	/***
	 * 主题色
	 * @return
	 */
	public int getThemeColor(int resId) {
		// themeColor wins when it has text; otherwise titleBackGroundColor is used, both with
		// resId as the fallback. This goes through getInstance rather than this, so it may first
		// reload from disk.
		if (StringUtil.isBlank(getInstance().getProperties("themeColor"))) {
			return getInstance().getColor("titleBackGroundColor", resId);
		} else {
			return getInstance().getColor("themeColor", resId);
		}
	}

	
	/**
	 * 获得皮肤json属性
	 * @param key
	 * @return
	 */
	public String getProperties(String key) {
		// Returns the raw string, which is null for absent keys and for keys nulled by a merge.
		return currentColorPro.get(key);
	}
	
	/**
	 * 获得图片drawable属性
	 */
	public Drawable getPortalBgDrawable(String key) {
		// key is a file path handed to ImageUtil, not a map key.
		return ImageUtil.openBigDrawableByPath(context, key); 
	}
	
	/**
	 * The value goes into the field for later merges and into the live map at once.
	 */
	public void setSubPageBackBgColor(String mSecondPortalBackgroundColor) {
		this.mSecondPortalBackgroundColor = mSecondPortalBackgroundColor;
		currentColorPro.put("secondPortalBackgroundColor", this.mSecondPortalBackgroundColor);
	}
	
	/**
	 * Only stores the portal theme through DJCacheUtil; the live color map is not changed.
	 */
	public void loadSubThemeColorByJson(MPortalTheme portalTheme,String personID, String communityID, String portalID) {
		DJCacheUtil.keepPortalTheme(portalTheme, personID, communityID, portalID);
	}
	
	/**
	 * Reads back what loadSubThemeColorByJson stored for the same three IDs.
	 */
	public MPortalTheme getSubTheme(String personID, String communityID, String portalID) {
		return DJCacheUtil.readPortalTheme(personID, communityID, portalID);
	}
	
}
