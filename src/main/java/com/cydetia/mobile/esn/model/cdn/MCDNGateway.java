/*
 * Serializable pair of CDN access domains, one for HTTP and one for HTTPS. Accessors set and
 * return each string unchanged.
 */
package com.cydetia.mobile.esn.model.cdn;

import java.io.Serializable;

/**
 * CDN 网关的访问域名。
 */
public class MCDNGateway implements Serializable {
	private static final long serialVersionUID = 1L;

	private String domainHTTP;
	private String domainHTTPS;

	public String getDomainHTTP() {
		return domainHTTP;
	}

	public void setDomainHTTP(String domainHTTP) {
		this.domainHTTP = domainHTTP;
	}

	public String getDomainHTTPS() {
		return domainHTTPS;
	}

	public void setDomainHTTPS(String domainHTTPS) {
		this.domainHTTPS = domainHTTPS;
	}
}
