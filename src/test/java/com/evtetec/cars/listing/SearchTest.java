package com.evtetec.cars.listing;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.evtetec.cars.NeedDetailActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SearchMainActivity;
import com.evtetec.cars.capital.VipCarDetailActivity;
import com.evtetec.cars.entity.AppAuto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends ListingTestBase {

	/** L1: home search box; a keyword finds cars on sale, from the needs tab it finds buy requests. */
	@Test
	public void keywordSearchFindsCarsAndNeeds() {
		Intent home = new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class);
		SearchMainActivity cars = start(SearchMainActivity.class, home);
		type(cars, R.id.search_action_content, "普拉多");
		ListView list = cars.findViewById(R.id.xListView);
		waitFor(() -> rows(list).size() == 1);
		assertEquals("30003", ((AppAuto) rows(list).get(0)).getAid());
		tapRow(list, 1);
		assertEquals("30003", next(cars, VipCarDetailActivity.class).getIntent().getStringExtra("aid"));

		SearchMainActivity needs = start(SearchMainActivity.class, new Intent(home).putExtra("is_from_need", true));
		type(needs, R.id.search_action_content, "宝马 X5");
		ListView needList = needs.findViewById(R.id.xListView);
		waitFor(() -> rows(needList).size() == 1);
		tapRow(needList, 1);
		assertEquals("40002", next(needs, NeedDetailActivity.class).getIntent().getStringExtra("aid"));
	}
}
