package com.cydetia.view.pay.provider;

/**
 * 支付：本应用不接支付服务，没有可调用的操作。
 */
public interface PaymentProvider {
}
