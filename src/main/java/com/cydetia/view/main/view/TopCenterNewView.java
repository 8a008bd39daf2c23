/*
 * Centre of a title bar whose child views come from XML inflated around it. onFinishInflate binds
 * the title, scope label and down arrow, and the setters then change their text or colour. A
 * setter called before inflation finishes would hit null fields.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.umeng.cconfig.R;

public class TopCenterNewView extends MRelativeLayout {
    
    private TextView titleView;
    private TextView top_scope;
    private IconView arrow_down;

    public TopCenterNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopCenterNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopCenterNewView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
    }
    
    @Override
    protected void onFinishInflate() {
        // The title id comes from a different R class than the other two ids. The inflated layout
        // has to contain both, or the lookups return null.
        titleView = (TextView)this.findViewById(R.id.title);
        top_scope = (TextView)this.findViewById(com.cydetia.view.fjd.R.id.top_scope);
        arrow_down = (IconView)this.findViewById(com.cydetia.view.fjd.R.id.arrow_down);
        super.onFinishInflate();
    }

    /**
     * 设置标题
     */
    public void setTitle(String text) {
    	titleView.setText(text);
    }
    
    
    /**
	 * 动态设置标题文字颜色
	 */
	public void setTitleTextColor(int color){
		// One colour goes to all three views so the title, scope and arrow stay matched.
		titleView.setTextColor(color);
		top_scope.setTextColor(color);
		arrow_down.setTextColor(color);
	}

    /**
     * 设置标题
     */
    public void setTitle(int resourceID) {
    	titleView.setText(resourceID);
    }
    
    
    public void setScope(String scope) {
    	top_scope.setText(scope);
    }
    
    /**
     * The int is treated as a string resource id, not as a number to display. Passing a plain
     * count fails the resource lookup.
     */
    public void setScope(int scope) {
    	top_scope.setText(scope);
    }
}
