/*
 * Implemented by classes that perform one upgrade step in code.
 */
package com.cydetia.mobile.android.framework.database;

/**
 * 数据库升级文件中 type 不为 sql 的条目所指的 Java 升级类（需有无参构造）。
 */
public interface UpgradeDB {

    void upgrade();
}
