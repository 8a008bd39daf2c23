/*
 * Serializable plaza widget with an id, a name, a type string, a size and a sequence number.
 * Accessors follow the wID and wName spelling, as in getwID.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 广场上的一个构件（表 plaza_widgets）。
 */
public class MCommunityPlazaWidget implements Serializable {
	private static final long serialVersionUID = 1L;

	private String wID;
	private String wName;
	private String type;
	private Integer size;
	/**
	 * seq is stored only; any sorting by it happens outside this class.
	 */
	private Integer seq;

	public String getwID() {
		return wID;
	}

	public void setwID(String wID) {
		this.wID = wID;
	}

	public String getwName() {
		return wName;
	}

	public void setwName(String wName) {
		this.wName = wName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}
}
