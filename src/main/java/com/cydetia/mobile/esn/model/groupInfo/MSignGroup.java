/*
 * Has no fields, so every instance serializes to the same empty state.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 群组的签到情况。
 */
public class MSignGroup implements Serializable {
	private static final long serialVersionUID = 1L;
}
