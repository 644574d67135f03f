/*
 * Hosts a SellerMenu1Fragment in the layout_frame container and opens the search screen, flagged
 * as coming from here, with no transition animation.
 */
package com.evtetec.cars.shop;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtetec.cars.R;
import com.evtetec.cars.SearchMainActivity;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.fragment.SellerMenu1Fragment;

public class NeedActivity extends SubActivity {

	private FragmentManager fMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need);

		fMgr = getFragmentManager();
		FragmentTransaction ft = fMgr.beginTransaction();

		SellerMenu1Fragment menu1 = new SellerMenu1Fragment();
		ft.replace(R.id.layout_frame, menu1);
		// commitAllowingStateLoss lets the commit go through even after state is saved, though the
		// change may then be missing when the activity is restored.
		ft.commitAllowingStateLoss();

	}

	public void onSearch(View v) {
		startActivity(new Intent(this, SearchMainActivity.class).putExtra(
				"is_from_need", true));
		// Called right after startActivity so the no_an resource governs both sides of this
		// transition.
		overridePendingTransition(R.anim.no_an, R.anim.no_an);
	}

}
