/*
 * Looks up resource IDs by name with a fallback ID, and parses color strings in hex or rgb/rgba
 * form into Android color ints. It also reads strings from the application context, swapping
 * community for unit in them when Configuration enables that. The string getters rely on
 * DJUtil.application() and return null when it returns none.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;

public class ResourceUtils {

    public static Integer getBlogIcon(Context context, String blogIcon) {
        return getResourceID(context, blogIcon, "string", R.string.common_iconLeft26_news);
    }

    public static Integer getIconCode(Context context, String name) {
        return getResourceID(context, name, "string", R.string.icon_topic_default);
    }

    public static Integer getIconCode(Context context, String name, Integer defaultId) {
        return getResourceID(context, name, "string", defaultId);
    }

    /**
     * Resolves the name in the app's own package. An empty name, a failed lookup (getIdentifier
     * returns 0) or a thrown exception all leave 0, which is then replaced by defaultID, so the
     * result is 0 only when defaultID is 0.
     */
    public static Integer getResourceID(Context context, String name, String type, Integer defaultID) {
        Integer icon = 0;
        String defaultPack = context.getPackageName();
        if (!StringUtil.isEmpty(name)) {
            try {
                icon = context.getResources().getIdentifier(name, type, defaultPack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (icon == 0)
            icon = defaultID;
        return icon;
    }

    /**
     * No fallback: returns 0 when the name is empty or not found.
     */
    public static Integer getResourceID(Context context, String name, String type) {
        return getResourceID(context, name, type, 0);
    }

    /**
     * Strings not starting with "rgb" go to Color.parseColor; "rgb" and "rgba" strings are split
     * on the commas inside the parentheses. A parse failure or any part count other than 3 or 4
     * returns defaultColor.
     */
    public static int toAndroidColor(String color, int defaultColor) {

        float DEFAULT_ALPHA = 1.0f;
        if (StringUtil.isNotBlank(color)) {
            if (!color.startsWith("rgb")) {
                try {

                    return Color.parseColor(color);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    int a, r, g, b, index, index2;
                    index = color.indexOf("(") + 1;
                    index2 = color.indexOf(")");

                    if (index != -1 && index2 != -1) {
                        color = color.substring(index, index2);
                        String[] cs = color.split(",");

                        if (cs.length == 4) {
                            // The fourth part is an alpha fraction scaled to 0–255:
                            // "rgba(255,0,0,0.5)" gives a = (int)(0.5 × 255) = 127 with red 255.
                            // Each color part passes 255 as its parse fallback.
                            a = (int) (NumberParser.parseDoubleString(cs[3], DEFAULT_ALPHA) * 255f);
                            r = NumberParser.parseString(cs[0], 255);
                            g = NumberParser.parseString(cs[1], 255);
                            b = NumberParser.parseString(cs[2], 255);
                            return Color.argb(a, r, g, b);
                        } else if (cs.length == 3) {
                            // Three parts means fully opaque.
                            a = 255;
                            r = NumberParser.parseString(cs[0], 255);
                            g = NumberParser.parseString(cs[1], 255);
                            b = NumberParser.parseString(cs[2], 255);
                            return Color.argb(a, r, g, b);
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
        return defaultColor;
    }

    public static String getString(@StringRes int resid) {
        Context context = DJUtil.application();
        if (context != null) {
            String s = context.getResources().getString(resid);
            if (Configuration.isReplaceCommunityWithUnit(context)) {
                s = replaceCommunityWithUnit(s);
            }
            return s;
        }
        return null;
    }

    public static String getString(@StringRes int resid, Object... args) {
        Context context = DJUtil.application();
        if (context != null) {
            String s = context.getResources().getString(resid, args);
            // Replacement runs on the formatted result, so words inside the arguments are replaced
            // as well.
            if (Configuration.isReplaceCommunityWithUnit(context)) {
                s = replaceCommunityWithUnit(s);
            }
            return s;
        }
        return null;
    }

    public static String[] getStringArray(int resid) {
        Context context = DJUtil.application();
        if (context != null) {
            String[] strs = context.getResources().getStringArray(resid);
            if (Configuration.isReplaceCommunityWithUnit(context)) {
                for (int i = 0; i < strs.length; i++) {
                    // Entries of the array from getStringArray are rewritten in place when
                    // replacement is on.
                    strs[i] = replaceCommunityWithUnit(strs[i]);
                }
            }
            return strs;
        }
        return null;
    }

    /**
     * Only the first form found is replaced: the Chinese word is checked first, then lowercase,
     * then capitalised, so "Community community" becomes "Community unit". Each replace call swaps
     * every occurrence of that form.
     */
    public static String replaceCommunityWithUnit(String s) {
        if (s.contains("社区")) {
            return s.replace("社区", "单位");
        } else if (s.contains("community")) {
            return s.replace("community", "unit");
        } else if (s.contains("Community")) {
            return s.replace("Community", "Unit");
        } else {
            return s;
        }
    }
}
