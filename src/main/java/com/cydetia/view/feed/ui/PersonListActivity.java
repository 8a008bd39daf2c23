package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.adapter.ActionPersonAdapter;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态的可见人员。extras: feedID, canEditRange, personList（KeyValue：人员ID、姓名）。
 * 可编辑时右上角“修改”选人，保存后发出 "feedrange" 广播（range）。
 */
public class PersonListActivity extends BaseTopActivity {

	private static final int REQUEST_RANGE = 23;

	private String feedID;
	private boolean canEditRange;
	private List<MActionPerson> persons = new ArrayList<MActionPerson>();
	private ActionPersonAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_list);
		feedID = getIntent().getStringExtra("feedID");
		canEditRange = getIntent().getBooleanExtra("canEditRange", false);
		List<KeyValue<String, String>> personList = (List<KeyValue<String, String>>) getIntent()
				.getSerializableExtra("personList");
		if (personList != null) {
			for (KeyValue<String, String> kv : personList) {
				MActionPerson person = new MActionPerson();
				person.setPersonID(kv.key);
				person.setPersonName(kv.value);
				persons.add(person);
			}
		}
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.person_list_title);
		if (canEditRange) {
			topbarView.setRightTV(getString(R.string.person_list_edit));
		}
		adapter = new ActionPersonAdapter(mContext, persons);
		((ListView) findViewById(R.id.mulistview)).setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		if (canEditRange) {
			topbarView.setRightTVClickListener(this);
		}
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		} else if (view.getId() == R.id.topRightTV) {
			Map<String, MContactPerson> selected = new LinkedHashMap<String, MContactPerson>();
			for (MActionPerson p : persons) {
				MContactPerson cp = new MContactPerson();
				cp.setpID(p.getPersonID());
				cp.setpName(p.getPersonName());
				selected.put(p.getPersonID(), cp);
			}
			Intent intent = new Intent(mContext, ScopeOptionActivity.class);
			intent.putExtra("result", JSONUtil.toJSON(selected));
			startActivityForResult(intent, REQUEST_RANGE);
		}
	}

	@Override
	protected void processLogic() {
		if (persons.isEmpty() && StringUtil.isNotEmpty(feedID)) {
			ServiceFactory.getFeedRangeService(mContext).getFeedRange(feedID, DJCacheUtil.readCommunityID(),
					new DefaultDataCallbackHandler<Void, Void, MFeedRange>(errorHandler) {
						@Override
						public void onSuccess(MFeedRange range) {
							showRange(range);
							super.onSuccess(range);
						}
					});
		}
	}

	private void showRange(MFeedRange range) {
		persons.clear();
		if (range != null && range.getPersons() != null) {
			persons.addAll(range.getPersons());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_RANGE || resultCode != 2 || data == null
				|| StringUtil.isEmpty(data.getStringExtra("result"))) {
			return;
		}
		Map<String, MContactPerson> selected = JSONUtil.parseJSON(data.getStringExtra("result"),
				new TypeToken<LinkedHashMap<String, MContactPerson>>() {
				}.getType());
		List<MActionPerson> rangePersons = new ArrayList<MActionPerson>();
		for (MContactPerson cp : selected.values()) {
			MActionPerson p = new MActionPerson();
			p.setPersonID(cp.getpID());
			p.setPersonName(cp.getpName());
			rangePersons.add(p);
		}
		MFeedRange range = new MFeedRange();
		range.setType(1);
		range.setCanEdit(true);
		range.setPersons(rangePersons);
		progressShow(getString(R.string.processing_loading), false);
		ServiceFactory.getFeedRangeService(mContext).updateFeedRange(feedID, DJCacheUtil.readCommunityID(), range,
				new DefaultDataCallbackHandler<Void, Void, MFeedRange>(errorHandler) {
					@Override
					public void onSuccess(MFeedRange saved) {
						if (saved != null) {
							showRange(saved);
							Intent intent = new Intent("feedrange");
							intent.putExtra("range", saved);
							sendBroadcast(intent);
						}
						super.onSuccess(saved);
					}

					@Override
					public void onHandleFinal() {
						progressHide();
						super.onHandleFinal();
					}
				});
	}

	@Override
	public String getPageID() {
		return null;
	}
}
