/*
 * Face picker panel: a grid of face icons plus a delete key, with taps forwarded to one
 * FacePanelListener. The adapter and the click handler both use Expression.faceStrs, so grid
 * position i reports faceStrs[i]. Taps are ignored while no listener is set.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydetia.view.feed.adapter.GridAdapter;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.view.base.MRelativeLayout;

public class FacePanelView extends MRelativeLayout {

	private GridView faceGv;

	private FacePanelListener facePanelListener;

	private View face_delete;

	public FacePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FacePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FacePanelView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// Inflating with this as root attaches the layout to this view, which the findViewById
		// calls below rely on.
		this.inflate(this.mContext, R.layout.view_face_panel, this);
		faceGv = (GridView) findViewById(R.id.faceGv);
		face_delete = (View) findViewById(R.id.face_delete);
		faceGv.setAdapter(new GridAdapter(mContext, Expression.faceStrs, Expression.faceIcons));

		faceGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (facePanelListener != null) {
					// The listener receives the face string, not the icon, so the caller decides
					// how to insert it.
					facePanelListener.onFaceClicked(Expression.faceStrs[position]);
				}
			}
		});

		face_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (facePanelListener != null) {
					facePanelListener.onFaceDeleted();
				}
			}
		});
		super.initView();
	}

	/**
	 * Replaces any earlier listener; null turns the callbacks off.
	 */
	public void setFacePanelListener(FacePanelListener facePanelListener) {
		this.facePanelListener = facePanelListener;
	}

	public interface FacePanelListener {
		public void onFaceClicked(String faceStr);

		public void onFaceDeleted();
	}
}
