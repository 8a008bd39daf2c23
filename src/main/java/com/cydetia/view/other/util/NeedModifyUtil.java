/*
 * Holds one static, process-wide voice-playback file ID that any code can read or overwrite.
 */
package com.cydetia.view.other.util;

public class NeedModifyUtil {

	// 保留的语音播放fileID
	public static String playFileID;
}
