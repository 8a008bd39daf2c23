/*
 * Pairs an MCommunityConfig with a list of MPresetMenuMini entries, both held by reference and
 * null until set; getContent returns the same list it stores.
 */
package com.cydetia.mobile.esn.model.topic;

import com.cydetia.mobile.esn.model.community.MCommunityConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 预置菜单应答：社区配置与菜单。
 */
public class MPresetMenuConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private MCommunityConfig config;
	private List<MPresetMenuMini> content;

	public MCommunityConfig getConfig() {
		return config;
	}

	public void setConfig(MCommunityConfig config) {
		this.config = config;
	}

	public List<MPresetMenuMini> getContent() {
		return content;
	}

	public void setContent(List<MPresetMenuMini> content) {
		this.content = content;
	}
}
