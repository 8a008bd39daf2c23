/*
 * HTTP provider for payments that adds nothing to BaseHttpProvider; it only passes the context to
 * the base constructor.
 */
package com.cydetia.view.pay.provider.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.pay.provider.PaymentProvider;

public class PaymentProviderHttpImpl extends BaseHttpProvider implements PaymentProvider {

    public PaymentProviderHttpImpl(Context context) {
        super(context);
    }
}
