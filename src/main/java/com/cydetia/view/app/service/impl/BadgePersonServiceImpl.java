/*
 * Fetches a community's badge holders, or one person's badges, from the remote badge provider,
 * then mirrors the converted records into the local badge database. Each public method starts an
 * MAsyncTask tied to the caller's handler. Its doBackground runs fetch, convert, stamp ids and
 * save in that order. It returns the remote MReturnData unchanged, so callers see server objects
 * while the database holds local BadgePerson copies.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.view.app.model.BadgePerson;
import com.cydetia.view.app.provider.BadgePersonBDProvider;
import com.cydetia.view.app.provider.BadgePersonProvider;
import com.cydetia.view.app.service.BadgePersonService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.List;

public class BadgePersonServiceImpl extends BaseService implements BadgePersonService{
	
	public BadgePersonServiceImpl(Context context) {
		super(context);
	}

	/**
	 * Loads every badge holder of communityID and replaces the local copy keyed by that community;
	 * the handler gets the remote response, not the converted list.
	 */
	public void getAllBadgePerson(final String communityID,DataCallbackHandler<Void,Void,MReturnData<List<MBadgePerson>>> handler){
		new MAsyncTask<Void,Void,MReturnData<List<MBadgePerson>>>(handler){
			@Override
			protected MReturnData<List<MBadgePerson>> doBackground(Void... params) {
				BadgePersonProvider badgePersonProvider = ProviderFactory.getBadgePersonProvider(mContext);
				BadgePersonBDProvider badgePersonBDProvider = ProviderFactory.getBadgePersonBDProvider(mContext);
				// A null response, or one with null content, skips conversion but still reaches
				// the save below with an empty list.
				MReturnData<List<MBadgePerson>> result = badgePersonProvider.getAllBadgePerson(communityID);
				List<BadgePerson> saveBadgePersonList = new ArrayList<BadgePerson>();
				if(result!=null && result.getContent()!=null){
					List<MBadgePerson> mBadgePersonList = result.getContent();
					for(MBadgePerson badgePerson : mBadgePersonList){
						BadgePerson localBadgePerson = ObjUtil.convertMBadgePersonToLocal(badgePerson);
						// The community id is stamped on each converted record from the argument
						// here.
						localBadgePerson.setCommunityID(communityID);
						saveBadgePersonList.add(localBadgePerson);
					}
				}
				// This bare BadgePerson carries only the community id and serves as the key that
				// saveAllBadgePerson stores the list against.
				BadgePerson badgePerson = new BadgePerson();
				badgePerson.setCommunityID(communityID);
				badgePersonBDProvider.saveAllBadgePerson(badgePerson,saveBadgePersonList);
				return result;
			}
		}.execute();
	}
	
	/**
	 * Same flow as getAllBadgePerson, narrowed to one person: both the saved records and the save
	 * key carry personID as well as communityID.
	 */
	public void getOneBadgePerson(final String personID,final String communityID,DataCallbackHandler<Void,Void,MReturnData<List<MBadgePerson>>> handler){
		new MAsyncTask<Void,Void,MReturnData<List<MBadgePerson>>>(handler){
			@Override
			protected MReturnData<List<MBadgePerson>> doBackground(Void... params) {
				BadgePersonProvider badgePersonProvider = ProviderFactory.getBadgePersonProvider(mContext);
				BadgePersonBDProvider badgePersonBDProvider = ProviderFactory.getBadgePersonBDProvider(mContext);
				MReturnData<List<MBadgePerson>> result = badgePersonProvider.getOneBadgePerson(personID,communityID);
				List<BadgePerson> saveBadgePersonList = new ArrayList<BadgePerson>();
				if(result!=null && result.getContent()!=null){
					List<MBadgePerson> mBadgePersonList = result.getContent();
					for(MBadgePerson badgePerson : mBadgePersonList){
						BadgePerson localBadgePerson = ObjUtil.convertMBadgePersonToLocal(badgePerson);
						localBadgePerson.setCommunityID(communityID);
						// Forces the requested personID onto every record, overriding whatever the
						// conversion produced.
						localBadgePerson.setPersonID(personID);
						saveBadgePersonList.add(localBadgePerson);
					}
				}
				BadgePerson badgePerson = new BadgePerson();
				badgePerson.setCommunityID(communityID);
				// The key now holds both ids, so saveOneBadgePerson can scope the write to this
				// person within the community.
				badgePerson.setPersonID(personID);
				badgePersonBDProvider.saveOneBadgePerson(badgePerson,saveBadgePersonList);
				return result;
			}
		}.execute();
	}
}
