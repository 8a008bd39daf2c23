/*
 * Serializable result type of the ZhuMu token calls, with a fixed serialVersionUID.
 */
package com.cydetia.view.im.model;

import java.io.Serializable;

/**
 * 视频会议的账号信息。
 */
public class Meeting implements Serializable {
	private static final long serialVersionUID = 1L;
}
