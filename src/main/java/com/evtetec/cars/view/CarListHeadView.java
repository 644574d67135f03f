/*
 * Builds the header of a car detail screen: an image pager with a page counter, followed by
 * labelled fields filled from an AppAuto. setData fills the fields and refills the image list that
 * the pager adapter shares. setAppUser fills the seller company block and starts an HTTP request
 * for the seller's goods count. The response stores the total in a field and posts message 0 to a
 * Handler, which hides llx when the total is "1".
 */
package com.evtetec.cars.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.App;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.adapter.CarPageAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CarListHeadView extends LinearLayout {
	
	ViewPager mDetailViewpagerView;
	protected CarPageAdapter mCarPageAdapter;
	
	TextView 
	car_title,car_country,car_type,car_location,car_no,car_date,car_conf,car_com,car_color,
	out_time,wholesale_price,car_price,car_beizhu,price_title,page_num,public_t,com_dizhi,sale_location;
	
	private SmartImageView com_iocn;
	
	private LinearLayout com_layout;
	
	String companyId;
	
	private AppUser appUser;
	
	private AppAuto item;
	
	LinearLayout llx;
	RelativeLayout car_no_layout,car_beizhu_layout,car_conf_layout,car_predict_date;
	
	/**
	 * The same list object is handed to CarPageAdapter, so setData clears and refills it in place
	 * and then notifies the adapter. The page counter also reads its size.
	 */
	private ArrayList<SmartImageView>images= new ArrayList<SmartImageView>();
	
	private int i=0;
	/**
	 * Written by the HTTP success callback just before message 0 is sent, and read by the handler
	 * when that message arrives.
	 */
	String totle;
	private long delayTime=1000;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the view, so the
	 * llx visibility change runs on that thread. A total other than "1" leaves llx as it is.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(totle.equals("1")){
					llx.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	
	
	@SuppressLint("NewApi")
	public CarListHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public CarListHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public CarListHeadView(Context context) {
		super(context);
		initView(context);
	}
	private void initView(Context context) {
		
		View.inflate(context, R.layout.car_detail_head, this);
		
		com_layout = (LinearLayout)findViewById(R.id.com_layout);
		// The company block is hidden when no user is logged in through the application singleton.
		if(App.app.getAppUser()==null){
			com_layout.setVisibility(View.GONE);
		}
		com_iocn = (SmartImageView)findViewById(R.id.com_iocn);
		car_no_layout = (RelativeLayout)findViewById(R.id.car_no_layout);
		car_beizhu_layout = (RelativeLayout)findViewById(R.id.car_beizhu_layout);
		car_predict_date = (RelativeLayout)findViewById(R.id.car_predict_date);
		car_conf_layout = (RelativeLayout)findViewById(R.id.car_conf_layout);
		llx = (LinearLayout)findViewById(R.id.llx);
		car_beizhu = (TextView)findViewById(R.id.car_beizhu);
		
		car_price = (TextView)findViewById(R.id.car_price);
		public_t = (TextView)findViewById(R.id.public_t);
		
		page_num = (TextView)findViewById(R.id.page_num);
		car_title = (TextView)findViewById(R.id.car_title);
		car_country = (TextView)findViewById(R.id.car_country);
		car_type = (TextView)findViewById(R.id.car_type);
		car_location = (TextView)findViewById(R.id.car_location);
		sale_location = (TextView)findViewById(R.id.sale_location);
		car_no = (TextView)findViewById(R.id.car_no);
		car_date = (TextView)findViewById(R.id.car_date);
		car_conf = (TextView)findViewById(R.id.car_conf);
		car_com = (TextView)findViewById(R.id.car_com);
		car_color = (TextView)findViewById(R.id.car_color);
		out_time = (TextView)findViewById(R.id.out_time);
		wholesale_price = (TextView)findViewById(R.id.wholesale_price);
		price_title = (TextView)findViewById(R.id.price_title);
		com_dizhi = (TextView)findViewById(R.id.com_dizhi);
		
		mDetailViewpagerView = (ViewPager) findViewById(R.id.viewpaper);
		mCarPageAdapter = new CarPageAdapter(images);
		mDetailViewpagerView.setAdapter(mCarPageAdapter);
		mDetailViewpagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int arg0) {
				// Positions are zero-based, so selecting index 2 of 5 images shows "3/5".
				page_num.setText((arg0+1)+"/"+images.size());
			}});
		
	}
	
	/**
	 * Sends a GET to base_url plus the related-goods path with companyId. When "ok" is "true", it
	 * stores "total" and posts message 0. Otherwise it toasts the server's message. A JSON parse
	 * error toasts the exception text. A network failure does nothing beyond the superclass
	 * handling.
	 */
	private void getHasBrandlist(String companyId) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getContext());
		RequestParams p = new RequestParams();
		p.put("companyId", companyId);
		client.get(getContext().getString(R.string.base_url) + "/auto/sellerrelatedgoodslist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								totle = json.getString("total");
								mHandler.sendEmptyMessage(0);
							} else {
								Toast.makeText(
										getContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getContext(), e.toString(), 1000)
									.show();
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}
	
	
	/**
	 * Needs a non-null user. It sets the company icon and "province  city" (two spaces between),
	 * then starts the goods-count request for that company.
	 */
	public void setAppUser(AppUser user){
		companyId = user.companyId;
		com_iocn.setImageUrl(user.getPhoto());
		com_dizhi.setText(user.getProvince()+"  "+user.getCity());
		getHasBrandlist(user.companyId);
	}
	
	/**
	 * A null item leaves the header untouched. The remark and plate-number rows are set only
	 * inside the autoimg branch, and each is hidden when its value is null or empty.
	 */
	public void setData(final AppAuto item){
		if(item!=null){
			if(item.getAutoimg()!=null){
				final String [] imgs = item.getAutoimg().split(",");
				if(item.getRemark()!=null && !"".equals(item.getRemark())){
					car_beizhu.setText(item.getRemark());
				}else{
					car_beizhu_layout.setVisibility(View.GONE);
				}
				if(item.getAutono()!=null && !"".equals(item.getAutono())){
				car_no.setText(item.getAutono());
				}else{
					car_no_layout.setVisibility(View.GONE);
				}
				images.clear();
				// Caps the pager at five pages: 7 comma-separated URLs give 5 image views, and 3
				// URLs give 3.
				for(int i=0;i<(imgs.length>5?5:imgs.length);i++){
					SmartImageView imageView = new SmartImageView(getContext());
                	imageView.setImageUrl(imgs[i]);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Passes the whole comma-separated string, so the viewer receives
							// every URL, including any beyond the five shown in the pager.
							getContext().startActivity(new Intent(getContext(),ShowPicActivity.class).putExtra("imgs", item.getAutoimg()));
						}
					});
                    images.add(imageView);
				}
			}
			page_num.setText("1/"+images.size());
        	mCarPageAdapter.notifyDataSetChanged();
        	// Resets the label to the retail label before the branch below, so a re-bound header
        	// does not keep the wholesale label.
        	price_title.setText("零售价：");
			// Buyers and anonymous users see the retail price; other logged-in users see the
			// wholesale price. The title label names the price that is shown.
			if(App.app.getAppUser()!=null){
				if("appbuyer".equals(App.app.getAppUser().getUserType())){
					car_price.setText(item.getPrice());
				}else{
					price_title.setText("批发价：");
					car_price.setText(item.getWholesale_price());
				}
			}else{
				car_price.setText(item.getPrice());
			}
			out_time.setText(item.getLess_time());
			car_title.setText(item.getYear()+" "+item.getBcnname()+" "+item.getScnname()+" "+item.getAmcnname());
			car_country.setText(item.getCountry());
			// The predicted-date row is shown for every goods type except this one literal.
			// Visibility is set in both directions so that re-binding corrects it.
			if("现货".equals(item.getGoodstype())){
				car_predict_date.setVisibility(View.GONE);
			}else{
				car_predict_date.setVisibility(View.VISIBLE);
			}
			car_type.setText(item.getGoodstype());
			// When province equals city, the name appears once ("X" and "X" give "X"). A null
			// province gives the city alone. Otherwise the result is "province city".
			if(item.getAutopro()!=null && item.getAutopro().equals(item.getAutocity())){
				car_location.setText(item.getAutopro());
			}else{
				car_location.setText((item.getAutopro()==null?"":(item.getAutopro()+" "))+item.getAutocity());
			}
			sale_location.setText(item.getSales_area());
			car_color.setText(item.getOutcolor()+"/"+item.getInnercolor());
			SimpleDateFormat  sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			
			// Both timestamps are epoch milliseconds stored as strings. Null falls back to 0, the
			// epoch. A non-numeric value throws NumberFormatException.
			Date dt = new java.sql.Date(Long.parseLong(item.getGettime()==null?"0":item.getGettime()));
			String sDateTime = sdf1.format(dt);
			
			car_date.setText(sDateTime);
			
			SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			Date dt1 = new java.sql.Date(Long.parseLong(item.getCreated_time()==null?"0":item.getCreated_time()));
			String sDateTime1 = sdf.format(dt1);
			public_t.setText(sDateTime1);
			if(item.getConf()!=null && !"".equals(item.getConf())){
				car_conf.setText(item.getConf());
			}else{
				car_conf_layout.setVisibility(View.GONE);
			}
			// Dealer and personal sellers show their own name; every other user type shows the
			// company name.
			if("cardealer".equals(item.getUsertype())){ 
				car_com.setText(item.getName());
			}else if("apppeersonal".equals(item.getUsertype())){
				car_com.setText(item.getName());
			}
			else {
				car_com.setText(item.getCompanyName());
			}
		}
	}

}
