package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class AppLanguageUtils {

    /**
     * 按保存的语言（zh_CN、en_US）生成带该语言配置的 Context；未设置语言时原样返回
     */
    public static Context attachBaseContext(Context context, String language) {
        if (language == null || language.length() == 0) {
            return context;
        }
        Locale locale = "en_US".equals(language) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
