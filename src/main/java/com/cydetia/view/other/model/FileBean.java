/*
 * Serializable record with public fields and no logic for one attachment, with its path, size,
 * lengths and the upload outcome.
 */
package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * 待上传的附件：fileType 1 图片、2 录音、3 语音；上传后得到 fileID 与 key。
 */
public class FileBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int fileType;
	public int subFileType;
	public String filePath;
	public String name;
	public long size;
	public int length;
	public int audioLength;
	public String occupyKey;
	public String fileID;
	public String key;
	public boolean isSuccess;
}
