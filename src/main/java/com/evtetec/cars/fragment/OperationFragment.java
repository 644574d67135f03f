package com.evtetec.cars.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.cars.R;

/**
 * Operation sheet of the car detail (capital.VipCarDetailActivity.onOperation): copy link, share,
 * report and cancel. It is the discover panel fragment with the car-detail buttons; each button
 * calls the host activity's handler through android:onClick (copy, onShare, onReport, onRe), and a
 * tap on the dimmed area calls onCarReporte, which hides the sheet.
 */
public class OperationFragment extends com.evtetec.cars.discover.view.OperationFragment {

	public OperationFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_car_operation, container, false);
	}
}
