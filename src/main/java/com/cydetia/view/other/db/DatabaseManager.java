package com.cydetia.view.other.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;

/**
 * SQLite database manager
 */
public class DatabaseManager {

	/** 可写数据库连接池 */
	private SQLiteDatabase wsd = null;
	
	/** 可读数据库连接池 */
	private SQLiteDatabase rsd = null;
	
	/**
	 * singleton var
	 */
	private static DatabaseManager singleton;
	
	/**
	 * @param context
	 * @return
	 */
	public static DatabaseManager getInstance(Context context) {
		// The null check is not synchronized, so two threads calling this at the same time could
		// each build an instance.
		if (singleton == null)  {
			
			SQLiteDatabase wsd = null;
			SQLiteDatabase rsd = null;
			
			// The connections are opened once and kept for the process lifetime; nothing here
			// closes or reopens them.
			wsd = DBHelper.getWriteConn(context);
			rsd = DBHelper.getReadConn(context);
			
		  singleton = new DatabaseManager();
		  
		  singleton.setWsd(wsd);
		  singleton.setRsd(rsd);
		}
		
		return singleton;
	}
	
	/**
	 * @return the wsd
	 */
	public SQLiteDatabase getWsd() {
		return wsd;
	}

	/**
	 * @param wsd the wsd to set
	 */
	public void setWsd(SQLiteDatabase wsd) {
		this.wsd = wsd;
	}

	/**
	 * @return the rsd
	 */
	public SQLiteDatabase getRsd() {
		return rsd;
	}

	/**
	 * @param rsd the rsd to set
	 */
	public void setRsd(SQLiteDatabase rsd) {
		this.rsd = rsd;
	}

	
	
	
}
