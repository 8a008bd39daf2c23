/*
 * Builds each row of a person-profile list from MPersonComplete items, inflating a fresh row
 * layout on every call and filling two containers: one for the contact card and one for basic
 * personal details. getView picks a branch from the app_code and company_key string resources. For
 * one app code, both sections are replaced by the combined view from getDJView. Otherwise getCard
 * and getBasic supply the views, and a notice layout stands in when basic data is missing or
 * empty. A "more" link opens WebActivity with a URL built by Configuration, and the email, phone,
 * SMS and web rows start activities through mContext.
 */
package com.cydetia.view.contact.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: PersonInfoAdapter
 * @Description: 用户信息Item适配器
 * 
 */
public class PersonInfoAdapter extends BaseAdapter
{
	/**
	 * Used both for inflating and for starting every intent; the call handlers cast it to
	 * Activity, so it must be one when those rows are tapped.
	 */
	private Context mContext;
	/**
	 * Holds the list passed in, not a copy; getCount and getView read it live, so changes show
	 * only after notifyDataSetChanged.
	 */
	private List< MPersonComplete > mInfos;
	/**
	 * True when the profile shown is the viewer's own: it keeps empty basic-info rows visible and
	 * is one condition for showing the more link.
	 */
	boolean isMe = false;
	
	public PersonInfoAdapter(Context c, ArrayList< MPersonComplete > infos, boolean isme)
	{
		mContext = c;
		mInfos = infos;
		isMe = isme;
	}
	
	@Override
	public int getCount()
	{
		return mInfos.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mInfos.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MPersonComplete info = mInfos.get(position);
		ViewHolder holder = null;
		
		// A new holder per call, never stored as a tag, because the whole row is rebuilt every
		// time.
		holder = new ViewHolder();
		
		// 每次都重新创建，不复用convertView
		convertView = View.inflate(mContext, R.layout.view_person_info_all, null);
		
		// info.getPerson() must be non-null here; the basic record it returns and the card may
		// each be null, and the branches below handle both cases.
		final MPersonBasic basic = info.getPerson().getPersonBasic();
		final MPersonCard card = info.getCard();
		
		holder.person_info_cards = (LinearLayout) convertView.findViewById(R.id.person_info_cards);
		holder.person_basic_info = (LinearLayout) convertView.findViewById(R.id.person_basic_info);
		holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
		holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
		
		// Text and colour are set before the branches so both visible variants of the link look
		// the same.
		holder.tv_more.setText(mContext.getResources().getString(R.string.btn_info_more));
		holder.tv_more.setTextColor(mContext.getResources().getColor(R.color.color_3268b8));
		
		// 更多按钮
		if ( isMe && (new Integer(1).equals(info.getCount().getFilledCol()))
				&& !mContext.getString(R.string.app_code).equals("088"))
		{
			// Reached only for the own profile when getFilledCol() equals 1 and app_code is not
			// 088; a null getFilledCol() fails the equals check and hides the link.
			holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
			holder.rl_more.setVisibility(View.VISIBLE);
			holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			holder.tv_more.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The form ID is read from the cache at click time, not when the row is built,
					// under a key made of ColInfoFormID_ followed by the cached community ID.
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("web_url",
							Configuration.getQueryInformationUrl(mContext,
									DJCacheUtil.read("ColInfoFormID_" + DJCacheUtil.readCommunityID())));
					
					// category 15 and the title are extras read by WebActivity; the second link
					// below passes the same two values.
					intent.putExtra("category", 15);
					intent.putExtra("title", mContext.getResources().getString(R.string.title_see_more));
					
					mContext.startActivity(intent);
				}
			});
		}
		else
		{
			// Hidden in every other case, unless the app_code 093 block below shows it again.
			holder.rl_more.setVisibility(View.GONE);
		}
		
		// 此段代码只为指定应用获取完善信息链接
		if (mContext.getString(R.string.app_code).equals("093"))
		{
			// This runs after the block above, so for app_code 093 the link is shown and its
			// listener replaced regardless of isMe; the null checks matter only if the layout
			// lacks these ids.
			if (holder.rl_more == null)
			{
				holder.rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
			}
			
			holder.rl_more.setVisibility(View.VISIBLE);
			
			if (holder.tv_more == null)
			{
				holder.tv_more = (TextView)convertView.findViewById(R.id.tv_more);
			}
			
			holder.tv_more.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Unlike the link above, the form ID here is a fixed literal rather than a
					// cached value.
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("web_url",
							Configuration.getQueryInformationUrl093(mContext,
									"381462304107464452492668"));
					
					intent.putExtra("category", 15);
					intent.putExtra("title", mContext.getResources().getString(R.string.title_see_more));
					
					mContext.startActivity(intent);
				}
			});
		}
		
		if (mContext.getString(R.string.app_code).equals("110"))
		{
			// For this app_code the card container stays hidden, and getDJView supplies name,
			// department and mobile in one view, including its own notice when nothing is filled.
			holder.person_info_cards.setVisibility(View.GONE);
			View djView = getDJView(mContext, basic, card);
			holder.person_basic_info.addView(djView);
		}
		else
		{
			if (null != card)
			{
				holder.person_info_cards.setVisibility(View.VISIBLE);
				View view = getCard(mContext, card);
				holder.person_info_cards.addView(view);
			}
			else
			{
				holder.person_info_cards.setVisibility(View.GONE);
			}
			
			if (null != basic)
			{
				// getBasic returns null when none of name, sex, birth or description is set; that
				// case and a null basic both show the person_no_info notice.
				View basicView = getBasic(mContext, basic);
				if (null == basicView)
				{
					View view = View.inflate(mContext, R.layout.view_notification, null);
					TextView messageTV = (TextView) view.findViewById(R.id.messageTV);
					messageTV.setText(mContext.getResources().getString(R.string.person_no_info));
					holder.person_basic_info.setVisibility(View.VISIBLE);
					holder.person_basic_info.addView(view);
				}
				else
				{
					holder.person_basic_info.addView(basicView);
				}
			}
			else
			{
				View view = View.inflate(mContext, R.layout.view_notification, null);
				TextView messageTV = (TextView) view.findViewById(R.id.messageTV);
				messageTV.setText(mContext.getResources().getString(R.string.person_no_info));
				holder.person_basic_info.setVisibility(View.VISIBLE);
				holder.person_basic_info.addView(view);
			}
		}
		
		// The containers were filled by addView on a freshly inflated layout, so nothing from an
		// earlier row carries over.
		return convertView;
	}
	
	/**
	 * 单位信息
	 */
	private View getCard(Context context, final MPersonCard card)
	{
		// Every card field follows one pattern: an empty value hides its TextView, and a filled
		// one shows the value, with a click action for email, phone, mobile and web. The override
		// blocks at the end run last and hide whole row containers, so they win over these
		// per-field settings.
		View view = View.inflate(mContext, R.layout.view_person_card, null);
		
		ImageView companyIcon = (ImageView) view.findViewById(R.id.community_icon);
		TextView companyTV = (TextView) view.findViewById(R.id.community_name);
		TextView positionTV = (TextView) view.findViewById(R.id.person_pos);
		TextView deptTV = (TextView) view.findViewById(R.id.person_dept);
		TextView emailTV = (TextView) view.findViewById(R.id.person_email);
		TextView phoneTV = (TextView) view.findViewById(R.id.person_tel);
		final TextView person_mobile = (TextView) view.findViewById(R.id.person_mobile);
		TextView sendMsgTV = (TextView) view.findViewById(R.id.card_send_msg);
		TextView addressTV = (TextView) view.findViewById(R.id.person_address);
		TextView companyNetTV = (TextView) view.findViewById(R.id.community_net);
		TextView communityNameTV = (TextView) view.findViewById(R.id.tv_community_name);
		
		// Only one specific cached community ID changes the community name label; an empty or
		// different ID keeps the layout's own text.
		String communityId = DJCacheUtil.readCommunityID();
		if (!StringUtil.isEmpty(communityId))
		{
			if (communityId.equals("72307681599581792244252"))
			{
				communityNameTV.setText(mContext.getString(R.string.text_user_company_party));
			}
		}
		
		if (StringUtil.isEmpty(card.getCompany()))
		{
			companyTV.setVisibility(View.GONE);
		}
		else
		{
			companyTV.setVisibility(View.VISIBLE);
			companyTV.setText(card.getCompany());
		}
		
		// 职位
		if (StringUtil.isEmpty(card.getPos()))
		{
			positionTV.setVisibility(View.GONE);
		}
		else
		{
			positionTV.setVisibility(View.VISIBLE);
			positionTV.setText(card.getPos());
		}
		
		// 部门
		if (StringUtil.isEmpty(card.getDep()))
		{
			deptTV.setVisibility(View.GONE);
		}
		else
		{
			deptTV.setVisibility(View.VISIBLE);
			deptTV.setText(card.getDep());
		}
		
		// 邮箱
		if (StringUtil.isEmpty(card.getEmail()))
		{
			emailTV.setVisibility(View.GONE);
		}
		else
		{
			emailTV.setVisibility(View.VISIBLE);
			emailTV.setText(card.getEmail());
			emailTV.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// card.getEmail() is read again at click time, so the recipient is whatever
					// the card holds when tapped; the chooser lets the user pick the app.
					Intent email = new Intent(android.content.Intent.ACTION_SEND);
					email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { card.getEmail() });
					email.putExtra(Intent.EXTRA_SUBJECT, "");
					email.putExtra(Intent.EXTRA_TEXT, "");
					email.setType("*/*");
					// 需要现实指定接收email的activity
					email.setType("plain/text");
					mContext.startActivity(Intent
							.createChooser(email, mContext.getResources().getString(R.string.person_email_choose)));
				}
			});
		}
		
		// 电话
		if (StringUtil.isEmpty(card.getPhone()))
		{
			phoneTV.setVisibility(View.GONE);
		}
		else
		{
			phoneTV.setVisibility(View.VISIBLE);
			phoneTV.setText(card.getPhone());
			phoneTV.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// 检查权限
					PermissionUtil.verifyCallPhonePermission((Activity) mContext);
					
					Intent phone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + card.getPhone()));
					if (PackageManager.PERMISSION_GRANTED != ActivityCompat
							.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE))
					{
						// 没获取到CALL_PHONE权限					
						return;
					}
					else
					{
						mContext.startActivity(phone);
					}
				}
			});
		}
		
		// 手机
		if (StringUtil.isEmpty(card.getMobile()))
		{
			person_mobile.setVisibility(View.GONE);
			sendMsgTV.setVisibility(View.GONE);
		}
		else
		{
			person_mobile.setVisibility(View.VISIBLE);
			sendMsgTV.setVisibility(View.VISIBLE);
			person_mobile.setText(card.getMobile());
			person_mobile.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// 检查权限
					PermissionUtil.verifyCallPhonePermission((Activity) mContext);
					
					Intent phone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + card.getMobile()));
					if (PackageManager.PERMISSION_GRANTED != ActivityCompat
							.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE))
					{
						// 没获取到CALL_PHONE权限
						
						return;
					}
					else
					{
						mContext.startActivity(phone);
					}
				}
			});
			sendMsgTV.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The number is taken from the mobile TextView's text, set above from
					// card.getMobile(), and sent as smsto: plus that number with an empty
					// sms_body.
					Uri uri = Uri.parse("smsto:" + person_mobile.getText()
							.toString());
					Intent it = new Intent(Intent.ACTION_SENDTO,
							uri);
					it.putExtra("sms_body", "");
					mContext.startActivity(it);
				}
			});
		}
		
		// 地址
		if (StringUtil.isEmpty(card.getAddr()))
		{
			addressTV.setVisibility(View.GONE);
		}
		else
		{
			addressTV.setVisibility(View.VISIBLE);
			addressTV.setText(card.getAddr());
			
		}
		
		// 单位网址
		if (StringUtil.isEmpty(card.getWeb()))
		{
			companyNetTV.setVisibility(View.GONE);
		}
		else
		{
			companyNetTV.setVisibility(View.VISIBLE);
			companyNetTV.setText(card.getWeb());
			companyNetTV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mContext, WebActivity.class);
					if (card.getWeb().startsWith("http://") || card.getWeb().startsWith("https://"))
					{
						intent.putExtra("web_url", card.getWeb());
					}
					else
					{
						intent.putExtra("web_url", "http://" + card.getWeb());
					}
					mContext.startActivity(intent);
				}
			});
		}
		
		// 指定企业：不显示公司名称、部门、职位、网址
		if (mContext.getString(R.string.company_key).equals("8192818757248306191"))
		{
			// For this company_key, the company, department, position and web rows are hidden
			// through their container ids, overriding the per-field visibility set above.
			view.findViewById(R.id.ll_community_name).setVisibility(View.GONE);
			view.findViewById(R.id.ll_person_dept).setVisibility(View.GONE);
			view.findViewById(R.id.ll_person_pos).setVisibility(View.GONE);
			view.findViewById(R.id.ll_community_net).setVisibility(View.GONE);
		}
		
		// 指定应用：不显示公司名称、部门、职位、地址、网址，部门显示为房屋
		if (mContext.getString(R.string.app_code).equals("088"))
		{
			// For app_code 088 the department value moves to the house row while the other rows
			// are hidden; an empty department hides the house text as well.
			view.findViewById(R.id.ll_community_name).setVisibility(View.GONE);
			view.findViewById(R.id.ll_person_dept).setVisibility(View.GONE);
			view.findViewById(R.id.ll_person_pos).setVisibility(View.GONE);
			view.findViewById(R.id.ll_person_address).setVisibility(View.GONE);
			view.findViewById(R.id.ll_community_net).setVisibility(View.GONE);
			view.findViewById(R.id.ll_house).setVisibility(View.VISIBLE);
			
			TextView houseTV = (TextView) view.findViewById(R.id.house);
			if (StringUtil.isEmpty(card.getDep()))
			{
				houseTV.setVisibility(View.GONE);
			}
			else
			{
				houseTV.setVisibility(View.VISIBLE);
				houseTV.setText(card.getDep());
			}
		}
		
		return view;
	}
	
	/**
	 * 基本信息
	 */
	private View getBasic(Context context, final MPersonBasic basic)
	{
		// Set by any of name, sex, birthday or description; the age and room-number rows handled
		// later never set it, so with only those filled the method still returns null.
		boolean hasInfo = false;
		View view = View.inflate(mContext, R.layout.view_person_basic, null);
		
		LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.user_name_ll);
		TextView nameTV = (TextView) view.findViewById(io.rong.imkit.R.id.user_name);
		if (!StringUtil.isEmpty(basic.getpName()))
		{
			nameLayout.setVisibility(View.VISIBLE);
			nameTV.setText(basic.getpName());
			hasInfo = true;
		}
		else
		{
			// For the own profile an empty row keeps its layout visibility so the field still
			// appears; for anyone else the row is removed.
			if (!isMe)
			{
				nameLayout.setVisibility(View.GONE);
			}
		}
		
		LinearLayout sexLayout = (LinearLayout) view.findViewById(R.id.user_sex_ll);
		TextView sexTV = (TextView) view.findViewById(R.id.user_sex);
		
		if (basic.getSex() != null)
		{
			sexLayout.setVisibility(View.VISIBLE);
			// A value of 1 maps to the male string; any other non-null value maps to the female
			// string.
			if (basic.getSex()
					.intValue() == 1)
			{
				sexTV.setText(mContext.getResources().getString(R.string.person_male));
			}
			else
			{
				sexTV.setText(mContext.getResources().getString(R.string.person_femail));
			}
			hasInfo = true;
		}
		else
		{
			if (!isMe)
			{
				sexLayout.setVisibility(View.GONE);
			}
		}
		
		LinearLayout birthdayLayout = (LinearLayout) view.findViewById(R.id.user_birthday_ll);
		TextView birthdayTV = (TextView) view.findViewById(R.id.user_birthday);
		if (!StringUtil.isEmpty(basic.getBirth()))
		{
			birthdayLayout.setVisibility(View.VISIBLE);
			// Keeps the part before the first space, e.g. 1990-06-10 08:00:00 shows as 1990-06-10.
			String birthday = basic.getBirth()
					.split(" ")[0];
			birthdayTV.setText(birthday);
			hasInfo = true;
		}
		else
		{
			if (!isMe)
			{
				birthdayLayout.setVisibility(View.GONE);
			}
		}
		
		LinearLayout introLayout = (LinearLayout) view.findViewById(R.id.user_intro_ll);
		TextView introTV = (TextView) view.findViewById(R.id.user_intro);
		if (!StringUtil.isEmpty(basic.getDesc()))
		{
			introLayout.setVisibility(View.VISIBLE);
			introTV.setText(basic.getDesc());
			hasInfo = true;
		}
		else
		{
			if (!isMe)
			{
				introLayout.setVisibility(View.GONE);
			}
		}
		
		if (mContext.getString(R.string.company_key).equals("8192818757248306191"))
		{
			TextView name = (TextView) view.findViewById(R.id.user_name_title);
			name.setText(mContext.getString(R.string.text_user_nickname));
			
			TextView desc = (TextView) view.findViewById(R.id.user_intro_title);
			desc.setText(mContext.getString(R.string.text_user_personal));
			
			// For this company_key the birthday row gives way to an age row; getAge returns 0 for
			// empty, unparseable or future dates and for a birthday less than a year ago, and 0 is
			// shown as blank.
			view.findViewById(R.id.user_birthday_ll).setVisibility(View.GONE);
			view.findViewById(R.id.user_age_ll).setVisibility(View.VISIBLE);
			TextView user_age = (TextView)view.findViewById(R.id.user_age);
			int age = getAge(basic.getBirth());
			if (age > 0)
			{
				user_age.setText("" + age);
			}
			else
			{
				user_age.setText("");
			}
		}
		
		if (mContext.getString(R.string.app_code).equals("073"))
		{
			// For app_code 073 the room-number row is shown even when no room number exists, with
			// blank text in that case.
			String roomNo = basic.getRoomNum();
			view.findViewById(R.id.user_intro_room_no).setVisibility(View.VISIBLE);
			TextView tvRoomNo = (TextView)view.findViewById(R.id.user_room_no);
			tvRoomNo.setText(StringUtil.isEmpty(roomNo) ? "" : roomNo);
		}
		
		if (hasInfo)
		{
			return view;
		}
		else
		{
			// A null return tells getView to show the person_no_info notice instead.
			return null;
		}
	}
	
	/**
	 * 计算真实年龄<br>
	 * 
	 * @param date
	 *            ：生日
	 * @return 真实年龄
	 */
	private int getAge(String date)
	{
		// Empty input returns 0 before any parsing is tried.
		if (StringUtil.isEmpty(date))
		{
			return 0;
		}
		
		// DateFormat.parse reads from the start and ignores trailing text, so a value like
		// 1990-06-10 08:00:00 still parses; text that does not start with this pattern throws
		// ParseException.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date mydate;
		int age = 0;
		try
		{
			mydate = simpleDateFormat.parse(date);
			if (mydate != null)
			{
				Calendar birth = Calendar.getInstance();
				Calendar now = Calendar.getInstance();
				now.setTime(new Date());
				birth.setTime(mydate);
				if (birth.after(now))
				{
					// 如果传入的时间，在当前时间的后面，返回0岁
					return 0;
				}
				else
				{
					age = now.get(Calendar.YEAR)
							- birth.get(Calendar.YEAR);
					// Month and day are compared, so leap years do not shift the birthday. Example:
					// born 1990-06-10 and today 2024-06-09 gives 34, then 33.
					int nowMonth = now.get(Calendar.MONTH);
					int birthMonth = birth.get(Calendar.MONTH);
					if (nowMonth < birthMonth || (nowMonth == birthMonth
							&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
					{
						// 如果当前日期在生日日期之前，今年还没到生日，需要减一岁
						age = age - 1;
					}
				}
			}
		}
		catch (ParseException e)
		{
			// A parse failure leaves age at its initial 0, so callers see the same value as for
			// empty or future dates.
			e.printStackTrace();
		}
		
		return age;
	}
	
	private View getDJView(Context context, final MPersonBasic basic, final MPersonCard card)
	{
		// Unlike getBasic, basic and card may both be null here, and an empty result returns a
		// notice view rather than null, so getView can add the result directly.
		boolean hasInfo = false;
		
		View view = View.inflate(mContext, R.layout.view_person_dangjian, null);
		
		LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.user_name_ll);
		TextView nameTV = (TextView) view.findViewById(io.rong.imkit.R.id.user_name);
		if ((null != basic) && !StringUtil.isEmpty(basic.getpName()))
		{
			nameLayout.setVisibility(View.VISIBLE);
			nameTV.setText(basic.getpName());
			hasInfo = true;
		}
		else
		{
			if (!isMe)
			{
				nameLayout.setVisibility(View.GONE);
			}
		}
		
		TextView deptNameTV = (TextView) view.findViewById(R.id.community_name);
		// The department comes from the basic record, not from the card as in getCard.
		if ((basic != null) && !StringUtil.isEmpty(basic.getDep()))
		{
			deptNameTV.setVisibility(View.VISIBLE);
			deptNameTV.setText(basic.getDep());
			hasInfo = true;
		}
		else
		{
			deptNameTV.setVisibility(View.GONE);
		}
		
		final TextView userPhoneTV = (TextView) view.findViewById(R.id.person_mobile);
		TextView sendMsgTV = (TextView) view.findViewById(R.id.card_send_msg);
		if ((null != card) && !StringUtil.isEmpty(card.getMobile()))
		{
			userPhoneTV.setVisibility(View.VISIBLE);
			sendMsgTV.setVisibility(View.VISIBLE);
			userPhoneTV.setText(card.getMobile());
			userPhoneTV.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// 检查权限
					PermissionUtil.verifyCallPhonePermission((Activity) mContext);
					
					// Same order as in getCard: the permission request comes first, and the call
					// starts only when CALL_PHONE is already held.
					Intent phone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + card.getMobile()));
					if (PackageManager.PERMISSION_GRANTED != ActivityCompat
							.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE))
					{
						// 没获取到CALL_PHONE权限
						return;
					}
					mContext.startActivity(phone);
				}
			});
			sendMsgTV.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Uri uri = Uri.parse("smsto:" + userPhoneTV.getText()
							.toString());
					Intent it = new Intent(Intent.ACTION_SENDTO,
							uri);
					it.putExtra("sms_body", "");
					mContext.startActivity(it);
				}
			});
			hasInfo = true;
		}
		else
		{
			userPhoneTV.setVisibility(View.GONE);
			sendMsgTV.setVisibility(View.GONE);
		}
		
		if (hasInfo)
		{
			return view;
		}
		else
		{
			// Reached when name, department and mobile are all empty or their sources are null.
			View notiView = View.inflate(mContext, R.layout.view_notification, null);
			TextView messageTV = (TextView) notiView.findViewById(R.id.messageTV);
			messageTV.setText(mContext.getResources().getString(R.string.person_no_info));
			return notiView;
		}
	}
	
	/**
	 * Groups the four container views looked up from the freshly inflated row; it lives for one
	 * getView call only.
	 */
	class ViewHolder
	{
		LinearLayout person_info_cards;
		LinearLayout person_basic_info;
		TextView tv_more;
		RelativeLayout rl_more;
	}
}
