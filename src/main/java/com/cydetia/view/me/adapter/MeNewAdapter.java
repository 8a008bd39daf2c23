/*
 * Binds a list of MeItemViewBean rows to two row layouts: a menu item for beans whose apply
 * element has a non-empty unique code, and a divider for all others. getView reuses recycled views
 * through a ViewHolder kept in the view tag. It fills the icon, colour, title and three badges
 * from the bean. It then lets qiYuUnReadCount override the feedNum badge on the row whose preset
 * menu code is "customer.menu.service". Every row gets a click listener that looks up the preset
 * menu at click time and opens it, or shows a toast when none is found.
 */
package com.cydetia.view.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.model.MeItemViewBean;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.RecCircleView;

import java.util.ArrayList;

public class MeNewAdapter extends MBaseAdapter {
    /**
     * The type values must stay within 0 to getViewTypeCount() - 1, because ListView uses them to
     * index its recycle pools; TYPE_MAX_COUNT is therefore 2.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    /**
     * Starts at 0, so the unread override hides the badge until a count is set.
     */
    private int qiYuUnReadCount = 0;

    /**
     * The caller's list is read directly, so getCount and getView always reflect its current
     * contents.
     */
    private ArrayList<MeItemViewBean> meItemViewBeans;

    public MeNewAdapter(Context context, ArrayList<MeItemViewBean> meItemViewBeans) {
        super(context);
        this.meItemViewBeans = meItemViewBeans;
    }

    @Override
    public int getItemViewType(int position) {
        // Every bean must have a non-null apply element. A bean whose unique code is empty renders
        // as a divider, which is also why that code is read again below only for item rows.
        if (StringUtil.isNotEmpty(this.meItemViewBeans.get(position).getApplyElement().getUniqueCode())) {
            return TYPE_ITEM;
        } else {
            return TYPE_SEPARATOR;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return this.meItemViewBeans.size();
    }

    @Override
    public MeItemViewBean getItem(int position) {
        return this.meItemViewBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MeItemViewBean meItemViewBean = this.meItemViewBeans.get(position);
        int type = this.getItemViewType(position);
        Logger.D("djsq", "getView " + position + " " + convertView + " type = " + type);
        ViewHolder holder = null;
        // ListView only hands back a convertView built for the same view type, which is why the
        // tag cast in the else branch matches the layout.
        if (convertView == null) {

            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = View.inflate(this.mContext, R.layout.adapter_me, null);
                    holder.meIcon = (RecCircleView) convertView.findViewById(R.id.meIcon);
                    holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
                    holder.newRecommend = (ImageView) convertView.findViewById(R.id.newRecommend);
                    holder.sendNum = (TextView) convertView.findViewById(R.id.sendNum);
                    holder.feedNum = (TextView) convertView.findViewById(R.id.feedNum);
                    break;
                case TYPE_SEPARATOR:
                    convertView = View.inflate(this.mContext, R.layout.adapter_me_divider, null);
                    // Divider rows keep a ViewHolder whose fields are all null; only item rows
                    // touch them below.
                    break;
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case TYPE_ITEM:
                /**
                 * 设置图标
                 *
                 */
                if (StringUtil.isNotEmpty(meItemViewBean.getApplyElement().getIco())) {
                    // NormalUtils maps the icon string to a resource ID, and that ID goes to
                    // RecCircleView.setText. When the string is empty nothing is set, so a
                    // recycled row keeps the icon it showed last.
                    int resID = NormalUtils.getTopicIcon(this.mContext, meItemViewBean.getApplyElement().getIco());
                    holder.meIcon.setText(resID);
                }

                if (StringUtil.isNotEmpty(meItemViewBean.getApplyElement().getIconBgColor())) {
                    // The colour string is converted by ResourceUtils.toAndroidColor, with
                    // R.color.topbar_blue passed as its second argument.
                    holder.meIcon.setCirclePaintColor(ResourceUtils.toAndroidColor(meItemViewBean.getApplyElement().getIconBgColor(), R.color.topbar_blue));
                }


                if (StringUtil.isNotEmpty(meItemViewBean.getApplyElement().getShow_title())) {
                    // Only for app code "128": the title of the "customer.menu.service" row is
                    // replaced with R.string.QiYuChatList. Because this writes into the bean, the
                    // new title stays in the shared list after this call.
                    if (Configuration.getAppCode(mContext, R.string.app_code).equals("128")) {
                        switch (meItemViewBean.getApplyElement().getUniqueCode()) {
                            case "customer.menu.service":
                                meItemViewBean.getApplyElement().setShow_title(mContext.getString(R.string.QiYuChatList));
                                break;
                            default:
                                break;
                        }
                    }
                    holder.nameTV.setText(meItemViewBean.getApplyElement().getShow_title());
                }
                /**
                 * 设置角标
                 */
                holder.newRecommend.setVisibility(View.INVISIBLE);
                holder.sendNum.setVisibility(View.INVISIBLE);
                holder.feedNum.setVisibility(View.INVISIBLE);

                // A null or non-positive count hides the badge; for example, a sendNum of 5 shows
                // the text "5".
                if (meItemViewBean.getSendNum() != null && meItemViewBean.getSendNum() > 0) {
                    holder.sendNum.setVisibility(View.VISIBLE);
                    holder.sendNum.setText("" + meItemViewBean.getSendNum());
                } else {
                    holder.sendNum.setVisibility(View.INVISIBLE);
                }

                if (meItemViewBean.getFeedNum() != null && meItemViewBean.getFeedNum() > 0) {
                    holder.feedNum.setVisibility(View.VISIBLE);
                    holder.feedNum.setText("" + meItemViewBean.getFeedNum());
                } else {
                    holder.feedNum.setVisibility(View.INVISIBLE);
                }

                // A null isNew is treated as not new.
                if (meItemViewBean.getIsNew() != null && meItemViewBean.getIsNew()) {
                    holder.newRecommend.setVisibility(View.VISIBLE);
                } else {
                    holder.newRecommend.setVisibility(View.INVISIBLE);
                }
                break;
        }

        // This block runs after the switch, so it replaces whatever feedNum was set from the bean.
        // It needs the feature switch on, a cached token and a company menu ID. The menu is then
        // loaded for the cached community ID and that menu ID.
        if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
            if (StringUtil.isNotEmpty(DJCacheUtil.readToken()) && StringUtil.isNotEmpty(meItemViewBean.getApplyElement().getCompanyMenuID())) {
                PresetMenu presetMenu = ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(DJCacheUtil.readCommunityID(), meItemViewBean.getApplyElement().getCompanyMenuID());
                if (presetMenu != null) {
                    if ("customer.menu.service".equalsIgnoreCase(presetMenu.getCode())) {
                        if (presetMenu != null) {
                            if ("customer.menu.service".equalsIgnoreCase(presetMenu.getCode())) {
                                if (qiYuUnReadCount > 0) {
                                    String numStr;
                                    // The count is capped for display: 150 becomes "99+", while 7
                                    // stays "7".
                                    if (qiYuUnReadCount > 99) {
                                        numStr = "99+";
                                    } else {
                                        numStr = String.valueOf(qiYuUnReadCount);
                                    }
                                    holder.feedNum.setVisibility(View.VISIBLE);
                                    holder.feedNum.setTextColor(mContext.getResources().getColorStateList(com.umeng.cconfig.R.color.primary_text_default_material_dark));
                                    holder.feedNum.setBackground(mContext.getResources().getDrawable(R.drawable.ic_session_list_unread_bg));
                                    holder.feedNum.setText(numStr);
                                } else {
                                    holder.feedNum.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        }

        // A new listener is set on every bind, replacing the one left on a recycled view, so a
        // click always acts on the bean for this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNotEmpty(meItemViewBean.getApplyElement().getCompanyMenuID())) {
                    // The preset menu is loaded fresh on each click, so a renamed copy below does
                    // not persist between clicks.
                    PresetMenu presetMenu = ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(DJCacheUtil.readCommunityID(), meItemViewBean.getApplyElement().getCompanyMenuID());
                    if (presetMenu != null && Configuration.getAppCode(mContext, R.string.app_code).equals("128")) {
                        switch (presetMenu.getCode()) {
                            case "customer.menu.service":
                                // For app code "128" the menu's name is changed to
                                // R.string.QiYuChatList before the screen opens; only the loaded
                                // object is changed.
                                presetMenu.setmName(mContext.getString(R.string.QiYuChatList));
                                break;
                            default:
                                break;
                        }
                    }
                    if (presetMenu != null) {
                        NormalUtils.doEnterActivity(mContext, presetMenu);
                    } else {
                        // A row with a company menu ID but no stored preset menu shows the
                        // no_customer_exist message instead of opening anything. Rows without a
                        // menu ID do nothing when clicked.
                        DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * This only stores the count and does not refresh the list; the badge changes on the next
     * getView for that row.
     */
    public void setQiYuUnReadCount(int qiYuUnReadCount) {
        this.qiYuUnReadCount = qiYuUnReadCount;
    }

    /**
     * Holds the item row's subviews so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private RecCircleView meIcon;
        private TextView nameTV;
        private ImageView newRecommend;
        private TextView sendNum;
        private TextView feedNum;
    }
}
