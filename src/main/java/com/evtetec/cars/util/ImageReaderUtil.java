package com.evtetec.cars.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

/**
 * Picture helpers: reads a picture file as JPEG bytes sized for upload, and makes round avatar
 * bitmaps.
 */
public class ImageReaderUtil {

	/** Longest side, in pixels, of an uploaded picture. */
	private static final int MAX_SIDE = 1280;
	/** Upload size the JPEG quality is lowered towards. */
	private static final int MAX_BYTES = 300 * 1024;
	private static final int START_QUALITY = 90;
	private static final int MIN_QUALITY = 40;

	/**
	 * Reads the picture at path, scales it so its longest side is at most 1280 px, turns it
	 * upright from its EXIF orientation and encodes it as JPEG, lowering the quality until it fits
	 * about 300 KB. Returns null when the path is empty or the file is not a readable picture.
	 */
	public static byte[] getImgByte(String path) {
		if (path == null || path.length() == 0 || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			options.inSampleSize = sample * 2;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		if (bitmap == null) {
			return null;
		}
		bitmap = scaleAndRotate(bitmap, readRotation(path));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = START_QUALITY;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > MAX_BYTES && quality > MIN_QUALITY) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		return out.toByteArray();
	}

	/** Returns a round copy of the drawable (see getRoundedCornerBitmap(Bitmap)), or null. */
	public static Bitmap getRoundedCornerBitmap(Drawable drawable) {
		return getRoundedCornerBitmap(drawableToBitmap(drawable));
	}

	/**
	 * Returns a new bitmap holding the centre square of the given one with its corners rounded
	 * to a circle, for avatars. Outside the circle is transparent. Returns null for null.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		if (size <= 0) {
			return bitmap;
		}
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		Rect dst = new Rect(0, 0, size, size);
		float radius = size / 2f;
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(new RectF(dst), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), dst, paint);
		return output;
	}

	private static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				return bitmap;
			}
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			Rect bounds = drawable.getBounds();
			width = bounds.width();
			height = bounds.height();
		}
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect old = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}

	private static int readRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** Shrinks the bitmap to MAX_SIDE and rotates it; recycles the source when a copy is made. */
	private static Bitmap scaleAndRotate(Bitmap bitmap, int degrees) {
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		float scale = longest > MAX_SIDE ? (float) MAX_SIDE / longest : 1f;
		if (scale == 1f && degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(degrees);
		Bitmap result;
		try {
			result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					matrix, true);
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}
}
