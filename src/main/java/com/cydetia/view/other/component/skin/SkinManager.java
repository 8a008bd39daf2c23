/*
 * Applies skin colors and backgrounds to views: checked and unchecked styling for menus, tabs and
 * options, top bar background, icon and title tints, and per-position colors taken from the skin
 * enums. One lazily created instance keeps the first Context given to getInstance and resolves
 * every color resource through it. Colors come from two resource classes, the imkit R and the fjd
 * R, and from ThemeEngine for the checked community tab.
 */
package com.cydetia.view.other.component.skin;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;

import io.rong.imkit.R;

public class SkinManager {
	/**
	 * Created on the first getInstance call and then kept, together with that call's Context, for
	 * the life of the process.
	 */
	private static SkinManager skinManager;
	private Context context;

	private SkinManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Later calls return the existing instance and ignore their Context argument.
	 */
	public static SkinManager getInstance(Context context) {
		if(skinManager == null) {
			skinManager = new SkinManager(context);
		}
		return skinManager;
	}
	
	public void setMenu(TextView tv, boolean isCheck) {
		if (isCheck) {
			tv.setTextColor(getColorValue(R.color.color_white));
		} else {
			tv.setTextColor(getColorValue(com.cydetia.view.fjd.R.color.color_666666));
		}
	}
	
	/**
	 * A checked tab takes ThemeEngine's titleColor, with topbar_blue passed as the fallback.
	 * getInstance may reload the theme from disk first if the cached IDs changed. An unchecked tab
	 * gets a transparent background and grey text.
	 */
	public void setCommunity(TextView tv,boolean isCheck){
		if (isCheck) {
			tv.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", com.cydetia.view.fjd.R.color.topbar_blue));
			tv.setTextColor(getColorValue(R.color.color_white));
		} else {
			tv.setBackgroundResource(android.R.color.transparent);
			tv.setTextColor(getColorValue(com.cydetia.view.fjd.R.color.color_666666));
		}
		
		
	}
	public void setTopbarView(TopbarView topbarView){
		topbarView.setBackgroundResource(com.cydetia.view.fjd.R.color.topbar_blue);
	}
	
	/**
	 * Takes a ready ARGB value, unlike the one-argument overloads, which take a color resource.
	 */
	public void setTopbarView(TopbarView topbarView, int color) {
		topbarView.setBackgroundColor(color);
	}
	
	/**
	 * Same as the TopbarView overload, for any other view used as a top bar.
	 */
	public void setTopbarView(View topbarView){
		topbarView.setBackgroundResource(com.cydetia.view.fjd.R.color.topbar_blue);
	}
	
	/**
	 * Expects a color resource id, not an ARGB value; passing a color integer fails the resource
	 * lookup.
	 */
	public int getColorValue(int id) {
		return context.getResources().getColor(id);
	}
	
	public void setName(TextView nameTV) {
		nameTV.setTextColor(getColorValue(com.cydetia.view.fjd.R.color.topbar_blue));
	}

	/**
	 * order indexes SendSkin directly, so it must be 0 to 9.
	 */
	public void setTheme(View topbarView, int order) {
		topbarView.setBackgroundColor(SendSkin.get(order));
	}
	
	/**
	 * order wraps by 6 inside ReceiveSkinBox, so any non-negative value works.
	 */
	public void setBoxTheme(View topbarView, int order) {
		topbarView.setBackgroundColor(ReceiveSkinBox.get(order));
	}
	
	/**
	 * order wraps by 8 inside SkinCircle, so any non-negative value works.
	 */
	public void setCircleTheme(View topbarView, int order) {
		topbarView.setBackgroundColor(SkinCircle.get(order));
	}
	
	/**
	 * order must be 0 to 2. One SpaceSkin entry feeds both the layout drawable and the ring color,
	 * so the two stay matched.
	 */
	public void setSpace(RelativeLayout rl, CircleWithCirqueImageView civ, int order) {
		SpaceSkin skin = SpaceSkin.get(order);
		rl.setBackgroundResource(skin.getBackgroundRes());
		civ.setCircleColor(skin.getColor());
	}
	
	/**
	 * order must be 0 to 2. Layout background and ring color come from the same CardSkin entry.
	 */
	public void setCard(RelativeLayout rl, CircleWithCirqueImageView civ, int order) {
		CardSkin skin = CardSkin.get(order);
		rl.setBackgroundResource(skin.getBackgroundRes());
		civ.setCircleColor(skin.getColor());
	}
	
	/**
	 * A checked option shows the line view in topbar_blue with white text. An unchecked one hides
	 * the line with transparent and turns the text grey.
	 */
	public void setOption(View line, TextView textView, boolean isCheck) {
		if (isCheck) {
			line.setBackgroundResource(com.cydetia.view.fjd.R.color.topbar_blue);
			textView.setTextColor(getColorValue(R.color.color_white));
		} else {
			line.setBackgroundResource(android.R.color.transparent);
			textView.setTextColor(getColorValue(com.cydetia.view.fjd.R.color.color_666666));
		}

	}
	
	/**
	 * One color covers both side icons and the right-hand text.
	 */
	public void setTopbarViewIconColor(TopbarView topbarView,int color){
		topbarView.setRightIcColor(color);
		topbarView.setLeftIcColor(color);
		topbarView.setRightTVColor(color);
	}

	/**
	 * Sets both title setters the top bar has, so either title view shows the color.
	 */
	public void setTopbarViewTitleTextColor(TopbarView topbarView,int color){
		topbarView.setTitleTextColor(color);
		topbarView.setNewTitleTextColor(color);
	}

	/**
	 * alpha follows the Drawable range, 0 (clear) to 255 (opaque).
	 */
	public void setTopbarViewTitleAlpha(TopbarView topbarView,int alpha){
		// The background may be absent; it is mutated first, so the alpha change stays on this
		// view only.
		if(null == topbarView.getBackground()){return;}
		topbarView.getBackground().mutate().setAlpha(alpha);
	}

}
