/*
 * Reads and saves portal list rows in their database form; both calls take a sample record, and
 * the save also takes the full list to store.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.MPortalListForDB;

import java.util.List;

/**
 * Portal列表数据渠道
 */
public interface PortalListProvider {

	List<MPortalListForDB> list(MPortalListForDB mPortalList) throws AppException;

	void savePortalList(MPortalListForDB mPortalListForDB, List<MPortalListForDB> mPortalListForDBList)
			throws AppException;
}
