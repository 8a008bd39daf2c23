package com.cydetia.view.other.component.imagepicker;

/**
 * 选图后裁剪的比例（aspectX:aspectY）和输出尺寸，比例为 0 时不限比例
 */
public class ImagePickerOption {

	private final int aspectX;

	private final int aspectY;

	private final int outputX;

	private final int outputY;

	public ImagePickerOption(int aspectX, int aspectY, int outputX, int outputY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
	}

	public int getAspectX() {
		return aspectX;
	}

	public int getAspectY() {
		return aspectY;
	}

	public int getOutputX() {
		return outputX;
	}

	public int getOutputY() {
		return outputY;
	}
}
