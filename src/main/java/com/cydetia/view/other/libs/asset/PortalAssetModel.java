/*
 * Adds css, js and html lists of file names to the base module description.
 */
package com.cydetia.view.other.libs.asset;

import java.util.ArrayList;
import java.util.List;

/**
 * 门户资源模块的描述：入口页之外要复制的样式、脚本和页面文件
 */
public class PortalAssetModel extends BaseAssetModel {

    /**
     * Each list starts empty, not null, so iterating over a description without these entries does
     * nothing.
     */
    private List<String> css = new ArrayList<String>();
    private List<String> js = new ArrayList<String>();
    private List<String> html = new ArrayList<String>();

    public List<String> getCss() {
        return css;
    }

    public List<String> getJs() {
        return js;
    }

    public List<String> getHtml() {
        return html;
    }
}
