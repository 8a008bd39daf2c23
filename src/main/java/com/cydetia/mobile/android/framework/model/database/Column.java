/*
 * Mutable description of one table column, filled through setters. Only name, type and the
 * primary-key flag have getters. Length and size read 0, and the three key flags read false, until
 * they are set.
 */
package com.cydetia.mobile.android.framework.model.database;

/**
 * 表字段定义（取自 assets/database.xml 的 column 元素）。
 */
public class Column {

    private String name;
    private String type;
    private int length;
    private int size;
    private String desc;
    private boolean PK;
    private boolean FK;
    private boolean MK;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isPK() {
        return PK;
    }

    public void setPK(boolean PK) {
        this.PK = PK;
    }

    public void setFK(boolean FK) {
        this.FK = FK;
    }

    public void setMK(boolean MK) {
        this.MK = MK;
    }
}
