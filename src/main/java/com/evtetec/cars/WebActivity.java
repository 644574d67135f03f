/*
 * Shows the title extra and loads the url extra in a WebView with JavaScript on. Links open in the
 * same view. The back key walks back through the page history before it closes the screen. When
 * the screen was opened from the launch ad (flage "adv"), closing it opens the home screen first.
 */
package com.evtetec.cars;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页：显示标题（extra title），用WebView打开extra url。
 * 从启动广告进入时（flage=adv）广告页已关闭，所以关闭本页后进入首页。
 */
public class WebActivity extends SubActivity {

	TextView web_title;
	WebView web_view;

	private String flage;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		web_title = (TextView) findViewById(R.id.web_title);
		web_view = (WebView) findViewById(R.id.web_view);

		flage = getIntent().getStringExtra("flage");
		String title = getIntent().getStringExtra("title");
		web_title.setText(title == null ? "" : title);

		web_view.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps the navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		// A null or empty url leaves the page blank.
		if (url != null && !"".equals(url)) {
			web_view.loadUrl(url);
		}
	}

	/**
	 * 返回：关闭本页
	 */
	@Override
	public void onBack(View v) {
		// Unlike the system back key, the on-screen back button closes the screen at once, without
		// going back through the page history.
		close();
	}

	@Override
	public void onBackPressed() {
		if (web_view.canGoBack()) {
			web_view.goBack();
		} else {
			close();
		}
	}

	private void close() {
		// The ad screen is already finished at this point, so without this step nothing would be
		// left to return to.
		if ("adv".equals(flage)) {
			startActivity(new Intent(this, SellerHomeNewActivity.class));
		}
		finish();
	}
}
