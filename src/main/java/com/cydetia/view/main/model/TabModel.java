/*
 * Pairs a bottom menu entry with the page class opened for it. MainActivity builds one TabModel
 * per usable menu and hands the list to the tab host.
 */
package com.cydetia.view.main.model;

import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;

import java.io.Serializable;

/**
 * 底部菜单的一个按钮：菜单及其页面类。
 */
public class TabModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private MPresetMenuMini menu;
	/**
	 * May be null: MainActivity admits the phone and sign-on menu codes even when FragmentIndex
	 * returns no class for them.
	 */
	private Class<?> tabClazz;

	public MPresetMenuMini getMenu() {
		return menu;
	}

	public void setMenu(MPresetMenuMini menu) {
		this.menu = menu;
	}

	public Class<?> getTabClazz() {
		return tabClazz;
	}

	public void setTabClazz(Class<?> tabClazz) {
		this.tabClazz = tabClazz;
	}

	public TabModel() {
	}

	public TabModel(MPresetMenuMini menu, Class<?> tabClazz) {
		this.menu = menu;
		this.tabClazz = tabClazz;
	}
}
