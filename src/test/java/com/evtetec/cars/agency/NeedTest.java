package com.evtetec.cars.agency;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.evtetec.cars.R;
import com.evtetec.cars.SearchMainActivity;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.shop.NeedActivity;

import org.junit.Test;

/** G9: the buy-requests page lists the published needs and opens the search for needs. */
public class NeedTest extends ScreenTest {

	@Test
	public void buyRequestsAreListedAndSearched() throws Exception {
		NeedActivity page = open(NeedActivity.class);
		final ListView needs = (ListView) page.findViewById(R.id.my_need_list);
		// the hosted buy-requests list: two header rows, the three needs on offer, the footer row
		idleUntil(() -> needs.getCount() == 6);
		StringBuilder names = new StringBuilder();
		for (int i = 2; i < needs.getCount() - 1; i++) {
			names.append(((AppAuto) needs.getItemAtPosition(i)).getScnname()).append(' ');
		}
		assertEquals(names.toString(), true, names.toString().contains("普拉多"));
		tap(page, "搜索求购信息");
		next(page, SearchMainActivity.class);
	}
}
