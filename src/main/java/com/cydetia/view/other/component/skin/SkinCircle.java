/*
 * Supplies eight ARGB colors by position for SkinManager.setCircleTheme, repeating past the end.
 */
package com.cydetia.view.other.component.skin;

public enum SkinCircle {

	COLOR_ff9318(0xffff9318),
	COLOR_ffb219(0xffffb219),
	COLOR_abcb1b(0xffaacb1b),
	COLOR_19d1aa(0xff19d1aa),
	COLOR_1ac5e8(0xff1ac5e8),
	COLOR_4faff2(0xff4faff2),
	COLOR_d787d0(0xffd787d0),
	COLOR_e872a3(0xffe872a3);

	/**
	 * Cached once because values() copies the array on every call.
	 */
	private static SkinCircle[] colors = SkinCircle.values();
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	private SkinCircle(int color) {
		this.color = color;
	}
	
	/**
	 * Wraps with % 8, so 9 maps to the second color; a negative index throws.
	 */
	public static int get(int index) {
		return colors[index % 8].getColor();
	}
}
