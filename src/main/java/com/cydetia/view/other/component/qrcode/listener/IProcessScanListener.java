package com.cydetia.view.other.component.qrcode.listener;

import com.cydetia.mobile.esn.model.command.MCommand;

/**
 * 扫码结果的处理者（登记在 GlobalApplication.setScanListener）：能处理该指令时返回 true
 */
public interface IProcessScanListener {

	boolean processScanResult(MCommand command);
}
