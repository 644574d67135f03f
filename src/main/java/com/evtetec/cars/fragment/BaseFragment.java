/*
 * Base fragment that caches the App object when its view is created and offers checkNet. checkNet
 * records network availability in app.isNetOk and shows a toast when the network is down.
 */
package com.evtetec.cars.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evtetec.cars.App;
import com.evtetec.cars.util.NetTool;
import com.evtetec.cars.view.WaitingDialog;

public class BaseFragment extends Fragment {
	WaitingDialog pd;
	 App app;
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	 	// app is only set here, so calling checkNet before this point skips the isNetOk update but
	 	// still returns the result.
	 	app=(App) getActivity().getApplication();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	protected boolean checkNet() {
		if (NetTool.isNetworkAvailable(getActivity().getBaseContext())) {

			if (app!=null) {
				app.isNetOk=true;
				
			}
			return true;
		} else {

			if (app!=null) {
				app.isNetOk=false;
				
			}
			Toast.makeText(getActivity().getBaseContext(), "网络连接异常",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
