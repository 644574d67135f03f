package com.evtetec.cars.util;

import java.util.Random;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.evtetec.cars.entity.GetCode;

/**
 * Captcha picture: keeps the code last sent by /user/getcode and draws its text, with noise
 * lines and dots, into a bitmap for the registration and password screens.
 */
public class Code {

	/** Picture size in dp. */
	private static final int WIDTH_DP = 100;
	private static final int HEIGHT_DP = 40;
	private static final int LINE_COUNT = 5;
	private static final int DOT_COUNT = 40;

	private static Code instance;

	private GetCode mCode;
	private final Random random = new Random();

	private Code() {
	}

	public static synchronized Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	/** Stores the code from the server; getBitmap and getCode use it from then on. */
	public void setmCode(GetCode mCode) {
		this.mCode = mCode;
	}

	/** Returns the stored code text, or "" before any code was set. */
	public String getCode() {
		if (mCode == null || mCode.getCode() == null) {
			return "";
		}
		return mCode.getCode();
	}

	/**
	 * Draws the stored code on a light background: each character with its own colour, slight
	 * tilt and height, under a few random lines and dots. Each call draws a new picture.
	 */
	public Bitmap getBitmap() {
		float density = Resources.getSystem().getDisplayMetrics().density;
		if (density <= 0) {
			density = 1;
		}
		int width = (int) (WIDTH_DP * density + 0.5f);
		int height = (int) (HEIGHT_DP * density + 0.5f);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));

		String code = getCode();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(height * 0.6f);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		int count = Math.max(code.length(), 1);
		float step = (float) width / (count + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor(40, 160));
			paint.setTextSkewX((random.nextInt(11) - 5) / 10f);
			String c = String.valueOf(code.charAt(i));
			float x = step * (i + 1) - paint.measureText(c) / 2 + random.nextInt(7) - 3;
			float y = height * 0.7f + random.nextInt((int) (height * 0.2f) + 1) - height * 0.1f;
			canvas.drawText(c, x, y, paint);
		}

		paint.setTextSkewX(0);
		paint.setStrokeWidth(Math.max(1, density));
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor(80, 200));
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}
		paint.setStrokeWidth(Math.max(2, 2 * density));
		for (int i = 0; i < DOT_COUNT; i++) {
			paint.setColor(randomColor(60, 220));
			canvas.drawPoint(random.nextInt(width), random.nextInt(height), paint);
		}
		return bitmap;
	}

	private int randomColor(int min, int max) {
		int range = max - min + 1;
		return Color.rgb(min + random.nextInt(range), min + random.nextInt(range),
				min + random.nextInt(range));
	}
}
