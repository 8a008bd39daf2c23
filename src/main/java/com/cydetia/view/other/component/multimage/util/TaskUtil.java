/*
 * Runs tasks on the shared thread pool instead of the default serial executor, so several tasks
 * can run at once.
 */
package com.cydetia.view.other.component.multimage.util;

import android.os.AsyncTask;

/**
 * 在线程池上并行执行 AsyncTask
 */
public class TaskUtil {

	@SafeVarargs
	public static <Params, Progress, Result> void execute(AsyncTask<Params, Progress, Result> task, Params... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
