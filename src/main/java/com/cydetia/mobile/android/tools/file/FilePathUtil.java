/*
 * Resolves the app's top-level and upload folders under the storage root, creating each one when
 * asked for.
 */
package com.cydetia.mobile.android.tools.file;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;

import java.io.File;

/**
 * 应用目录：外部存储下的 app.folder.name（私有数据）和 app.folder.open.name（对用户可见的文件）。
 */
public class FilePathUtil {

    /**
     * parent 下名为 name 的目录，不存在时创建
     */
    public static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            // The mkdirs result is ignored and the File returns either way, so callers needing the
            // folder must check isDirectory, as FileUtil.initAppFolder does.
            dir.mkdirs();
        }
        return dir;
    }

    public static File getAppFolder() {
        return getDir(SDCardUtil.getCardFile(), BaseConfiguration.getAppFolderName());
    }

    public static File getOpenFolder() {
        return getDir(SDCardUtil.getCardFile(), BaseConfiguration.getAppOpenFolderName());
    }

    public static File getUploadFolder() {
        return getDir(getAppFolder(), "upload");
    }

    public static File getUploadSoundFolder() {
        // Each call rebuilds the chain: app folder, then upload, then sound.
        return getDir(getUploadFolder(), "sound");
    }
}
