/*
 * Adds no state or behaviour to MCommunityLocationGrade; only its own serialization identifier
 * differs.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 社区分类标签：编号、名称和其下的地区，与地区分级同形（CommunityService 按左右两列展示）。
 */
public class MCommunityTag extends MCommunityLocationGrade implements Serializable {
	private static final long serialVersionUID = 1L;
}
