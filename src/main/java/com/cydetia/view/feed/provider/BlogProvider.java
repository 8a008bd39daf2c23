/*
 * Declares blog lookups by ID and community, a paged list and a share call returning a string map;
 * every method can throw AppException. find and getBlog share one shape, an ID and a community ID
 * yielding an MBlog.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.mobile.esn.model.common.MPageObject;
import java.util.Map;

public interface BlogProvider {

    MBlog find(String id, String communityID) throws AppException;

    Map<String, String> share(String id, String communityID) throws AppException;

    MPageObject<MBlog> list(Integer page, Integer count, String type, String communityID) throws AppException;

    MBlog getBlog(String blogID, String communityID) throws AppException;
}
