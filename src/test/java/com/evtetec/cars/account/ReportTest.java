/*
 * Opens the report screen for offer 30001, as the detail screen does. Submitting without details
 * gives an immediate toast. Choosing a reason and typing details stores one report row holding the
 * offer id, the reporter's uid, the reason text and the details.
 */
package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evtetec.cars.R;
import com.evtetec.cars.ReportActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A14: report a car offer from its detail screen. */
public class ReportTest extends AccountBase {

	@Test
	public void reportIsStored() throws Exception {
		loginAs("13800000001");
		ReportActivity a = open(ReportActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("aid", "30001"));
		assertEquals("确定举报此条车源信息 ？", text(a, R.id.report_title));
		tap(a, "举报");
		assertEquals("请输入举报的详细内容", toast());

		// The second radio button is stored as the reason 价格不实.
		tap(a, R.id.rbt_2);
		type(a, R.id.resean2, "标价比实际低很多，电话里又加价");
		tap(a, "举报");
		idleUntil(a::isFinishing);
		assertEquals("30001", last("reports", "aid"));
		assertEquals("10001", last("reports", "uid"));
		assertEquals("价格不实", last("reports", "reportdesc"));
		assertEquals("标价比实际低很多，电话里又加价", last("reports", "reportdetail"));
	}
}
