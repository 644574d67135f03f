/*
 * A LinearLayout row for one of the user's car listings. setData fills the title, colors,
 * configuration, country with goods type, prices and creation date. The status value "on", "off"
 * or "overdue" then chooses the status text and text colors, and controls whether the
 * remaining-time tip is shown. init records each text view's layout color so that a row grayed by
 * setGray can be restored by restoreColors when setData is later called with an "on" item. The row
 * border depends on the status and on whether the goods type is "期货".
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppAuto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCarListItem extends LinearLayout {

    private Context mContext = null;

    private TextView car_title;
    private TextView car_color;
    private TextView car_conf;
    private TextView car_country;
    private TextView car_price;
    private TextView wholesale_price;
    private TextView car_date;
    private TextView less_data;
    private TextView car_public_state;
    LinearLayout item_view;
    private LinearLayout less_tip;
    /**
     * Views whose colors are saved and restored. The order must match defaultColors index by
     * index.
     */
    private TextView[] textViews;
    private ColorStateList[] defaultColors;

    public MyCarListItem(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_car_list_item, this);
        car_title = (TextView) view.findViewById(R.id.car_title);
        car_color = (TextView) view.findViewById(R.id.car_color);
        car_conf = (TextView) view.findViewById(R.id.car_conf);
        car_country = (TextView) view.findViewById(R.id.car_country);
        car_price = (TextView) view.findViewById(R.id.car_price);
        car_date = (TextView) view.findViewById(R.id.car_date);
        less_data = (TextView) view.findViewById(R.id.less_data);
        wholesale_price = (TextView) view.findViewById(R.id.wholesale_price);
        less_tip = (LinearLayout) view.findViewById(R.id.less_tip);
        car_public_state = (TextView) view.findViewById(R.id.car_public_state);
        item_view = (LinearLayout) view.findViewById(R.id.item_view);
        textViews = new TextView[]{car_title, car_color, car_conf, car_country, car_price, car_date, car_public_state, less_data, wholesale_price};
        defaultColors = new ColorStateList[textViews.length];
        for (int i = 0; i < textViews.length; i++) {
            // Captured right after inflation, before setGray can run, so these are the layout's
            // own colors.
            defaultColors[i] = textViews[i].getTextColors();
        }
    }

    private void restoreColors() {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(defaultColors[i]);
        }
    }

    public void setData(AppAuto homeItem) {
        car_title.setText(homeItem.getYear() + " " + homeItem.getBcnname() + " " + homeItem.getScnname() + " " + homeItem.getAmcnname());
        car_color.setText(homeItem.getOutcolor() + "/" + homeItem.getInnercolor());
        car_conf.setText(homeItem.getConf());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A null created_time becomes "0", the epoch date. A non-numeric value throws
        // NumberFormatException.
        Date dt = new Date(Long.parseLong((homeItem.getCreated_time() == null) ? "0" : homeItem.getCreated_time()));
        String sDateTime = sdf.format(dt);
        car_date.setText(sDateTime);
        car_price.setText(homeItem.getPrice());
        if (homeItem.getWholesale_price() == null) {
            // A missing wholesale price displays as "0.00".
            wholesale_price.setText("0.00");
        } else {
            wholesale_price.setText(homeItem.getWholesale_price());
        }
        // A null or empty country shows "未知". The goods type is appended after a dash, so a null
        // goods type prints as "null", as in "未知-null".
        String country = homeItem.getCountry() == null ? "未知" : homeItem.getCountry().equals("") ? "未知" : homeItem.getCountry();
        car_country.setText(country + "-" + homeItem.getGoodstype());

        // Any other status, including null, leaves the status text, colors and tip visibility from
        // the previous setData call.
        if (("on").equals(homeItem.getStatus())) {
            car_public_state.setText("已上架");
            restoreColors();
            less_tip.setVisibility(View.VISIBLE);
            // The tip is shown with the raw less_time value only for "on" items.
            less_data.setText(homeItem.getLess_time());
        } else if (("off").equals(homeItem.getStatus())) {
            less_tip.setVisibility(View.GONE);
            car_public_state.setText("已下架");
            setGray();
        } else if (("overdue").equals(homeItem.getStatus())) {
            less_tip.setVisibility(View.GONE);
            car_public_state.setText("已过期");
            setGray();
        }
        // "on" with goods type "期货" gets the blue border, other "on" items get the yellow border,
        // and every other status gets no border.
        if (("on").equals(homeItem.getStatus())) {
            if ("期货".equals(homeItem.getGoodstype())) {
                item_view.setBackgroundResource(R.drawable.item_blue_border_bg);
            } else {
                item_view.setBackgroundResource(R.drawable.item_yellow_border_bg);
            }
        } else {
            item_view.setBackgroundResource(R.drawable.item_no_border_bg);
        }
    }

    /**
     * Grays the same nine views listed in textViews, so restoreColors undoes all of it.
     */
    private void setGray() {
        car_title.setTextColor(getResources().getColorStateList(R.color.gray));
        car_color.setTextColor(getResources().getColorStateList(R.color.gray));
        car_conf.setTextColor(getResources().getColorStateList(R.color.gray));
        car_country.setTextColor(getResources().getColorStateList(R.color.gray));
        car_price.setTextColor(getResources().getColorStateList(R.color.gray));
        car_date.setTextColor(getResources().getColorStateList(R.color.gray));
        car_public_state.setTextColor(getResources().getColorStateList(R.color.gray));
        less_data.setTextColor(getResources().getColorStateList(R.color.gray));
        wholesale_price.setTextColor(getResources().getColorStateList(R.color.gray));

    }

}
