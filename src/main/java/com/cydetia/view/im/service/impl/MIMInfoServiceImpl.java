/*
 * Loads chat-library login credentials and turns people and groups into RongIM UserInfo and Group
 * objects. The two token methods fetch token info from the IM info provider inside an MAsyncTask.
 * When a result succeeds and carries a non-empty token, they store the token and customer service
 * ID in ConnectRongUtils and then call connectTheRong. getIMPersonInfosSync tries three sources in
 * order: the address book, then the stranger-contact store, then the person provider, whose answer
 * is then written into the stranger-contact store. getIMGroupSync builds a Group from the group
 * provider and pushes it into RongIM's group cache.
 */
package com.cydetia.view.im.service.impl;

import android.content.Context;
import android.net.Uri;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.im.provider.impl.StrangeContactDao;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class MIMInfoServiceImpl extends BaseService implements MIMInfoService {

	public MIMInfoServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getMIMTokenInfo(final DataCallbackHandler<Void, Void, MReturnWXUser<MIMTokenInfo>> handler) {
		new MAsyncTask<Void, Void, MReturnWXUser<MIMTokenInfo>>(handler) {

			@Override
			protected MReturnWXUser<MIMTokenInfo> doBackground(Void... params) {
				MReturnWXUser<MIMTokenInfo> returnDate = ProviderFactory.getIMInfoProvider(mContext).getMIMTokenInfo();
				// The token and customer service ID are set before connectTheRong runs; a null,
				// failed or tokenless result skips the connect but is still returned to the caller
				// as it came.
				if(returnDate != null && returnDate.isSuccess()) {
					MIMTokenInfo mimTokenInfo = returnDate.getContent();
					if(mimTokenInfo != null && StringUtil.isNotEmpty(mimTokenInfo.getImToken())) {
						ConnectRongUtils.setImToken(mimTokenInfo.getImToken());
						ConnectRongUtils.setCustomerServiceID(mimTokenInfo.getCustomerServiceID());
						ConnectRongUtils.connectTheRong(mContext, true);
					}
				}
				return returnDate;
			}

		}.execute();
	}

	/**
	 * Follows the same path as getMIMTokenInfo, except that it calls the provider's refresh method
	 * and passes false instead of true to connectTheRong.
	 */
	@Override
	public void refreshMIMTokenInfo(final DataCallbackHandler<Void, Void, MReturnWXUser<MIMTokenInfo>> handler) {
		new MAsyncTask<Void, Void, MReturnWXUser<MIMTokenInfo>>(handler){

			@Override
			protected MReturnWXUser<MIMTokenInfo> doBackground(Void... params) {
				MReturnWXUser<MIMTokenInfo> returnDate = ProviderFactory.getIMInfoProvider(mContext).refreshMIMTokenInfo();
				if(returnDate != null && returnDate.isSuccess()) {
					MIMTokenInfo mimTokenInfo = returnDate.getContent();
					if(mimTokenInfo != null && StringUtil.isNotEmpty(mimTokenInfo.getImToken())) {
						ConnectRongUtils.setImToken(mimTokenInfo.getImToken());
						ConnectRongUtils.setCustomerServiceID(mimTokenInfo.getCustomerServiceID());
						ConnectRongUtils.connectTheRong(mContext, false);
					}
				}
				return returnDate;
			}

		}.execute();
	}

	/**
	 * Runs getIMPersonInfosSync inside an MAsyncTask built with the caller's handler.
	 */
	@Override
	public void getIMPersonInfos(String personID, final DataCallbackHandler<Void,Void,UserInfo> handler) {
		new MAsyncTask<Void, Void, UserInfo>(handler) {

			@Override
			protected UserInfo doBackground(Void... params) {
				return getIMPersonInfosSync(personID);
			}

		}.execute();
	}

	/**
	 * Asks only the person provider, skipping the address book and stranger-contact store that
	 * getIMPersonInfosSync checks first.
	 */
	@Override
	public void getPersonInfos(final String personID, final DataCallbackHandler<Void, Void, MPersonBasic> handler) {
		new MAsyncTask<Void, Void, MPersonBasic>(handler) {

			@Override
			protected MPersonBasic doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).findBasic(personID);
			}

		}.execute();
	}

	@Override
	public UserInfo getIMPersonInfosSync(String personId) {
		// Stays null when none of the three sources knows personId.
		UserInfo mReturnUser = null;
		AddressDao addressDao = new AddressDao(mContext);
		// The address-book lookup is scoped to the current user's cached person ID and community
		// ID.
		MContactPerson person = addressDao.findOnePersonByUid(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
				personId);
		if (person != null) {
			String personPid = person.getpID();
			// The IM user ID is derived from the contact's pID through IMUserUtil, and the avatar
			// URI comes from the same pID.
			mReturnUser = new UserInfo(IMUserUtil.convertPIDToIMUserID(personPid), person.getpName(), Uri.parse(UrlUtil.getPersonAvatarUrl(personPid, "1")));
		} else {
			StrangeContactDao strangeContactDao = new StrangeContactDao(mContext);
			mReturnUser = strangeContactDao.findUserByPid(DJCacheUtil.readPersonID(), personId);
			if(mReturnUser == null) {
				MPersonBasic personBasic = ProviderFactory.getPersonProvider(mContext).findBasic(personId);
				if(personBasic != null) {
					mReturnUser = new UserInfo(IMUserUtil.convertPIDToIMUserID(personBasic.getpID()), personBasic.getpName(), Uri.parse(UrlUtil.getPersonAvatarUrl(personBasic.getpID(), "1")));
					// The fetched user is saved under the current user's cached person ID; when
					// findBasic returns null, nothing is saved and null is returned.
					strangeContactDao.insertToUser(DJCacheUtil.readPersonID(),mReturnUser);
				}
			}
			
		}

		return mReturnUser;
	}

	@Override
	public Group getIMGroupSync(String groupId) {
		// The group is looked up in the current cached community; with no match, null is returned
		// and RongIM's cache is left untouched.
		MGroup mGroup = ProviderFactory.getGroupProvider(mContext).find(DJCacheUtil.readCommunityID(), groupId);
		if (mGroup == null) {
			return null;
		}
		Group returnGroup = new Group(groupId, mGroup.getgName(), Uri.parse(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), groupId, "1")));
		// The chat library's group cache is refreshed before the Group is handed back.
		RongIM.getInstance().refreshGroupInfoCache(returnGroup);
		return returnGroup;
	}
}
