/*
 * Fragment whose view is the fragment_ownercar layout, inflated with no extra state or logic.
 */
package com.evtetec.cars.discover.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.cars.R;

public class OperationFragment extends Fragment {
    /**
     * Android re-creates fragments through a public no-argument constructor.
     */
    public OperationFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ownercar, container, false);
        return rootView;
    }


}
