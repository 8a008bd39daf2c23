/*
 * Blocking server call that sends a day's step data.
 */
package com.cydetia.view.step.provider;

public interface StepCountProvider {

    /** 提交当天步数（JSON），返回服务器的回答 */
    String refreshStep(String sportJson);
}
