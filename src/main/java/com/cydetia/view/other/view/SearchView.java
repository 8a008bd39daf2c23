/*
 * Wires up a search field and a cancel button found among its inflated children and reports to
 * OnSearchListener. Every text change and the keyboard search action go through search, which
 * drops empty keys, so onSearch can fire once per keystroke.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.fjd.R;

/**
 * 搜索栏：布局中放入输入框 search_et 和取消按钮 search_cancel。输入变化或按键盘的搜索键时回调 onSearch，点取消时回调 onCancel
 */
public class SearchView extends LinearLayout {

    public interface OnSearchListener {

        void onSearch(String searchKey);

        void onCancel();
    }

    private EditText searchET;
    private OnSearchListener onSearchListener;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up only here, so the view must be inflated from a layout that
        // contains search_et and search_cancel before setSearchHint or getSearchKey are used.
        searchET = (EditText) findViewById(R.id.search_et);
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set from code also lands here, so it reaches onSearch just like typed
                // input.
                search();
            }
        });
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    // Returning true consumes the search action; other actions keep their default
                    // handling.
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchListener != null) {
                    onSearchListener.onCancel();
                }
            }
        });
    }

    private void search() {
        String key = getSearchKey();
        // A blank or whitespace-only field never reaches onSearch, so clearing the text sends no
        // callback; only onCancel signals leaving the search.
        if (onSearchListener != null && key.length() > 0) {
            onSearchListener.onSearch(key);
        }
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public void setSearchHint(String hint) {
        searchET.setHint(hint);
    }

    /**
     * 去掉首尾空白的输入内容
     */
    public String getSearchKey() {
        return searchET.getText().toString().trim();
    }
}
