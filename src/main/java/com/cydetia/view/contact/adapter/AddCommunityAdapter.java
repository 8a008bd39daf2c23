/*
 * Shows a list of communities as rows with logo, name, description and a join-state control, and
 * runs the join flow when the user taps. getView reuses row views through a ViewHolder tag, picks
 * the state look from each community's status, and attaches click handlers that open login, show
 * prompts, open a web form, or call onClinckaddCommunity. That method needs a stored token;
 * without one it opens the login screen, and with one it shows progress, asks the community
 * service to join, and then updates the same holder and cached community fields from the reply.
 * Selections reach the caller through OnAddCommunityListener.onAddSuccess. Several paths cast the
 * context to BaseActivity, CydetiaBaseActivity or Activity, so the adapter must be built with an
 * activity of those types.
 */
package com.cydetia.view.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.IconView;

import java.util.List;

/**
 * Rows come from mCommunityList; mContext is not declared here, so it is inherited from
 * MBaseAdapter and set by super(context) in the constructor.
 */
public class AddCommunityAdapter extends MBaseAdapter {

	/**
	 * Receives the community ID, name and short chain in two cases: a row tap that needs no extra
	 * step, or a join reply whose community status is 0.
	 */
	public interface OnAddCommunityListener {
		void onAddSuccess(String communityID, String communityName, String shortChain);
	};
	/**
	 * Held by reference from the constructor and read directly by getCount, getItem and getView,
	 * so it must not be null. onClinckaddCommunity writes the status from a join reply back into
	 * these elements, so later binds show the new state.
	 */
	private List<MCommunity> mCommunityList;
	/**
	 * May be null; a null listener makes row taps do nothing, and join success then skips the
	 * callback.
	 */
	private OnAddCommunityListener   listener;

	private String callActivityName ;
	/**
	 * Caches the row's child views and is stored as the row's tag. Click handlers and join
	 * callbacks capture the holder, so they restyle the row after the bind has returned.
	 */
	private class ViewHolder {
		ImageView community_icon;
		TextView  community_name;
		LinearLayout community_state_ll;
		IconView community_state;
		TextView community_state_tv;
		TextView community_desc;
		TextView community_membership;

	};

	@Override
	public int getCount() {
		return mCommunityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommunityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the position itself, so it stays stable only while the list is not reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MCommunity community = mCommunityList.get(position);
		final ViewHolder holder;
		// A new row is inflated only when there is no recycled view to reuse; the holder is
		// attached as its tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_add_community, null);
			holder.community_icon =(ImageView) convertView.findViewById(R.id.community_icon);
			holder.community_name=(TextView) convertView.findViewById(R.id.community_name);
			holder.community_state_ll = (LinearLayout) convertView.findViewById(R.id.community_state_ll);
			holder.community_state=(IconView) convertView.findViewById(R.id.community_state);
			holder.community_state_tv = (TextView) convertView.findViewById(R.id.community_state_tv);
			holder.community_desc = (TextView) convertView.findViewById(R.id.community_desc);
			holder.community_membership = (TextView) convertView.findViewById(R.id.community_membership);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The membership line is hidden on every bind, even though its text is filled in below.
		holder.community_membership.setVisibility(View.GONE);
		holder.community_name.setText(StringUtil.filterNull(community.getcName()));
		// The default logo is set first so a recycled row never keeps the previous community's
		// image while loading, or when both the logo URL and the ID are empty.
		holder.community_icon.setImageResource(R.drawable.community_logo_def);
		// A direct logo URL is preferred; when it is empty, an avatar URL is built from the
		// community ID; when both are empty, the default drawable stays.
		if(!StringUtil.isEmpty(community.getLogoUrl())){
			  ImageLoader.displayImage(community.getLogoUrl(), holder.community_icon);
	    }else if(!StringUtil.isEmpty(community.getcID())){
		  ImageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(community.getcID(), "1"), holder.community_icon);
		}

		// Empty descriptions hide the view, and it is shown again here because recycled rows may
		// have hidden it.
		if(!StringUtil.isEmpty(community.getDesc())){
			holder.community_desc.setVisibility(View.VISIBLE);

			holder.community_desc.setText(community.getDesc());
		}else{
			holder.community_desc.setVisibility(View.GONE);
		}

		// The text is the member label plus the count, for example the label followed by "12" when
		// membership is 12, or the label followed by "0" when membership is null.
		if(community.getMembership() != null){
			holder.community_membership.setText(mContext.getResources().getString(R.string.text_community_member) + community.getMembership());
		}else{
			holder.community_membership.setText(mContext.getResources().getString(R.string.text_community_member) + "0");
		}
		// Both views are made visible on every bind because the unknown-status branch below hides
		// the container, and a recycled row would otherwise stay hidden.
		holder.community_state.setVisibility(View.VISIBLE);
		holder.community_state_ll.setVisibility(View.VISIBLE);
		// Status 0 shows a grey joined label, with the icon found by name among the string
		// resources. Clearing the click listener matters because a recycled row may still carry a
		// join handler.
		if (community.getStatus() != null && community.getStatus() == 0){
			holder.community_state_tv.setText(mContext.getResources().getString(R.string.btn_joined));
			holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.community_state.setText(mContext.getResources().getIdentifier(
					"icon_attent_yes", "string", mContext.getPackageName()));
			holder.community_state.setTextColor(mContext.getResources()
					.getColor(R.color.color_999999));
			holder.community_state_ll.setOnClickListener(null);
		}else if (community.getStatus() != null && community.getStatus() == 1) {
			holder.community_state.setText(mContext.getResources().getIdentifier(
					"icon_attent_no", "string", mContext.getPackageName()));
			holder.community_state.setTextColor(ThemeEngine.getInstance().getColor("titleColor",R.color.topbar_blue));
			holder.community_state_tv.setText(mContext.getResources().getString(R.string.btn_join));
			holder.community_state_tv.setTextColor(ThemeEngine.getInstance().getColor("titleColor",R.color.topbar_blue));
			holder.community_state_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 加入企业圈
					onClinckaddCommunity(community, holder);
				}
			});
		}else if (community.getStatus() != null && community.getStatus() == 2) {
			// Status 2 shows the orange reviewing label and removes any tap action from the state
			// area.
			holder.community_state.setText(mContext.getResources().getIdentifier(
					"icon_exclamatory", "string", mContext.getPackageName()));
			holder.community_state.setTextColor(mContext.getResources()
					.getColor(R.color.color_ffa414));
			holder.community_state_tv.setText(mContext.getResources().getString(R.string.processing_reviewing));
			holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
			holder.community_state_ll.setOnClickListener(null);
		}else if(community.getStatus() != null && 3 == community.getStatus()){
			holder.community_state.setText(mContext.getResources().getIdentifier("icon_exclamatory", "string",mContext.getPackageName()));
			holder.community_state.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
			holder.community_state_tv.setText(mContext.getResources().getString(R.string.processing_refuse));
			holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
			holder.community_state_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Without a token, the login screen opens with the community ID and
					// needAdd=true so it can carry on with the join.
					if(DJCacheUtil.readToken() == null) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("communityID", community.getcID());
						intent.putExtra("needAdd", true);
						mContext.startActivity(intent);
					}else {
						// Status int 1 is stored before the dialog appears. The dialog shows the
						// refusal reason from getStatusMessage and offers to log out or to apply
						// again through onClinckaddCommunity.
						DJCacheUtil.keepStatusInt(mContext, 1);
						DialogUtil.showAlert(mContext,
												mContext.getResources().getString(R.string.processing_join_refuse),
												mContext.getString(R.string.refused_reason)+ community.getStatusMessage()
												,mContext.getResources().getString(R.string.btn_quit_login) ,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
                                                                        int which) {
														dialog.dismiss();
														NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
													}
							                    }, mContext.getResources().getString(R.string.btn_join_apply_again)
                                                    , new DialogInterface.OnClickListener() {
					                    	        @Override
					                    	        public void onClick(DialogInterface dialog, int which) {
					                    	        		onClinckaddCommunity(community, holder);
											            dialog.dismiss();
				                    	        	}
			                    	            },false);
					}
				}
			});
		}else {
			// A null or unrecognized status hides the whole state area.
			holder.community_state_ll.setVisibility(View.GONE);
		}

		// The whole row reacts to taps only when a listener is set, and what happens depends on
		// the configured app code and the item's status.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					// The app code is read twice. Only the two listed codes get the
					// status-specific handling; any other code passes the community straight to
					// the listener.
					if(Configuration.getAppCode(mContext,R.string.app_code).equals("026") || Configuration.getAppCode(mContext,R.string.app_code).equals("001")){
						// Status 1 joins directly, the same as tapping the state area.
						if (community.getStatus() != null && community.getStatus() == 1) {
							onClinckaddCommunity(community, holder);
						}else if (community.getStatus() != null && 2 == community.getStatus()) {
							holder.community_state.setText(mContext.getResources().getIdentifier(
									"icon_exclamatory", "string", mContext.getPackageName()));
							holder.community_state.setTextColor(mContext.getResources()
									.getColor(R.color.color_ffa414));
							holder.community_state_tv.setText(mContext.getResources().getString(R.string.processing_reviewing));
							holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
							holder.community_state_ll.setOnClickListener(null);
							// Status 2 restyles the row as reviewing and shows a prompt through
							// the static BaseActivity.activity. Logout ends the session; confirm
							// caches the ID, name and short chain, then opens MainActivity.
							BaseActivity.activity.showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit),
								   mContext.getResources().getString(R.string.btn_quit_login),
								   new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
									}
								},mContext.getResources().getString(R.string.visitor_button_ok),
								   new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										DJCacheUtil.keepCommunityID(community.getcID());
									    DJCacheUtil.keep("communityName", community.getcName());
									    DJCacheUtil.keep("communityShortChain", community.getShortChain());
										mContext.startActivity(new Intent(mContext, MainActivity.class));
							        }});
						}else if (community.getStatus() != null && 3 == community.getStatus()){
								// This cast means mContext must be a CydetiaBaseActivity, or a
								// ClassCastException is thrown here.
								DJCacheUtil.keepStatusInt(mContext, 1);
								((CydetiaBaseActivity)mContext).showConfirmPrompt(mContext.getResources().getString(R.string.processing_join_refuse),
											mContext.getString(R.string.refused_reason)+ community.getStatusMessage()
											,mContext.getResources().getString(R.string.btn_quit_login) ,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
                                                                    int which) {
													dialog.dismiss();
													NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
												}
											},mContext.getResources().getString(R.string.btn_join_apply_again)
                                                    , new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												onClinckaddCommunity(community, holder);
												dialog.dismiss();
												}
											});
						}else if (community.getIsColInfo() != null && community.getIsColInfo().intValue() == 1){
							Intent intent = new Intent(mContext, WebActivity.class);
							intent.putExtra("category", 22);
							// canSkip is written here and then again in each branch below; a later
							// putExtra with the same key replaces the earlier one, so the branch
							// decides the final value.
							intent.putExtra("canSkip", true);
							// A forced redirect blocks going back and sets canSkip to false;
							// otherwise canSkip stays true.
							if (community.getIsForceRedirect() != null && community.getIsForceRedirect().intValue() == 1){
								intent.putExtra("modifyGoBackKey", true);
								intent.putExtra("prohibitGoBack", true);
								intent.putExtra("canSkip", false);
							}else{
								intent.putExtra("canSkip", true);
							}
							
							intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
							intent.putExtra("community", community);
							intent.putExtra("title", community.getcName());
							((Activity)mContext).startActivityForResult(intent, 1001);
						}
						else{
							// For status 0 or null, with no collection form, the listener receives
							// the selection.
							listener.onAddSuccess(community.getcID(), community.getcName(), community.getShortChain());
						  }
					}else{
						listener.onAddSuccess(community.getcID(), community.getcName(), community.getShortChain());
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Null content is ignored, so callers can pass a possibly missing message without checking it
	 * first.
	 */
	protected void showErrorToast(String content) {
		if (content != null) {
			DJToastUtil.showImageToast(mContext, content, R.drawable.prompt_error, 0);
		}
	}

    /**
     * Stores the list, the caller's name and the listener; the context goes to the base adapter.
     */
    public AddCommunityAdapter(Context context, List<MCommunity> mCommunityList
			, String callActivityName, OnAddCommunityListener listener) {
    	super(context);
    	this.mCommunityList = mCommunityList;
    	this.listener=listener;
    	this.callActivityName = callActivityName;
    	       
    }
	/**
	 * Shared join action used by the state area, row taps and the reapply buttons in dialogs, so
	 * it can run again from inside its own callback. The holder passed in is restyled when the
	 * reply arrives.
	 */
	private void onClinckaddCommunity(final MCommunity community, final ViewHolder holder) {
		// No token means no session, so the user is sent to log in with the community ID and
		// needAdd=true, and no request is made.
		if(DJCacheUtil.readToken() == null) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("communityID", community.getcID());
			intent.putExtra("needAdd", true);
			mContext.startActivity(intent);
		}else {
			// This cast requires mContext to be a BaseActivity; the same activity is used for
			// progress, prompts and starting the web form.
			final BaseActivity activity = ((BaseActivity)mContext);
			activity.progressShow(mContext.getResources().getString(R.string.processing_joining), false);
			
			// Joins using the cached person ID and the community ID. Request errors go to the
			// shared BaseActivity.errorHandler, and only onSuccess is handled here.
			ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(),
											community.getcID(), new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(BaseActivity.errorHandler) {

				@Override
				public void onSuccess(MCommunityInfo communityInfo) {
					// A null reply skips every branch and only reaches super.onSuccess.
					if (communityInfo != null) {
						// Comparing from Integer.valueOf keeps a null fail tag from throwing; a
						// null tag falls through to the final branch.
						if (Integer.valueOf(1).equals(communityInfo.getFailTag())) {
							//人数满了
							((CydetiaBaseActivity) mContext).showConfirmPrompt(null,
									                                     ResourceUtils.getString(R.string.text_join_full),
									                                     null,
														null, mContext.getResources().getString(R.string.btn_submit),
				                	   new DialogInterface.OnClickListener() {
				                		    @Override
				                		    public void onClick(DialogInterface dialog, int which) {
				                		    	dialog.dismiss();
				                		    	// After the user acknowledges, the community is
				                		    	// cached as current and MainActivity opens, the same
				                		    	// as the confirm action elsewhere.
				                		    	DJCacheUtil.keepCommunityID(community.getcID());
				              				    DJCacheUtil.keep("communityName", community.getcName());
				              				    DJCacheUtil.keep("communityShortChain", community.getShortChain());
				              				    mContext.startActivity(new Intent(mContext, MainActivity.class));
				                		    }});
						}else if (Integer.valueOf(6).equals(communityInfo.getFailTag())){
							// Fail tag 6 caches the item's isFilledCol under the community ID plus
							// "filledcol"; for ID "abc" the key is "abcfilledcol". A null value
							// stores nothing.
							if (community.getIsFilledCol() != null)
								DJCacheUtil.keepInt(mContext, community.getcID() + "filledcol", community.getIsFilledCol());
							Intent intent = new Intent(mContext, WebActivity.class);
							intent.putExtra("category", 22);
							// Here canSkip is always false. The forced-redirect check reads the
							// community inside the reply, not the list item, and both must be
							// non-null for it to apply.
							intent.putExtra("canSkip", false);
							if (communityInfo.getCommunity() != null && communityInfo.getCommunity().getIsForceRedirect() != null 
									&& communityInfo.getCommunity().getIsForceRedirect().intValue() == 1){
								intent.putExtra("modifyGoBackKey", true);
								intent.putExtra("prohibitGoBack", true);
							}
							intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
							intent.putExtra("community", community);
							intent.putExtra("title", community.getcName());
							activity.startActivityForResult(intent, 1001);
						}else if (Integer.valueOf(2).equals(communityInfo.getFailTag())){
							{
								// Fail tag 2 restyles the row as reviewing and shows the same
								// logout-or-enter prompt used for status 2 row taps.
								holder.community_state.setText(mContext.getResources().getIdentifier(
										"icon_exclamatory", "string", mContext.getPackageName()));
								holder.community_state.setTextColor(mContext.getResources()
										.getColor(R.color.color_ffa414));
								holder.community_state_tv.setText(mContext.getResources().getString(R.string.processing_reviewing));
								holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
								holder.community_state_ll.setOnClickListener(null);
								activity.showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit), 
										mContext.getResources().getString(R.string.btn_quit_login),
					                    new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
											}
										}, mContext.getResources().getString(R.string.visitor_button_ok),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												DJCacheUtil.keepCommunityID(community.getcID());
											    DJCacheUtil.keep("communityName", community.getcName());
											    DJCacheUtil.keep("communityShortChain", community.getShortChain());
												mContext.startActivity(new Intent(mContext, MainActivity.class));
									        }});
							}
						}else {
							// Other fail tags use the community in the reply. Its status is copied
							// into the list item first so later binds of this row match the
							// result.
							MCommunity mcommunity = communityInfo.getCommunity();
							if (mcommunity != null) {
								community.setStatus(mcommunity.getStatus());
								// Status 0 restyles the row as joined, notifies the listener, and
								// sets the hasCommunity flag only if it is not already true.
								if (mcommunity.getStatus() != null && mcommunity.getStatus() == 0) {
									holder.community_state_tv.setText(mContext.getResources().getString(R.string.btn_joined));
									holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
									holder.community_state.setText(mContext.getResources().getIdentifier(
											"icon_attent_yes", "string", mContext.getPackageName()));
									holder.community_state.setTextColor(mContext.getResources()
											.getColor(R.color.color_999999));
									holder.community_state_ll.setOnClickListener(null);
									if (listener!= null) {
										listener.onAddSuccess(community.getcID(), community.getcName(), community.getShortChain());
									}
									if(!DJCacheUtil.readBoolean(mContext, "hasCommunity", false)) {
										DJCacheUtil.keepBoolean(mContext, "hasCommunity", true);
									}
								}else if (mcommunity.getStatus() != null && 2 == mcommunity.getStatus()){
										//审核中
									holder.community_state.setText(mContext.getResources().getIdentifier(
											"icon_exclamatory", "string", mContext.getPackageName()));
									holder.community_state.setTextColor(mContext.getResources()
											.getColor(R.color.color_ffa414));
									holder.community_state_tv.setText(mContext.getResources().getString(R.string.processing_reviewing));
									holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
									holder.community_state_ll.setOnClickListener(null);
									
									activity.showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit),
											mContext.getResources().getString(R.string.btn_quit_login),
						              	   new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
												}
											},mContext.getResources().getString(R.string.visitor_button_ok), 
						              	   new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													DJCacheUtil.keepCommunityID(community.getcID());
												    DJCacheUtil.keep("communityName", community.getcName());
												    DJCacheUtil.keep("communityShortChain", community.getShortChain());
													mContext.startActivity(new Intent(mContext, MainActivity.class));
									        }});
								}else if(mcommunity.getStatus() != null && 3 == mcommunity.getStatus()){
									// Status 3 stores status int 1 and shows the refusal reason
									// from the reply's community, not the list item. Apply again
									// calls this method again with the same item and holder.
									DJCacheUtil.keepStatusInt(mContext, 1);
									((CydetiaBaseActivity) mContext).showConfirmPrompt(mContext.getResources().getString(R.string.processing_join_refuse),
											mContext.getString(R.string.refused_reason)+mcommunity.getStatusMessage()
											,mContext.getResources().getString(R.string.btn_quit_login) ,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
                                                                    int which) {
													dialog.dismiss();
													NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
												}
							                    }, mContext.getResources().getString(R.string.btn_join_apply_again)
                                                    , new DialogInterface.OnClickListener() {
							                    						@Override
							                    						public void onClick(
											                    				DialogInterface dialog,
											                    				int which) {
							                    							onClinckaddCommunity(community, holder);
							                    							dialog.dismiss();
							                    						}
						                    						});
								}else {
									// Any other status, including null, restores the join look
									// using the fixed topbar_blue color instead of the theme
									// color. The existing click listener is left as it is.
									holder.community_state.setText(mContext.getResources().getIdentifier(
											"icon_attent_no", "string", mContext.getPackageName()));
									holder.community_state.setTextColor(mContext.getResources()
											.getColor(R.color.topbar_blue));
									holder.community_state_tv.setText(mContext.getResources().getString(R.string.btn_join));
									holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.topbar_blue));
								}
							}
						}
					}
					
					// Runs for every reply, including null, after the branch above, so the base
					// handler's own handling follows this method's work.
					super.onSuccess(communityInfo);
				};
			});
		}
	}

}
