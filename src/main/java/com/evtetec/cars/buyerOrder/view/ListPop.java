/*
 * Popup that inflates a caller-supplied layout holding a list, a shadow line and a cancel label.
 * It dismisses itself on a cancel tap, a key event or an outside touch. The constructor stores the
 * context and layout id and runs initAllPop at once. Callers then fill the list through
 * getAllItemlist before showing the popup.
 */
package com.evtetec.cars.buyerOrder.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtetec.cars.R;

public class ListPop extends PopupWindow {


	private ListView allItemList;
	public View allView;
	private LayoutInflater layoutInflater;
	private Context context;
	private View shadow_line;
	private TextView cancleTextview ;

	private int resId;

	/**
	 * resId must name a layout containing views with the ids list_pop, shadow_line and
	 * order_cancle, since initAllPop uses all three without null checks.
	 */
	public ListPop(Context context,int resId) {
		super(context);
		this.context = context;
		this.resId = resId;
		initAllPop();

	}

	public void initAllPop() {
		
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		allView = layoutInflater.inflate(resId, null);
		allView.setFocusable(true); //这个和下面的这个命令必须要设置了，才能监听back事件。
		allView.setFocusableInTouchMode(true);

		allItemList = (ListView) allView.findViewById(R.id.list_pop);

		shadow_line = allView.findViewById(R.id.shadow_line);

		allView.setFocusableInTouchMode(true);
		
		cancleTextview = (TextView) allView.findViewById(R.id.order_cancle);
		cancleTextview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (ListPop.this.isShowing())
					ListPop.this.dismiss();
			}
		});
		
		
		// 监听返回键
		allView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key event, not only back, dismisses the popup while it is showing and is
				// reported as handled.
				boolean ret = false;
				if (ListPop.this.isShowing()) {
					ListPop.this.dismiss();
					ret = true;
				}
				return ret;
			}
		});
		
		this.setContentView(allView);// 设置View
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);//这里的颜色值决定了他的列表部分的背景值
		// An alpha of 50 out of 255 makes the shadow line about 20% opaque.
		shadow_line.getBackground().setAlpha(50);//0~255透明度值，值越小，背景越透明
		this.setBackgroundDrawable(cd);// 设置弹出窗口的背景
		this.setTouchable(true);// 设置弹出窗口可点击
		this.setFocusable(true);// 设置弹出窗口可获得焦点
		this.setOutsideTouchable(true);// 设置弹出窗口外部可点击

	}
	


	public ListView getAllItemlist() {
		return allItemList;
	}


}
