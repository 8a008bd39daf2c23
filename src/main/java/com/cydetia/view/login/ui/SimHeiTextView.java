/*
 * Text view that applies the simhei.ttf font from the app's assets in each of its three
 * constructors, so every instance, whether built in code or from XML, draws with that typeface.
 */
package com.cydetia.view.login.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class SimHeiTextView extends TextView {

	protected Context mContext;
	protected AssetManager mAssetManager;

	public SimHeiTextView(Context context) {
		super(context);
		init(context);
	}

	public SimHeiTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SimHeiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Font loading is skipped when no context is given; the asset manager is taken from
	 * getContext(), which the super constructor has set.
	 */
	private void init(Context context) {
		mContext = context;
		if (this.mContext != null) {
			mAssetManager = getContext().getAssets();
			initTypeFace();
		}
	}

	private void initTypeFace() {
		setTypeface(Typeface.createFromAsset(mAssetManager, "simhei.ttf"));
	}
}
