/*
 * Adds no members to GlobalSearch; it only gives those records a separate type.
 */
package com.cydetia.view.feed.model;

import com.cydetia.view.app.model.GlobalSearch;

/**
 * 请示人员搜索历史（表 cydetia_instruction_search）。
 */
public class InstructionSearch extends GlobalSearch {
	private static final long serialVersionUID = 1L;

}
