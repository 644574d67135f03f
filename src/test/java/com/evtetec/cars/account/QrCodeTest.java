/*
 * Opens the QR-code screen for a logged-in company account and decodes the image it shows. The
 * bitmap's pixels are copied into an int array, wrapped as a luminance source, binarized and read
 * by the QR reader. The decoded text must carry the account's customer id.
 */
package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evtetec.cars.CodeActivity;
import com.evtetec.cars.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

/** A15: my QR code, opened from the account tab. */
public class QrCodeTest extends AccountBase {

	@Test
	public void qrCodeCarriesTheCustomerId() throws Exception {
		loginAs("13800000003");
		CodeActivity a = open(CodeActivity.class);
		assertEquals("天津恒通汽车贸易有限公司", text(a, R.id.tvName));
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgCode)).getDrawable()).getBitmap();
		// Holds one int per pixel, row by row; a 300x300 bitmap gives 90000 entries, read with a
		// stride equal to the width.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
		assertEquals("customerID:10003", new QRCodeReader().decode(bits).getText());
	}
}
