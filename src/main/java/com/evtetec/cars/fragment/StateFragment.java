/*
 * Offers a fixed choice between two car states, "期货" and "现货", built in memory when the view is
 * created. A tap passes the row's getCarState text to the host activity, which must implement
 * StateItemClickListener. It reuses the fragment_serial layout and its serial_list view.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtetec.cars.R;
import com.evtetec.cars.StateItemClickListener;
import com.evtetec.cars.adapter.StateListAdapter;
import com.evtetec.cars.entity.CarState;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class StateFragment extends SubFragment {
	StateItemClickListener mOnMyButtonClickListener;
	private ListView stateListView;
	private StateListAdapter adapter;

	ArrayList<CarState> list = new ArrayList<CarState>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_serial, container, false);
		screenWidth = container.getWidth();
		view.setOnTouchListener(this);

		CarState s1 = new CarState();
		CarState s2 = new CarState();

		s1.setCarState("期货");
		s2.setCarState("现货");

		// list is a field that survives view recreation, so it is cleared first to keep the two
		// rows from being added again each time onCreateView runs.
		list.clear();
		list.add(s1);
		list.add(s2);

		// Throws ClassCastException if the host activity does not implement
		// StateItemClickListener.
		mOnMyButtonClickListener = (StateItemClickListener) getActivity();
		stateListView = (ListView) view.findViewById(R.id.serial_list);
		adapter = new StateListAdapter(getActivity(), list);
		stateListView.setAdapter(adapter);

		setListener();
		return view;
	}

	private void setListener() {
		stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CarState carState = (CarState) adapter.getItem(position);
				mOnMyButtonClickListener.onStateItemClick(carState.getCarState());

			}
		});

	}
}
