/*
 * Static registry of table definitions, held both as a list and as a map keyed by table name. Both
 * getTables and getTable call DBHelper.getInsertTables when their store is empty, then read
 * whatever the registry holds afterwards. setTables and addTable keep the two views in step.
 */
package com.cydetia.mobile.android.framework.model.database;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库概要类<br>
 * 
 */
public class Database {

    /**
     * Public and mutable; code that writes it directly bypasses tablesMap.
     */
    public static List<Table> tables;

    public static Map<String, Table> tablesMap = new HashMap<String, Table>();

    /**
     * Getter method
     * 
     * @return the tables
     */
    public static List<Table> getTables() {
        if (Database.tables == null) {
            // Whether tables is filled after this call depends on DBHelper; the result can still
            // be null.
            DBHelper.getInsertTables();
        }
        return Database.tables;
    }

    /**
     * Setter method
     * 
     * @param tables
     *            the tables to set
     */
    public static void setTables(List<Table> tables) {

        // Names from a non-empty list are added on top of existing map entries and replace
        // same-named tables. Only a list that StringUtil.isEmpty treats as empty clears the map.
        if (!StringUtil.isEmpty(tables)) {
            for (Table tempTable : tables) {
                tablesMap.put(tempTable.getName(), tempTable);
            }
        } else {
            tablesMap.clear();
        }

        Database.tables = tables;
    }

    public static void addTable(Table table) {
        // An existing but empty list is replaced by a new one, not appended to.
        if (StringUtil.isEmpty(Database.tables)) {
            Database.tables = new ArrayList<Table>();
        }
        Database.tables.add(table);

        // A repeated name replaces the map entry, but the list then holds both tables.
        Database.tablesMap.put(table.getName(), table);
    }

    public static Table getTable(String tableName) {
        // The load is triggered by an empty map, not by a null list, so a registry built with
        // addTable never calls DBHelper here.
        if (tablesMap.isEmpty()) {
            DBHelper.getInsertTables();
        }
        return tablesMap.get(tableName);
    }

    public static Integer size() {
        return getTables().size();
    }

}
