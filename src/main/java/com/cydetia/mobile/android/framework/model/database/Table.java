/*
 * Describes one database table: its name, an ordered column list, a primary-key column name and a
 * second list named MKColumn. From these it builds the SQL to create or drop the table.
 */
package com.cydetia.mobile.android.framework.model.database;

import android.annotation.SuppressLint;

import com.cydetia.android.base.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 数据库表接收基类<br>
 * 
 */
public class Table {
    private String name;

    private List<Column> columns = new LinkedList<Column>();

    /**
     * A name only; getCreateSql takes primary keys from each Column's isPK flag, not from this
     * field.
     */
    private String PKColumn;

    /**
     * Kept separately from columns and not used in either SQL builder.
     */
    private List<Column> MKColumn = new LinkedList<Column>();

    /**
     * Getter method
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Setter method
     * 
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter method
     * 
     * @return the columns
     */
    public List<Column> getColumns() {
        return columns;
    }

    /**
     * Setter method
     * 
     * @param columns
     *            the columns to set
     */
    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public void addColumn(Column column) {
        this.columns.add(column);
    }

    /**
     * Getter method
     * 
     * @return the pKColumn
     */
    public String getPKColumn() {
        return PKColumn;
    }

    /**
     * Setter method
     * 
     * @param pKColumn
     *            the pKColumn to set
     */
    public void setPKColumn(String pKColumn) {
        PKColumn = pKColumn;
    }

    /**
     * Getter method
     * 
     * @return the mKColumn
     */
    public List<Column> getMKColumn() {
        return MKColumn;
    }

    /**
     * Setter method
     * 
     * @param mKColumn
     *            the mKColumn to set
     */
    public void setMKColumn(List<Column> mKColumn) {
        MKColumn = mKColumn;
    }

    public void addMKColumn(Column column) {
        this.MKColumn.add(column);
    }

    public String[] getColumnNames() {
        // Names come out in column order, one slot per column.
        String[] columnNames = new String[columns.size()];

        if (columns != null) {
            int i = 0;
            for (Column column : columns) {
                columnNames[i] = column.getName();
                i++;
            }
        }

        return columnNames;

    }

    @SuppressLint("DefaultLocale")
    public String getCreateSql() {
        // No columns gives null, not a statement, so callers must check before executing.
        if (StringUtil.isEmpty(columns)) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ");
        sb.append(name);
        sb.append(" ( ");
        int i = 0;
        // Two columns, id INTEGER marked as primary key and title TEXT, on table t produce "CREATE
        // TABLE t ( id INTEGER PRIMARY KEY ,title TEXT)".
        for (Column column : columns) {
            i++;
            sb.append(column.getName());
            sb.append(" ");
            sb.append(column.getType());

            if (column.isPK()) {
                sb.append(" PRIMARY KEY ");
            }

            // The counter is compared with the size, so every column but the last is followed by a
            // comma.
            if (i != columns.size()) {
                // 不是最后一行时添加逗号
                sb.append(",");
            }
        }
        // 补齐结束括号
        sb.append(")");

        return sb.toString();
    }

    public String getDropSql() {

        StringBuffer sb = new StringBuffer();
        // IF EXISTS makes the statement succeed when the table is absent.
        sb.append("DROP TABLE IF EXISTS ");
        sb.append(name);
        return sb.toString();
    }

}
