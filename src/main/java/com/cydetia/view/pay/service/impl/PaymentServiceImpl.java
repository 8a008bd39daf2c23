/*
 * Payment service with no operations of its own; it only hands the context to the BaseService
 * constructor.
 */
package com.cydetia.view.pay.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.pay.service.PaymentService;

public class PaymentServiceImpl extends BaseService implements PaymentService {

    public PaymentServiceImpl(Context context) {
        super(context);
    }
}
