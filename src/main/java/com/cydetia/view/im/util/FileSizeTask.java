/*
 * Measures one directory off the UI thread, adds the stored "DownloadFolderSize", and writes the
 * total to the settings cache label. It uses its own CydeTiaMobileSetting bound to the same
 * activity; that instance finds the label itself.
 */
package com.cydetia.view.im.util;

import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;

import java.io.File;

/**
 * 文件大小异步任务
 */
public class FileSizeTask extends AsyncTask<File, Void, Long> {
	
	private CydeTiaMobileSetting mSetting;
	
	public FileSizeTask(CydetiaBaseActivity activity, GlobalApplication globalApplication){
		mSetting = new CydeTiaMobileSetting(activity, globalApplication);
	}
	
	@Override
	protected Long doInBackground(File... params) {
		
		// No arguments, or an exception while measuring, both give 0.
		if (params.length <= 0) {
			return (long) 0;
		}
		
		try {
			return FileUtil.getFileSize(params[0]);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (long) 0;
	}
	
	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		long downloadFolderSize = DJCacheUtil.readLong(mSetting.getActivity(), "DownloadFolderSize", 0);
		long size=result + downloadFolderSize;
		// A total of 0 leaves the label unchanged. For example, 2048 bytes in the cache plus a
		// stored 0 calls setCacheText(2048).
		if (size > 0) {
			mSetting.setCacheText(size);
		}
	}

}
