package com.cydetia.mobile.android.tools.page;

import com.cydetia.android.base.util.StringUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Page request and result holder; pageMaxSize is the requested page size, PageSize the number of
 * rows actually returned.
 */
public class Page<T> implements Serializable, PaginationParameters {
	private static final long serialVersionUID = -8745376837911835656L;
	private final static int DEFAULT_PAGE_SIZE = 20;// 默认每页记录数
	public static final String ORDER_TYPE_ASC = "ASC";
	public static final String ORDER_TYPE_DESC = "DESC";
	private int pageMaxSize = DEFAULT_PAGE_SIZE;// 每页显示记录数
	private int PageSize;// 每页实际记录数
	private int PageNum = 1;// 第几页
	private int totalSize;// 总记录数
	private int totalPageSize;// 总页数
	private String orderKey;// 排序主键
	private String orderType;// 排序方式
	private String orderBy;// 排序方式
	private String groupBy;// 分组
	private String having;// 分组条件
	private List<T> dataList;
	private boolean needTotal;// 是否需要总记录数，默认不取
	private String[] columns;
	private String limit = "";

	public Page() {
		this.pageMaxSize = DEFAULT_PAGE_SIZE;
		PageNum = 1;
	}

	public Page(int pageMaxSize) {
		this.pageMaxSize = pageMaxSize;
		PageNum = 1;
	}

	public Page(int pageNum, int pageMaxSize) {
		this.pageMaxSize = pageMaxSize;
		PageNum = pageNum;
	}

	public void setData(List<T> result, int totalRecord) {
		this.totalSize = totalRecord;
		// The stored list is a read-only view over the caller's list, so later add or remove calls
		// through getDataList throw, while changes to the caller's list still show through. A null
		// result throws before any field but totalSize is set.
		dataList = Collections.unmodifiableList(result);
		PageSize = result.size();
		// Ceiling division: 45 records at 20 per page give 2 + 1 = 3 pages, 40 give exactly 2. A
		// pageMaxSize of 0 throws ArithmeticException here.
		totalPageSize = (totalRecord / pageMaxSize)
				+ ((totalRecord % pageMaxSize == 0) ? 0 : 1);
	}

	/**
	 * Leaves totalSize and totalPageSize untouched, so they keep whatever an earlier call or
	 * setter put there.
	 */
	public void setData(List<T> result) {
		this.dataList = Collections.unmodifiableList(result);
		this.PageSize = result.size();
	}

	/**
	 * @return the pageMaxSize
	 */
	public int getPageMaxSize() {
		return pageMaxSize;
	}

	/**
	 * @param perPage
	 *            the pageMaxSize to set
	 */
	public void setPageMaxSize(int perPage) {
		this.pageMaxSize = perPage;
	}

	/**
	 * @return the PageSize
	 */
	public int getPageSize() {
		return PageSize;
	}

	/**
	 * @param numPerPage
	 *            the PageSize to set
	 */
	public void setPageSize(int numPerPage) {
		this.PageSize = numPerPage;
	}

	/**
	 * @return the PageNum
	 */
	public int getPageNum() {
		return PageNum;
	}

	/**
	 * @param pageNum
	 *            the PageNum to set
	 */
	public void setPageNum(int pageNum) {
		this.PageNum = pageNum;
	}

	/**
	 * @return the totalSize
	 */
	public int getTotalSize() {
		return totalSize;
	}

	/**
	 * @param totalSize
	 *            the totalSize to set
	 */
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * @return the totalPageSize
	 */
	public int getTotalPageSize() {
		return totalPageSize;
	}

	/**
	 * @param totalPageSize
	 *            the totalPageSize to set
	 */
	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	/**
	 * @return the orderKey
	 */
	public String getOrderKey() {
		return orderKey;
	}

	/**
	 * 设置排序字段,缺省则为倒序
	 * 
	 * @param orderKey
	 */
	public void setOrder(String orderKey) {
		this.orderKey = orderKey;
		this.orderType = ORDER_TYPE_DESC;
	}

	/**
	 * 设置排序关键字和顺序
	 * @param orderKey
	 * @param orderType
	 */
	public void setOrder(String orderKey, String orderType) {
		this.orderKey = orderKey;
		this.orderType = orderType;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * @return the orderBy
	 */
	public String getOrderBy() {
		// Builds orderBy once from orderKey and orderType, then caches it; later setOrder calls no
		// longer change the result unless orderBy is blanked again. With setOrder(key, null) the
		// result ends in " null".
		if (StringUtil.isBlank(orderBy) && StringUtil.isNotBlank(orderKey)) {
			orderBy = orderKey + " " + orderType;
		}
		return orderBy;
	}

	/**
	 * @return the groupBy
	 */
	public String getGroupBy() {
		return groupBy;
	}

	/**
	 * 设置分组字段
	 * 
	 * @param groupBy
	 *            the groupBy to set
	 */
	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	/**
	 * @return the having
	 */
	public String getHaving() {
		return having;
	}

	/**
	 * @param having
	 *            the having to set
	 */
	public void setHaving(String having) {
		this.having = having;
	}

	/**
	 * @return the dataList
	 */
	public List<T> getDataList() {
		return dataList;
	}

	/**
	 * @param dataList
	 *            the dataList to set
	 */
	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

	/**
	 * @return the needTotal
	 */
	public boolean isNeedTotal() {
		return needTotal;
	}

	/**
	 * @param needTotal
	 *            the needTotal to set
	 */
	public void setNeedTotal(boolean needTotal) {
		this.needTotal = needTotal;
	}

	public String getColumnString() {
		// Returns null for an empty or missing array, never an empty string, so callers can tell
		// "no column list" apart.
		if (StringUtil.isNotEmpty(columns)) {
			StringBuilder s = new StringBuilder();
			for (String column : columns) {
				s.append(column).append(",");
			}
			// Drops the trailing comma: {"a","b"} gives "a,b".
			return s.substring(0, s.length() - 1);
		} else {
			return null;
		}
	}

	public String[] getColumns() {
		return columns;
	}

	public void setColumns(String column) {
		this.columns = new String[] { column };
	}

	public void setColumns(String[] column) {
		this.columns = column;
	}

	public void setColumns(List<String> column) {
		this.columns = new String[column.size()];
		this.columns = column.toArray(this.columns);
	}
	
	public void setLimit(String limit){
		this.limit = limit;
	}
	
	public String getLimit(){
		// Past page 1 the offset of the pages before it goes first: PageNum 2 and size 20 give
		// "20,20". The stored limit is only read, so repeated calls give the same text.
		if(this.PageNum > 1){
			return this.limit + (this.PageNum - 1) * this.getPageMaxSize() + "," + this.getPageMaxSize();
		}
		return this.limit + this.getPageMaxSize();
	}
}
