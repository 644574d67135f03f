/*
 * A LinearLayout row for one of the user's car listings, where a colored badge carries the listing
 * status. setData fills the title, colors, configuration, country, prices and creation date. The
 * status value then sets the badge text, background and the row's text colors. init saves the
 * badge's layout background and every row text color, so an "on" item can undo the gray styling
 * and badge changes left by an earlier "off" or "overdue" item.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppAuto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCarListItemV4 extends LinearLayout {

    private Context mContext = null;

    private TextView car_title;
    private TextView car_color;
    private TextView car_conf;
    private TextView car_country;
    private TextView car_price;
    private TextView wholesale_price;
    private TextView car_date;
    private TextView less_data;
    LinearLayout item_view;
    private LinearLayout less_tip;
    /**
     * Badge background from the layout, put back for "on" items after another status has replaced
     * it.
     */
    private Drawable lessTipBg;
    private TextView[] rowTexts;
    private ColorStateList[] rowColors;

    public MyCarListItemV4(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_car_list_item_v4, this);
        car_title = (TextView) view.findViewById(R.id.car_title);
        car_color = (TextView) view.findViewById(R.id.car_color);
        car_conf = (TextView) view.findViewById(R.id.car_conf);
        car_country = (TextView) view.findViewById(R.id.car_country);
        car_price = (TextView) view.findViewById(R.id.car_price);
        car_date = (TextView) view.findViewById(R.id.car_date);
        less_data = (TextView) view.findViewById(R.id.less_data);
        wholesale_price = (TextView) view.findViewById(R.id.wholesale_price);
        less_tip = (LinearLayout) view.findViewById(R.id.less_tip);
        item_view = (LinearLayout) view.findViewById(R.id.item_view);
        lessTipBg = less_tip.getBackground();
        // Includes less_data, so "on" also restores the badge text color that "off" and "overdue"
        // set to white.
        rowTexts = new TextView[]{car_title, car_color, car_conf, car_country, car_price, car_date, wholesale_price, less_data};
        rowColors = new ColorStateList[rowTexts.length];
        for (int i = 0; i < rowTexts.length; i++) {
            rowColors[i] = rowTexts[i].getTextColors();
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
            wholesale_price.setText("0.00");
        } else {
            wholesale_price.setText(homeItem.getWholesale_price());
        }
        // A null or empty country shows "未知". Unlike MyCarListItem, the goods type is not
        // appended.
        String country = homeItem.getCountry() == null ? "未知" : homeItem.getCountry().equals("") ? "未知" : homeItem.getCountry();
        car_country.setText(country);

        if (("on").equals(homeItem.getStatus())) {
            // For example, less_time "5" shows "有效期剩余5天". The badge shows its layout background
            // and text color.
            less_data.setText("有效期剩余" + homeItem.getLess_time() + "天");
            less_tip.setBackgroundDrawable(lessTipBg);
            for (int i = 0; i < rowTexts.length; i++) {
                rowTexts[i].setTextColor(rowColors[i]);
            }
        } else if (("off").equals(homeItem.getStatus())) {
            // "off" uses the gray badge background with white text.
            less_data.setText("已下架");
            less_tip.setBackgroundResource(R.drawable.less_tip_gray_bg);
            less_data.setTextColor(getResources().getColorStateList(R.color.white));
            setGray();
        } else if (("overdue").equals(homeItem.getStatus())) {
            // "overdue" uses the green badge background with white text. Any other status,
            // including null, leaves the badge and colors from the previous call.
            less_tip.setBackgroundResource(R.drawable.less_tip_green_bg);
            less_data.setText("已过期");
            less_data.setTextColor(getResources().getColorStateList(R.color.white));
            setGray();
        }
    }

    /**
     * Leaves less_data out, so the white badge text set just before this call stays white.
     */
    private void setGray() {
        car_title.setTextColor(getResources().getColorStateList(R.color.gray));
        car_color.setTextColor(getResources().getColorStateList(R.color.gray));
        car_conf.setTextColor(getResources().getColorStateList(R.color.gray));
        car_country.setTextColor(getResources().getColorStateList(R.color.gray));
        car_price.setTextColor(getResources().getColorStateList(R.color.gray));
        car_date.setTextColor(getResources().getColorStateList(R.color.gray));
        wholesale_price.setTextColor(getResources().getColorStateList(R.color.gray));

    }

}
