/*
 * Runs the login-related remote calls, each inside an MAsyncTask built around the caller's
 * DataCallbackHandler, so a method returns right after execute() and the result arrives through
 * the handler. Most methods forward their final arguments to the login provider and return its
 * MReturnData unchanged. login does more: it obtains an OAuth token, loads the person card,
 * replaces the cached session with them and, when gestures are enabled, caches the gesture lock
 * flags. informationForm skips the remote call when a per-community flag is already cached, and
 * uploadUserInfoToBugly runs with no handler at all.
 */
package com.cydetia.view.login.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.cache.PersonCardKeeper;

import java.util.Map;

public class LoginServiceImpl extends BaseService implements LoginService {

	public LoginServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void login(final String userName, final String password, final String appID,
			DataCallbackHandler<Void, Void, MPersonCard> handler) {
		MAsyncTask<Void, Void, MPersonCard> task = new MAsyncTask<Void, Void, MPersonCard>(handler) {

			@Override
			protected MPersonCard doBackground(Void... params) {
				// f stays null until the session is cached, and it is set before the gesture step,
				// so that step never changes what login returns.
				MPersonCard f = null;
				try {
					//login
					String authHost = Configuration.getAuthHost(mContext);
					// Credentials go to the OAuth provider at the configured auth host; the
					// returned token's access_token is what loads the person card next.
					AccessToken token = ProviderFactory.getOauthProvider(mContext).oauth(userName,
							password, authHost);
					//check token
					MPersonCard personCard = ProviderFactory.getPersonProvider(mContext).current(
							token.getAccess_token());
					
					String communityID = mContext.getString(R.string.loginAppointCommunityID);
					// When the loginAppointCommunityID resource is non-blank, every login is
					// pinned to that community: a resource of "c1" gives the card cID "c1" and
					// cName "".
					if(StringUtil.isNotBlank(communityID) && communityID.length() >0){
						personCard.setcID(communityID);
						personCard.setcName("");
					}

					//cache the tokens
					DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeCurrent);// clear all cache first
					// The clear runs first so the previous session's data is gone before the new
					// token and card are stored; in the other order it would wipe what was just
					// written.
					DJCacheUtil.keepToken(mContext, token);
					PersonCardKeeper.keep(mContext, personCard);
					f = personCard;
					
					// Gesture state is an optional extra: any failure inside is swallowed by the
					// inner catch, and a missing or unsuccessful status reply returns the card
					// early, so login succeeds either way.
					if (Configuration.isSupport(mContext, R.string.OpenGestures)) {
						//保存手势密码是否设置信息
						try {
							// The person ID is read through DJCacheUtil after the token and card
							// have been stored.
							MReturnData mRet = ProviderFactory.getLoginProvider(mContext).getGestureStatus(DJCacheUtil.readPersonID());
							if(mRet == null || !mRet.isSuccess()){
								return f;
							}
							// The content must be a map with Boolean entries exist and open; a
							// wrong type throws ClassCastException and an absent entry makes the
							// unboxing in the if throw NullPointerException, both ending in the
							// empty catch with no flags written.
							Map<String, Object> content = (Map<String, Object>)mRet.getContent();
							
							Boolean exist = (Boolean) content.get("exist");
							Boolean open = (Boolean)content.get("open");
							// The lock-pattern int is 1 only when a gesture both exists and is
							// open, e.g. exist=true, open=false stores 0; the separate _lock_key
							// boolean records exist alone.
							if(exist && open){
								CacheAppData.keepInt(mContext,
										StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 1);
							}else{
								CacheAppData.keepInt(mContext,
										StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0);
							}
							//记录是否设置手势密码
							CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID()+"_lock_key", exist);
						} catch (Exception e) {
							//省略的错误，不进行处理
						}
					}
					
				} catch (AppException ae) {
					// A 400 response from the auth or person calls is rewrapped as ErrorCode.e9000
					// with the original as cause; any other AppException is rethrown unchanged.
					if (ae.getResponseCode() == 400) {
						throw new AppException(ErrorCode.e9000, ae);
					}

					throw ae;
				}
				return f;
			}
		};
		task.execute();

	}

	@Override
	public void logout(DataCallbackHandler<Void, Void, Boolean> handler) {
	}

	@Override
	public void sendVcode(final String phone,
			DataCallbackHandler<Void, Void, MReturnData<String>> handler) {
		MAsyncTask<Void, Void, MReturnData<String>> task = new MAsyncTask<Void, Void, MReturnData<String>>(handler) {

			@Override
			protected MReturnData<String> doBackground(Void... params) {
				String authHost = Configuration.getAuthHost(mContext);
				return ProviderFactory.getLoginProvider(mContext).sendVcode(phone);
			}
		};
		task.execute();
		
	}

	@Override
	public void regByVcode(final String phone, final String vcode,
			DataCallbackHandler<Void, Void, MReturnData<String>> handler) {
		MAsyncTask<Void, Void, MReturnData<String>> task = new MAsyncTask<Void, Void, MReturnData<String>>(handler) {

			@Override
			protected MReturnData<String> doBackground(Void... params) {
				String authHost = Configuration.getAuthHost(mContext);
				// The phone is sent together with the code the user received; the provider's reply
				// is returned as is.
				return ProviderFactory.getLoginProvider(mContext).regByVcode(phone,vcode);
			}
		};
		task.execute();
		
	}
	
	
	@Override
	public void setGestureCode(final String personID, final String gestureCode,
			DataCallbackHandler<Void, Void, MReturnData> handler) {
		MAsyncTask<Void, Void, MReturnData> task = new MAsyncTask<Void, Void, MReturnData>(handler){

			@Override
			protected MReturnData doBackground(Void... params) {
				// The gesture calls below take personID from the caller rather than the cache, so
				// the caller decides whose gesture is changed.
				return ProviderFactory.getLoginProvider(mContext).setGestureCode(personID,gestureCode);
			}

		};
		task.execute();
	}


	@Override
	public void checkGestureCode(final String personID, final String gestureCode,
			DataCallbackHandler<Void, Void, MReturnData> handler) {
		
		MAsyncTask<Void, Void, MReturnData> task = new MAsyncTask<Void, Void, MReturnData>(handler){

			@Override
			protected MReturnData doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).checkGestureCode(personID, gestureCode);
			}

		};
		task.execute();
		
	}

	@Override
	public void getCurrentPersonPhoneNumber(final String personID, DataCallbackHandler<Void, Void, MReturnData> handler) {
		MAsyncTask<Void, Void, MReturnData> task = new MAsyncTask<Void, Void, MReturnData>(handler){

			@Override
			protected MReturnData doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).getCurrentPersonPhoneNumber(personID);
			}

		};
		task.execute();
		
	}

	@Override
	public void getGestureStatus(final String personID, DataCallbackHandler<Void, Void, MReturnData> handler) {
		MAsyncTask<Void, Void, MReturnData> task = new MAsyncTask<Void, Void, MReturnData>(handler){

			@Override
			protected MReturnData doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).getGestureStatus(personID);
			}

		};
		task.execute();
		
	}

	@Override
	public void gestureClear(final String personID, DataCallbackHandler<Void, Void, MReturnData> handler) {
		MAsyncTask<Void, Void, MReturnData> task = new MAsyncTask<Void, Void, MReturnData>(handler){

			@Override
			protected MReturnData doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).gestureClear(personID);
			}

		};
		task.execute();
	}

	@Override
	public void gestureOpen(final String personID, final String status,
			DataCallbackHandler<Void, Void, MReturnData> handler) {
		MAsyncTask<Void, Void, MReturnData> task = new MAsyncTask<Void, Void, MReturnData>(handler){

			@Override
			protected MReturnData doBackground(Void... params) {
				// status is passed through as a string; no values are checked here.
				return ProviderFactory.getLoginProvider(mContext).gestureOpen(personID,status);
			}

		};
		task.execute();
	}

	@Override
	public void sendImageVCode(final String phone, final String vcode, DataCallbackHandler<Void, Void, MReturnData<String>> handler) {
		MAsyncTask<Void, Void, MReturnData<String>> task = new MAsyncTask<Void, Void, MReturnData<String>>(handler) {

			@Override
			protected MReturnData<String> doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).sendImageVCode(phone,vcode);
			}
		};
		task.execute();
    }

	@Override
	public void informationForm(final String companyID, DataCallbackHandler<Void, Void, MReturnData> handler) {
		MAsyncTask<Void, Void, MReturnData> task = new MAsyncTask<Void, Void, MReturnData>(handler) {

			@Override
			protected MReturnData doBackground(Void... params) {
				//信息填写
				boolean isCollected = DJCacheUtil.readBoolean(mContext, "isCollected" + DJCacheUtil.readCommunityID(), false);
				// The flag key joins "isCollected" with the cached community ID, e.g. community
				// "c1" reads "isCollectedc1", defaulting to false; when it is true the handler
				// receives null and no request is made.
				if (isCollected) {
					return null;
				}
				return ProviderFactory.getLoginProvider(mContext).informationForm(companyID);
			}
		};
		task.execute();
	}

	@Override
	public void phoneVerify(final String phone, DataCallbackHandler<Void, Void, MReturnData> handler) {

		MAsyncTask<Void, Void, MReturnData> task = new MAsyncTask<Void, Void, MReturnData>(handler) {

			@Override
			protected MReturnData doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).phoneVerify(phone);
			}

		};
		task.execute();

	}

	@Override
	public void uploadUserInfoToBugly(final String userName, final String appType) {
		// A plain AsyncTask with no handler: the caller gets no result or error notice, and
		// doInBackground returns null once the provider call finishes.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				ProviderFactory.getLoginProvider(mContext).uploadUserInfoToBugly(userName, appType);
				return null;
			}

		};
		task.execute();

	}

}
