/*
 * Abstract startup activity that runs startup checks as a chain: beforeProcess, then a server
 * check through the synch service's basic call, then a database check, then folder and logger
 * setup, then an update check. The UpdateManager's onFinish callback runs afterProcess, and
 * onInstall exits the app. Each stage starts only from the success callback of the one before, and
 * failures end in a delayed retry or a prompt to retry or exit. Subclasses supply beforeProcess
 * and afterProcess, and may override onCheckServerHostHook or afterCheckServerHostHook to add work
 * before the database check. Such an override must still continue the chain, or startup stops
 * there.
 */
package com.cydetia.mobile.android.framework.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.framework.R;
import com.tencent.bugly.crashreport.CrashReport;

public abstract class InitActivity extends BaseActivity {

	private static String TAG = InitActivity.class.getName();

	/**
	 * No layout is loaded here; a subclass can override this to show a startup screen.
	 */
	@Override
	protected void loadLayout() {
	}

	private UpdateManager updateManager;

	@Override
	protected void processLogic() {
		beforeProcess();
		// Created before the server check because checkUpgrade, the last stage, calls
		// updateManager.
		updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {
			@Override
			public void onInstall() {
				mBaseApplication.exitApp();
			}

			@Override
			public void onFinish() {
				afterProcess();
			}
		}, true);
		// 服务器检测
		final boolean hostExist = SynchBasicKeeper.exist(mContext);
		// hostExist is read once. If basic host data is already cached, a failed server check
		// still lets startup continue.
		checkServerHost(hostExist, false);
	}

	/**
	 * Created on the activity's thread, so its messages run there. Message 1 is the delayed second
	 * attempt posted by checkServerHost, run with twice set to true.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// 服务器检测
				final boolean hostExist = SynchBasicKeeper.exist(mContext);
				checkServerHost(hostExist, true);
			}
				break;
			}
		}

	};

	protected void onCheckServerHostHook() {
		afterCheckServerHostHook();

	}

	protected void afterCheckServerHostHook() {
		checkDBVersion();
	}

	/**
	 * With no cached host, the first failure retries after 5000 ms with twice=true, and the second
	 * failure shows a quit or try-again dialog. Try again calls with twice=false, which restarts
	 * the same cycle.
	 */
	private void checkServerHost(final boolean hostExist, final boolean twice) {
		// 服务器检测
		BaseServiceFactory.getSynchService(mContext).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
			@Override
			public void onSuccess(MBasicTransInfo result) {
				Logger.D(TAG, "======================================================================网络服务检测成功");
				onCheckServerHostHook();
				super.onSuccess(result);
			}

			@Override
			public void onError(AppException exception) {
				if (!hostExist) {
					if (!twice) {
						handler.sendEmptyMessageDelayed(1, 5000);
					} else {
						DialogUtil.showAlert(mContext, mContext.getString(R.string.init_error), mContext.getString(R.string.quit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mBaseApplication.exitApp();
							}
						}, mContext.getString(R.string.try_again), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								checkServerHost(hostExist, false);
							}
						}, false);
					}
				} else {
					onCheckServerHostHook();
				}
				super.onError(exception);
			}
		});
	}

	/**
	 * Opens a writable connection on a background task and compares the app_db_table_count string
	 * resource with Database.size(). Example: a resource of "12" and a size of 11 report a
	 * mismatch to CrashReport and return false. A missing resource makes getString throw, which is
	 * caught and also returns false.
	 */
	private void checkDBVersion() {
		new MAsyncTask<Void, Void, Boolean>(null) {

			@Override
			protected Boolean doBackground(Void... voids) {
				try {
					DBHelper.getWriteConn(mContext);
					Integer num = Integer.parseInt(mContext.getString(mContext.getResources().getIdentifier("app_db_table_count", "string", mContext.getPackageName())));
					if (num.compareTo(Database.size()) != 0) {
						CrashReport.postCatchedException(new Throwable("数据库表数目不匹配" + Database.size() + "<>" + num));
						return false;
					} else {
						return true;
					}
				} catch (Exception e) {
					Logger.E(TAG, "======================================================================检测数据库", e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// On success the chain moves on to checkUpgrade. On failure the user can exit, or
				// delete the database and run this check again, repeating until it passes.
				if (result) {
					Logger.I(TAG, "======================================================================数据库检测成功");
					checkUpgrade();
				} else {
					showConfirmPrompt("启动异常", "是否清除本地数据再继续使用", "退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mBaseApplication.exitApp();
						}
					}, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Logger.E(TAG, "======================================================================重置数据库");
							DBHelper.deleteDatabase(mContext);
							checkDBVersion();
						}
					});
				}
			}
		}.execute();
	}

	/**
	 * Creates the app folders and starts MLogger off the main thread. Any exception leads to a
	 * prompt whose only button exits the app.
	 */
	private void checkUpgrade() {
		new MAsyncTask<Void, Void, Boolean>(null) {

			@Override
			protected Boolean doBackground(Void... voids) {
				try {
					FileUtil.initAppFolder();
					MLogger.begin(mContext);
				} catch (Exception e) {
					Logger.E(getClass().getSimpleName(), e);
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (!result) {
					showConfirmPrompt("启动异常", "由于您手机的存储出异常了，导致应用退出！", null, null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mBaseApplication.exitApp();
						}
					});
				} else {
					// Only after folders and logging are set up does the update check run; its
					// callbacks carry the chain to afterProcess or to exit.
					Logger.I(TAG, "======================================================================环境初始化检测成功");
					// 检测更新
					updateManager.checkAppUpdate(mContext, false);
				}
			}
		}.execute();
	}

	protected abstract void beforeProcess();

	protected abstract void afterProcess();
}
