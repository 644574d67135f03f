/*
 * Lists the years held by App and passes the tapped year to the host activity. The view and
 * screenWidth fields it sets are used by SubFragment, which also receives the touches. The host
 * must implement YearItemClickListener.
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
import com.evtetec.cars.R;
import com.evtetec.cars.YearItemClickListener;
import com.evtetec.cars.adapter.YearListAdapter;
import com.evtetec.cars.entity.Year;

@SuppressLint("NewApi")
public class YearFragment extends SubFragment {
	private ListView yearListView;
	private YearListAdapter adapter;
	YearItemClickListener mOnMyButtonClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_year, container, false);
		// Width of the parent container, read at the moment the view is inflated.
		screenWidth = container.getWidth();
		view.setOnTouchListener(this);
		// This cast throws ClassCastException if the host activity does not implement
		// YearItemClickListener.
		mOnMyButtonClickListener = (YearItemClickListener) getActivity();   

		yearListView = (ListView) view.findViewById(R.id.year_list);
		// The adapter is built on App's year list as it stands when the view is created.
		adapter = new YearListAdapter(getActivity(), ((App) getActivity()
				.getApplication()).getYearList());
		yearListView.setAdapter(adapter);
		
		setListener();
		return view;
	}
	
	private void setListener() {
		yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the year value reaches the listener, not the Year object.
				Year year = (Year) adapter.getItem(position);
				mOnMyButtonClickListener.onYearItemClick(year.getYear());
			}
		});
	}
}
