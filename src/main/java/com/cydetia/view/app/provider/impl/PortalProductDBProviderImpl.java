/*
 * Stores MPortalProduct rows in a local table, read back by example and replaced as a whole list
 * inside one transaction.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.provider.PortalProductProvider;

import java.util.List;

/**
 * Portal列表(用于存储用户权限)本地数据渠道实现类
 *
 */
public class PortalProductDBProviderImpl extends BaseDaoProvider<MPortalProduct>
    implements PortalProductProvider
{

    /**
     * Table name given to the base DAO in the constructor.
     */
    public static final String tableName = "cydetia_portal_product";

    public PortalProductDBProviderImpl(Context context)
    {
        super(context, tableName);
    }

    @Override
    public List<MPortalProduct> list(MPortalProduct mPortalProduct) throws AppException
    {
        return find(mPortalProduct);
    }

    @Override
    public void saveProduct(MPortalProduct mPortalProduct,
        List<MPortalProduct> mPortalProductList) throws AppException
    {
        // setTransactionSuccessful is reached only when delete and saveAll both return;
        // endTransaction runs in finally so a failure never leaves the transaction open.
        beginTransaction();
        try {

            delete(mPortalProduct);
            saveAll(mPortalProductList);

            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

}
