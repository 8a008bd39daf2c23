/*
 * Screen that hosts SessionListFragment under a top bar with a back button. start() passes the
 * title as the "title" extra, which loadLayout reads.
 */
package com.cydetia.view.im.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;

/**
 * 在线客服会话列表（SessionListFragment），标题由打开它的菜单给出。
 */
public class SessionListActivity extends BaseTopActivity {

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, SessionListActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_session_list);
        topbarView.setTitle(getIntent().getStringExtra("title"));
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void findView() {
        // After recreation the fragment manager restores the existing fragment, so adding one only
        // when the container is empty avoids a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_session_list) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_session_list, new SessionListFragment()).commit();
        }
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
        // Only the top-left button is registered in setListener, and it closes the screen.
        if (v.getId() == R.id.topbar_left) {
            finish();
        }
    }

    @Override
    public String getPageID() {
        return null;
    }
}
