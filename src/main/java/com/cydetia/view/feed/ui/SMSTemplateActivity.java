/*
 * Shows the SMS templates passed in "smsList" as options. The template whose ID equals "smsID"
 * starts selected. Tapping a row returns that MyFeedSms under "myFeedSms" with RESULT_OK.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetia.view.feed.adapter.OptionAdapter;
import com.cydetia.view.feed.model.MyFeedSms;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择短信通知的模板。extras: smsList, smsContent, smsID（当前模板）；选中后返回 "myFeedSms"
 */
public class SMSTemplateActivity extends BaseTopActivity {

	private List<MyFeedSms> smsList;
	private ListView listView;
	private OptionAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_list);
		smsList = (List<MyFeedSms>) getIntent().getSerializableExtra("smsList");
		// A missing extra becomes an empty list, so the screen shows no options and taps are
		// ignored.
		if (smsList == null) {
			smsList = new ArrayList<MyFeedSms>();
		}
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.sms_template_title);
		List<String> contents = new ArrayList<String>();
		String smsID = getIntent().getStringExtra("smsID");
		// Stays -1, meaning nothing is marked, when smsID is null or matches no template; if
		// several match, the last one wins.
		int selected = -1;
		for (int i = 0; i < smsList.size(); i++) {
			contents.add(smsList.get(i).getContent());
			if (smsID != null && smsID.equals(smsList.get(i).getSmsID())) {
				selected = i;
			}
		}
		adapter = new OptionAdapter(mContext, contents);
		adapter.changeSelected(selected);
		listView = (ListView) findViewById(R.id.mulistview);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header views, so they are removed before indexing smsList; taps
				// on headers or footers fall outside the range and are ignored.
				int index = position - listView.getHeaderViewsCount();
				if (index < 0 || index >= smsList.size()) {
					return;
				}
				Intent data = new Intent();
				data.putExtra("myFeedSms", smsList.get(index));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public String getPageID() {
		return null;
	}
}
