/*
 * Shows the logged-in user's province and city as the region that "nearby" would centre on, and
 * nothing more.
 */
package com.evtetec.cars;

import android.os.Bundle;
import android.widget.TextView;

import com.evtetec.cars.entity.AppUser;

/**
 * 附近（首页 onCom 进入，需登录）。没有地图服务可用，这里只是替代页面：
 * 显示将以哪个地区为中心查找附近，不调用任何外部服务。
 */
public class MapActivity extends SubActivity {

	TextView map_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		map_location = (TextView) findViewById(R.id.map_location);

		AppUser user = app.getAppUser();
		String place = "";
		if (user != null) {
			place = (user.getProvince() == null ? "" : user.getProvince()) + " "
					+ (user.getCity() == null ? "" : user.getCity());
		}
		// This catches both "no user" and both parts being null or empty (which leaves just " "),
		// and shows the unknown placeholder instead.
		if ("".equals(place.trim())) {
			place = "未知";
		}
		map_location.setText("当前地区：" + place.trim());
	}
}
