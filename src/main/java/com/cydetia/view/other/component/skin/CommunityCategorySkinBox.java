/*
 * Supplies six ARGB colors by position, repeating the list for larger positions.
 */
package com.cydetia.view.other.component.skin;

public enum CommunityCategorySkinBox {

	COLOR_ff9318(0xffffb219),
	COLOR_abcb1b(0xff19d1aa),
	COLOR_4faff2(0xff1ac5e8),
	COLOR_d787d0(0xff4faff2),
	COLOR_e872a3(0xffd787d0),
	COLOR_1ac5e8(0xffe872a3);

	/**
	 * Cached once because values() returns a new array on every call.
	 */
	private static CommunityCategorySkinBox[] colors = CommunityCategorySkinBox.values();
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	private CommunityCategorySkinBox(int color) {
		this.color = color;
	}
	
	/**
	 * The index wraps with % 6, so 7 gives the second color; a negative index keeps a negative
	 * remainder and throws.
	 */
	public static int get(int index) {
		return colors[index % 6].getColor();
	}
}
