/*
 * A TextView that renders its text with the iconfont.ttf asset. The Typeface is loaded once into a
 * static field and shared by every instance. On one specific device model, 3 px of extra bottom
 * padding is added when the view is created.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconView extends TextView {

    /**
     * Static so the asset is read only for the first IconView; later instances reuse the same
     * Typeface.
     */
    public static Typeface iconfont;

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(getContext());
    }

    public void initView(Context cxt){
        if(iconfont ==null){
            iconfont = Typeface.createFromAsset(cxt.getAssets(), "iconfont.ttf");
        }
        if("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && "HUAWEI G610-T00".equalsIgnoreCase(Build.MODEL)){//该机型额外增加底部内边距
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()+3);
        }
        this.setTypeface(iconfont);
    }

}
