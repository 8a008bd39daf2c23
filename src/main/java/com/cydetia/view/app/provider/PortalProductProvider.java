/*
 * Lists and saves portal application records; list takes a sample record, and saveProduct stores a
 * whole list alongside a key record.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.MPortalProduct;

import java.util.List;

/**
 * Portal应用列表数据渠道
 */
public interface PortalProductProvider {

	List<MPortalProduct> list(MPortalProduct mPortalProduct) throws AppException;

	void saveProduct(MPortalProduct mPortalProduct, List<MPortalProduct> mPortalProductList)
			throws AppException;
}
