/*
 * Shows a plate order fetched from the server and lets the user correct and resubmit it. onCreate
 * binds the views and, if checkNet passes, calls getInfo. getInfo posts the plateId intent extra,
 * parses the "res" JSON into orderDetail with Gson and sends what=1 to mmHandler, which fills the
 * form. onPay trims the edited fields into the *_str fields and validates them before calling
 * updateOrder. updateOrder sends those strings together with plateId, payType and payAmount from
 * orderDetail and any image ids. A successful update opens a dialog whose button broadcasts
 * "toBeShipped" and closes the activity.
 */
package com.evtetec.cars.agency;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubPostImgActivity;
import com.evtetec.cars.entity.OrderDetail;
import com.evtetec.cars.ui.dialog.CustomDialog;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.IdcardValidator;
import com.evtetec.cars.util.TimestampUtils;
import com.evtetec.cars.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyModifyActivity extends SubPostImgActivity implements SubPostImgActivity.OnResultListener{
	private EditText order_enginer_no;//发动机号
	private EditText order_car_type;//车辆型号
	private EditText order_car_no;//车架号
	private EditText modify_jkzms;//进口证明书
	
	/**
	 * These *_str fields are snapshots written by onPay and read by updateOrder. They stay null
	 * until onPay has run once.
	 */
	private String order_car_type_str;
	private String modify_order_car_no_str;
	private String order_enginer_no_str;
	private String modify_jkzms_str;
	private String u_id_str;
	private String u_name_str;
	private String d_address_str;
	private String d_name_str;
	private String d_phone_str;
	
	private TextView order_id;//车牌编号
	private TextView order_reason;//驳回原因
	private TextView order_status;//车牌状态
	private TextView order_date;//车牌时间
	
	private TextView modify_pay_way;//结算方式
	private TextView modify_pay_amount;//结算金额
	
	private EditText u_id;//身份证号
	private EditText u_name;//用户名
	
	private EditText d_name;//收件人
	private EditText d_phone;//电话号码
	private EditText d_address;//收件地址
	
	private TextView agency_fee_info;//代办费说明
	
	private SmartImageView gd_img;//工单图片
	private SmartImageView mp_img;//车牌图片
	
	private SmartImageView card_a_img;
	private SmartImageView card_b_img;
	
	private LinearLayout agency_detail_free;
	
	private RelativeLayout qx_layout;
	private LinearLayout pay_layout;
	private LinearLayout modify_activity_agency_detail_money;
	private RelativeLayout pop_layout;//弹出的保险费、代办费等布局
	
	private RelativeLayout modify_order_qx_layout;//屏蔽保险单号
	private RelativeLayout modify_order_pz_layout;//屏蔽牌照号
	
	private EditText modify_order_pz_no;//牌照号
	private EditText modify_order_qx_no;//保险单号
	
	private RelativeLayout modify_db_no_layout;//屏蔽代办单号
	private RelativeLayout modify_qx_no_layout;//屏蔽保险单号
	
	private TextView modify_agency_fee;//代办费
	private TextView modify_qx_fee;//保险费
	private TextView modify_t_fee;//总费用
	
	private TextView modify_pay_amount_bottom;//结算金额
	
	private Context mContext;
	
	/**
	 * Holds the last detail parsed by getInfo. It is null until the first successful response, and
	 * updateOrder refuses to send anything while it is null.
	 */
	private OrderDetail orderDetail;
	
	private RelativeLayout modify_t_fee_layout;//总费用
	
	private TextView modify_qx_fee_info;//保险费说明
	private TextView modify_agency_fee_info;//代办费说明
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_modify_detail);
		
		mContext = this;
		
		pop_layout = (RelativeLayout) findViewById(R.id.modify_pop_layout);
		pay_layout = (LinearLayout) findViewById(R.id.modify_pay_layout);
		qx_layout = (RelativeLayout) findViewById(R.id.modify_qx_layout);
		modify_activity_agency_detail_money = (LinearLayout) findViewById(R.id.modify_activity_agency_detail_money);
		
		order_enginer_no = (EditText) findViewById(R.id.modify_order_enginer_no);
		order_car_type = (EditText) findViewById(R.id.modify_order_car_type);
		order_car_no = (EditText) findViewById(R.id.modify_order_car_no);
		modify_jkzms = (EditText) findViewById(R.id.modify_jkzms);
		
		u_id = (EditText) findViewById(R.id.modify_u_id);
		u_name = (EditText) findViewById(R.id.modify_u_name);
		
		d_name = (EditText) findViewById(R.id.modify_d_name);
		d_phone = (EditText) findViewById(R.id.modify_d_phone);
		d_address = (EditText) findViewById(R.id.modify_d_address);
		
		agency_fee_info = (TextView) findViewById(R.id.agency_fee_info);

		order_id = (TextView) findViewById(R.id.modify_order_id);
		order_reason = (TextView) findViewById(R.id.modify_order_bhreson);
		order_status = (TextView) findViewById(R.id.modify_order_status);
		order_date = (TextView) findViewById(R.id.modify_order_date);
		
		modify_pay_amount = (TextView) findViewById(R.id.modify_pay_amount);
		modify_pay_way = (TextView) findViewById(R.id.modify_pay_way);
		modify_pay_amount_bottom = (TextView) findViewById(R.id.modify_pay_amount_bottom);
		
		modify_agency_fee = (TextView) findViewById(R.id.modify_agency_fee);
		modify_qx_fee = (TextView) findViewById(R.id.modify_ensurance_fee);
		modify_t_fee = (TextView) findViewById(R.id.modify_t_fee);
		
		modify_qx_fee_info = (TextView) findViewById(R.id.modify_qx_fee_info);
		modify_agency_fee_info = (TextView) findViewById(R.id.modify_agency_fee_info);
		
		agency_detail_free = (LinearLayout) findViewById(R.id.agency_detail_free);
		modify_db_no_layout = (RelativeLayout) findViewById(R.id.modify_db_no_layout);
		modify_qx_no_layout = (RelativeLayout) findViewById(R.id.modify_qx_no_layout);
		modify_t_fee_layout = (RelativeLayout) findViewById(R.id.modify_t_fee_layout);
		
		modify_order_qx_layout = (RelativeLayout) findViewById(R.id.modify_order_qx_layout);
		modify_order_pz_layout = (RelativeLayout) findViewById(R.id.modify_order_pz_layout);
		
		modify_order_pz_no = (EditText) findViewById(R.id.modify_order_pz_no);
		modify_order_qx_no = (EditText) findViewById(R.id.modify_order_qx_no);
		
		gd_img = (SmartImageView) findViewById(R.id.modify_gd_img);
		mp_img= (SmartImageView) findViewById(R.id.modify_mp_img);
		
		card_a_img= (SmartImageView) findViewById(R.id.modify_card_a_img);
		card_b_img= (SmartImageView) findViewById(R.id.modify_card_b_img);
		
		// Without network the detail is not requested, so orderDetail stays null and the form
		// stays empty. The request is only retried when a submit passes validation and updateOrder
		// calls getInfo again.
		if(checkNet()){
			getInfo();
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, each with its own toast: car
	 * type, frame number, engine number, import number, user name, ID number, recipient name,
	 * phone, address. The frame, engine and import numbers must also pass Util.isContainChinese as
	 * false. The ID number must pass IdcardValidator.
	 */
	public void onPay(View v){
		if(checkNet()){
			order_car_type_str  = order_car_type.getText().toString().trim();
			modify_order_car_no_str = order_car_no.getText().toString().trim();
			order_enginer_no_str = order_enginer_no.getText().toString().trim();
			modify_jkzms_str = modify_jkzms.getText().toString().trim();
			
			u_id_str= u_id.getText().toString().trim();
			u_name_str= u_name.getText().toString().trim();
			
			d_address_str= d_address.getText().toString().trim();
			d_name_str= d_name.getText().toString().trim();
			d_phone_str= d_phone.getText().toString().trim();
			
			// trim() never returns null, so only the empty test decides here. For example, "   "
			// trims to "" and shows the car type prompt.
			if(order_car_type_str != null && !"".equals(order_car_type_str)){
				if(modify_order_car_no_str != null && !"".equals(modify_order_car_no_str)){
					if(!Util.isContainChinese(modify_order_car_no_str)){
						if(order_enginer_no_str != null && !"".equals(order_enginer_no_str)){
							if(!Util.isContainChinese(order_enginer_no_str)){
								if(modify_jkzms_str != null && !"".equals(modify_jkzms_str)){
									if(!Util.isContainChinese(modify_jkzms_str)){
										if(u_name_str != null && !"".equals(u_name_str)){
											if(u_id_str != null && !"".equals(u_id_str)){
												// The ID number has two messages: one for an empty
												// value and another for a non-empty value that
												// IdcardValidator rejects.
												if(!IdcardValidator.isValidatedAllIdcard(u_id_str)){
													showToast("请正确填写身份证号");
												}else{
													if(d_name_str != null && !"".equals(d_name_str)){
														if(d_phone_str != null && !"".equals(d_phone_str)){
															if(d_address_str != null && !"".equals(d_address_str)){
																// updateOrder reads the *_str fields set above, so
																// it must only be called after this snapshot is
																// taken.
																updateOrder();
															}else{showToast("请输入收件地址");}	
														}else{showToast("请输入收件手机号");}
													}else{showToast("请输入收件人姓名");}
												}
											}else{showToast("请填写身份证号");}
										}else{showToast("请填写用户名信息");}
									}else{showToast("进口单号不能有汉字");}
								}else{showToast("请填写进口单号");}
							}else{showToast("发动机号不能有汉字");}
						}else{showToast("请输入发动机号");}
					}else{showToast("车架号不能有汉字");}
				}else{showToast("请输入车架号");}
			}else{showToast("请输入车辆型号");}
		}
	}
	
	/**
	 * 显示大图
	 * @param v
	 */
	public void onShow(View v){
		// The clicked view is cast to SmartImageView, and the URL it currently holds is passed as
		// the "imgs" extra.
		SmartImageView siv = (SmartImageView) v;
		startActivity(new Intent(this, ShowPicActivity.class).putExtra("imgs", siv.getUrl()));
	}
	
	private void updateOrder(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		// Relies on orderDetail having been loaded by getInfo. If it is still null, the detail is
		// requested again and nothing is sent.
		if(orderDetail == null){
			showToast("请求失败");
			getInfo();
			return;
		}
		// plateId is taken from the loaded detail, not from the intent, so the update targets the
		// order whose data was shown.
		params.put("plateId", orderDetail.getPlateId());
		
		params.put("uid", app.getAppUser().getUid());
		
		params.put("addressUser", d_name_str);
		params.put("addressPhone", d_phone_str);
		
		params.put("auto", order_car_type_str);
		params.put("autoNo", modify_order_car_no_str);//车架号
		params.put("engineNo", order_enginer_no_str);//发动机号
		
		params.put("plateUserName", u_name_str);
		params.put("cardNo", u_id_str);
		params.put("gdNum", modify_jkzms_str);
		params.put("address", d_address_str);
		
		// Payment type and amount cannot be edited on this screen. The values from the loaded
		// detail are sent back unchanged.
		params.put("payType", orderDetail.getPayType());
		params.put("payAmount", orderDetail.getPayAmount());
		
		// Each id/url pair is added only when the view holds an img_id. An image without an id
		// leaves both keys out of the request.
		if(card_a_img.getImg_id() != null){
			params.put("cardAImgId", card_a_img.getImg_id());
			params.put("cardAImgUrl", card_a_img.getUrl());
		}
		
		if(card_b_img.getImg_id() != null){
			params.put("cardBImgId", card_b_img.getImg_id());
			params.put("cardBImgUrl", card_b_img.getUrl());
		}
		
		if(gd_img.getImg_id() != null){
			params.put("gdImgId", gd_img.getImg_id());
			params.put("gdImgUrl", gd_img.getUrl());
		}
		
		if(mp_img.getImg_id() != null){
			params.put("mpImgId", mp_img.getImg_id());
			params.put("mpImgUrl", mp_img.getUrl());
		}
		
		// The response must be JSON whose "ok" value equals the string "true". Any other value
		// shows "message". A missing "ok" or unparseable text throws JSONException and shows the
		// exception text.
		client.post(getString(R.string.base_url) + "/plate/updateplatelist", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					if("true".equals(jsonObject.getString("ok"))){
						toShow();
					}else{
						showToast(jsonObject.optString("message"));
					}
				} catch (JSONException e) {
					showToast(e.toString());
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("请求失败");
			}
		});
	
	}
	
	private void getInfo(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		// The plateId extra from the launching intent is the only parameter of the detail request.
		params.put("plateId", getIntent().getStringExtra("plateId"));
		client.post(getString(R.string.base_url) + "/plate/platedetail", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					if("true".equals(jsonObject.getString("ok"))){
						Type t = new TypeToken<OrderDetail>() {}.getType();
						// orderDetail is assigned before the handler message is sent, so mmHandler
						// always sees the new detail when it fills the views.
						orderDetail= new Gson().fromJson(jsonObject.getString("res"), t);
						
						// The view updates are handed to mmHandler rather than done directly
						// inside the HTTP callback.
						mmHandler.sendEmptyMessage(1);
					}else{
						showToast(jsonObject.getString("message"));
						// Error paths signal mHandler, not mmHandler, so the form is not filled
						// and orderDetail keeps whatever value it had before.
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					showToast(e.toString());
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("请求失败");
				mHandler.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * Hides the fee popup but leaves the arrow icon on the amount text as it is.
	 */
	public void onGetTouch(View v){
		pop_layout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Toggles the fee popup: showing it puts the a_down icon on the bottom amount, and hiding it
	 * puts a_up. Only INVISIBLE counts as hidden, so a popup in the VISIBLE or GONE state is
	 * switched to INVISIBLE.
	 */
	public void onPrice(View v){
		if(pop_layout.getVisibility() == View.INVISIBLE){
			pop_layout.setVisibility(View.VISIBLE);
			
			Drawable drawable= getResources().getDrawable(R.drawable.a_down);
	        // setCompoundDrawables draws nothing without bounds, so the bounds are first set to
	        // the drawable's intrinsic width and minimum height.
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight()); 
			modify_pay_amount_bottom.setCompoundDrawables(null, null, drawable, null);
		}else{
			pop_layout.setVisibility(View.INVISIBLE);
			
			Drawable drawable= getResources().getDrawable(R.drawable.a_up);
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight()); 
			modify_pay_amount_bottom.setCompoundDrawables(null, null, drawable, null);
		}
			
	}
	
	/**
	 * Only what==1 does anything, and only when orderDetail is non-null. Every field is then
	 * overwritten from the detail, replacing any edits already typed.
	 */
	private Handler mmHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(orderDetail != null){
					
					// A non-empty insurance fee shows the fee row with its amount and hides the
					// insurance-number entry. An empty fee does the reverse and preloads qxNo into
					// that entry.
					if(!(orderDetail.getPayQx() == null || "".equals(orderDetail.getPayQx()))){//保险费 不为空   显示保险费布局  显示保险费
						qx_layout.setVisibility(View.VISIBLE);
						if(orderDetail.getPayQx() != null && !"".equals(orderDetail.getPayQx())){
							modify_qx_fee.setText(orderDetail.getPayQx());//保险费赋值
							modify_order_qx_layout.setVisibility(View.GONE);
						}
					}else{
						qx_layout.setVisibility(View.GONE);
						modify_order_qx_layout.setVisibility(View.VISIBLE);
						
						modify_order_qx_no.setText(TextUtils.isEmpty(orderDetail.getQxNo()) ? "":orderDetail.getQxNo());
					}
					
					// The agency fee row is shown only when payPlate is non-empty.
					if(orderDetail.getPayPlate() != null && !"".equals(orderDetail.getPayPlate())){//代办费
						modify_db_no_layout.setVisibility(View.VISIBLE);
						modify_agency_fee.setText(orderDetail.getPayPlate());
					}else{
						modify_db_no_layout.setVisibility(View.GONE);
					}
					
					// The pay bar, the fee detail block and the total row all depend on payAmount
					// alone. The total shown is payAmount itself, not a sum of the two fees.
					if(orderDetail.getPayAmount() != null && !"".equals(orderDetail.getPayAmount())){
						pay_layout.setVisibility(View.VISIBLE);
						agency_detail_free.setVisibility(View.VISIBLE);//显示代办费布局
						modify_t_fee_layout.setVisibility(View.VISIBLE);
						
						modify_pay_amount_bottom.setText(orderDetail.getPayAmount());
						modify_t_fee.setText(orderDetail.getPayAmount());//显示总费用
					}else{
						pay_layout.setVisibility(View.GONE);
						agency_detail_free.setVisibility(View.GONE);
						modify_t_fee_layout.setVisibility(View.GONE);
					}
					
					// These info texts are set every time, whatever visibility was chosen for
					// their rows above.
					modify_agency_fee_info.setText(orderDetail.getPayPlate());//代办费说明
					modify_qx_fee_info.setText(orderDetail.getPayQx());//保险费说明

					// Only the "nopass" status changes the status text. Any other status leaves
					// the text from the layout.
					if(("nopass").equals(orderDetail.getStatus())){
						order_status.setText("已驳回");
					}
					
					// The licence-plate number field is prefilled from plateCity.
					modify_order_pz_no.setText(TextUtils.isEmpty(orderDetail.getPlateCity()) ? "":orderDetail.getPlateCity());
					
					order_reason.setText(TextUtils.isEmpty(orderDetail.getNopassReason()) ? "":orderDetail.getNopassReason());
					
					order_id.setText(TextUtils.isEmpty(orderDetail.getPlateId()) ? "":orderDetail.getPlateId());
					
					// createdTime must be a numeric string. It is parsed as a long and formatted
					// by TimestampUtils.compareTime.
					order_date.setText(TimestampUtils.compareTime(Long.parseLong(orderDetail.getCreatedTime())));
					
					modify_pay_way.setText(TextUtils.isEmpty(orderDetail.getPayType()) ? "":orderDetail.getPayType());
					modify_pay_amount.setText(TextUtils.isEmpty(orderDetail.getPayAmount()) ? "":orderDetail.getPayAmount());
					
					order_car_type.setText(TextUtils.isEmpty(orderDetail.getAuto()) ? "":orderDetail.getAuto());
					order_car_no.setText(TextUtils.isEmpty(orderDetail.getAutoNo()) ? "":orderDetail.getAutoNo());//车架号 
					order_enginer_no.setText(TextUtils.isEmpty(orderDetail.getEngineNo()) ? "":orderDetail.getEngineNo());//发动机号
					
					modify_jkzms.setText(TextUtils.isEmpty(orderDetail.getGdNum()) ? "":orderDetail.getGdNum());//进口单号
					
					u_name.setText(TextUtils.isEmpty(orderDetail.getAddressUser()) ? "":orderDetail.getAddressUser());//用户名信息 此处显示联系人姓名
					u_id.setText(TextUtils.isEmpty(orderDetail.getCardno()) ? "":orderDetail.getCardno());//身份证号 此处显示联系人身份证号
					
					// The recipient name comes from the same addressUser value as u_name, so both
					// fields start with the same name.
					d_name.setText(TextUtils.isEmpty(orderDetail.getAddressUser()) ? "":orderDetail.getAddressUser());
					d_phone.setText(TextUtils.isEmpty(orderDetail.getAddressPhone()) ? "":orderDetail.getAddressPhone());
					d_address.setText(TextUtils.isEmpty(orderDetail.getAddress()) ? "":orderDetail.getAddress());//用户地址
						
					// The four image views load from the detail's URLs. Their img_id values decide
					// which image keys updateOrder later sends.
					gd_img.setImageUrl(orderDetail.getGdImg());
					mp_img.setImageUrl(orderDetail.getMpImg());
					
					card_a_img.setImageUrl(orderDetail.getCardaImg());
					card_b_img.setImageUrl(orderDetail.getCardbImg());
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResult(String img_url, String img_id) {
		
	}
	
	/**
	 * 修改完成
	 */
	public void toShow(){
		// Reached from updateOrder's success branch. The dialog's button dismisses it, sends a
		// broadcast with action "toBeShipped", and then finishes this activity.
		CustomDialog.Builder customDialog =  new CustomDialog.Builder(mContext);
		customDialog.setTitle(mContext.getResources().getString(R.string.detail_retitle));
		customDialog.setMessage(mContext.getString(R.string.detail_recontent));
		customDialog.setPositiveButton(mContext.getResources().getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int whichButton) {
				dialog.dismiss();
				
				Intent intent = new Intent();
				intent.setAction("toBeShipped");
				sendBroadcast(intent);
				
				AgencyModifyActivity.this.finish();

			}
			});
		Dialog dialog = customDialog.createDialog();
		dialog.show();
	}
}
