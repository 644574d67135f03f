package com.evtetec.cars.util;

/**
 * App-wide values. The screen size stays 0 until a screen measures it and stores it here.
 */
public class Constant {

	/** Screen width in pixels, 0 until set. */
	public static int SCREEN_WIDTH = 0;
	/** Screen height in pixels, 0 until set. */
	public static int SCREEN_HEIGHT = 0;
}
