/*
 * Serializable detail bundle that nests a community, its config and its sign-in rules. Each part
 * is held by reference and may be null on its own.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 社区详情：社区、配置与签到规则。
 */
public class MCommunityComplate implements Serializable {
	private static final long serialVersionUID = 1L;

	private MCommunity community;
	private MCommunityConfig config;
	private MCommunitySign sign;

	public MCommunity getCommunity() {
		return community;
	}

	public void setCommunity(MCommunity community) {
		this.community = community;
	}

	public MCommunityConfig getConfig() {
		return config;
	}

	public void setConfig(MCommunityConfig config) {
		this.config = config;
	}

	public MCommunitySign getSign() {
		return sign;
	}

	public void setSign(MCommunitySign sign) {
		this.sign = sign;
	}
}
