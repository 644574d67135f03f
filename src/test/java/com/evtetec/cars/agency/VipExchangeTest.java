package com.evtetec.cars.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.capital.ExchangeSuccessActivity;
import com.evtetec.cars.capital.GoodsExchangeActivity;
import com.evtetec.cars.capital.MyVipInterestActivity;
import com.evtetec.cars.capital.ScrollGridView;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Store;

/** G6: VIP benefits; goods are exchanged for points and mailed to the default address; too few points grey the button. */
public class VipExchangeTest extends ScreenTest {

	@Test
	public void goodsAreExchangedForPointsWithAnAddress() throws Exception {
		loginAs("13800000003");
		// the login path does not fill the menu switches yet; the benefit sections are on
		App.menu.setMember("enable");
		App.menu.setLottery("enable");
		App.menu.setConsume("enable");
		MyVipInterestActivity vip = open(MyVipInterestActivity.class);
		waitFor(vip, "会员周年庆抽奖");
		waitFor(vip, "普通会员会员专享");
		waitFor(vip, "车载充电器");
		ScrollGridView grid = (ScrollGridView) vip.findViewById(R.id.change_money_grid);
		tapItem(grid, 0);
		GoodsExchangeActivity goods = next(vip, GoodsExchangeActivity.class);
		waitFor(goods, "每次兑换1件，包邮到家");
		tap(goods, "立即兑换");
		typeDialog(R.id.name, "张经理");
		typeDialog(R.id.mobile, "13800000003");
		tapDialog("确认兑换");
		ExchangeSuccessActivity done = next(goods, ExchangeSuccessActivity.class);
		waitFor(done, "车载充电器");
		JsonObject order = server.store().find("integralorders", "goodsId", "65001").get(0);
		assertEquals(Store.s(order, "orderNo") + " 天津天津市 200 9", Store.s(order, "orderNo") + " " + Store.s(order, "province")
				+ Store.s(order, "city") + " " + Store.s(server.store().byId("users", "10003"), "integral") + " "
				+ Store.s(server.store().byId("appgoods", "65001"), "stock"));
		waitFor(done, Store.s(order, "orderNo"));

		// 500 points for the fuel card are more than the 200 left: the button is greyed out
		tapItem(grid, 2);
		GoodsExchangeActivity card = next(vip, GoodsExchangeActivity.class);
		waitFor(card, "加油卡50元");
		idleUntil(() -> !card.findViewById(R.id.btnChange).isClickable());
		assertFalse(card.findViewById(R.id.btnChange).isClickable());
	}
}
