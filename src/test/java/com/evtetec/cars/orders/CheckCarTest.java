/*
 * Drives the seller's vehicle-check and delivery-document screens against the stub server,
 * starting from the order list. openCars logs in as the seller, finds order DD202406080003 in the
 * list and follows its hand-over button to the car list, and both tests start from the screen it
 * returns. Each step builds the next screen from the intent the previous one started and feeds
 * sub-form results back through receiveResult. Each test then waits until the server's store holds
 * the saved record before asserting on it.
 */
package com.evtetec.cars.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.R;
import com.evtetec.cars.order.activity.CheckCarActivity;
import com.evtetec.cars.order.activity.CheckCarDetailActivity;
import com.evtetec.cars.order.activity.CheckToolActivity;
import com.evtetec.cars.order.activity.ContractActivity;
import com.evtetec.cars.order.activity.MyOrderMainActivity;
import com.evtetec.cars.view.XListView;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

public class CheckCarTest extends AppTestBase {

	/** The seller's list → "验车交车" of the order in hand-over → its cars. */
	static CheckCarActivity openCars() throws Exception {
		loginAs("13800000003");
		MyOrderMainActivity list = Robolectric.buildActivity(MyOrderMainActivity.class,
				new Intent().putExtra("status", "all")).setup().get();
		XListView rows = list.findViewById(R.id.order_list_view);
		// rowWith returns -1 until the adapter holds a row showing the order number, so this waits
		// for the first load of the list; the longer limit is passed only on waits for a screen's
		// first load.
		idleUntil(() -> OrderUi.rowWith(rows, "DD202406080003") > 0, 30000);
		// getView builds a fresh row view for that position, so its next-status button can be
		// clicked without the list having laid the row out.
		TextView go = rows.getAdapter().getView(OrderUi.rowWith(rows, "DD202406080003"), null, rows).findViewById(R.id.order_next_status);
		assertEquals("验车交车", go.getText().toString());
		go.performClick();
		// OrderUi.open builds the activity class named in the started intent's component with that
		// same intent, so the car list gets the extras the order row put there.
		CheckCarActivity cars = OrderUi.open(started(list));
		XListView carList = cars.findViewById(R.id.xListView);
		// The car list loads separately after the screen opens; the row showing 车辆2 is what both
		// tests need before going on.
		idleUntil(() -> OrderUi.rowWith(carList, "车辆2") > 0);
		return cars;
	}

	/** O3: the seller fills the check of a car not uploaded yet: tools through their form (the spare tyre picked from its popup), the other parts as their forms answer. */
	@Test
	public void sellerUploadsCheckOfOneCar() throws Exception {
		CheckCarActivity cars = openCars();
		XListView carList = cars.findViewById(R.id.xListView);
		// 车辆2 is the car whose check is not uploaded yet; its frame opens the check detail form.
		carList.getAdapter().getView(OrderUi.rowWith(carList, "车辆2"), null, carList).findViewById(R.id.car_frame_layout).performClick();
		CheckCarDetailActivity d = OrderUi.open(started(cars));

		d.findViewById(R.id.check_tool_state).performClick();
		// The tool form is really opened, so its own result code and result intent, not hand-made
		// ones, go back to the detail screen below.
		Intent toolIntent = started(d);
		CheckToolActivity tool = OrderUi.open(toolIntent);
		// Ticking this check is what later appears as tools.lighter = yes in the stored check.
		tool.findViewById(R.id.check_fire_light).performClick();
		tool.findViewById(R.id.spare_tire_layout).performClick();
		// The spare-tyre options sit in a popup window, so the tap searches the latest popup's
		// content view; the chosen text itself is stored as tools.wheel.
		OrderUi.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "两个备胎");
		tool.findViewById(R.id.commit_tool_result).performClick();
		shadowOf(d).receiveResult(toolIntent, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
		// Every inspected item uses the same JSON: passed, with an empty reason and image.
		String item = "{\"status\":\"yes\",\"reason\":\"\",\"image\":\"\"}";
		// The other four sub-forms are never opened; answer clicks their row and fakes the reply
		// each form would send under its extra key.
		answer(d, 1, "outerColor", "{\"frontImage\":\"/img/a.png\",\"paint\":" + item + ",\"tire\":" + item + ",\"glass\":" + item + ",\"nave\":" + item + "}");
		answer(d, 2, "innerColor", "{\"frontRowImage\":\"/img/b.png\",\"door\":" + item + ",\"seat\":" + item + ",\"trunk\":" + item + ",\"belt\":" + item + ",\"box\":" + item + "}");
		answer(d, 3, "config", "{\"conf\":\"全景天窗\",\"status\":\"yes\",\"reason\":\"\"}");
		answer(d, 4, "checkFire", "{\"board\":" + item + ",\"lamp\":" + item + ",\"rain\":" + item + ",\"air\":" + item + ",\"distance\":\"8\"}");
		((EditText) d.findViewById(R.id.edit_engine)).setText("N63B44A002");
		((EditText) d.findViewById(R.id.edit_report)).setText("车况良好");
		// OrderUi.tap looks for the button on the screen first and falls back to the latest dialog
		// only if the screen has none.
		OrderUi.tap(d, "提交验车单");

		// The check is stored under 60004, so this wait ends once the upload request has reached
		// the stub server.
		idleUntil(() -> server.store().byId("orderchecks", "60004") != null);
		JsonObject check = server.store().byId("orderchecks", "60004");
		assertEquals("N63B44A002", Store.s(check, "engine"));
		assertEquals("yes", check.getAsJsonObject("tools").get("lighter").getAsString());
		assertEquals("两个备胎", check.getAsJsonObject("tools").get("wheel").getAsString());
		// Submitting also sets the car record's checkStatus to normal.
		assertEquals("normal", Store.s(server.store().byId("ordercars", "60004"), "checkStatus"));
		// The car list refreshes after the upload, and the row for 车辆2 then reads 等待确认.
		idleUntil(() -> OrderUi.all(carList.getAdapter().getView(OrderUi.rowWith(carList, "车辆2"), null, carList)).contains("等待确认"));
		assertTrue(OrderUi.all(carList.getAdapter().getView(OrderUi.rowWith(carList, "车辆2"), null, carList)).contains("等待确认"));
	}

	/** A sub-form's answer to the check screen, as CheckCarDetailActivity asked for it. */
	static void answer(CheckCarDetailActivity d, int code, String key, String json) {
		// Index 0 is a placeholder so codes 1 to 4 index the matching sub-form rows directly; for
		// example, code 3 clicks check_config_state.
		int[] views = {0, R.id.check_outer_state, R.id.check_inner_state, R.id.check_config_state, R.id.check_fire_state};
		// The click makes the detail screen start the sub-form, so started(d) returns an intent
		// for receiveResult to answer.
		d.findViewById(views[code]).performClick();
		// The same code is delivered as the result code, together with the JSON under its key.
		shadowOf(d).receiveResult(started(d), code, new Intent().putExtra(key, json));
	}

	/** O3: the seller changes one delivery document (a gallery photo) of a car; the others stay as they were. */
	@Test
	public void sellerReplacesOneDeliveryDocument() throws Exception {
		CheckCarActivity cars = openCars();
		XListView carList = cars.findViewById(R.id.xListView);
		// 车辆1 already has delivery documents, and its contract area opens them.
		carList.getAdapter().getView(OrderUi.rowWith(carList, "车辆1"), null, carList).findViewById(R.id.car_contract_layout).performClick();
		ContractActivity c = OrderUi.open(started(cars));
		com.loopj.android.image.SmartImageView check = c.findViewById(R.id.photo_check);
		// Photo URLs load asynchronously; the inspection photo's current URL is the one later
		// checked to stay unchanged.
		idleUntil(() -> check.getUrl() != null);
		assertTrue(check.getUrl().endsWith("doc_60003_inspection.png"));

		// Four arbitrary bytes are enough, since only the upload path is checked and not the image
		// content.
		File photo = File.createTempFile("report", ".jpg");
		Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
		c.findViewById(R.id.photo_report).performClick();
		OrderUi.tap(c, "从相册选择");
		// The reply carries the temp file's URI with RESULT_OK, as the gallery picker would.
		shadowOf(c).receiveResult(started(c), android.app.Activity.RESULT_OK, new Intent().setData(galleryPhoto(photo)));
		com.loopj.android.image.SmartImageView report = c.findViewById(R.id.photo_report);
		// The report view's URL switches to an /upload/ path once the new photo has been uploaded.
		idleUntil(() -> report.getUrl() != null && report.getUrl().contains("/upload/"));

		c.findViewById(R.id.commit_contract_result).performClick();
		// Committing saves delivery 60003: only inspectionReport gets the new upload path, while
		// inspection keeps its old file.
		idleUntil(() -> Store.s(server.store().byId("orderdeliveries", "60003"), "inspectionReport").contains("/upload/"));
		JsonObject d = server.store().byId("orderdeliveries", "60003");
		assertTrue(Store.s(d, "inspectionReport").contains("/upload/"));
		assertTrue(Store.s(d, "inspection").endsWith("doc_60003_inspection.png"));
	}
}
