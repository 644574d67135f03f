/*
 * Fills a list with the countries App holds and passes the name of the tapped country to the
 * hosting activity. The activity must implement CountryItemClickListener, or the cast in
 * onCreateView throws ClassCastException. Touches on the root view are delivered to this fragment
 * itself.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtetec.cars.App;
import com.evtetec.cars.CountryItemClickListener;
import com.evtetec.cars.R;
import com.evtetec.cars.adapter.CountryListAdapter;
import com.evtetec.cars.entity.Country;

@SuppressLint("NewApi")
public class CountryFragment extends SubFragment {

	private CountryListAdapter adapter;
	private ListView countryListView;
	CountryItemClickListener mOnMyButtonClickListener;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_type, container, false);
		// Reads 0 if the container has not been laid out yet.
		screenWidth = container.getWidth();
		view.setOnTouchListener(this);
		
		mOnMyButtonClickListener = (CountryItemClickListener) getActivity();

		countryListView = (ListView) view.findViewById(R.id.type_list);
		adapter = new CountryListAdapter(getActivity(), ((App) getActivity().getApplication()).getCountryList());
		countryListView.setAdapter(adapter);
		setListener();
		
		return view;
	}

	
	private void setListener() {

		countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The row position indexes straight into the adapter's country list.
				Country country = (Country) adapter.getItem(position);
				mOnMyButtonClickListener.onCountryItemClick(country.getCountry());
		
			}
		});

	}
}
