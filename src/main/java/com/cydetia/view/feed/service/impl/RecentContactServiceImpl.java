/*
 * Records and reads back recently used groups of contacts. insertRecentContact keys a group by its
 * person IDs, sorted and joined with commas, so the same people in any order match one stored row.
 * A matching row only has its last-use time refreshed; otherwise a new row is stored under the
 * cached community and person IDs. queryContactList asks the provider for up to 10 rows and turns
 * each row's IDs back into contacts through AddressDao.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.feed.dto.RecentContact;
import com.cydetia.view.feed.provider.RecentContactProvider;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentContactServiceImpl extends BaseService implements RecentContactService {

	public RecentContactServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void insertRecentContact(List<MContactPerson> list) {
		if (list != null && list.size() > 0) {
			List<String> pIDList = new ArrayList<String>();
			for (MContactPerson mContactPerson : list) {
				pIDList.add(mContactPerson.getpID());
			}
			// Sorting makes the key independent of order; for example, IDs c, a, b give the key
			// "a,b,c".
			Collections.sort(pIDList);
			StringBuilder sb = new StringBuilder();
			for (String pID : pIDList) {
				if (StringUtil.isNotEmpty(sb.toString())) {
					sb.append(",");
				}
				sb.append(pID);
			}
			RecentContactProvider rcProvider = ProviderFactory.getRecentContactDBProvider(mContext);
			// The joined key is the lookup key for an existing group.
			RecentContact recentContact = rcProvider.checkExist(sb.toString());
			String timeNow = DateUtil.currentTimestampToString();
			if (recentContact != null) {
				recentContact.setLastUseTime(timeNow);
				rcProvider.updateRecentContact(recentContact);
			} else {
				recentContact = new RecentContact();
				recentContact.setcID(DJCacheUtil.readCommunityID());
				recentContact.setuID(DJCacheUtil.readPersonID());
				recentContact.setpIDs(sb.toString());
				recentContact.setCreateTime(timeNow);
				recentContact.setLastUseTime(timeNow);
				rcProvider.insertRecentContact(recentContact);
			}
		}
	}

	@Override
	public List<List<MContactPerson>> queryContactList() {
		RecentContactProvider rcProvider = ProviderFactory.getRecentContactDBProvider(mContext);
		List<RecentContact> rcList = rcProvider.queryRecentContactList(10);
		if (rcList != null && rcList.size() > 0) {
			// When the limit of 10 rows is reached, the last row's last-use time is passed to the
			// provider's delete by last-use time.
			if (rcList.size() >= 10) {
				rcProvider.deleteRecentContactByLastUseTime(rcList.get(rcList.size() - 1).getLastUseTime());
			}
			List<List<MContactPerson>> contactListList = new ArrayList<List<MContactPerson>>();
			for (RecentContact recentContact : rcList) {
				String[] pIDs = recentContact.getpIDs().split(",");
				AddressDao addressDao = new AddressDao(mContext);
				List<MContactPerson> personList = null;
				// IDs that AddressDao cannot resolve are skipped. A group with no resolvable IDs
				// is left out, so the result can be shorter than rcList.
				for (String pID : pIDs) {
					MContactPerson person = addressDao.findOnePersonByUid(DJCacheUtil.readPersonID(),
							DJCacheUtil.readCommunityID(), pID);
					if (person != null) {
						if (personList == null) {
							personList = new ArrayList<MContactPerson>();
						}
						personList.add(person);
					}
				}
				if (personList != null) {
					contactListList.add(personList);
				}
			}
			return contactListList;
		}
		// Returns null, not an empty list, when no rows are stored.
		return null;
	}

}
