/*
 * Serializable holder of a folder name and its image paths. The list is stored by reference, so
 * ImageLoadTask adds to it in place through getImages.
 */
package com.cydetia.view.other.component.multimage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册中的一个文件夹及其图片。
 */
public class ImageGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dirName;
	private ArrayList<String> images;

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
}
