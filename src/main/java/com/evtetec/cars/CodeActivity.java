/*
 * Shows the signed-in user's display name and a QR code for their id. initView picks the label by
 * user type and then calls createImage. createImage encodes "customerID:" plus the uid into an 800
 * by 800 matrix and copies it, pixel by pixel, into a bitmap for the image view.
 */
package com.evtetec.cars;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class CodeActivity extends SubActivity {
	private ImageView imgCode;
	private TextView tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_code);
		initView();
	}

	private void initView() {
		imgCode = (ImageView) findViewById(R.id.imgCode);
		tvName = (TextView) findViewById(R.id.tvName);
		// Only five types set the label: appseller shows the company name, the other four show the
		// personal name, and any other type keeps the layout's text.
		if (App.getApp().getAppUser().getUserType().equals("salesman")) {
			tvName.setText(App.getApp().getAppUser().getName());
		}
		if (App.getApp().getAppUser().getUserType().equals("apppersonal")) {
			tvName.setText(App.getApp().getAppUser().getName());
		}
		if (App.getApp().getAppUser().getUserType().equals("appseller")) {
			tvName.setText(App.getApp().getAppUser().getCompanyName());
		}
		if (App.getApp().getAppUser().getUserType().equals("appbuyer")) {
			tvName.setText(App.getApp().getAppUser().getName());
		}
		if (App.getApp().getAppUser().getUserType().equals("cardealer")) {
			tvName.setText(App.getApp().getAppUser().getName());
		}

		createImage();

	}

	private void createImage() {
		try {
			QRCodeWriter writer = new QRCodeWriter();

			String text = "customerID:"+App.getApp().getAppUser().getUid().toString();
			if (text == null || "".equals(text) || text.length() < 1) {

			} else {
				// 把输入的文本转为二维码
				BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE,
						800, 800);

				// The first encoding, made without hints, serves only this size log; the image is
				// drawn from the second encoding below.
				System.out.println("w:" + martix.getWidth() + "h:"
						+ martix.getHeight());

				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				// The second encoding carries UTF-8 as the character set hint and supplies the
				// pixels.
				BitMatrix bitMatrix = new QRCodeWriter().encode(text,
						BarcodeFormat.QR_CODE, 800, 800, hints);
				// Row-major ARGB buffer: module (x, y) goes to index y*800+x, so x=5, y=2 lands at
				// 1605; set modules become black and clear ones white.
				int[] pixels = new int[800 * 800];
				for (int y = 0; y < 800; y++) {
					for (int x = 0; x < 800; x++) {
						if (bitMatrix.get(x, y)) {
							pixels[y * 800 + x] = Color.BLACK;
						} else {
							pixels[y * 800 + x] = Color.WHITE;
						}

					}
				}

				Bitmap bitmap = Bitmap.createBitmap(800, 800,
						Bitmap.Config.ARGB_8888);
				// A stride of 800 matches the row length used when the buffer was filled.
				bitmap.setPixels(pixels, 0, 800, 0, 0, 800, 800);
				imgCode.setImageBitmap(bitmap);
			}

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
