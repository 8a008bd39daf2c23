/*
 * Lets a subclass act as both a row bean and its own table accessor. Column values are read from
 * the subclass's getters by reflection, using the column list that Database holds for the table
 * name. add and update write those values. delete and update match the row whose primary key
 * equals the getter value for pkName. find and query build an equality filter from every non-null
 * column value and map the result rows back into instances of the runtime class. Results therefore
 * depend on the subclass exposing a getter for each defined column.
 */
package com.cydetia.mobile.android.framework.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.model.database.Column;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.android.tools.db.DBUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.page.PaginationParameters;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 数据表基础Dao.
 * 
 */
public class BaseDao extends BaseDBProvider {

	/** 用户标识 */
	protected static final String COLUMN_USERID = "userID";
	/** 社区标识 */
	protected final static String COLUMN_COMMUNITYID = "communityID";

	/** 用户标识 */
	private String userID;
	/** 社区标识 */
	private String communityID;
	/** 数据表名 */
	private String tableName = null;
	/** 主键名 */
	private String pkName = "id";

	/**
	 * Dao构造器.
	 * 
	 * @param context
	 * @param tableName
	 * @param pkName
	 */
	public BaseDao(Context context, String tableName, String pkName) {
		super(context);
		this.tableName = tableName;
		this.pkName = pkName;
	}

	/**
	 * 新增记录.
	 * 
	 * @return
	 */
	public boolean add() {
		ContentValues values = getTableValues(tableName);
		long newPk = super.insert(tableName, values);
		// Success means any value other than -1 from the provider's insert.
		return newPk != -1;
	}

	/**
	 * 修改记录.
	 * 
	 * @return
	 */
	public boolean update() {
		ContentValues values = getTableValues(tableName);

		String str = "where " + this.pkName + " = ?";
		String[] strArray = { getIDValue() };
		int count = super.update(tableName, values, str, strArray);
		// True only when exactly one row changed, so no match or several matches both report
		// false.
		return count == 1;
	}

	/**
	 * 删除记录.
	 * 
	 * @return
	 */
	public boolean delete() {
		String str = "where " + this.pkName + " = ?";
		String[] strArray = { getIDValue() };
		int count = super.delete(tableName, str, strArray);
		// Like update, this succeeds only when exactly one row was removed.
		return count == 1;
	}

	/**
	 * 分页查询记录.
	 * 
	 * @param pagination
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public <T> List<T> query(PaginationParameters pagination) {

		// Fields whose getters return null take no part in the filter, so an object with only
		// userID set queries by that column alone.
		ContentValues values = getTableValues(tableName);

		boolean first = true;
		String[] whereParameter = null;
		String whereSentence = null;
		List<String> parameterList = new ArrayList<String>();
		for (Map.Entry<String, Object> item : values.valueSet()) {

			if (item.getValue() != null) {
				// Chains conditions with "and". For example, userID "u1" and name "a" set give
				// "userID = ? and name = ?" with parameters ["u1", "a"], in the order valueSet
				// yields them.
				whereSentence = (first ? "" : whereSentence + " and ") + item.getKey() + " = ?";
				parameterList.add(String.valueOf(item.getValue()));
				first = false;
			}

		}
		// When no value is set, both the clause and the parameters stay null, so the query has no
		// filter.
		if (!first) {
			whereParameter = parameterList.toArray(new String[] {});
		}

		Cursor cursor = super.query(false, tableName, null, whereSentence, whereParameter, pagination.getGroupBy(), pagination.getHaving(), pagination.getOrderBy(), pagination.getLimit());
		// Rows are parsed from the cursor and converted into objects of the runtime subclass,
		// which the unchecked cast returns as List<T>.
		List<T> list = (List<T>) JSONUtil.ListToBean(DBUtil.parseCursor(cursor), getClass());

		return list;
	}

	/**
	 * 查询记录.
	 * 
	 * @return
	 */
	public <T> List<T> find() {

		ContentValues values = getTableValues(tableName);

		boolean first = true;
		String[] whereParameter = null;
		String whereSentence = null;
		List<String> parameterList = new ArrayList<String>();
		for (Map.Entry<String, Object> item : values.valueSet()) {

			if (item.getValue() != null) {
				whereSentence = (first ? "" : whereSentence + " and ") + item.getKey() + " = ?";
				parameterList.add(String.valueOf(item.getValue()));
				first = false;
			}

		}
		if (!first) {
			whereParameter = parameterList.toArray(new String[] {});
		}

		// Runs the same filter as query but passes null for the last two options and takes no
		// pagination settings.
		Cursor cursor = super.query(tableName, whereSentence, whereParameter, null, null);
		List<T> list = (List<T>) JSONUtil.ListToBean(DBUtil.parseCursor(cursor), getClass());

		return list;
	}

	/**
	 * 获取表字段的Content Values.
	 * 
	 * @param tableName
	 *            表名
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private ContentValues getTableValues(String tableName) {

		ContentValues values = new ContentValues();
		// An unknown table name yields an empty ContentValues, so add and update then write no
		// columns.
		if (Database.getTable(tableName) != null) {

			List<Column> columns = Database.getTable(tableName).getColumns();
			if (!StringUtil.isEmpty(columns)) {
				Class<?> currClass = getClass();
				for (Column column : columns) {

					String columnName = column.getName();
					Method method = null;
					Object value = null;
					try {
						try {
							// The getter name comes from the column name with its first letter
							// upper-cased. For example, column "userID" maps to getUserID(). If
							// that getter is absent, a method named exactly like the column is
							// tried.
							method = currClass.getMethod("get" + (columnName.toUpperCase().charAt(0)) + columnName.substring(1));
						} catch (NoSuchMethodException e) {
							method = currClass.getMethod(columnName);
						}
						// Any reflection failure is printed, and the column then keeps a null
						// value.
						value = method.invoke(this);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (value instanceof Byte) {
						values.put(columnName, (Byte) value);
					} else if (value instanceof Short) {
						values.put(columnName, (Short) value);
					} else if (value instanceof Integer) {
						values.put(columnName, (Integer) value);
					} else if (value instanceof Long) {
						values.put(columnName, (Long) value);
					} else if (value instanceof Float) {
						values.put(columnName, (Float) value);
					} else if (value instanceof Double) {
						values.put(columnName, (Double) value);
					} else if (value instanceof Boolean) {
						values.put(columnName, (Boolean) value);
					} else {
						// Every other value goes in through the String overload, so a null is
						// stored as a null entry. That entry is written by add and update but
						// skipped when filters are built.
						values.put(columnName, (String) value);
					}
				}
			}

		}
		return values;
	}

	/**
	 * 获取主键值.
	 * 
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private String getIDValue() {
		String IDValue = null;
		try {
			Class<?> currClass = getClass();
			// pkName "id" gives getId(). Its result must be a String, otherwise the cast fails,
			// the exception is printed and null is used as the key parameter.
			String otherThis = pkName.substring(0, 1).toUpperCase() + pkName.substring(1);
			Method thisMethod = currClass.getMethod("get" + otherThis);
			IDValue = (String) thisMethod.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return IDValue;
	}

	/**
	 * 查询列表结果.
	 * 
	 * @param cursor
	 *            查询结果游标
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private List<BaseDao> getListValue(Cursor cursor) {

		List<BaseDao> userList = new LinkedList<BaseDao>();

		if (cursor.moveToFirst()) {
			// Each row gets a fresh instance built with the runtime class's no-argument
			// constructor. If that constructor fails, the error is logged and the instance stays
			// null.
			Method[] methods = getClass().getMethods();

			do {
				BaseDao user = null;
				try {
					user = (BaseDao) getClass().newInstance();
				} catch (Exception e) {
					Logger.E(this.toString(), e);
				}

				for (int i = 0; i < methods.length; i++) {
					String methodName = methods[i].getName();
					Class<?>[] clazzs = methods[i].getParameterTypes();
					if (clazzs.length == 1 && (methodName.startsWith("set") || methodName.startsWith("is"))) {
						String type = clazzs[0].getSimpleName();
						try {
							String value = null;
							if (methodName.startsWith("is")) {
								// The property name is the method name minus "set" or "is", with
								// its first letter lower-cased. For example, setUserID reads
								// column "userID" and isActive reads "active".
								value = methodName.substring(2, 3).toLowerCase() + methodName.substring(3);
							} else {
								value = methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
							}
							System.out.println("value == " + value);
							// 如果DBBean中是日期类型,则转化时间格式。
							setValue(type, cursor.getString(cursor.getColumnIndex(value)), methods[i], user);
						} catch (Exception e) {
							e.printStackTrace();
						}
						userList.add(user);
					}
				}
			} while (cursor.moveToNext());

		}

		return userList;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getTableName() {
		return tableName;
	}

	public String getPkName() {
		return pkName;
	}

	/**
	 * 将linkHashMap 或 HashTable 里的东西填充到javaBean里。
	 * 
	 * @param typeStr
	 * @param value
	 * @param method
	 * @param connectBean
	 */
	@SuppressLint({ "UseValueOf", "SimpleDateFormat" })
	private static void setValue(String typeStr, Object value, Method method, Object connectBean) {
		// Null or empty-string input leaves the setter uncalled, so the bean keeps its existing
		// value.
		if (value == null || value.equals(""))
			return;
		try {

			// typeStr is the simple name of the setter's parameter type. Primitives and their
			// wrappers share a branch, and types not listed here are ignored without an error.
			if (typeStr.equals("String")) {
				method.invoke(connectBean, value);
			} else if (typeStr.equals("int") || typeStr.equals("Integer")) {
				method.invoke(connectBean, new Integer("" + value));
			} else if (typeStr.equals("double") || typeStr.equals("Double")) {
				method.invoke(connectBean, new Double("" + value));
			} else if (typeStr.equals("float") || typeStr.equals("Float")) {
				method.invoke(connectBean, new Float("" + value));
			} else if (typeStr.equals("long") || typeStr.equals("Long")) {
				method.invoke(connectBean, new Long("" + value));
			} else if (typeStr.equals("boolean") || typeStr.equals("Boolean")) {
				method.invoke(connectBean, Boolean.valueOf("" + value));
			} else if (typeStr.equals("BigDecimal")) {
				method.invoke(connectBean, new BigDecimal("" + value));
			} else if (typeStr.equals("Date")) {
				Date date = null;
				if (value.getClass().getName().equals("java.util.Date")) {
					date = (Date) value;
				} else {
					String formatStr = "yyyy-MM-dd";
					// A value containing a colon after its first character is parsed as date plus
					// time, and any other value as a date only.
					if (((String) value).indexOf(":") > 0) {
						formatStr = "yyyy-MM-dd hh:mm:ss";
					}
					SimpleDateFormat formatter = new SimpleDateFormat();
					formatter.applyPattern(formatStr);
					date = formatter.parse((String) value);
				}
				if (date != null)
					method.invoke(connectBean, date);
			} else if (typeStr.equals("byte[]")) {
				// The text is turned into bytes with the platform default charset, wrapped in an
				// Object array so it is passed as one argument.
				method.invoke(connectBean, new Object[] { (new String("" + value)).getBytes() });
			}
		} catch (Exception e) {
			// Conversion and invocation errors are printed and swallowed, so a bad value only
			// leaves that one property unset.
			System.out.println("将linkHashMap 或 HashTable 里的值填充到javabean时出错,请检查!");
			e.printStackTrace();
		}
	}

}
