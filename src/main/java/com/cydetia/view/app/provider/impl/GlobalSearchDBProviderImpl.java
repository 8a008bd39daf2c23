/*
 * Stores global search records in a local table through the base DAO. Every override forwards its
 * arguments unchanged to the BaseDaoProvider method of the same name and returns its result as is,
 * so save, update, delete, the query and find families, paging and queryBean behave exactly as in
 * the base class, bound to the table named here.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.android.tools.page.Page;
import com.cydetia.view.app.model.GlobalSearch;

import java.util.List;
import java.util.Map;

/**
 * 全局搜索
 *
 */
public class GlobalSearchDBProviderImpl extends BaseDaoProvider<GlobalSearch> {

    /**
     * Table name passed to the base constructor; all calls below work on this table.
     */
    public static final String tableName = "cydetia_global_search";

    public GlobalSearchDBProviderImpl(Context context) {
        super(context, tableName);
    }

    @Override
    public boolean save(GlobalSearch globalSearch) {
        return super.save(globalSearch);
    }

    @Override
    public void saveAll(List<GlobalSearch> globalSearchList) {
        super.saveAll(globalSearchList);
    }

    @Override
    public boolean update(GlobalSearch globalSearch) {
        return super.update(globalSearch);
    }

    /**
     * The boolean flag is passed through untouched; its meaning is set by the base update.
     */
    @Override
    public boolean update(GlobalSearch globalSearch, boolean flag) {
        return super.update(globalSearch, flag);
    }

    /**
     * Returns the base's Integer result unchanged.
     */
    @Override
    public Integer delete(GlobalSearch globalSearch) {
        return super.delete(globalSearch);
    }

    @Override
    public boolean deleteByPK(GlobalSearch globalSearch) {
        return super.deleteByPK(globalSearch);
    }

    @Override
    public Map<String, Object> findById(GlobalSearch globalSearch, String id) {
        return super.findById(globalSearch, id);
    }

    @Override
    public GlobalSearch findByPk(GlobalSearch globalSearch, String pk) {
        return super.findByPk(globalSearch, pk);
    }

    /**
     * query returns rows as Map<String, Object>, while find returns GlobalSearch objects; the
     * overloads add a condition string and, for query, a count.
     */
    @Override
    public List<Map<String, Object>> query(GlobalSearch globalSearch) {
        return super.query(globalSearch);
    }

    @Override
    public List<Map<String, Object>> query(GlobalSearch globalSearch, String condition) {
        return super.query(globalSearch, condition);
    }

    @Override
    public List<Map<String, Object>> query(GlobalSearch globalSearch, String condition, int count) {
        return super.query(globalSearch, condition, count);
    }

    @Override
    public List<GlobalSearch> find(GlobalSearch globalSearch) {
        return super.find(globalSearch);
    }

    @Override
    public List<GlobalSearch> find(GlobalSearch globalSearch, String condition) {
        return super.find(globalSearch, condition);
    }

    /**
     * The caller's Page goes to the base as given, and the base's Page result is returned.
     */
    @Override
    public Page<GlobalSearch> findPage(GlobalSearch globalSearch, Page<GlobalSearch> page) {
        return super.findPage(globalSearch, page);
    }

    /**
     * Protected hook kept at the same visibility; beanClass, sql, selectionArgs and orderBy reach
     * the base unchanged.
     */
    @Override
    protected List<GlobalSearch> queryBean(Class<GlobalSearch> beanClass, String sql,
            String[] selectionArgs, String orderBy) throws AppException {
        return super.queryBean(beanClass, sql, selectionArgs, orderBy);
    }

}
