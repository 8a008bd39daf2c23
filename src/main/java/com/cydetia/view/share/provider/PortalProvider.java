/*
 * One operation to report that a portal page was forwarded.
 */
package com.cydetia.view.share.provider;

public interface PortalProvider {

    /** 转发门户页面 */
    void forward(String pageID, String pageType, String targetType, boolean isPreview);
}
