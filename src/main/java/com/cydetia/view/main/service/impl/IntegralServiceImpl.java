/*
 * Refreshes the locally stored member integral table. It fetches the list from the integral
 * provider, wipes the current person's stored rows, writes each fetched entry back under that
 * person, and then clears ContactCacheUtil.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.contact.util.ContactCacheUtil;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.service.IntegralService;
import com.cydetia.view.other.cache.DJCacheUtil;

public class IntegralServiceImpl extends BaseService implements IntegralService {

	public IntegralServiceImpl(Context context) {
		super(context);
	}

	/**
	 * 获取会员积分等级表
	 * @param communityID
	 */
	@Override
	public void getMemberIntegral(final String communityID,
			DataCallbackHandler<Void, Void, Void> dataCallbackHandler) {
		new MAsyncTask<Void, Void, Void>(dataCallbackHandler) {
			@Override
			protected Void doBackground(
					Void... params) {
				MPageObject<MMemberIntegral> memberIntegrals = ProviderFactory
						.getIntegralProvider(mContext).getMemberIntegral(communityID);
				MemberIntegralDao memberIntegralDao = new MemberIntegralDao(mContext);
				// Deleting comes before the null and empty check. A null result, a null content
				// list or an empty list therefore leaves the person with no stored rows, while
				// three fetched entries leave exactly those three.
				memberIntegralDao.deleteAllMember(DJCacheUtil.readPersonID());
				if(memberIntegrals != null && memberIntegrals.getContent() != null && memberIntegrals.getContent().size()>0){
					for (MMemberIntegral memberIntegral : memberIntegrals.getContent()) {
						memberIntegralDao.insertToMember(DJCacheUtil.readPersonID(), memberIntegral);
					}
				}
				ContactCacheUtil.clear();
				// Nothing is returned, so the handler's result is always null and the data is
				// reachable only through the rows written above.
				return null;
			}
		}.execute();
	}

}
