/*
 * Fills one TextView with the invite text from getShareText when the screen is created.
 * getShareText is protected, so a subclass can supply other text.
 */
package com.evtetec.cars.wxapi;

import android.os.Bundle;
import android.widget.TextView;

import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.AppUser;

/**
 * 分享/邀请。没有微信分享服务可用，这里只是替代页面：显示将要分享的邀请文字和分享去处，
 * 不调用任何外部服务。App.gift 为 true 时用带礼品的邀请文字；登录后带上自己的邀请码。
 */
public class WXEntryActivity extends SubActivity {

	TextView wx_share_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_entry);
		wx_share_content = (TextView) findViewById(R.id.wx_share_content);
		wx_share_content.setText(getShareText());
	}

	/**
	 * 要分享的邀请文字
	 */
	protected String getShareText() {
		String text = App.gift ? "邀请好友注册，领取好礼！" : "邀请你注册加入，一起买卖汽车！";
		AppUser user = app.getAppUser();
		// The invite code is appended only when a user is logged in and the code is neither null
		// nor empty.
		if (user != null && user.getInviteCode() != null && !"".equals(user.getInviteCode())) {
			text = text + "注册时填写我的邀请码：" + user.getInviteCode();
		}
		return text;
	}
}
