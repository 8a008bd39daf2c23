/*
 * Serializable command read from a QR code. It carries either a preset menu or an action, selected
 * by commandType.
 */
package com.cydetia.mobile.esn.model.command;

import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;

import java.io.Serializable;

/**
 * 二维码解析出的指令：打开预置菜单或执行动作。
 */
public class MCommand implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * commandType is expected to match one of these two constants. The class does not enforce
	 * this.
	 */
	public static final String COMMAND_TYPE_PRESETMENU = "presetMenu";
	public static final String COMMAND_TYPE_ACTION = "action";

	/**
	 * Nothing ties commandType to which of presetMenuMini or action is set, so a reader should
	 * check the field that matches the type for null.
	 */
	private String commandType;
	private MPresetMenuMini presetMenuMini;
	private MAction action;

	public String getCommandType() {
		return commandType;
	}

	public void setCommandType(String commandType) {
		this.commandType = commandType;
	}

	public MPresetMenuMini getPresetMenuMini() {
		return presetMenuMini;
	}

	public void setPresetMenuMini(MPresetMenuMini presetMenuMini) {
		this.presetMenuMini = presetMenuMini;
	}

	public MAction getAction() {
		return action;
	}

	public void setAction(MAction action) {
		this.action = action;
	}
}
