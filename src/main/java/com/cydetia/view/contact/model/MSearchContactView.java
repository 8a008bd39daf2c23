/*
 * Serializable bean with no logic; every field is null until its setter runs, and term is stored
 * with the hit rather than derived from it.
 */
package com.cydetia.view.contact.model;

import java.io.Serializable;

/**
 * 联系人搜索结果的一行，term 为搜索词。
 */
public class MSearchContactView implements Serializable {
	/**
	 * Fixed id so serialized instances stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String pID;
	private String pName;
	private String dep;
	private String pos;
	private String term;

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}
}
