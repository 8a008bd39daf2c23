/*
 * A single shared holder for IM data: the user list, the friend list, a group map by ID, and the
 * last location callback. init builds the instance with a context and registers LocationProvider
 * with RongIM. getInstance lazily creates a bare instance, with no context and no provider, when
 * init has not run. When RongIM asks for a location, the provider stores the callback here and
 * opens MapSelectActivity, and the callback stays available through getLastLocationCallback. Name
 * and user lookups are linear scans over the stored list.
 */
package com.cydetia.view.im.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydetia.view.feed.ui.MapSelectActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DjIMContext {

	public Context mContext;
	private HashMap<String, Group> groupMap;
    
	private static DjIMContext mDJIMContext;
	private ArrayList<UserInfo> mUserInfos;
	private ArrayList<UserInfo> mFriendInfos;
	private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
	
	/**
	 * 单例模式
	 * @return
	 */
	public static DjIMContext getInstance() {
        // Until init runs, this creates an instance with a null context and no location provider
        // registered.
        if (mDJIMContext == null) {
        	mDJIMContext = new DjIMContext();
        }
        return mDJIMContext;
    }
	
	private DjIMContext(){
	}
	
	private DjIMContext(Context context) {
		this.mContext = context;
		mDJIMContext = this;
		RongIM.setLocationProvider(new LocationProvider());
	}

	public static void init(Context context) {
		// init replaces any earlier instance, including one made by getInstance, so lists and maps
		// stored on that instance are no longer reachable through getInstance.
		mDJIMContext = new DjIMContext(context);
	}
	
	public void setGroupMap(HashMap<String, Group> map){
		this.groupMap = map;
		
	}
	
	public HashMap<String, Group> getGroupMap(){
		return groupMap;
	}
	
	public ArrayList<UserInfo> getUserInfos() {
		return mUserInfos;
	}

	public void setUserInfos(ArrayList<UserInfo> userInfos) {
		this.mUserInfos = userInfos;
	}
	
	public void setFriends(ArrayList<UserInfo> friendInfos) {
		this.mFriendInfos = friendInfos;
	}
	
	public ArrayList<UserInfo> getFriends() {
		return mFriendInfos;
	}
	
	/**
	 * 通过id获取用户名
	 * @param userId
	 * @return
	 */
	public String getUserNameByUserId(String userId) {
		UserInfo userInfo = null;
		// Returns null for an empty ID, a missing list or no match. The first matching user wins.
		if (!TextUtils.isEmpty(userId) && mUserInfos != null) {
			for (UserInfo user : mUserInfos) {
				if(userId.equals(user.getUserId())) {
					userInfo = user;
					break;
				}
			}
		}
		return userInfo == null ? null : userInfo.getName();
	}
	
	/**
	 * 通过多个id获取相应的userInfo
	 * @param userIds
	 * @return
	 */
	public List<UserInfo> getUserInfoByIds(String[] userIds) {
		List<UserInfo> userInfos = new ArrayList<UserInfo>();
		// Never returns null: an empty input or a missing list gives an empty list. Results follow
		// the order of userIds.
		if (userIds != null && userIds.length > 0 && mUserInfos != null) {
			for (String id : userIds) {
				// Duplicate IDs add the same user more than once.
				for (UserInfo user : mUserInfos) {
					if(id.equals(user.getUserId())) {
						userInfos.add(user);
					}
				}
			}
		}
		return userInfos;
	}
	
	/**
	 * 通过id获取群名
	 * @param groupId
	 * @return
	 */
	public String getGroupNameById(String groupId) {
		Group groupInfo = null;
		// Returns null for an empty ID, a missing map or an absent key, and also when the key maps
		// to null.
		if (!TextUtils.isEmpty(groupId) && groupMap != null) {
			if (groupMap.containsKey(groupId)) {
				groupInfo = groupMap.get(groupId);
			}else {
				return null;
			}
		}
		return groupInfo == null ? null : groupInfo.getName();
	}
	
	
	
	class LocationProvider implements io.rong.imkit.RongIM.LocationProvider {
		
		public LocationProvider(){
			
		}
		
		@Override
		public void onStartLocation(Context context, LocationCallback callback) {
			// The callback is stored before the map screen starts so it can be fetched later
			// through getLastLocationCallback.
			DjIMContext.getInstance().setLastLocationCallback(callback);
			Intent intent = new Intent(context, MapSelectActivity.class);
			// NEW_TASK is needed because the context passed in may not be an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		
	}

	public io.rong.imkit.RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback mLastLocationCallback) {
		this.mLastLocationCallback = mLastLocationCallback;
	}
	
	public void setRefresh(List<UserInfo> user){
		// A null list throws NullPointerException, and a null element makes refreshUserInfo throw
		// IllegalArgumentException.
		for(int i=0;i<user.size();i++){
			refreshUserInfo(user.get(i));
		}
	}
	
private void refreshUserInfo(final UserInfo userInfo) {
		
		if (userInfo == null) {
			throw new IllegalArgumentException();
		}
		
		RongContext.getInstance();
		
	}
	
}
