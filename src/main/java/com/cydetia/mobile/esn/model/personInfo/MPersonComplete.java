/*
 * Groups an MPerson, an MPersonCard and an MPersonDynam; basic profile fields sit two levels down,
 * via getPerson().getPersonBasic(), and either step can return null.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员资料页的完整信息：人员、名片与统计。
 */
public class MPersonComplete implements Serializable {
	private static final long serialVersionUID = 1L;

	private MPerson person;
	private MPersonCard card;
	private MPersonDynam count;

	public MPerson getPerson() {
		return person;
	}

	public void setPerson(MPerson person) {
		this.person = person;
	}

	public MPersonCard getCard() {
		return card;
	}

	public void setCard(MPersonCard card) {
		this.card = card;
	}

	public MPersonDynam getCount() {
		return count;
	}

	public void setCount(MPersonDynam count) {
		this.count = count;
	}
}
