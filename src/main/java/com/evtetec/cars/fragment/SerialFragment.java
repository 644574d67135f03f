/*
 * Lists the series returned by App's getSerieslist and, when a row is tapped, passes that series'
 * getCnname and getSid values to the host activity. The host must implement
 * SerialItemClickListener, because onCreateView casts getActivity() to it.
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
import com.evtetec.cars.SerialItemClickListener;
import com.evtetec.cars.adapter.SerialListAdapter;
import com.evtetec.cars.entity.Serial;

@SuppressLint("NewApi")
public class SerialFragment extends SubFragment {

	SerialItemClickListener mOnMyButtonClickListener;
	private ListView serialListView;
	private SerialListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_serial, container, false);
		// The container's width is stored in the inherited screenWidth, and the root view
		// registers this fragment as its touch listener.
		screenWidth = container.getWidth();
		view.setOnTouchListener(this);
		// Throws ClassCastException if the host activity does not implement
		// SerialItemClickListener.
		mOnMyButtonClickListener = (SerialItemClickListener) getActivity();
		serialListView = (ListView) view.findViewById(R.id.serial_list);
		adapter = new SerialListAdapter(getActivity(), ((App) getActivity()
				.getApplication()).getSerieslist());
		serialListView.setAdapter(adapter);
		setListener();
		return view;
	}

	private void setListener() {
		serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is used unchanged, because this plain ListView has no offset row.
				Serial mSerial = (Serial) adapter.getItem(position);
				mOnMyButtonClickListener.onSerialItemClick(mSerial.getCnname(),
						mSerial.getSid());
			}
		});

	}
}
