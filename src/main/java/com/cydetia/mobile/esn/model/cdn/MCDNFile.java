/*
 * Serializable description of one file placed on the CDN: path, etag, file name, size, type code
 * and length. Accessors store and return values unchanged, and the type codes from the class
 * comment are not checked.
 */
package com.cydetia.mobile.esn.model.cdn;

import java.io.Serializable;

/**
 * 上传到 CDN 的一个文件的说明：fileType 1 图片、2 录音、3 语音。
 */
public class MCDNFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;
	private String etag;
	private String fileName;
	private Long fileSize;
	/**
	 * Boxed Integer: values outside 1 to 3, or null, are accepted unchanged.
	 */
	private Integer fileType;
	/**
	 * fileLength is kept as its own Integer, separate from the Long fileSize, and this class does
	 * not relate the two.
	 */
	private Integer fileLength;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public Integer getFileType() {
		return fileType;
	}

	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}

	public Integer getFileLength() {
		return fileLength;
	}

	public void setFileLength(Integer fileLength) {
		this.fileLength = fileLength;
	}
}
