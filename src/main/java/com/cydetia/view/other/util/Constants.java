package com.cydetia.view.other.util;

/**
 * 界面间共用的常量
 */
public class Constants {

    /**
     * 评论来源类型：动态
     */
    public static final int C_iCommentSourceType_Feed = 1;

    /**
     * 录像界面录制完成的结果码（附带 recordPath）
     */
    public static final int RECORD_FINISH = 0x101;
}
