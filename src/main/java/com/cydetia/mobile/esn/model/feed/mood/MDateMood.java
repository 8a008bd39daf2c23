/*
 * Declares no fields; its only member is the serialization identifier.
 */
package com.cydetia.mobile.esn.model.feed.mood;

import java.io.Serializable;

/**
 * 某日的签到心情。
 */
public class MDateMood implements Serializable {
	private static final long serialVersionUID = 1L;
}
