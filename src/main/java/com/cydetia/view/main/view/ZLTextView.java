/*
 * Text view used as a tag for one selected person. It carries the person object and a select flag
 * that callers read and toggle. The view itself never changes its appearance from either value.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.feed.MActionPerson;

/**
 * 发帖附件栏中已选人员的标签：记录对应人员和是否处于选中（再点一次删除）状态
 */
public class ZLTextView extends TextView {

    Context context;
    private MActionPerson person;
    private boolean select;

    public ZLTextView(Context context) {
        this(context, null);
    }

    public ZLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MActionPerson getPerson() {
        return person;
    }

    public void setPerson(MActionPerson person) {
        this.person = person;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
