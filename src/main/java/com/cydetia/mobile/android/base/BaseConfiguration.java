/*
 * Resolves app configuration by key from three sources: cached app data, a classpath properties
 * file loaded once at class initialisation, and JVM system properties. Each typed getter passes
 * into the three-argument getProperty. That method picks the source and expands {key} placeholders
 * through replace, which calls getProperty again for each placeholder. The typed getters parse the
 * resolved string and return -1 or false when parsing fails. Named accessors wrap fixed keys, and
 * a few read Android string resources instead. The log file size is cached in a static field after
 * its first read, and so is the custom ID in one branch.
 */
package com.cydetia.mobile.android.base;

import android.content.Context;
import android.content.res.Resources;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BaseConfiguration {
    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root rather than from
     * this class's package.
     */
    private static final String propertyName       = "/assets/configfile.properties"; // 配置文件名

    /**
     * Filled once by init and read by every getProperty call; it stays empty when loading fails.
     */
    static Properties           defaultProperty;                                 // 属性文件

    /**
     * Cache for getLogFileSize; -1 means the value has not been read yet.
     */
    private static int logFileSize;                                              // 日志文件大小

    public static Map<String, String>  PATH            = new HashMap<String, String>();

    static {
        // Runs at class load, so the properties are in place before any getter runs.
        init();
        logFileSize = -1;
    }

    /**
     * 初始属性文件
     */
    static void init() {
        defaultProperty = new Properties();

        InputStream is = null;
        try {
            // Probes for the Android runtime class. Where it is absent, ClassNotFoundException
            // skips loading, the properties stay empty and lookups fall through to system
            // properties.
            Class.forName("dalvik.system.VMRuntime");
            is = BaseConfiguration.class.getResourceAsStream(propertyName);
            // A missing resource gives a null stream, which makes load throw; the exception is
            // printed and the properties stay empty.
            defaultProperty.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取布尔型配置
     * 
     * @param pKey
     *            变量
     * @return 变量的值
     */
    public static boolean getBoolean(String pKey) {
        // A null default becomes the string "null" through String.valueOf, which Boolean.valueOf
        // reads as false, so a missing key yields false.
        return getBoolean(null, pKey, null);
    }

    public static boolean getBoolean(Context ctx, String pKey) {
        return getBoolean(ctx, pKey, null);
    }

    /**
     * 获取布尔型配置
     * 
     * @param pKey
     *            变量
     * @return 变量的值
     */
    public static boolean getBoolean(String pKey, Boolean defValue) {
        return getBoolean(null, pKey, defValue);
    }

    public static boolean getBoolean(Context ctx, String pKey, Boolean defValue) {
        String value = getProperty(ctx, pKey, String.valueOf(defValue));
        // Boolean.valueOf is true only for "true" in any letter case; any other configured text,
        // such as "yes", gives false.
        return Boolean.valueOf(value);
    }

    public static int getInt(String pKey) {
        return getInt(null, pKey);
    }

    public static int getInt(Context ctx, String pKey) {
        return getInt(ctx, pKey, null);
    }

    public static int getInt(String pKey, Integer defValue) {
        return getInt(null, pKey, defValue);
    }

    public static int getInt(Context ctx, String pKey, Integer defValue) {
        // With a null default the fallback string is "null", which fails to parse, so a missing
        // key yields -1.
        String value = getProperty(ctx, pKey, String.valueOf(defValue));
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // A configured but non-numeric value also returns -1 rather than defValue: getInt("k",
            // 5) with k=abc gives -1.
            return -1;
        }
    }

    public static long getLong(String pKey) {
        return getLong(null, pKey, null);
    }

    public static long getLong(Context ctx, String pKey) {
        return getLong(ctx, pKey, null);
    }

    public static long getLong(String pKey, Long defValue) {
        return getLong(null, pKey, defValue);
    }

    public static long getLong(Context ctx, String pKey, Long defValue) {
        String value = getProperty(ctx, pKey, String.valueOf(defValue));
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            // Same rule as getInt: an unparsable value, or a missing key with no default, gives
            // -1.
            return -1;
        }
    }

    public static String getProperty(String pProperty) {
        // No context is passed, so cached app data is skipped and only the properties file and
        // system properties are consulted.
        return getProperty(null, pProperty, null);
    }

    public static String getProperty(Context ctx, String pProperty) {
        return getProperty(ctx, pProperty, null);
    }

    /**
     * With a context, the cached app data wins; an empty cached value falls back to the properties
     * file. The file lookup runs properties file, then system property, then the system
     * property named by "<key>.fallback". Only values from the properties file get {key}
     * expansion, from the cached app data first when there is a context. Any exception is
     * printed and the default is returned.
     */
    public static String getProperty(Context ctx, String pProperty, String defValue) {
        String value = null;
        try {
            if (ctx != null) {
                // Cached app data overrides the file, and an empty cached result is treated as
                // absent.
                value = CacheAppData.read(ctx, pProperty);
            }
            if (StringUtil.isEmpty(value)) {
                value = defaultProperty.getProperty(pProperty);
                if (value == null) {
                    // System properties are returned as they are, without placeholder expansion.
                    value = System.getProperty(pProperty);
                } else {
                    // replace may call back into getProperty for each {key} found in the value.
                    value = replace(ctx, value);
                }
                if (value == null) {
                    // The fallback entry holds the name of another system property to read; for
                    // example, db.url.fallback=DB_URL reads System.getProperty("DB_URL").
                    String fallBack = defaultProperty.getProperty(pProperty + ".fallback");
                    if (fallBack != null) {
                        value = System.getProperty(fallBack);
                    } else {
                        // value is still null on this branch, so replace returns null and the
                        // default is used.
                        value = replace(ctx, value);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a null value falls back to defValue; an empty string from the file is returned as
        // is.
        return value == null ? defValue : value;
    }

    /**
     * 替换配置值中的{key}占位符为对应的配置值
     * 
     * pValue 值
     */
    private static String replace(Context ctx, String pValue) {
        if (pValue == null) { return pValue; }

        for (int index = 0;;) {
            // index is not advanced after a substitution, so the scan resumes inside the
            // spliced-in text and placeholders within a resolved value are expanded too.
            index = pValue.indexOf("{", index);
            if (-1 == index) {
                break;
            }

            int fi = pValue.indexOf("}", index);
            // Requires at least one character between the braces; "{}", or a "{" with no later
            // "}", goes to the else branch and is stepped over.
            if (fi > index + 1) {
                String key = pValue.substring(index + 1, fi);
                if (key.length() > 0) {
                    String news = null;
                    if (ctx != null) {
                        news = CacheAppData.read(ctx, key);
                        if (StringUtil.isEmpty(news)) {
                            // Nested lookups pass no context, so a key missing from the cache is
                            // resolved from the properties file and system properties only.
                            news = getProperty(null, key);
                        }
                    } else {
                        news = getProperty(null, key);
                    }
                    // An unresolvable key gives null, which string concatenation writes as the
                    // text "null": "{x}y" becomes "nully".
                    pValue = pValue.substring(0, index) + news + pValue.substring(fi + 1);
                }
            } else {
                // 没有可替换的占位符，跳过当前的"{"
                index++;
            }
        }
        return pValue;
    }

    /**
     * 取得应用类型
     * 
     * @param ctx
     *            上下文
     * @return 类型
     */
    public static String getAppType(Context ctx) {
        // getIdentifier returns 0 when no string resource named app_type exists, and getString(0)
        // then throws Resources.NotFoundException to the caller.
        Resources resources = ctx.getResources();
        String decode = resources.getString(resources.getIdentifier("app_type",
                "string", ctx.getPackageName()));
        return decode;
    }

    /**
     * 取得应用子类型
     * 
     * @param ctx
     *            上下文
     * @return 子类型
     */
    public static String getAppCode(Context ctx) {
        // Same lookup as getAppType, so a missing app_code resource also throws.
        Resources resources = ctx.getResources();
        String decode = resources.getString(resources.getIdentifier("app_code",
                "string", ctx.getPackageName()));
        return decode;
    }
 
    /**
     * 获取调试级别
     * 
     * @return 调试级别
     */
    public static String getDebugLevel() {
        // No context is passed, so only the file and system properties apply.
        return getProperty("app.debug.level");
    }

    /**
     * 判断是否开启log
     * 
     * @return 开启状态
     */
    public static boolean getLogOpen() {
        // A missing or unparsable key gives false.
        return getBoolean("app.log.open", false);        
    }

    /**
     * 获得日志文件大小
     * 
     * @return
     */
    public static int getLogFileSize() {
        // Read once and cached; a configured value of -1 keeps the sentinel, so it is read again
        // on every call.
        if (logFileSize == -1) {
            String size = BaseConfiguration.getProperty("app.log.size");
            // Integer.valueOf(null) then throws NumberFormatException, so a missing key also ends
            // at 0 through the catch.
            if (size == null) {
                logFileSize = 0;
            }

            try {
                // For example, app.log.size=1024 caches 1024, while "1k" caches 0.
                logFileSize = Integer.valueOf(size);
            } catch (Exception e) {
                logFileSize = 0;
            }
        }
        return logFileSize;
    }

    /**
     * 返回项目数据库名称
     * 
     * @return 数据库名称
     */
    public static String getAppDBName() {
        return getProperty("app.db.name");
    }

    /**
     * 项目文件夹名称
     * 
     * @return 文件夹名称
     */
    public static String getAppFolderName() {
        return getProperty("app.folder.name");
    }

    /**
     * 项目开发文件夹名称
     * 
     * @return 文件夹名称
     */
    public static String getAppOpenFolderName() {
        return getProperty("app.folder.open.name");
    }

    /**
     * 取得系统认证
     * 
     * @param ctx
     * @return
     */
    public static String getAuthHost(Context ctx) {
        return getProperty(ctx, ("oauth.host"));
    }

    /**
     * 得到认证所用的用户名
     * 
     * @return
     */
    public static String getAuthUser() {
        // Takes no context, so cached app data cannot override the user or password; both come
        // only from the file or system properties.
        return getProperty("oauth.user");
    }

    /**
     * 得到认证所用的密码
     * 
     * @return
     */
    public static String getAuthPass() {
        return getProperty("oauth.pass");
    }

    /**
     * 取得系统Web
     * 
     * @param ctx
     * @return
     */
    public static String getWebHost(Context ctx) {
        return getProperty(ctx, ("web.host"));
    }

    /**
     * 取得系统MD Web
     * 
     * @param ctx
     * @return
     */
    public static String getMdWebHost(Context ctx) {
        return getProperty(ctx, ("md.web.host"));
    }

    /**
     * 取得系统体验Web
     * 
     * @param ctx
     * @return
     */
    public static String getExpWebHost(Context ctx) {
        return getProperty(ctx, ("web.host.exp"));
    }

    /**
     * 取得系统shortchain
     * 
     * @param ctx
     * @return
     */
    public static String getWebShortChain(Context ctx) {
        return getProperty(ctx, ("web.shortchain"));
    }

    /**
     * 取得系统版本
     * 
     * @param ctx
     * @return
     */
    public static String getVersionHost(Context ctx) {
        return getProperty(ctx, ("mobile.upgrade.host"));
    }

    /**
     * 取得系统日志
     * 
     * @param ctx
     * @return
     */
    public static String getLogHost(Context ctx) {
        return getProperty(ctx, ("mobile.log.host"));
    }

    /**
     * 取得系统普通请求
     * 
     * @param ctx
     * @return
     */
    public static String getMobileHost(Context ctx) {
        return getProperty(ctx, ("mobile.host"));
    }

    /**
     * 取得iM主机地址
     * 
     * @param ctx
     * @return
     */
    public static String getMobileImHost(Context ctx) {
        // Reads only cached app data, with no properties-file fallback or placeholder expansion;
        // an absent key yields whatever CacheAppData returns for it.
        return CacheAppData.read(ctx, "mobile.im.host");
    }

    /**
     * 取得支付主机地址
     * 
     * @param ctx
     * @return
     */
    public static String getMobilePayHost(Context ctx) {
        // Same cache-only lookup as getMobileImHost.
        return CacheAppData.read(ctx, "mobile.pay.host");
    }

    /**
     * 取得系统同步数据
     * 
     * @param ctx
     * @return
     */
    public static String getSynchBasic(Context ctx) {
        return getProperty(ctx, ("mobile.synch.basic"));
    }

    /**
     * 取得系统上传
     * 
     * @param ctx
     * @return
     */
    public static String getFileUpload(Context ctx) {
        return getProperty(ctx, ("mobile.file.upload"));
    }

    /**
     * 取得系统下载
     * 
     * @param ctx
     * @return
     */
    public static String getFileDownload(Context ctx) {
        return getProperty(ctx, ("mobile.file.download"));
    }


    /**
     * 取得系统头像上传
     * 
     * @param ctx
     * @return
     */
    public static String getAvatarUpload(Context ctx) {
        return getProperty(ctx, ("mobile.avatar.upload"));
    }

    /**
     * 取得系统头像下载
     * 
     * @param ctx
     * @return
     */
    public static String getAvatarDownload(Context ctx) {
        return getProperty(ctx, ("mobile.avatar.download"));
    }

    /**
     * 获取图片下载前缀
     * 
     * @param ctx
     *            上下文
     * @return URL
     */
    public static String getPictureDownload(Context ctx) {
        return getProperty(ctx, ("mobile.picture.download"));
    }

    /**
     * 表单图片上传的URL
     * 
     * @param ctx
     * @return
     */
    public static String getUploadFormImg(Context ctx) {
        return getProperty(ctx, ("mobile.picture.uploadFormImg"));
    }
    
    /**
     * Cache for the first branch of getCustomID. It is set only when the customization switch is
     * Y, so otherwise the resources are read again on each call.
     */
    private static String customID = null;
    
    /**
     * 获取公司custom_ID
     * 
     * @param ctx 上下文
     * 
     * @return custom_ID
     */
    public static String getCustomID(Context ctx) {
        // Through the default, an absent Experienced value counts as 2 and takes the cached
        // branch.
        if(2 == CacheAppData.readInt(ctx, "Experienced", 2)){
        	if(customID == null){
	            try {
	                Resources resources = ctx.getResources();
	                // Any failure here, including a missing resource, is swallowed and null is
	                // returned.
	                String decode = resources.getString(resources.getIdentifier("customization_switch",
	                        "string", ctx.getPackageName()));
	                if("Y".equals(decode)){
	                	decode = resources.getString(resources.getIdentifier("company_key",
	                            "string", ctx.getPackageName()));
	                	customID = decode;
	                }
	            } catch (Exception e) {
	
	            }
        	}
        	// Stays null when the switch is not Y.
        	return customID;
        }else{
            Resources resources = ctx.getResources();
            // This branch is neither cached nor guarded, so a missing exp_custom_key resource
            // throws to the caller.
            String decode = resources.getString(resources.getIdentifier("exp_custom_key",
                    "string", ctx.getPackageName()));
            return decode;
        }
    }

}
