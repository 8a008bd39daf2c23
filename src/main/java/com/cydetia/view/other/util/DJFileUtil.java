/*
 * Returns per-module folders (portal, template, asset, theme) as named subdirectories of the
 * FilePathUtil app folder, resolving the path on every call; ImageUtil keeps template cover images
 * in the template folder.
 */
package com.cydetia.view.other.util;

import com.cydetia.mobile.android.tools.file.FilePathUtil;

import java.io.File;

/**
 * 应用私有目录下各模块的文件夹，不存在时创建
 */
public class DJFileUtil {

    /**
     * 门户模板包（按人员分子目录）
     */
    public static File getPortalFolder() {
        return FilePathUtil.getDir(FilePathUtil.getAppFolder(), "portal");
    }

    /**
     * H5 模板
     */
    public static File getTemplateFolder() {
        return FilePathUtil.getDir(FilePathUtil.getAppFolder(), "template");
    }

    /**
     * 各模块的资源包
     */
    public static File getAssetFolder() {
        return FilePathUtil.getDir(FilePathUtil.getAppFolder(), "asset");
    }

    /**
     * 皮肤文件
     */
    public static File getThemeResourceFolder() {
        return FilePathUtil.getDir(FilePathUtil.getAppFolder(), "theme");
    }
}
