/*
 * Shows what is needed to invite people to the current community. The title comes from the
 * "show_title" extra and the name from the cached "communityName". A QR image is loaded from the
 * URL that UrlUtil builds for the cached community ID. Only the back button reacts, by finishing.
 */
package com.cydetia.view.contact.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;

/**
 * 邀请同事（extra show_title 为标题）：当前社区的二维码，同事扫码后加入社区。
 */
public class InviteActivity extends BaseTopActivity {

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_invite);
        topbarView.setTitle(getIntent().getStringExtra("show_title"));
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void findView() {
        ((TextView) findViewById(R.id.invite_community_name)).setText(DJCacheUtil.read("communityName"));
        // The community ID is read from the cache once, when the views are bound.
        ImageLoader.displayImage(UrlUtil.getQrcodeUrl(DJCacheUtil.readCommunityID()), (ImageView) findViewById(R.id.invite_qrcode));
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onClickEvent(View v) {
        if (v.getId() == R.id.topbar_left) {
            finish();
        }
    }

    @Override
    public String getPageID() {
        return "InviteActivity";
    }
}
