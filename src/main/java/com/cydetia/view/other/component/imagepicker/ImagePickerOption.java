/*
 * Immutable crop settings: all four values are fixed in the constructor and only read afterwards.
 */
package com.cydetia.view.other.component.imagepicker;

/**
 * 裁剪参数：宽高比与输出尺寸（像素），交给系统裁剪页
 */
public class ImagePickerOption {

    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;

    /**
     * No values are checked here. The aspect pair sets the crop ratio and the output pair sets the
     * result size in pixels.
     */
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
