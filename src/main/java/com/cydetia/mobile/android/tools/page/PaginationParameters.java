/*
 * Gives the grouping, having, ordering and limit clause strings that a paged query is built from.
 */
package com.cydetia.mobile.android.tools.page;

/**
 * 分页查询的分组、排序和 limit 子句（Page 实现）。
 */
public interface PaginationParameters {

    String getGroupBy();

    String getHaving();

    String getOrderBy();

    String getLimit();
}
