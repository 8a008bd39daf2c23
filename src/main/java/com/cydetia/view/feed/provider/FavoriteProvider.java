/*
 * Declares favourites access: two paged feed lists, one taking Integer page and count and one
 * taking strings, and add and cancel calls that report an Integer. Every method can throw
 * AppException.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;

public interface FavoriteProvider {

    MPageObject<MFeed> list(Integer page, Integer count, String type, String communityID) throws AppException;

    Integer add(MFeed mfeed, String type) throws AppException;

    Integer cancel(MFeed mfeed, String type) throws AppException;

    MPageObject<MFeed> getFavoriteFeeds(String communityID, String page, String count, String type) throws AppException;
}
