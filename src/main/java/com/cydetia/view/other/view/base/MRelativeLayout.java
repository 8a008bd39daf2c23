/*
 * Base RelativeLayout that fetches the shared SkinManager for its context and then calls initView
 * and refreshView from the constructor. Subclasses fill in those empty hooks and buildView to set
 * up and re-skin their content.
 */
package com.cydetia.view.other.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.other.component.skin.SkinManager;

public class MRelativeLayout extends RelativeLayout implements IRefreshView {

	protected Context mContext;
	protected SkinManager skinManager;

	public MRelativeLayout(Context context) {
		this(context, null);
	}

	public MRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		skinManager = SkinManager.getInstance(mContext);
		// These hooks run inside the base constructor, so a subclass override executes before that
		// subclass's own field initializers have run.
		initView();
		refreshView();
	}

	protected void initView() {

	}

	public void buildView() {

	}

	@Override
	public void refreshView() {

	}

}
