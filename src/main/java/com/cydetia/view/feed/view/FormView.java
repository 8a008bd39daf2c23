/*
 * Form entry tile with an icon, a name and an optional detail line. Its children come from XML and
 * are looked up in onFinishInflate. Callers then fill them through the getters and setFormDetail.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;

public class FormView extends MRelativeLayout {

	private IconView form_image;
	private TextView form_name;
	private TextView form_detail;

	public FormView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// Lookups happen here instead of in the empty initView. The view therefore works only when
		// built from XML that contains form_image, form_name and form_detail.
		this.setBackgroundResource(R.drawable.bg_form_normal);
		form_image = (IconView) findViewById(R.id.form_image);
		form_name = (TextView) findViewById(R.id.form_name);
		form_detail = (TextView) findViewById(R.id.form_detail);
		super.onFinishInflate();
	}

	public TextView getForm_name() {
		return form_name;
	}

	public IconView getForm_image() {
		return form_image;
	}

	/**
	 * A null or empty detail hides the line rather than leaving a blank gap.
	 */
	public void setFormDetail(String detailStr) {
		if (StringUtil.isEmpty(detailStr)) {
			form_detail.setVisibility(GONE);
		} else {
			form_detail.setVisibility(VISIBLE);
			form_detail.setText(detailStr);
		}

	}

	@Override
	protected void initView() {
	}

}
