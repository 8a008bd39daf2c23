/*
 * Plain holder with public fields and no logic for one download request; requestUrl is an int.
 */
package com.cydetia.view.other.model;

import android.content.Context;

import java.util.HashMap;

/**
 * 一次文件下载的参数。
 */
public class FileDownloadVo {
	public Context context;
	public int requestUrl;
	public HashMap<String, Object> requestDataMap;
	public boolean isPost;
	public String filePath;
	public String fileName;
}
