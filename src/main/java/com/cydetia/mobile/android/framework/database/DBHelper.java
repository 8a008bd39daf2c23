/*
 * Keeps one app-wide SQLite open helper whose schema and upgrade steps are described by XML
 * documents on the class path. getInstance builds the helper once. It takes the file name from the
 * app configuration and the version from a string resource, then parses that version's schema into
 * Table and Column objects held by the shared Database model. onCreate reads that model and
 * creates every table in one transaction. onUpgrade steps through each version after the old one,
 * up to the new one, reading that version's document, sorting its update entries by order and
 * running SQL, drop, clear or Java upgrade classes. Read and write connections are cached
 * statically and reopened through the singleton when they are closed.
 */
package com.cydetia.mobile.android.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.Exception.MDatabaseInitException;
import com.cydetia.mobile.android.framework.model.database.Column;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;
import com.cydetia.mobile.android.tools.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 数据库打开助手
 */
public class DBHelper extends SQLiteOpenHelper {

  /**
   * Default file name. getInstance overwrites it when the configuration gives a non-blank name, so
   * deleteDatabase removes the configured file.
   */
  public static String DB_NAME = "cydetia.db";
  /**
   * Schema version used by getInsertTables(). It is 1 until getInstance reads app_db_level, and
   * values at or below zero are raised to 1.
   */
  private static int version = 1;

  private static final String CLEAR_TABLE_PRE = "DELETE FROM ";
  private static final String DROP_TABLE_PRE = "DROP TABLE IF EXISTS ";

  /**
   * Lazily created singleton. The context field holds whatever context was passed to getInstance
   * most recently.
   */
  private static DBHelper database = null;
  private static Context context = null;

  /**
   * Shared cached connections. Each is replaced through the singleton when it is null or closed,
   * for example after deleteDatabase closes the helper.
   */
  private static SQLiteDatabase WriteConn = null;
  private static SQLiteDatabase ReadConn = null;

  DBHelper(Context context, String name, int version) {
    super(context, name, null, version);
  }

  public static SQLiteDatabase getWriteConn(Context ctx) {
    if (WriteConn == null || !WriteConn.isOpen()) {
      // The first getWritableDatabase or getReadableDatabase call on the helper is what runs
      // onCreate or onUpgrade, depending on the file's stored version.
      WriteConn = getInstance(ctx).getWritableDatabase();
    }
    return WriteConn;
  }

  public static SQLiteDatabase getReadConn(Context ctx) {
    if (ReadConn == null || !ReadConn.isOpen()) {
      ReadConn = getInstance(ctx).getReadableDatabase();
    }
    return ReadConn;
  }

  /**
   * Closes the helper, then deletes the file named DB_NAME. The shared table model is cleared only
   * if the deletion succeeds. The singleton itself is kept and is not rebuilt here.
   */
  public static boolean deleteDatabase(Context ctx) {
    DBHelper helper = getInstance(ctx);
    helper.close();
    Logger.E(
        "DBHelper",
        "======================================================================关闭数据库");
    if (ctx.deleteDatabase(DB_NAME)) {
      Logger.E(
          "DBHelper",
          "======================================================================删除数据库");
      Database.setTables(null);
      Logger.E(
          "DBHelper",
          "======================================================================清除数据库脚本");
      return true;
    }
    return false;
  }

  public static DBHelper getInstance(Context ctx) {
    // The stored context is replaced on every call, even when the instance already exists.
    context = ctx;
    if (database == null) {
      Logger.I(
          "DBHelper",
          "======================================================================获取数据库实例");
      String sDBName = BaseConfiguration.getAppDBName();
      if (StringUtil.isBlank(sDBName)) {
        sDBName = DB_NAME;
      } else {
        DB_NAME = sDBName;
      }

      // The resource is looked up by name at runtime. A value that is not an integer makes
      // parseInt throw NumberFormatException before the helper is built.
      String lev =
          context.getString(context.getResources().getIdentifier("app_db_level", "string",
              context.getPackageName()));
      version = Integer.parseInt(lev);
      if (version <= 0)
        version = 1;
      database = new DBHelper(context, sDBName, version);
      // Fills the shared Database table list that onCreate reads. It therefore has to run before
      // the first connection is opened.
      getInsertTables(); // 获取表结构
    }
    return database;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Tables come from the shared model filled by getInstance, not straight from the XML.
    List<Table> tables = Database.getTables();
    Logger.I(
        "DBHelper",
        "======================================================================新建数据库");
    if (!StringUtil.isEmpty(tables)) {

      try {
        // All create statements commit together. Any failure rolls the whole batch back and is
        // rethrown as MDatabaseInitException, so no partial schema is left.
        db.beginTransaction();
        Table table = null;
        for (Iterator<Table> iterator = tables.iterator(); iterator.hasNext();) {
          table = iterator.next();
          String sql = table.getCreateSql();
          // Tables with blank create SQL are skipped, but the logged count still uses
          // tables.size(), so it includes them.
          if (StringUtil.isBlank(sql)) {
            continue;
          }
          db.execSQL(sql);
        }
        db.setTransactionSuccessful();

        Logger.I(
            "DBHelper",
            "======================================================================新建数据库：成功建表数："
                + tables.size());

      } catch (Exception e) {
        throw new MDatabaseInitException("数据库表创建出错", e);
      } finally {
        db.endTransaction();
      }
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    // Steps one version at a time inside a single transaction. Going from 2 to 4 applies
    // database.3.xml and then database.4.xml. A failure at any step rolls back the earlier steps
    // as well.
    if (newVersion > 1) {

      try {
        Logger.E(
            "DBHelper",
            "======================================================================数据库升级");
        db.beginTransaction();
        // 新版本一级一级升级
        int i = oldVersion + 1;
        Map<String, Table> tables = null;
        while (i <= newVersion) {
          Logger.E(
              "DBHelper",
              "======================================================================数据库升级，版本："
                  + i);
          List<MUpdateDB> list = getUpdateSqls(i);
          Logger.E(
              "DBHelper",
              "======================================================================数据库升级，升级语句数："
                  + list.size());

          // This call also resets the shared Database table list to this version's tables. After
          // the loop the model therefore reflects the last version processed.
          tables = getInsertTables(i);
          Logger.E(
              "DBHelper",
              "======================================================================数据库升级，表数量："
                  + tables.size());
          if (!StringUtil.isEmpty(list)) {

            Collections.sort(list, new ComparatorMUpdateDB());
            if (!StringUtil.isEmpty(list)) {

              for (Iterator<MUpdateDB> iterator = list.iterator(); iterator.hasNext();) {
                MUpdateDB upDB = iterator.next();
                String sql = upDB.getValue();
                if (StringUtil.isBlank(sql)) {
                  continue;
                }
                // For "create", the value is a table name looked up among this version's insert
                // tables, and nothing runs if it is absent. "drop" and "clear" prefix the value
                // with DROP TABLE IF EXISTS or DELETE FROM. Any other subtype runs the value as
                // raw SQL.
                if ("sql".equals(upDB.getType())) {
                  if ("create".equalsIgnoreCase(upDB.getSubType())) {
                    Table table = tables.get(sql);
                    if (table != null) {
                      execSQL(db, table.getCreateSql());
                    }
                  } else if ("drop".equalsIgnoreCase(upDB.getSubType())) {
                    execSQL(db, DROP_TABLE_PRE + upDB.getValue());
                  } else if ("clear".equalsIgnoreCase(upDB.getSubType())) {
                    execSQL(db, CLEAR_TABLE_PRE + upDB.getValue());
                  } else {
                    execSQL(db, upDB.getValue());
                  }
                } else {
                  // 执行java升级
                  String clazzName = upDB.getValue();
                  Class<?> clazz = Class.forName(clazzName);
                  if (clazz == null) {
                    Logger.W(
                        this.getClass().getName(),
                        clazzName + " java升级类不存在");
                    continue;
                  }
                  UpgradeDB upgradeDB = (UpgradeDB) clazz.newInstance();
                  upgradeDB.upgrade();
                }
              }
            }
            Logger.E(
                "DBHelper",
                "======================================================================数据库升级，版本：" + i
                    + ",success!");
          }

          i++;
        }
        db.setTransactionSuccessful();
        Logger.E(
            "DBHelper",
            "======================================================================数据库升级，success!");
      } catch (Exception e) {
        // Covers parse, SQL, class-loading and cast failures alike. The finally block then ends
        // the transaction without it being marked successful.
        throw new MDatabaseInitException("数据库结构升级出错", e);
      } finally {
        db.endTransaction();
      }
    }
  }

  /**
   * Synchronised on this helper instance.
   */
  private synchronized void execSQL(SQLiteDatabase db, String sql) {
    db.execSQL(sql);
  }

  /**
   * Uses the static version, so before getInstance has run it reads the version-1 document.
   */
  public static Map<String, Table> getInsertTables() throws AppException {
    return getInsertTables(version);
  }

  /**
   * Maps table name to Table for every named table element under insert elements. A repeated name
   * replaces the earlier entry in the map, while Database.addTable still receives both. Column
   * type defaults to TEXT, and length and size are parsed as integers. The flags are set only by
   * the exact string "true". When several columns are marked isPK, the last one becomes the
   * table's key column.
   */
  private static Map<String, Table> getInsertTables(int v) throws AppException {

    Map<String, Table> tables = new HashMap<String, Table>();

    // getDBDoc returns null when parsing fails. The resulting exception from getDocumentElement is
    // raised inside the try and surfaces as MDatabaseInitException.
    Document doc = getDBDoc(v);
    try {
      Element root = doc.getDocumentElement();
      NodeList inserts = root.getElementsByTagName("insert");

      NodeList tableList = null;
      Element ele_table = null;

      Table table = null;
      NodeList columnsList = null;
      Element ele_columns = null;

      NodeList columnList = null;
      Element ele_column = null;
      Column column = null;

      String tnString = null;
      // Clears the shared list first, so each call rebuilds it from this document alone.
      Database.setTables(null);

      for (int i = 0; i < inserts.getLength(); i++) {
        Element insert = (Element) inserts.item(i);
        // 根据指定元素节点获取其下所有的子节点
        tableList = insert.getElementsByTagName("table");
        if (tableList == null) {
          continue;
        }
        for (int j = 0; j < tableList.getLength(); j++) {
          ele_table = (Element) tableList.item(j);
          table = new Table();
          tnString = ele_table.getAttribute("name");
          // Table elements without a name attribute are skipped entirely.
          if (StringUtil.isBlank(tnString)) {
            continue;
          }
          table.setName(tnString);
          columnsList = ele_table.getElementsByTagName("columns");
          if (columnsList == null) {
            continue;
          }
          for (int m = 0; m < columnsList.getLength(); m++) {
            ele_columns = (Element) columnsList.item(m);
            columnList = ele_columns.getElementsByTagName("column");
            if (columnList == null) {
              continue;
            }
            for (int k = 0; k < columnList.getLength(); k++) {
              ele_column = (Element) columnList.item(k);
              column = new Column();
              // 获取属性
              tnString = ele_column.getAttribute("name");
              // A column without a name aborts the whole parse. The catch below wraps this
              // exception again.
              if (StringUtil.isBlank(tnString)) {
                throw new MDatabaseInitException(table.getName() + "数据库结构出错:字段名不存在");
              }
              column.setName(tnString);
              tnString = ele_column.getAttribute("type");
              if (StringUtil.isBlank(tnString)) {
                tnString = "TEXT";
              }
              column.setType(tnString);
              tnString = ele_column.getAttribute("length");
              if (StringUtil.isBlank(tnString)) {
              } else {
                column.setLength(Integer.parseInt(tnString));
              }
              tnString = ele_column.getAttribute("size");
              if (StringUtil.isBlank(tnString)) {
              } else {
                column.setSize(Integer.parseInt(tnString));
              }
              tnString = ele_column.getAttribute("desc");
              if (StringUtil.isBlank(tnString)) {
              } else {
                column.setDesc(tnString);
              }

              tnString = ele_column.getAttribute("isPK");
              if ("true".equals(tnString)) {
                column.setPK(true);
                table.setPKColumn(column.getName());
              }
              tnString = ele_column.getAttribute("isFK");
              if ("true".equals(tnString)) {
                column.setFK(true);
              }
              tnString = ele_column.getAttribute("isMK");
              if ("true".equals(tnString)) {
                column.setMK(true);
                table.addMKColumn(column);
              }
              table.addColumn(column);
            }
          }
          tables.put(table.getName(), table);
          Database.addTable(table);
          Logger.D("DBHelper", "addTable:" + table.getName());
        }
      }
    } catch (Exception e) {
      throw new MDatabaseInitException("获取数据库结构出错", e);
    }
    return tables;
  }

  /**
   * Builds one MUpdateDB per sql element under every update element, in document order. Blank
   * attributes are left null, and null is returned when the document or its root is missing.
   */
  private List<MUpdateDB> getUpdateSqls(int v) throws AppException {

    List<MUpdateDB> list = new LinkedList<MUpdateDB>();
    Document doc = getDBDoc(v);
    if (doc == null){
      return null;
    }
    try {
      Element root = doc.getDocumentElement();
      if (root == null){
        return null;
      }
      
      NodeList updates = root.getElementsByTagName("update");
      if (updates == null){
        return null;
      }
      Element update = null;

      NodeList sqlList = null;
      Element ele_sql = null;

      String tnString = null;
      for (int i = 0; i < updates.getLength(); i++) {
        update = (Element) updates.item(i);
        sqlList = update.getElementsByTagName("sql");
        if (sqlList == null) {
          continue;
        }
        for (int j = 0; j < sqlList.getLength(); j++) {
          ele_sql = (Element) sqlList.item(j);
          MUpdateDB sql = new MUpdateDB();
          // 获取属性
          tnString = ele_sql.getAttribute("type");
          if (StringUtil.isBlank(tnString)) {
          } else {
            sql.setType(tnString);
          }
          tnString = ele_sql.getAttribute("order");
          if (StringUtil.isBlank(tnString)) {
          } else {
            sql.setOrder(tnString);
          }
          tnString = ele_sql.getAttribute("subType");
          if (StringUtil.isBlank(tnString)) {
          } else {
            sql.setSubType(tnString);
          }
          tnString = ele_sql.getAttribute("value");
          if (StringUtil.isBlank(tnString)) {
          } else {
            sql.setValue(tnString);
          }

          list.add(sql);
        }
      }
    } catch (Exception e) {
      throw new MDatabaseInitException("获取数据库升级结构出错", e);
    }
    return list;
  }

  /**
   * Version 1 or below reads /assets/database.xml, and any other version reads
   * /assets/database.N.xml, so 3 gives /assets/database.3.xml. The file is loaded from the class
   * path via getResourceAsStream. A parse error or a missing resource is logged, and null is
   * returned.
   */
  private static Document getDBDoc(int v) {
    Document doc = null;
    InputStream is = null;
    try {
      if (v <= 1) {
        is = DBHelper.class.getResourceAsStream("/assets/database.xml");
      } else {
        is = DBHelper.class.getResourceAsStream("/assets/database." + v + ".xml");
      }
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      doc = builder.parse(is);
    } catch (Exception e) {
      Logger.E("DBHelper", "配置文件(database." + v + ".xml)解析错误", e);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          Logger.E("DBHelper", e);
        }
      }
    }
    return doc;
  }

  /**
   * One step of an upgrade document. type selects SQL or a Java class, subType picks the SQL form,
   * order sets the sort position, and value carries the SQL, table name or class name.
   */
  class MUpdateDB {

    private String type;

    private String order;

    private String subType;

    private String value;

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getOrder() {
      return order;
    }

    public void setOrder(String order) {
      this.order = order;
    }

    public String getSubType() {
      return subType;
    }

    public void setSubType(String subType) {
      this.subType = subType;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  class ComparatorMUpdateDB implements Comparator<MUpdateDB> {

    /*
     * 按 order 字符串升序排列，order 为空的排在前面。
     */
    public int compare(MUpdateDB o1, MUpdateDB o2) {
      String OorderOne = o1.getOrder();
      String OorderTwo = o2.getOrder();
      if (StringUtil.isBlank(OorderOne)) {
        if (StringUtil.isBlank(OorderTwo)) {
          return 0;
        } else {
          return -1;
        }
      } else {
        if (StringUtil.isBlank(OorderTwo)) {
          return 1;
        } else {
          // String.compareTo is lexicographic, so an order of "10" sorts before "2", and "02"
          // before "10".
          return OorderOne.compareTo(OorderTwo);
        }
      }
    }
  }
}
