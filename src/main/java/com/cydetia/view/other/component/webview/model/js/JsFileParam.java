package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页传入的附件
 */
public class JsFileParam {

	private String fileID;

	private String fileName;

	private String filePath;

	private String fileSize;

	public String getFileID() {
		return fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileSize() {
		return fileSize;
	}
}
