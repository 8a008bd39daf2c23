/*
 * Describes one file part of a form upload: field name, file name, content type and the content
 * source.
 */
package com.cydetia.view.other.model;

import java.io.File;

/**
 * 表单上传的一个文件：内容取自 file，没有 file 时取自 data。
 */
public class FormFile {
	private String formName;
	private String filename;
	private File file;
	/**
	 * Only setData fills this; the constructor always leaves it null.
	 */
	private byte[] data;
	private String contentType;

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * Unlike the constructor, this stores null as given.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public FormFile(String formName, String filename, File file, String contentType) {
		this.formName = formName;
		this.filename = filename;
		this.file = file;
		// A null content type becomes "application/octet-stream".
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}
}
