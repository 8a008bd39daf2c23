/*
 * Plain holder with public fields and no logic, filled in after a download attempt.
 */
package com.cydetia.view.other.model;

import com.cydetia.mobile.esn.model.common.MError;

/**
 * 一次文件下载的结果：mResultCode 0 服务端返回错误、1 下载异常、2 下载成功。
 */
public class DownloadResultVo {
	public int mResultCode;
	public String mFilePath;
	public MError mError;
	public String message;
}
