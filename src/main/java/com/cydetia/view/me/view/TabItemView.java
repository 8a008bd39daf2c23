/*
 * Inflates the tab layout into this LinearLayout and takes an optional title from the tabView
 * styleable. It also ties the selected state to the title colour and to the underline's
 * visibility. Callers write counts or other text through getDetailView.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.fjd.R;

/**
 * 页签：标题、标题下的说明（如数量）和选中时的下划线；标题可由布局属性 tabTitle 给出。
 */
public class TabItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView detailView;
    private final View indicator;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_tab_item, this);
        titleView = (TextView) findViewById(R.id.tab_item_title);
        detailView = (TextView) findViewById(R.id.tab_item_detail);
        indicator = findViewById(R.id.tab_item_indicator);
        // Index 0 is the first attribute of the tabView styleable. The title is set only when the
        // XML gives one, so otherwise the inflated layout's own text stays.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.tabView);
        if (ta.hasValue(0)) {
            setTitle(ta.getString(0));
        }
        // Recycling returns the TypedArray to the system, so it must not be read after this line.
        ta.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getDetailView() {
        return detailView;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        titleView.setTextColor(getResources().getColor(selected ? R.color.topbar_blue : R.color.color_666666));
        // INVISIBLE rather than GONE keeps the underline's space, so the tab's height does not
        // change when it is selected.
        indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
