/*
 * Types 恒通 into the seller search and waits until the list keeps the matching company's salesmen
 * and drops the other dealer. The row at position 2 must then open a salesman's page with uid
 * 10005.
 */
package com.evtetec.cars.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evtetec.cars.ComActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerEmployeeInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S11: typing a name finds the sellers that carry it; a salesman opens his own page. */
public class SellerSearchTest extends SocialTestBase {

	@Test
	public void searchFindsCompanyAndItsSalesman() throws Exception {
		loginAs("13800000001");
		ComActivity a = Robolectric.buildActivity(ComActivity.class).setup().get();
		ListView list = a.findViewById(R.id.xListView);
		((EditText) a.findViewById(R.id.search_action_content)).setText("恒通");
		waitFor(() -> texts(list).contains("刘销售") && !texts(list).contains("上海港达车行"));
		assertTrue(texts(list).contains("张经理"));
		// Position 2 is 刘销售's row, whose uid is 10005.
		list.performItemClick(null, 2, 2);
		Intent open = started(a);
		assertEquals(SellerEmployeeInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("10005", open.getStringExtra("uid"));
	}
}
