/*
 * Binds InstructionSearch records to the cydetia_instruction_search table through the
 * BaseDaoProvider constructor, and every inherited read and write then targets that table. The
 * query methods come in two forms: some return raw column maps, others return InstructionSearch
 * beans. Either form can add ordering, a row limit or a Page wrapper.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.android.tools.page.Page;
import com.cydetia.view.feed.model.InstructionSearch;

import java.util.List;
import java.util.Map;

/**
 * DAO for cydetia_instruction_search whose overrides all just delegate to BaseDaoProvider.
 */
public class InstructionSearchDBProviderImpl extends BaseDaoProvider<InstructionSearch>{

	/**
	 * 表名.
	 */
	public final static String tableName="cydetia_instruction_search";
	
	/**
	 * 构造函数.
	 * @param context
	 * 全局的上下文
	 */
	public InstructionSearchDBProviderImpl(Context context) {
		// The table name handed to the base class is what every following call operates on.
		super(context, tableName);
	}

	@Override
	public boolean save(InstructionSearch o) {
		return super.save(o);
	}

	@Override
	public void saveAll(List<InstructionSearch> os) {
		super.saveAll(os);
	}

	@Override
	public boolean update(InstructionSearch record) {
		return super.update(record);
	}

	@Override
	public boolean update(InstructionSearch record, boolean ignoreNull) {
		// ignoreNull is forwarded as given, and the base class decides how it treats null fields.
		return super.update(record, ignoreNull);
	}

	@Override
	public Integer delete(InstructionSearch record) {
		return super.delete(record);
	}

	@Override
	public boolean deleteByPK(InstructionSearch o) {
		return super.deleteByPK(o);
	}

	@Override
	public Map<String, Object> findById(InstructionSearch record,
			String selection) {
		// The selection string reaches the base lookup untouched.
		return super.findById(record, selection);
	}

	@Override
	public InstructionSearch findByPk(InstructionSearch record, String selection) {
		return super.findByPk(record, selection);
	}

	@Override
	public List<Map<String, Object>> query(InstructionSearch entity) {
		return super.query(entity);
	}

	@Override
	public List<Map<String, Object>> query(InstructionSearch value,
			String orderBy) {
		return super.query(value, orderBy);
	}

	@Override
	public List<Map<String, Object>> query(InstructionSearch value,
			String orderBy, int limit) {
		// Here the limit is an int, unlike the string limit of the table-level query overload.
		return super.query(value, orderBy, limit);
	}

	@Override
	public List<InstructionSearch> find(InstructionSearch entity) {
		return super.find(entity);
	}

	@Override
	public List<InstructionSearch> find(InstructionSearch value, String orderBy) {
		return super.find(value, orderBy);
	}

	@Override
	public Page<InstructionSearch> findPage(InstructionSearch value,
			Page<InstructionSearch> page) {
		// The same Page object is passed down, and the base result is returned as it comes.
		return super.findPage(value, page);
	}

	@Override
	protected List<InstructionSearch> queryBean(
			Class<InstructionSearch> entity,
			String selection, String[] selectionArgs, String orderBy)
			throws AppException {
		// This is the only method in this class that declares AppException.
		return super.queryBean(entity, selection, selectionArgs, orderBy);
	}

}
