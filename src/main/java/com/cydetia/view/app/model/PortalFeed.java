/*
 * Declares four string fields without accessors; default Java serialization still writes them.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * 门户中展示的一条动态。
 */
public class PortalFeed implements Serializable {
	private static final long serialVersionUID = 1L;

	private String feedID;
	private String infoType;
	private String content;
	private String publishTime;
}
