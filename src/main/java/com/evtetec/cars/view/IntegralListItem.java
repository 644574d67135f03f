/*
 * A LinearLayout row for one points entry: it shows the source text, the points with a leading
 * "+", and the creation date formatted as yyyy-MM-dd.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Operation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IntegralListItem extends LinearLayout {

    private Context mContext = null;

    private TextView integral_text;

    private TextView integral_grade;

    private TextView integral_time;

    public IntegralListItem(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.integral_item, this);
        integral_text = (TextView) view.findViewById(R.id.integral_text);
        integral_grade = (TextView) view.findViewById(R.id.integral_grade);
        integral_time = (TextView) view.findViewById(R.id.integral_time);
    }

    public void setData(Operation listItem) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // created_time is parsed as milliseconds since the epoch. A null value becomes "0", which
        // shows the epoch date in the device time zone. A non-numeric string throws
        // NumberFormatException.
        Date dt = new Date(Long.parseLong((listItem.getCreated_time()==null) ? "0":listItem.getCreated_time()));
        String sDateTime = sdf1.format(dt);
        integral_text.setText(listItem.getIntegral_source());
        // For example, integral 20 displays as "+20".
        integral_grade.setText("+"+listItem.getIntegral());
        integral_time.setText(sDateTime);
    }

}
