/*
 * Applies a saved language to both the application's resources and a new Context built for the
 * given one.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class AppLanguageUtils {

    /**
     * 按保存的语言（zh_CN、en_US）生成带该语言配置的 Context，并把该语言设到应用的资源上（应用读取的文字随之切换）；未设置语言时原样返回
     */
    public static Context attachBaseContext(Context context, String language) {
        if (language == null || language.length() == 0) {
            return context;
        }
        // Only "en_US" selects English; any other non-empty value falls back to simplified
        // Chinese.
        Locale locale = "en_US".equals(language) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        // Works on a copy so the passed context's own configuration object is left as it was.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        Resources appResources = context.getApplicationContext().getResources();
        // Updating the application resources changes text read through the application context as
        // well.
        appResources.updateConfiguration(config, appResources.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}
