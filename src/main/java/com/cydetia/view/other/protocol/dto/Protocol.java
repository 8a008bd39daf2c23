/*
 * Serializable description of one protocol with string fields; the three-argument constructor
 * takes the type as an int.
 */
package com.cydetia.view.other.protocol.dto;

import java.io.Serializable;

/**
 * 一份协议：名称、ID、类型与版本。
 */
public class Protocol implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;
	private String version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Protocol() {
	}

	/**
	 * The argument order is name then id; the type is stored as decimal text, so 2 becomes "2".
	 */
	public Protocol(String name, String id, int type) {
		this.name = name;
		this.id = id;
		this.type = String.valueOf(type);
	}
}
