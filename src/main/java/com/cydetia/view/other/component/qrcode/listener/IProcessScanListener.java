package com.cydetia.view.other.component.qrcode.listener;

import com.cydetia.mobile.esn.model.command.MCommand;

/**
 * 发起扫码的界面判断扫到的指令能否在此处理
 */
public interface IProcessScanListener {

	/**
	 * @return 可以处理该指令
	 */
	boolean processScanResult(MCommand command);
}
