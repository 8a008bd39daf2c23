/*
 * Reflective DAO for one table. It matches the entity's non-static fields, looked up by name along
 * the class hierarchy, against the column list that SQLite reports. Each table's column list, with
 * its key in slot 0, is cached in a static map shared by every instance. Saves and updates turn
 * fields into ContentValues, and queries build an equality filter from the entity. Rows come back
 * as string maps or are rebuilt into entities through Gson. All reads and writes use DBHelper's
 * write connection.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.tools.page.Page;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实体表数据访问基类.
 * <p>
 * 实体的字段按名称对应表(assets/database.xml)的列; 字符串、数字、布尔以外的字段值以JSON保存.
 * 实体作为查询条件时, 取值不为空的对象类型字段逐个以"列=?"相与. 查询结果的各列均为字符串.
 */
public abstract class BaseDaoProvider<T> {

	private static final Gson GSON = new Gson();

	/** 表名 -> 列名, 首个元素为主键列(无主键时为null) */
	private static final Map<String, List<String>> COLUMNS = new ConcurrentHashMap<String, List<String>>();

	protected Context mContext;

	private final String tableName;

	public BaseDaoProvider(Context context, String tableName) {
		this.mContext = context;
		this.tableName = tableName;
	}

	protected SQLiteDatabase getDatabase() {
		// Queries use this connection too, so inside a transaction started here they see the
		// uncommitted changes.
		return DBHelper.getWriteConn(mContext);
	}

	public boolean save(T o) {
		// insert returns the row ID or -1, so false means SQLite rejected the row, for example
		// because of a duplicate primary key.
		return insert(tableName, o) != -1;
	}

	public void saveAll(List<T> os) {
		if (os != null) {
			for (T o : os) {
				// Each row is inserted separately and each save's result is discarded. Wrap the
				// call in beginTransaction and endTransaction to make the batch all-or-nothing.
				save(o);
			}
		}
	}

	public boolean update(T record) {
		return update(record, false);
	}

	/**
	 * 按主键更新记录; ignoreNull为true时空值字段不更新.
	 */
	public boolean update(T record, boolean ignoreNull) {
		// Slot 0 holds the key column, or null when the table has none. In that case value returns
		// null and nothing is updated.
		String pk = columns(tableName).get(0);
		Object id = value(record, pk);
		if (id == null) {
			return false;
		}
		// With ignoreNull false, null fields are written as SQL NULL. The key column appears among
		// the values too, set to its current value.
		return getDatabase().update(tableName, values(tableName, record, !ignoreNull),
				quote(pk) + "=?", new String[] { text(id) }) > 0;
	}

	public Integer delete(T record) {
		List<String> args = new ArrayList<String>();
		// where fills args while it builds the clause. When no object field is set, the clause is
		// null and every row in the table is deleted.
		return getDatabase().delete(tableName, where(record, args), args.toArray(new String[0]));
	}

	public boolean deleteByPK(T o) {
		String pk = columns(tableName).get(0);
		Object id = value(o, pk);
		return id != null && delete(tableName, pk, text(id)) > 0;
	}

	public Map<String, Object> findById(T record, String id) {
		List<Map<String, Object>> list = query(tableName,
				quote(columns(tableName).get(0)) + "=?", new String[] { id }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public T findByPk(T record, String pk) {
		Map<String, Object> row = findById(record, pk);
		// The bean class is the runtime class of record, so record must be a non-null instance of
		// the entity type.
		return row == null ? null : toBean(row, (Class<T>) record.getClass());
	}

	public List<Map<String, Object>> query(T entity) {
		return query(entity, null);
	}

	public List<Map<String, Object>> query(T value, String orderBy) {
		return query(value, orderBy, 0);
	}

	/**
	 * @param limit 最多返回条数, 0表示不限
	 */
	public List<Map<String, Object>> query(T value, String orderBy, int limit) {
		List<String> args = new ArrayList<String>();
		String where = where(value, args);
		// An entity with name a and a null Integer age gives "name"=? with args [a]. A limit of 0
		// becomes a null LIMIT.
		return query(tableName, where, args.toArray(new String[0]), orderBy,
				limit > 0 ? String.valueOf(limit) : null);
	}

	public List<T> find(T entity) {
		return find(entity, null);
	}

	@SuppressWarnings("unchecked")
	public List<T> find(T value, String orderBy) {
		return toBeans(query(value, orderBy), (Class<T>) value.getClass());
	}

	@SuppressWarnings("unchecked")
	public Page<T> findPage(T value, Page<T> page) {
		List<String> list = new ArrayList<String>();
		String where = where(value, list);
		String[] args = list.toArray(new String[0]);
		int size = page.getPageMaxSize();
		// Uses SQLite's offset,count form: page 3 with 20 per page gives 40,20, skipping 40 rows.
		// The total below reuses the same filter and args, so it counts every match, not just this
		// page.
		List<T> beans = toBeans(query(tableName, where, args, page.getOrderBy(),
				(page.getPageNum() - 1) * size + "," + size), (Class<T>) value.getClass());
		page.setData(beans, (int) DatabaseUtils.queryNumEntries(getDatabase(), tableName, where, args));
		return page;
	}

	protected List<T> queryBean(Class<T> beanClass, String selection, String[] selectionArgs,
			String orderBy) throws AppException {
		return toBeans(query(tableName, selection, selectionArgs, orderBy), beanClass);
	}

	public List<Map<String, Object>> query(String table, String selection, String[] selectionArgs,
			String orderBy) {
		return query(table, selection, selectionArgs, orderBy, null);
	}

	public List<Map<String, Object>> query(String table, String selection, String[] selectionArgs,
			String orderBy, String limit) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Cursor cursor = getDatabase().query(table, null, selection, selectionArgs, null, null,
				orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Each value is read as text, with SQL NULL as null. The LinkedHashMap keeps
					// the cursor's column order under the table's column names.
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	public long insert(String table, Object entity) {
		// withNull false leaves null fields out of the insert, so those columns get their default
		// instead of an explicit NULL.
		return getDatabase().insert(table, null, values(table, entity, false));
	}

	public void insert(String table, List<Map<String, String>> rows) {
		for (Map<String, String> row : rows) {
			ContentValues values = new ContentValues();
			for (Map.Entry<String, String> entry : row.entrySet()) {
				values.put(quote(entry.getKey()), entry.getValue());
			}
			getDatabase().insert(table, null, values);
		}
	}

	/**
	 * 按列值相等的条件更新.
	 */
	protected int update(String table, ContentValues values, Map<String, String> whereValue) {
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		for (Map.Entry<String, String> entry : whereValue.entrySet()) {
			where.append(where.length() == 0 ? "" : " and ").append(quote(entry.getKey())).append("=?");
			args.add(entry.getValue());
		}
		return update(table, values, where.toString(), args.toArray(new String[0]));
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getDatabase().delete(table, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, List<String> whereArgs) {
		return delete(table, whereClause, whereArgs.toArray(new String[0]));
	}

	/**
	 * 删除某列等于给定值的记录.
	 */
	public int delete(String table, String column, String value) {
		return delete(table, quote(column) + "=?", new String[] { value });
	}

	public void execust(String sql, String[] bindArgs) {
		// bindArgs fill the ? placeholders in order. Pass an empty array rather than null when
		// there is nothing to bind, since Android's execSQL rejects a null array here.
		getDatabase().execSQL(sql, bindArgs);
	}

	public void beginTransaction() {
		// Transactions belong to the connection and the calling thread. The three calls must run
		// on one thread in the order begin, setTransactionSuccessful, end, and without the success
		// call, end rolls back.
		getDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getDatabase().endTransaction();
	}

	/** 列名加引号, 以便使用desc等关键字作列名 */
	private static String quote(String column) {
		return "\"" + column + "\"";
	}

	/** 表的列(首次用到时读取); 读取时不持有缓存的锁, 以免与持有数据库连接(事务中)等待该锁的线程互相等待 */
	private List<String> columns(String table) {
		List<String> columns = COLUMNS.get(table);
		if (columns == null) {
			columns = new ArrayList<String>();
			// Slot 0 is reserved for the key, and the real columns follow from index 1.
			columns.add(null);
			Cursor cursor = getDatabase().rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					columns.add(name);
					if (cursor.getInt(cursor.getColumnIndex("pk")) > 0) {
						columns.set(0, name);
					}
				}
			} finally {
				cursor.close();
			}
			COLUMNS.put(table, columns);
		}
		return columns;
	}

	/** 实体中与表列同名的字段值; withNull为true时空值也写入 */
	private ContentValues values(String table, Object entity, boolean withNull) {
		ContentValues values = new ContentValues();
		List<String> columns = columns(table);
		// subList skips slot 0, so the key column, which also appears among the rest, is handled
		// once like any other field. Columns with no matching field are left out even when
		// withNull is true.
		for (String column : columns.subList(1, columns.size())) {
			Field field = field(entity.getClass(), column);
			if (field == null) {
				continue;
			}
			Object value = value(entity, column);
			if (value != null) {
				values.put(quote(column), text(value));
			} else if (withNull) {
				values.putNull(quote(column));
			}
		}
		return values;
	}

	/** 查询条件: 取值不为空的对象类型字段(基本类型字段无法区分未赋值, 不作条件) */
	private String where(Object entity, List<String> args) {
		StringBuilder where = new StringBuilder();
		List<String> columns = columns(tableName);
		for (String column : columns.subList(1, columns.size())) {
			Field field = field(entity.getClass(), column);
			Object value = value(entity, column);
			if (field != null && !field.getType().isPrimitive() && value != null) {
				where.append(where.length() == 0 ? "" : " and ").append(quote(column)).append("=?");
				args.add(text(value));
			}
		}
		return where.length() == 0 ? null : where.toString();
	}

	private static String text(Object value) {
		// Simple values keep their toString form, such as 5 or true. Anything else, such as a List
		// of a and b, is stored as its JSON text ["a","b"].
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		return GSON.toJson(value);
	}

	private static Object value(Object entity, String column) {
		// A null column, as for a table without a key, yields null without any lookup.
		Field field = column == null ? null : field(entity.getClass(), column);
		try {
			return field == null ? null : field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> cls, String name) {
		// Searches the class first and then each superclass below Object, so a subclass field
		// hides a same-named field above it.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		return null;
	}

	private List<T> toBeans(List<Map<String, Object>> rows, Class<T> cls) {
		List<T> beans = new ArrayList<T>();
		for (Map<String, Object> row : rows) {
			beans.add(toBean(row, cls));
		}
		return beans;
	}

	/** 结果行转为实体: 简单类型字段由字符串转换, 其余字段按JSON解析 */
	private T toBean(Map<String, Object> row, Class<T> cls) {
		// Gson creates the empty instance, so the entity needs no particular constructor. Fields
		// missing from the row keep whatever that creation gave them.
		T bean = GSON.fromJson("{}", cls);
		for (Map.Entry<String, Object> entry : row.entrySet()) {
			Field field = field(cls, entry.getKey());
			// Every value is a String because query reads each column with getString. Null cells
			// are skipped, leaving the field unchanged.
			String text = (String) entry.getValue();
			if (field == null || text == null) {
				continue;
			}
			Class<?> type = field.getType();
			boolean simple = type.isPrimitive() || type == String.class
					|| Number.class.isAssignableFrom(type) || type == Boolean.class;
			try {
				// Simple types are wrapped as a JSON string, so Gson converts text such as 12 or
				// true to the field's type. Other fields parse the stored JSON with the generic
				// type, so a List<Foo> field comes back with Foo elements.
				field.set(bean, GSON.fromJson(simple ? new JsonPrimitive(text) : JsonParser.parseString(text),
						field.getGenericType()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return bean;
	}
}
