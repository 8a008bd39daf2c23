/*
 * Records app log entries and uploads finished log files. add puts an MLog in the static MLogQueue
 * and then broadcasts the action com.cydetia.mobile.android.log; the map overload only builds the
 * MLog first. upload scans the log folder in a callback-less MAsyncTask, skipping the file
 * currently being written and deleting files the provider reports as uploaded.
 */
package com.cydetia.mobile.android.framework.service.mLog.impl;

import android.content.Context;
import android.content.Intent;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.mLog.MLog;
import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.mLog.MLogService;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogQueue;

import java.io.File;
import java.util.Map;

public class MLogServiceImpl extends BaseService implements MLogService {

	public MLogServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void add(MLog mLog) {
		// Queued before broadcasting, so a receiver reacting to the intent already finds the
		// entry.
		MLogQueue.add(mLog);
		Intent intent = new Intent();
		intent.setAction("com.cydetia.mobile.android.log");
		mContext.sendBroadcast(intent);
	}

	@Override
	public void add(String type, Map<String, Object> value) {
		MLog mLog = new MLog();
		mLog.setType(type);
		mLog.setValue(value);
		this.add(mLog);
	}

	@Override
	public void upload() {
		new MAsyncTask<Void, Void, Void>(null) {
			@Override
			protected Void doBackground(Void... params) {
				File logFile = FileUtil.getLogFolder();
				File[] files = logFile.listFiles();
				if (files.length > 0) {
					int failCount = 0;
					int sucNum = 0;
					for (int i = 0, count = 0, len = files.length; i < len; i++) {
						// count rises after each attempted upload, so a run stops after 11
						// attempts (count 0 to 10); the skipped current file is not counted.
						if (count > 10) {
							break;
						}
						// 不上传当前正在写的日志文件
						if (files[i].getName().equals(MLogFile.readLogName(mContext))) {
							continue;
						}
						try {
							// A file is deleted only when the provider returns true. It stays for
							// a later run on false, or on an exception, which also adds to
							// failCount.
							if (BaseProviderFactory.getAttachProvider(mContext).uploadLog(files[i])) {
								files[i].delete();
							}
						} catch (Exception e) {
							Logger.E("MLogServiceImpl", e);
							failCount++;
						}
						count++;
						// Counts attempts that did not throw, so 11 attempts with 2 exceptions
						// gives sucNum 9.
						sucNum = count - failCount;
					}
					Logger.E("MLogServiceImpl", "共上传" + (sucNum + failCount) + "个文件," + sucNum + "/" + files.length
							+ "个日志文件上传成功！");
				}
				return null;
			}
		}.execute();
	}

}
