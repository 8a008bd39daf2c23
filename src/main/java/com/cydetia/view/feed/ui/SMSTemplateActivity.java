package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydetia.view.feed.model.MyFeedSms;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择短信模板（extras smsList、smsID）：当前模板已勾选，点选后返回所选模板（extra myFeedSms）
 */
public class SMSTemplateActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

	private List<MyFeedSms> smsList;

	@Override
	@SuppressWarnings("unchecked")
	protected void loadLayout() {
		setContentView(R.layout.activity_simple_list);
		topbarView.setLeftImage(R.drawable.button_back);
		smsList = (List<MyFeedSms>) getIntent().getSerializableExtra("smsList");
		if (smsList == null) {
			smsList = new ArrayList<MyFeedSms>();
		}
	}

	@Override
	protected void findView() {
		ListView list = (ListView) findViewById(R.id.simple_lv);
		List<String> texts = new ArrayList<String>();
		for (MyFeedSms sms : smsList) {
			texts.add(sms.getContent());
		}
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, texts));
		String smsID = getIntent().getStringExtra("smsID");
		for (int i = 0; i < smsList.size(); i++) {
			if (smsList.get(i).getSmsID() != null && smsList.get(i).getSmsID().equals(smsID)) {
				list.setItemChecked(i, true);
			}
		}
		list.setOnItemClickListener(this);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("myFeedSms", smsList.get(position)));
		finish();
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "SMSTemplate";
	}
}
