package com.cydetia.view.feed.ui;

/**
 * 点赞的人（extras feedID、praiseCount、personList）：标题显示点赞数
 */
public class PraisePersonListActivity extends PersonListActivity {

	@Override
	protected void loadLayout() {
		super.loadLayout();
		setTitle(getString(com.cydetia.view.fjd.R.string.praise_title, getIntent().getIntExtra("praiseCount", persons.size())));
	}

	@Override
	public String getPageID() {
		return "PraisePersonList";
	}
}
