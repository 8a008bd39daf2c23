package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.me.ui.PersonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的人员列表（extras feedID、personList）：姓名列表，点击打开个人页
 */
public class PersonListActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

	protected List<MActionPerson> persons;

	@Override
	@SuppressWarnings("unchecked")
	protected void loadLayout() {
		setContentView(R.layout.activity_simple_list);
		topbarView.setLeftImage(R.drawable.button_back);
		persons = (List<MActionPerson>) getIntent().getSerializableExtra("personList");
		if (persons == null) {
			persons = new ArrayList<MActionPerson>();
		}
	}

	@Override
	protected void findView() {
		ListView list = (ListView) findViewById(R.id.simple_lv);
		List<String> names = new ArrayList<String>();
		for (MActionPerson person : persons) {
			names.add(person.getPersonName());
		}
		list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
		resetNullNotification(persons);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, PersonActivity.class);
		intent.putExtra("personID", persons.get(position).getPersonID());
		startActivity(intent);
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "PersonList";
	}
}
