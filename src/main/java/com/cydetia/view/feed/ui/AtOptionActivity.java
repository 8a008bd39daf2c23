package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @某人：列出社区人员，可多选；点“确定”返回所选人员（extra result：人员ID到人员的 JSON）
 */
public class AtOptionActivity extends BaseTopActivity {

	private ListView personList;

	private final List<MContactPerson> persons = new ArrayList<MContactPerson>();

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_simple_list);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.at_title);
		setRightTV(R.string.btn_submit);
	}

	@Override
	protected void findView() {
		personList = (ListView) findViewById(R.id.simple_lv);
		personList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		setRightTVClickListener(this);
	}

	@Override
	protected void processLogic() {
		ServiceFactory.getCommunityService(mContext).getAllUsers(DJCacheUtil.readCommunityID(), null,
				new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
					@Override
					public void onSuccess(List<MContactPerson> result) {
						List<String> names = new ArrayList<String>();
						if (result != null) {
							for (MContactPerson person : result) {
								persons.add(person);
								names.add(person.getpName());
							}
						}
						personList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_multiple_choice, names));
					}
				});
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		} else if (view.getId() == R.id.topRightTV) {
			Map<String, MContactPerson> selected = new LinkedHashMap<String, MContactPerson>();
			for (int i = 0; i < persons.size(); i++) {
				if (personList.isItemChecked(i)) {
					selected.put(persons.get(i).getpID(), persons.get(i));
				}
			}
			setResult(RESULT_OK, new Intent().putExtra("result", new Gson().toJson(selected)));
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "AtOption";
	}
}
