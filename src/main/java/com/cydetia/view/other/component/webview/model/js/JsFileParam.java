/*
 * Describes an attachment by ID, name, size and path, all kept as strings, so a caller must parse
 * fileSize before doing arithmetic with it.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面中的附件
 */
public class JsFileParam {

	private String fileID;

	private String fileName;

	private String fileSize;

	private String filePath;

	public String getFileID() {
		return fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getFilePath() {
		return filePath;
	}
}
