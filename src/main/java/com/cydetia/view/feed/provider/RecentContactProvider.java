/*
 * Local store of recently used contacts: entries are found by pIDs, listed whole or up to an int
 * limit, and removed by a last-use time passed as a String.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.view.feed.dto.RecentContact;

import java.util.List;

/**
 * 最近常用联系人本地数据渠道
 */
public interface RecentContactProvider {

	void insertRecentContact(RecentContact recentContact);

	List<RecentContact> queryRecentContactList();

	int queryRecentContactCount();

	List<RecentContact> queryRecentContactList(int intLimit);

	RecentContact checkExist(String pIDs);

	boolean updateRecentContact(RecentContact recentContact);

	int deleteRecentContactByLastUseTime(String lastUseTime);
}
