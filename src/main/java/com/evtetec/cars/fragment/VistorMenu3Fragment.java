/*
 * Menu panel for visitors whose two buttons both open LoginActivity, so any action taken here
 * begins with signing in.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.R;

@SuppressLint("NewApi")
public class VistorMenu3Fragment extends Fragment {
	/**
	 * Both buttons are looked up in onActivityCreated, once the view returned by onCreateView
	 * exists.
	 */
	Button seller_public_need_2,vistor_add;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.vistor_seller_menu_3, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		vistor_add = (Button) getView()
				.findViewById(R.id.vistor_add);
		
		seller_public_need_2 = (Button) getView()
				.findViewById(R.id.seller_public_need_2);
    	
		// Each button gets its own listener, and both start LoginActivity with the host activity
		// as context.
		vistor_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
		
		seller_public_need_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
	}
}
