/*
 * Binds PromotionEntity items to item_promotion rows, recycling views through a ViewHolder kept in
 * each row's tag. Each row shows its title, shows an enter image only for enabled promotions, and
 * shows a divider on every row except the last.
 */
package com.evtetec.cars.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.PromotionEntity;
import com.evtetec.cars.util.Util;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {
    private ArrayList<PromotionEntity> items;
    private Context context;
    public PromotionAdapter(Context context, ArrayList<PromotionEntity> pList) {
        this.context = context;
        this.items = pList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflate the row and cache its children once; recycled rows reuse the tag and skip the
        // lookups.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_promotion, null);
            viewHolder.carImage = (ImageView) convertView
                    .findViewById(R.id.enter);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.imgLine = (ImageView) convertView.findViewById(R.id.imgLine);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PromotionEntity entity = items.get(position);
        viewHolder.tvTitle.setText(entity.getTitle());
        // Only the exact status "enable" shows the image; an empty status or any other value hides
        // it. Both branches set visibility because a recycled row may still hold the previous
        // item's state.
        if (!Util.isEmpty(entity.getStatus()) && entity.getStatus().equals("enable")) {
            viewHolder.carImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.carImage.setVisibility(View.GONE);
        }
        // The last row drops its divider: with three items, position 2 hides imgLine and positions
        // 0 and 1 show it. An empty list never reaches here because getCount is zero.
        if (position == items.size()-1) {
            viewHolder.imgLine.setVisibility(View.GONE);
        } else {
            viewHolder.imgLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView carImage;
        TextView tvTitle;
        ImageView imgLine;
    }
}
