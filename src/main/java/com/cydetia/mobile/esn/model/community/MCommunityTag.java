package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 社区分类标签。
 */
public class MCommunityTag implements Serializable {
	private static final long serialVersionUID = 1L;
}
