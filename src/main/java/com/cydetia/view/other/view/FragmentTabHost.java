/*
 * Hosts tab pages as fragments. Each tab gets an empty dummy view from TabHost, while its real
 * page is a fragment placed in containerId. setup must run before tabs are added, and addTab
 * records a TabInfo per tab. onTabChanged and onAttachedToWindow call doTabChanged, which detaches
 * the previous tab's fragment and attaches or creates the new one in one transaction. mAttached
 * gates all fragment work, so tab changes made while detached reach the fragments only when
 * onAttachedToWindow rebinds them by tag.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.cydetia.view.app.model.PresetMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 Fragment 作为标签页内容的 TabHost：切换标签时把上一个标签的 Fragment 从容器 containerId 上分离，
 * 新标签的 Fragment 首次切到时创建（参数为 addTab 时的 Bundle），之后重新附加
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    protected final List<TabInfo> mTabs = new ArrayList<TabInfo>();
    protected Context mContext;
    protected FragmentManager mFragmentManager;
    private int mContainerId;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    /**
     * The tab whose fragment is currently attached, or null; clearAllTabs resets it.
     */
    private TabInfo mLastTab;
    private boolean mAttached;

    public static class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        /**
         * Set when the fragment is created or found by tag; null until the tab is first shown.
         */
        private Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }

        public String getTag() {
            return tag;
        }

        public Bundle getArgs() {
            return args;
        }

        public Fragment getFragment() {
            return fragment;
        }

        /**
         * addTab 时放在参数 "presetMenu" 里的菜单
         */
        public PresetMenu getPresetMenu() {
            return args == null ? null : (PresetMenu) args.getSerializable("presetMenu");
        }
    }

    private static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            // TabHost needs a content view for every tab; this zero-size view is enough because
            // the pages live in the fragment container.
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public FragmentTabHost(Context context) {
        this(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Registers on the superclass directly because the overridden setOnTabChangedListener only
        // stores the caller's listener, which onTabChanged then forwards to.
        super.setOnTabChangedListener(this);
    }

    /**
     * 使用前调用：manager 管理标签页 Fragment，containerId 为放置 Fragment 的容器
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        // TabHost.setup looks up the tabs and tabcontent children and fails without them, so the
        // default hierarchy is added first.
        ensureHierarchy(context);
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        if (getId() == View.NO_ID) {
            // Views without an id do not have their state saved, so this id lets the current tab
            // survive a state restore.
            setId(android.R.id.tabhost);
        }
    }

    /**
     * 布局中没有 TabWidget 时建立默认结构：标签栏和一个空的 tabcontent
     */
    private void ensureHierarchy(Context context) {
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        if (mAttached) {
            // 恢复状态时可能已存在同名 Fragment，先分离，切到该标签时再附加
            info.fragment = mFragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commitAllowingStateLoss();
            }
        }
        // The TabInfo goes into mTabs before super.addTab because adding the first tab makes it
        // current and calls onTabChanged, which must find it there.
        mTabs.add(info);
        addTab(tabSpec);
    }

    /**
     * 清除标签时一并移除各标签的 Fragment
     */
    @Override
    public void clearAllTabs() {
        if (mFragmentManager != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (TabInfo tab : mTabs) {
                if (tab.fragment != null) {
                    ft.remove(tab.fragment);
                }
            }
            ft.commitAllowingStateLoss();
            // Running the removal now empties the container before TabHost clears its tabs.
            // mLastTab is reset so a later change does not detach a removed fragment.
            mFragmentManager.executePendingTransactions();
        }
        mTabs.clear();
        mLastTab = null;
        super.clearAllTabs();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : mTabs) {
            // Rebinds each tab to any fragment the manager already holds under its tag. The
            // current tab's live fragment becomes mLastTab, so doTabChanged leaves it in place.
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }
        // mAttached is set before doTabChanged so later tab changes are applied. One transaction
        // carries both the detaches above and the switch to the current tab.
        mAttached = true;
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            // While detached, only the listener is told; the fragment switch waits for
            // onAttachedToWindow.
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            // There is no break, so with duplicate tags the last match wins. An unknown tabId
            // leaves newTab null: the old fragment is detached and none is shown.
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.detach(mLastTab.fragment);
            }
            if (newTab != null) {
                if (newTab.fragment == null) {
                    // On the first visit the fragment is created from the class name with the
                    // Bundle given to addTab, and added under the tab tag so findFragmentByTag can
                    // find it later.
                    newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                    ft.add(mContainerId, newTab.fragment, newTab.tag);
                } else {
                    ft.attach(newTab.fragment);
                }
            }
            mLastTab = newTab;
        }
        return ft;
    }
}
