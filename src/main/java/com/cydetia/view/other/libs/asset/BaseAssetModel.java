/*
 * Holds one module's version and facade strings; there are no setters, so the values are only read
 * through the getters.
 */
package com.cydetia.view.other.libs.asset;

/**
 * 资源模块的描述文件（&lt;module&gt;.property，JSON）：版本和入口页
 */
public class BaseAssetModel {

    private String version;
    private String facade;

    public String getVersion() {
        return version;
    }

    public String getFacade() {
        return facade;
    }
}
