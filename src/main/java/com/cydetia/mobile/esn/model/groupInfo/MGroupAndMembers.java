/*
 * Carries no state; serializing an instance writes only its class descriptor.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 一个群组及其成员。
 */
public class MGroupAndMembers implements Serializable {
	private static final long serialVersionUID = 1L;
}
