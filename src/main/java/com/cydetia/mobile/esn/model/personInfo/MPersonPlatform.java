/*
 * Declares no fields besides serialVersionUID, so instances carry no data.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 社区中的一个人员。
 */
public class MPersonPlatform implements Serializable {
	private static final long serialVersionUID = 1L;
}
