/*
 * Downloads attachment files over HTTP to external storage. loadFile returns a copy already on
 * disk when there is one. Otherwise it fills a FileDownloadVo and runs downloadFile in an
 * AsyncTask, reporting results through IFileCallback on the UI thread. downloadFile builds the
 * request URL and follows one temporary redirect. It then streams the body through
 * saveStreamToFile into a temporary file and renames it, or turns an error response into
 * FileErrorException. MLogger records the timing and size of every downloadFile call in its
 * finally block.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.mobile.android.framework.Exception.SDCardNoFoundException;
import com.cydetia.view.other.model.DownloadResultVo;
import com.cydetia.view.other.model.FileDownloadVo;
import com.cydetia.view.other.parser.ErrorParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 应用中联网下载相关的Manager类
 *
 */
public class FileDownloadManager {

	/**
	 * 用于文件回调的接口定义
	 */
	public interface IFileCallback {
		/**
		 * 在文件加载完成后被调用
		 * 
		 * @param filePath 文件在文件系统中的路径
		 */
		public void onFileLoaded(String filePath);
		/**
		 * 在下载文件中返回错误时被调用
		 * 
		 * @param errorMsg 错误文本
		 */
		public void onFileError(String errorMsg);
		// 下载进度
		public void onProgressUpdate(int allNumber);
	}

	/**
	 * 下载SN系统中的文件。
	 * 
	 * @param vo 下载文件信息
	 * @param suffix 文件类型后缀
	 * @return 文件在文件系统中的路径
	 * @throws Exception exception
	 */
	public static String downloadFile(FileDownloadVo vo, String suffix) throws Exception {
		// Same download with no progress reporting.
		return downloadFile(vo, suffix, null);
	}

	/**
	 * 下载SN系统中的文件。
	 * 
	 * @param vo 下载文件信息
	 * @param suffix 文件类型后缀
	 * @param callback 获取进度回调
	 * @return 文件在文件系统中的路径
	 * @throws Exception exception
	 */
	public static String downloadFile(FileDownloadVo vo, String suffix, IFileCallback callback)
			throws Exception {
		// logTime, logStatus, logError and logUrl feed only the MLogger call in the finally block;
		// logError is passed empty.
		long logTime = new Date().getTime();
		int logStatus = 0;
		Map<String, String> logError = new HashMap<String, String>();
		String logUrl = null;
		try {
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			StringBuilder requestUrlStringBuilder = new StringBuilder();
			requestUrlStringBuilder.append(UrlUtil.getRequestUrl(vo.context, vo.requestUrl));
	
			// 请求数据
			HashMap<String, Object> requestDataMap = vo.requestDataMap;
			String requestUrl = null;
			if ((requestDataMap != null) && (requestDataMap.size() > 0)) {
				if (requestDataMap.get("fileURL") != null) {
					requestUrl = (String) requestDataMap.get("fileURL");
				} else {
					requestUrlStringBuilder.append("?");
					Set<Entry<String, Object>> entrySet = requestDataMap.entrySet();
					for (Entry<String, Object> entry : entrySet) {
						requestUrlStringBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
					}
					requestUrl = requestUrlStringBuilder.substring(0,
							requestUrlStringBuilder.length() - 1);
				}
			} else {
				requestUrl = requestUrlStringBuilder.toString();
			}
	
			if (requestUrl == null) {
				return null;
			}
	
			// 查询参数中可能带有access_token，不写入日志
			int queryStart = requestUrl.indexOf('?');
			Logger.E("FileDownloadManager", queryStart >= 0 ? requestUrl.substring(0, queryStart) : requestUrl);
	
			URL sourceUrl = new URL(requestUrl);
			// logUrl is updated again after a redirect, so the log names the host that actually
			// served the file.
			logUrl = BaseHttpProvider.getUrlContext(sourceUrl);
			conn = (HttpURLConnection) sourceUrl.openConnection();
			conn.setReadTimeout(30 * 1000);
			conn.setConnectTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			conn.connect();
	
			int responseCode = conn.getResponseCode();
	
			// Only a 302 is followed, and only once; any other status, including other redirects,
			// goes through the success or error check below.
			if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				// The first Location value is used as an absolute URL, and the new connection gets
				// the same timeouts and method.
				String locationHeader = conn.getHeaderFields().get("Location").get(0);
				sourceUrl = new URL(locationHeader);
				logUrl = BaseHttpProvider.getUrlContext(sourceUrl);
				conn = (HttpURLConnection) sourceUrl.openConnection();
				conn.setReadTimeout(30 * 1000);
				conn.setConnectTimeout(30 * 1000);
				conn.setRequestMethod("GET");
				conn.connect();
	
				responseCode = conn.getResponseCode();
			}
			
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
				//文件下载过程回调
				if (callback != null) {
					// The first progress call carries the total Content-Length, which is -1 when
					// unknown. Running byte counts from saveStreamToFile follow, so receivers get
					// the total and the progress through the same method.
					callback.onProgressUpdate(conn.getContentLength());
				}

				inputStream = conn.getInputStream();
				// logStatus records the announced length, not the bytes actually saved.
				logStatus = logStatus + conn.getContentLength();
				
				File fileFolder = new File(vo.filePath);
				if (!fileFolder.exists()) {
					fileFolder.mkdirs();
				}
	
				// Saving under a "_temp" name first means the final name appears only after the
				// whole stream is written; with fileName "a.pdf" and an empty suffix the temporary
				// file is "a.pdf_temp".
				File tempFile = new File(fileFolder, vo.fileName + "_temp" + suffix);
				saveStreamToFile(inputStream, tempFile.getAbsolutePath(), callback);
	
				File file = new File(fileFolder, vo.fileName + suffix);
				tempFile.renameTo(file);
	
				conn.disconnect();
	
				return file.getAbsolutePath();
			} else {
				// A non-success status is read from the error body, parsed as an error, and thrown as
				// FileErrorException.
				InputStream errorStream = conn.getErrorStream();
				InputStreamReader errorReader = new InputStreamReader(errorStream, "UTF-8");
				StringBuilder errorStringBuilder = new StringBuilder();
				int data;
				while ((data = errorReader.read()) != -1) {
					errorStringBuilder.append((char) data);
				}
	
				Logger.E("FileDownloadManager", errorStringBuilder.toString());
				conn.disconnect();
	
				FileErrorException fileErrorException = new FileErrorException();
				ErrorParser errorParser = new ErrorParser();
				fileErrorException.setErrorVo(errorParser.parse(errorStringBuilder.toString()));
	
				throw fileErrorException;
			}
		} finally {
			// Runs on every exit, including thrown errors; logUrl is still null if the URL could
			// not be built.
			MLogger.http(	vo.context, logUrl, new Date().getTime() - logTime, logStatus, false,
							logError);
		}
	}

	/**
	 * 从SN服务器下载文件，并通过回调机制，完成文件的显示。
	 * 
	 * @param attachment 需要下载的源文件对象
	 * @param communityId 社区id
	 * @param callback 加载文件后的回调接口
	 * @return 文件在文件系统中的路径
	 */
	public static String loadFile(Context context, String accessToken, MAttachment attachment,
			String communityId, final IFileCallback callback) {
		//判断外部存储是否可用
		if(!SDCardUtil.checkSDCardState()){
			return null;
		}

		FileDownloadVo vo = new FileDownloadVo();

		vo.isPost = false;
		vo.context = context;
		// requestUrl is a string resource id that UrlUtil.getRequestUrl turns into the base URL.
		vo.requestUrl = R.string.file_download;

		// If a file for this attachment name already exists, its path is returned at once and the
		// callback is never called.
		File downLoadedFile = FileUtil.findDownloadAttach(attachment.getFileName());
		if (downLoadedFile.exists()) {
			return downLoadedFile.getAbsolutePath();
		} else {
			// If filtering leaves the name empty, the file ID plus the text from the original
			// name's last dot is used instead, so ID "42" and a name ending in ".pdf" give
			// "42.pdf".
			String fileName = StringUtil.stringFilter(attachment.getFileName());
			if (StringUtil.isEmpty(fileName)) {
				String suffix = attachment.getFileName().substring(
						attachment.getFileName().lastIndexOf("."));

				fileName = attachment.getFileID() + suffix;
			}
			vo.filePath = FileUtil.getDownloadAttachFolder().getAbsolutePath();
			vo.fileName = fileName;

			vo.requestDataMap = new HashMap<String, Object>();
			vo.requestDataMap.put("access_token", accessToken);
			vo.requestDataMap.put("fileID", attachment.getFileID());
			// Because "fileURL" is put in the map, downloadFile fetches the attachment's own path
			// whenever it is non-null, and access_token, fileID and communityID are then not sent.
			vo.requestDataMap.put("fileURL", attachment.getFilePath());
			vo.requestDataMap.put("communityID", communityId);

			new AsyncTask<FileDownloadVo, Integer, DownloadResultVo>() {

				@Override
				protected void onPreExecute() {
					// Storage is checked again just before the task runs; after cancel, AsyncTask
					// calls onCancelled instead of onPostExecute, so the callback receives
					// nothing.
					if(!SDCardUtil.checkSDCardState()){
						cancel(true);
					}else{
						super.onPreExecute();
					}
				}

				@Override
				protected void onPostExecute(DownloadResultVo result) {
					// 0: 服务端返回错误, 1: 下载异常, 2: 下载成功
					switch (result.mResultCode) {
						case 0:
							if(result!=null
									&&result.mError.getErrorCode()==2006){
								callback.onFileError("文件已删除");
							}else{
								callback.onFileError(result.mError.getErrorMessage());
							}
							break;
						case 1:
							callback.onFileError(result.message);
							break;
						case 2:
							String path = result.mFilePath;

							callback.onFileLoaded(path);
							break;
					}
					super.onPostExecute(result);
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					// 下载过程更新
					callback.onProgressUpdate(values[0]);
					super.onProgressUpdate(values);
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
				}

				@Override
				protected DownloadResultVo doInBackground(FileDownloadVo... params) {
					// The vo used here is captured from loadFile, not read from params.
					DownloadResultVo downloadResultVo = new DownloadResultVo();
					try {
						// Passing an empty suffix means vo.fileName already includes its
						// extension. Progress goes through publishProgress, so the callback gets it
						// on the UI thread.
						String path = downloadFile(vo, "", new IFileCallback() {
							@Override
							public void onFileLoaded(String filePath) {
							}

							@Override
							public void onFileError(String errorMsg) {
							}

							@Override
							public void onProgressUpdate(int allNumber) {
								publishProgress(allNumber);
							}
						});

						// A null path counts as a download failure with no message.
						if (path == null) {
							downloadResultVo.mResultCode = 1;
						} else {
							downloadResultVo.mFilePath = path;
							downloadResultVo.mResultCode = 2;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Only FileErrorException is a server error with a parsed MError; any
						// other exception, including SDCardNoFoundException from saving, is code
						// 1.
						if (e instanceof FileErrorException) {
							downloadResultVo.mResultCode = 0;
							downloadResultVo.mError = (( FileErrorException) e).getErrorVo();
						} else {
							downloadResultVo.mResultCode = 1;
							downloadResultVo.message = e.getMessage();
						}
					}

					return downloadResultVo;
				}
			}.execute(vo);
		}

		// Reached whenever a download was started, so the path arrives only later through
		// onFileLoaded.
		return null;
	}

	//将文件流中的内容拷贝到本地文件中
	public static void saveStreamToFile(InputStream input, String filePath, IFileCallback callback)
			throws SDCardNoFoundException {
		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			throw new SDCardNoFoundException();
		}

		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			int cnt = 0;
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				fos.flush();
				if (callback != null) {
					// cnt is the running total after each chunk of up to 1024 bytes, so a
					// 2548-byte body reports 1024, 2048 and 2548.
					callback.onProgressUpdate(cnt += len);
				}
			}
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while opening or writing is rethrown as the same exception type used for
			// missing storage.
			throw new SDCardNoFoundException();
		}
	}
}
