/*
 * Serializable upload credential made of a type string, a token, an upload URL and a nested
 * MCDNGateway. The gateway is held by reference, so changing it through getCdnGateway also changes
 * this token.
 */
package com.cydetia.mobile.esn.model.cdn;

import java.io.Serializable;

/**
 * CDN 上传凭证：类型、令牌、上传地址与网关。
 */
public class MCDNUploadToken implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String token;
	private String uploadURL;
	private MCDNGateway cdnGateway;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUploadURL() {
		return uploadURL;
	}

	public void setUploadURL(String uploadURL) {
		this.uploadURL = uploadURL;
	}

	public MCDNGateway getCdnGateway() {
		return cdnGateway;
	}

	public void setCdnGateway(MCDNGateway cdnGateway) {
		this.cdnGateway = cdnGateway;
	}
}
