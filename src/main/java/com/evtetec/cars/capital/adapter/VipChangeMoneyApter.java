/*
 * Feeds at most four GoodsList items into vip_change_money_grid_item cells. Each cell has a square
 * image, a name, a rule, a discount value and a struck-through price, plus a marker image shown
 * when stock is "0". Images load through the Universal Image Loader singleton with options from
 * MyImageLoader, and each cell's views are cached in a ViewHolder tag and reused.
 */
package com.evtetec.cars.capital.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.GoodsList;
import com.evtetec.cars.util.SizeUtil;
import com.evtetec.cars.util.Util;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VipChangeMoneyApter extends BaseAdapter {

	private Context context;

	private ArrayList<GoodsList> items = null;

	public VipChangeMoneyApter(Context context, ArrayList<GoodsList> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Caps the grid at four cells: ten items show four, three items show three.
		return items.size() < 4 ? items.size() : 4;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vip_change_money_grid_item, null);
			viewHolder.carImage = (ImageView) convertView
					.findViewById(R.id.car_image);
			viewHolder.text1 = (TextView) convertView
					.findViewById(R.id.vip_change_money_text1);
			viewHolder.text2 = (TextView) convertView
					.findViewById(R.id.vip_change_money_text2);
			viewHolder.carMoney = (TextView) convertView
					.findViewById(R.id.vip_change_money_text3);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.vip_change_money_text4);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.carImage
				.getLayoutParams();

		// 取控件当前的布局参数，按屏幕宽度算出两列网格中的正方形尺寸
		layoutParams.height = (Util.getScreenWidth(context) - SizeUtil
				.Dp2Px(viewHolder.carImage.getContext(), 35))
				/ 2
				- SizeUtil.Dp2Px(viewHolder.carImage.getContext(), 20);

		// Worked example: on a 1080 px screen, if Dp2Px gives 105 for 35 dp and 60 for 20 dp, then
		// (1080 − 105) / 2 truncates to 487, and minus 60 gives 427 px for both the height and the
		// width.
		layoutParams.width = layoutParams.height;

		viewHolder.carImage.setLayoutParams(layoutParams);

		// The marker's visibility is set in both branches on every call, because a recycled cell
		// may still carry the previous item's setting.
		if(items.get(position).getStock().equals("0")){
			viewHolder.img.setVisibility(View.VISIBLE);
		}else{
			viewHolder.img.setVisibility(View.GONE);
		}
		
		ImageLoader.getInstance().displayImage(items.get(position).getImg(),
				viewHolder.carImage, MyImageLoader.MyDisplayImageOptions());
		viewHolder.money.setText("￥" + items.get(position).getPrice());
		// setFlags overwrites the paint's flags with strike-through only, so anti-aliasing is
		// switched back on in the next statement.
		viewHolder.money.getPaint()
				.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.money.getPaint().setAntiAlias(true);
		viewHolder.text1.setText(items.get(position).getName());
		viewHolder.text2.setText(items.get(position).getRule());
		// The discount is followed by the unit text from R.string.my_item_tb.
		viewHolder.carMoney.setText(items.get(position).getDiscount()
				+ context.getResources().getString(R.string.my_item_tb));

		return convertView;
	}

	class ViewHolder {
		ImageView carImage;
		TextView text1, text2, carMoney, money;
		ImageView img;
	}

}
