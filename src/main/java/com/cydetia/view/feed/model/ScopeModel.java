/*
 * Holds one selectable entry: ID, name and desc, plus jm and py strings kept beside the name. All
 * are plain strings with no checks, and the ID accessors are getID and setID, matching the field's
 * capitals.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 范围选择中的一项（人员或群组）。
 */
public class ScopeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ID;
	private String name;
	private String desc;
	private String jm;
	private String py;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getJm() {
		return jm;
	}

	public void setJm(String jm) {
		this.jm = jm;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}
}
