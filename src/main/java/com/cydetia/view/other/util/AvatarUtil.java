/*
 * Clears cached images from Universal Image Loader's disk and memory caches so they are fetched
 * again on the next load. Each avatar method builds the image URL through UrlUtil for the two
 * variants "2" and "1" and removes that URL key from both caches; the QR code method removes a
 * single URL. deleteAvatarDir instead deletes the local avatar download folder.
 */
package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

public class AvatarUtil {

    /**
     * 删除头像下载目录
     */
    public static boolean deleteAvatarDir() {

        // Returns true when the folder does not exist or FileUtil.deleteFile returns without
        // throwing, and false when it throws.
        File dir = FileUtil.getDownloadAvatarFolder();
        if (dir.exists() == false && dir.exists() == false) {
            return true;
        }
        try {
            FileUtil.deleteFile(dir);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除用户头像缓存
     */
    public static void deleteUserAvatar(Context context, String userID) {
        // The image loader caches by URL, so the key must be built exactly as the URL used when
        // the image was loaded.
        String key2 = UrlUtil.getPersonAvatarUrl(userID, "2");
        DiskCacheUtils.removeFromCache(key2, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(key2, ImageLoader.getInstance().getMemoryCache());
        String key1 = UrlUtil.getPersonAvatarUrl(userID, "1");
        DiskCacheUtils.removeFromCache(key1, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(key1, ImageLoader.getInstance().getMemoryCache());
    }

    /**
     * Removes the same four cache entries as deleteUserAvatar, without taking a Context.
     */
    public static void deletePersonAvatar(String userID) {
        String key2 = UrlUtil.getPersonAvatarUrl(userID, "2");
        DiskCacheUtils.removeFromCache(key2, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(key2, ImageLoader.getInstance().getMemoryCache());
        String key1 = UrlUtil.getPersonAvatarUrl(userID, "1");
        DiskCacheUtils.removeFromCache(key1, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(key1, ImageLoader.getInstance().getMemoryCache());
    }

    /**
     * 删除群组图片缓存
     */
    public static void deleteGroupAvatar(Context context, String groupID) {

        // The key includes the cached community ID, so only entries loaded under the current
        // community are removed.
        String key2 = UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), groupID, "2");
        DiskCacheUtils.removeFromCache(key2, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(key2, ImageLoader.getInstance().getMemoryCache());
        String key1 = UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), groupID, "1");
        DiskCacheUtils.removeFromCache(key1, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(key1, ImageLoader.getInstance().getMemoryCache());
    }

    /**
     * 删除社区图片缓存
     */
    public static void deleteCommunityAvatar(Context context, String communityId) {

        String key2 = UrlUtil.getCommunityAvatarUrl(communityId, "2");
        DiskCacheUtils.removeFromCache(key2, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(key2, ImageLoader.getInstance().getMemoryCache());
        String key1 = UrlUtil.getCommunityAvatarUrl(communityId, "1");
        DiskCacheUtils.removeFromCache(key1, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(key1, ImageLoader.getInstance().getMemoryCache());
    }

    /**
     * 删除社区二维码缓存
     */
    public static void deleteCommunityQrCode(Context context, String communityId) {

        // A single key: the QR code URL has no size variant.
        String qrcodeUrl = UrlUtil.getQrcodeUrl(communityId);
        DiskCacheUtils.removeFromCache(qrcodeUrl, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(qrcodeUrl, ImageLoader.getInstance().getMemoryCache());
    }
}
