/*
 * Supplies six ARGB colors by position for SkinManager.setBoxTheme, repeating past the end.
 */
package com.cydetia.view.other.component.skin;

public enum ReceiveSkinBox {

	COLOR_ff9318(0xffffb219),
	COLOR_abcb1b(0xff19d1aa),
	COLOR_4faff2(0xff1ac5e8),
	COLOR_d787d0(0xff4faff2),
	COLOR_e872a3(0xffd787d0),
	COLOR_1ac5e8(0xffe872a3);

	private static ReceiveSkinBox[] colors = ReceiveSkinBox.values();
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	private ReceiveSkinBox(int color) {
		this.color = color;
	}
	
	/**
	 * % 6 maps 8 to the third entry; a negative index stays negative and throws.
	 */
	public static int get(int index) {
		return colors[index % 6].getColor();
	}
}
