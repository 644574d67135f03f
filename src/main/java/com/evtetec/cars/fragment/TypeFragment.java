/*
 * Panel fragment that lists the car types held by App and reports a tapped type to its host
 * activity through TypeItemClickListener. It inflates its layout, records the container width for
 * the inherited slide-in animation and registers the inherited touch handler on its root view.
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
import com.evtetec.cars.TypeItemClickListener;
import com.evtetec.cars.adapter.TypeListAdapter;
import com.evtetec.cars.entity.CarType;

@SuppressLint("NewApi")
public class TypeFragment extends SubFragment{

    private ListView typeListView;
    TypeItemClickListener mOnMyButtonClickListener;
    private TypeListAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_type, container, false);
        // Read here because the inherited onStart animates from this width.
        screenWidth=container.getWidth();
        view.setOnTouchListener(this);

        // Throws ClassCastException if the host activity does not implement TypeItemClickListener.
        mOnMyButtonClickListener = (TypeItemClickListener) getActivity();
        typeListView = (ListView) view.findViewById(R.id.type_list);
        adapter=new TypeListAdapter(getActivity(), ((App)getActivity().getApplication()).getTypeList());
        typeListView.setAdapter(adapter);
        setListener();
        return view;
    }


    private void setListener() {
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes the adapter directly; the chosen type's cnname and amid are
                // passed to the activity.
                CarType carType = (CarType) adapter.getItem(position);
                mOnMyButtonClickListener.onTypeItemClick(carType.getCnname(), carType.getAmid());
            }
        });
    }

}
