/*
 * Base for the DAOs here: each instance keeps its Context and hands out the write and read
 * SQLiteDatabase connections held by the process-wide DatabaseManager.
 */
package com.cydetia.view.other.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库dao基类
 * 
 * @package com.cydetia.view.other.db
 * @file BaseDBDao.java
 * 
 */
public  class BaseDBDao {

	/** 上下文对象 */
	protected Context mContext;
	
	/** 数据库管理器 */
	private DatabaseManager databaseManager;
	
	/**
	 * @param context
	 */
	public BaseDBDao(Context context) {
		super();
		
		this.mContext = context;
		// Every DAO shares one manager, so the context only matters for the first DAO built in the
		// process.
		databaseManager = 
			DatabaseManager.getInstance(context);
	}
	
	/**
	 * 返回可写连接池
	 * @return
	 */
	public SQLiteDatabase getWritableDatabase() {
		return databaseManager.getWsd();
	}
	
	/**
	 * 返回可读连接池
	 * @return
	 */
	public SQLiteDatabase getReadableDatabase() {
		return databaseManager.getRsd();
	}
	
}
