/*
 * Runs the full publishing flow of a car offer: the form opens each picker, the picker's result is
 * passed back, photos are taken through a faked camera and uploaded. The outcome is checked in the
 * server's autos and drafts tables. A draft is also reloaded, saved again and published through
 * the preview, and a form without a model is refused. openForm logs in seller 10003 and starts a
 * blank form; carsOf filters that seller's cars by sid so each test can find the row its publish
 * created.
 */
package com.evtetec.cars.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evtetec.cars.CarModifyActivity;
import com.evtetec.cars.MyOfferActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.carpublic.AddInnerColor;
import com.evtetec.cars.carpublic.AddOutColor;
import com.evtetec.cars.carpublic.AllBandActivity;
import com.evtetec.cars.carpublic.ChooseAmountActivity;
import com.evtetec.cars.carpublic.ChooseCartypeActivity;
import com.evtetec.cars.carpublic.ChooseColorActivity;
import com.evtetec.cars.carpublic.ChooseConfiguration;
import com.evtetec.cars.carpublic.ChoosePriceActivity;
import com.evtetec.cars.carpublic.DraftActivity;
import com.evtetec.cars.carpublic.PublicCarActivity;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AutoMode;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.entity.SeriesEntity;
import com.evtetec.cars.shop.MyPreviewActivity;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class PublishCarTest extends ListingTestBase {


	static PublicCarActivity openForm() throws Exception {
		loginAs("13800000003");
		return start(PublicCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublicCarActivity.class));
	}

	static List<JsonObject> carsOf(String uid, String sid) {
		return server.store().where("autos", a -> uid.equals(a.get("uid").getAsString()) && sid.equals(a.get("sid").getAsString()));
	}

	/** L7: a seller adds a model, a new colour, a configuration, 2 cars, prices, a photo and publishes; the car is on sale, and its edit form picks a price. */
	@Test
	public void publishCarOffer() throws Exception {
		PublicCarActivity pub = openForm();
		tap(pub, R.id.model_layout);
		ChooseCartypeActivity types = next(pub, ChooseCartypeActivity.class);
		// The model is added through the full brand list: a brand, then a series, then a model
		// row.
		tap(types, "添加车型");
		AllBandActivity all = next(types, AllBandActivity.class);
		ListView brands = all.findViewById(R.id.brand_list);
		waitFor(() -> rows(brands).size() == 4);
		tapRow(brands, b -> "丰田".equals(((Brand) b).getCnname()));
		waitFor(() -> rows((ListView) all.findViewById(R.id.serial_list)).size() == 2);
		tapRow((ListView) all.findViewById(R.id.serial_list), s -> "埃尔法".equals(((SeriesEntity) s).getCnname()));
		// The series list is reused for models; a first row that is an AutoMode shows the series
		// tap has replaced the series with models.
		waitFor(() -> rows((ListView) all.findViewById(R.id.serial_list)).get(0) instanceof AutoMode);
		tapRow((ListView) all.findViewById(R.id.serial_list), 0);
		waitFor(() -> text(pub, R.id.tvType).equals("2024款 丰田 埃尔法 2024款 2.5L 双擎 豪华版 中规"));
		// Picking a model also finishes the type picker and writes tvType on the form, so no back
		// call is needed here.
		assertTrue(types.isFinishing());

		tap(pub, R.id.inner_outer_layout);
		ChooseColorActivity colors = next(pub, ChooseColorActivity.class);
		// Adding a colour chains two screens, an exterior colour row and then a typed interior
		// name; the form shows them as outer|inner.
		tap(colors, "添加颜色");
		AddOutColor out = next(colors, AddOutColor.class);
		ListView outs = out.findViewById(R.id.xListView);
		waitFor(() -> rows(outs).size() == 1);
		// Position 1 is the single exterior colour after one header row.
		tapRow(outs, 1);
		AddInnerColor in = next(out, AddInnerColor.class);
		type(in, R.id.edt, "象牙白");
		tap(in, R.id.btnAdd);
		waitFor(() -> text(pub, R.id.tvColor).equals("黑色|象牙白"));

		tap(pub, R.id.config_layout);
		ChooseConfiguration conf = next(pub, ChooseConfiguration.class);
		// Waits for the options to load; two are tapped and one typed, and the form lists them in
		// that order.
		waitFor(() -> find(conf.getWindow().getDecorView(), "倒车影像") != null);
		tap(conf, "全景天窗");
		tap(conf, "倒车影像");
		type(conf, R.id.edt, "原厂脚垫");
		tap(conf, R.id.btnAdd);
		back(pub, conf);
		assertEquals("全景天窗,倒车影像,原厂脚垫", text(pub, R.id.tvConf));

		tap(pub, R.id.amount_layout);
		ChooseAmountActivity amount = next(pub, ChooseAmountActivity.class);
		tap(amount, "加");
		((EditText) ((ViewGroup) amount.findViewById(R.id.vin_layout)).getChildAt(0)).setText("LFV00000000000001");
		tap(amount, "确定");
		back(pub, amount);

		tap(pub, R.id.price_layout);
		ChoosePriceActivity price = next(pub, ChoosePriceActivity.class);
		type(price, R.id.wholesale_price, "80");
		type(price, R.id.retail_price, "82.5");
		tap(price, "确定");
		back(pub, price);
		// Prices are shown in 万 as typed; the server stores them with two decimals, 80.00 and
		// 82.50.
		assertEquals("渠道80万,零售82.5万", text(pub, R.id.tvPrice));

		tap(pub, R.id.validity_layout);
		tapInDialog("15天");
		tap(pub, R.id.goods_layout);
		tapInDialog("期货");
		// Choosing 期货 as goods type shows the time row llTime.
		assertTrue(pub.findViewById(R.id.llTime).isShown());

		// The camera path needs mounted external storage and a provider at the MediaStore
		// authority, here MediaScanner.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		takePhoto(pub, R.id.car_pic_1);
		// The tip hides once the first photo is in its slot.
		waitFor(() -> pub.findViewById(R.id.tvTip).getVisibility() == View.GONE);
		// a photo taken after 暂存 is added to the list, not joined to the one before
		tap(pub, "暂存");
		takePhoto(pub, R.id.car_pic_2);
		// The third slot gaining a click listener shows the second photo took its own slot.
		waitFor(() -> pub.findViewById(R.id.car_pic_3).hasOnClickListeners());

		type(pub, R.id.remark_edit, "到港即提");
		tap(pub, "发布");
		MyOfferActivity mine = next(pub, MyOfferActivity.class);
		JsonObject car = carsOf("10003", "302").get(0);
		assertEquals("[黑色, 象牙白, 全景天窗,倒车影像,原厂脚垫, 80.00, 82.50, 2, LFV00000000000001, 期货, 15, 天津, 全国, on]",
				values(car, "outcolor", "innercolor", "conf", "wholesale_price", "price", "stock", "autono", "goodstype",
						"valid_time", "autocity", "sales_area", "status"));
		// Both photos were uploaded, and autoimg joins the two upload URLs with one comma.
		assertTrue(car.get("autoimg").getAsString().matches("http://127.0.0.1:8099/upload/[^,]+,http://127.0.0.1:8099/upload/[^,]+"));
		String aid = car.get("aid").getAsString();
		// The new offer also heads the hot-goods list the server returns.
		assertEquals(aid, post("/auto/hotgoodslist", "").getJSONArray("res").getJSONObject(0).getString("aid"));
		ListView offers = mine.findViewById(R.id.xListView);
		waitFor(() -> !rows(offers).isEmpty());
		assertEquals(aid, ((AppAuto) rows(offers).get(0)).getAid());

		// 修改 on the new offer opens the price picker of its model
		tapRow(offers, 2);
		// Modify of the new offer opens the form with its stock of 2 and then the price picker of
		// its model.
		CarModifyActivity offer = next(mine, CarModifyActivity.class);
		waitFor(() -> text(offer, R.id.bottom_public_bt).equals("下架"));
		tap(offer, "修改");
		PublicCarActivity modify = next(offer, PublicCarActivity.class);
		waitFor(() -> text(modify, R.id.tvNum).equals("2"));
		tap(modify, R.id.price_layout);
		next(modify, ChoosePriceActivity.class);
	}

	/** The user takes a photo with the camera for the picture slot id. */
	static void takePhoto(PublicCarActivity pub, int id) throws Exception {
		// The slot opens a chooser dialog, and 拍照 starts the camera intent read below.
		tap(pub, id);
		tapInDialog("拍照");
		Intent camera = started(pub);
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes a real 64 by 48 JPEG to the path the form gave the camera in EXTRA_OUTPUT, then
		// returns RESULT_OK with no data.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** L7: a draft is loaded from the draft box, saved again, and published as a car-mall offer through the preview. */
	@Test
	public void draftLoadedSavedAndPublishedThroughPreview() throws Exception {
		PublicCarActivity pub = openForm();
		tap(pub, "草稿箱");
		DraftActivity drafts = next(pub, DraftActivity.class);
		ListView list = drafts.findViewById(R.id.xListView);
		// The draft list reacts to touches, not item clicks, so its first child view gets a touch
		// rather than tapRow.
		waitFor(() -> list.getChildCount() == 1);
		touch(list, list.getChildAt(0));
		back(pub, drafts);
		assertEquals("2024款 宝马 宝马X5 2024款 xDrive40i M运动套装 美规", text(pub, R.id.tvType));
		assertEquals("渠道71.50万,零售72.00万", text(pub, R.id.tvPrice));
		// Draft 63001 fills the form with its model, prices and stock of 2.
		assertEquals("2", text(pub, R.id.tvNum));

		type(pub, R.id.remark_edit, "两台现车，可看车");
		tap(pub, "暂存");
		// 暂存 on a loaded draft updates that draft, 63001, rather than adding one.
		assertEquals("两台现车，可看车", server.store().byId("drafts", "63001").get("remark").getAsString());

		tap(pub, R.id.price_layout);
		ChoosePriceActivity price = next(pub, ChoosePriceActivity.class);
		// Joining the car mall needs a deposit; the published row then has is_join yes and eposit
		// 5000.
		tap(price, "加入车商城");
		type(price, R.id.eposit_edit, "5000");
		tap(price, "确定");
		back(pub, price);
		tap(pub, "发布预览");
		MyPreviewActivity preview = next(pub, MyPreviewActivity.class);
		tap(preview, "确认发布");
		next(preview, MyOfferActivity.class);
		// Index 1 is the second sid-101 car of seller 10003, the one added after the seeded 30001.
		JsonObject car = carsOf("10003", "101").get(1);
		assertEquals("[yes, 5000, 72.00, 2, 两台现车，可看车]", values(car, "is_join", "eposit", "price", "stock", "remark"));
	}

	/** L7: the form asks for a model first; nothing is sent without one. */
	@Test
	public void formWithoutModelIsRefused() throws Exception {
		PublicCarActivity pub = openForm();
		tap(pub, "发布");
		// 发布, the colour picker and 暂存 each stop with the same toast; nothing is started and
		// drafts keeps its one seeded row.
		assertEquals("请选择车型", toast());
		tap(pub, R.id.inner_outer_layout);
		assertEquals("请选择车型", toast());
		tap(pub, "暂存");
		assertEquals("请选择车型", toast());
		assertEquals(null, started(pub));
		assertEquals(1, server.store().all("drafts").size());
	}
}
