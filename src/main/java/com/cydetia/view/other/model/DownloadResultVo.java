package com.cydetia.view.other.model;

import com.cydetia.mobile.esn.model.common.MError;

/**
 * 一次文件下载的结果：mResultCode 0 出错、1 成功、2 取消。
 */
public class DownloadResultVo {
	public int mResultCode;
	public String mFilePath;
	public MError mError;
	public String message;
}
