package com.cydetia.view.other.libs.asset;

/**
 * 资源模块的属性文件（<模块名>.property，JSON）：版本和首页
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
