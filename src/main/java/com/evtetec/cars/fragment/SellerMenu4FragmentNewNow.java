/*
 * Builds the account menu screen: it binds many rows to one click handler, shows or hides feature
 * rows from the app-wide App.menu switches, and fills the header according to whether a user is
 * logged in and which user type they have. For a logged-in user it posts the user id to two server
 * endpoints. One reloads the stored user record and refreshes the follow, favourite and fan
 * counters. The other fetches order counts, which reach the badge views through a Handler message.
 * onClick sends logged-out users to the login screen and otherwise routes each row to its screen,
 * some with a "status" extra choosing an order tab; every view must be looked up in
 * onActivityCreated before clicks, onResume or network callbacks touch it.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.AuthenticationActivity;
import com.evtetec.cars.AuthenticationNoPassActivity;
import com.evtetec.cars.CodeActivity;
import com.evtetec.cars.CompanyInfosNewActivity;
import com.evtetec.cars.CompanyNoproceInfoEditActivity;
import com.evtetec.cars.FansActivity;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.MyNeedActivity;
import com.evtetec.cars.MyOfferActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerCareNewActivity;
import com.evtetec.cars.SellerEmployeeActivity;
import com.evtetec.cars.SellerEmployeeInfoActivity;
import com.evtetec.cars.SellerFavNewActivity;
import com.evtetec.cars.SettingActivity;
import com.evtetec.cars.WXEntryActivity1;
import com.evtetec.cars.agency.InvoiceListActivity;
import com.evtetec.cars.agency.activity.AgencyMainActivity;
import com.evtetec.cars.buyerOrder.activity.MyOrderMainActivitybuyer;
import com.evtetec.cars.capital.MyCapitalActivity;
import com.evtetec.cars.capital.MyVipInterestActivity;
import com.evtetec.cars.capital.TongBaoActivity;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.OrderCount;
import com.evtetec.cars.order.activity.MyOrderMainActivity;
import com.evtetec.cars.order.activity.OrderAccountActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SellerMenu4FragmentNewNow extends Fragment implements
		View.OnClickListener {
	
	/**
	 * Header views; concernNum, storeNum and fansNum show counters taken from the user record that
	 * the userinfo request returns.
	 */
	TextView com_name,com_info,selas_img2,concernNum,storeNum,fansNum;
	ImageView selas_img1,selas_img;
	private LinearLayout company_detail;
	private LinearLayout seller_fav;
	private LinearLayout seller_care;
	private LinearLayout employee_layout;
	/**
	 * Clickable rows, each registered with this fragment as listener; their visibility depends on
	 * the App.menu switches and on the user type.
	 */
	private RelativeLayout renzheng,layout_icon,selas_employee,rlCode,fragment_Invoice,share,
	seller_name_quote,seller_name_need,fragment_agency,myVipInterest,order_cash,myOrderLayout,buyer_order_layout,menu_toBepaid_layout,buyer_rlGet,menu_toShare_layout,
			menu_refund_layout,sellerPendingLayout,sellerCancelLayout,sellerGetLayout;
	private RelativeLayout rlCapital,rlTB;
	private ImageButton setting;
	/**
	 * Order count badges; fillOrderNums hides each one whose count is "0" and otherwise shows the
	 * count.
	 */
	private TextView buyerPayAmount,buyerGetAmount,buyerDoneAmount,buyerRefundAmount,sellerPendingAmount,sellerHandleAmount,sellerRefundAmount;
	/**
	 * Replaced by the parsed server response in getOrderNum before fillOrderNums reads it.
	 */
	private OrderCount orderCount = new OrderCount();
	/**
	 * Last user record parsed from the userinfo response; it is also stored into app, which the
	 * rest of the class reads.
	 */
	AppUser appUser;
	ImageView user_icon;
	View view_remove;
	/**
	 * Assigned in onActivityCreated; app.getAppUser() returning null is how every method here
	 * tells that no one is logged in.
	 */
	protected App app;
	
	/**
	 * Only inflates the layout; the view lookups happen in onActivityCreated, where getView()
	 * already returns this inflated root.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_selas_menu_4, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	setting = (ImageButton) getView().findViewById(R.id.setting);
	fragment_agency = (RelativeLayout) getView().findViewById(
			R.id.fragment_agency);
	renzheng = (RelativeLayout) getView().findViewById(
			R.id.renzheng);
	fragment_Invoice = (RelativeLayout) getView()
			.findViewById(R.id.fragment_Invoice);

	selas_employee = (RelativeLayout) getView().findViewById(
			R.id.selas_employee);
	seller_name_quote = (RelativeLayout) getView().findViewById(
			R.id.seller_name_quote);
	seller_name_need = (RelativeLayout) getView().findViewById(
			R.id.seller_name_need);
	user_icon = (ImageView)getView().findViewById(R.id.user_icon);
	employee_layout = (LinearLayout)getView().findViewById(R.id.employee_layout);
	company_detail = (LinearLayout)getView().findViewById(R.id.company_detail);
	
	share = (RelativeLayout)getView().findViewById(R.id.share);
	
	seller_fav = (LinearLayout)getView().findViewById(R.id.seller_fav);
	seller_care = (LinearLayout)getView().findViewById(R.id.seller_care);
	layout_icon = (RelativeLayout)getView().findViewById(R.id.layout_icon);
	selas_img = (ImageView)getView().findViewById(R.id.selas_img);
	selas_img1 = (ImageView)getView().findViewById(R.id.selas_img1);
	selas_img2 = (TextView)getView().findViewById(R.id.selas_img2);
	com_name = (TextView)getView().findViewById(R.id.com_name);
	com_info = (TextView)getView().findViewById(R.id.com_info);
	concernNum = (TextView)getView().findViewById(R.id.concernNum);
	storeNum = (TextView)getView().findViewById(R.id.storeNum);
	fansNum = (TextView)getView().findViewById(R.id.fansNum);
	view_remove = getView().findViewById(R.id.view_remove);
	
	app = (App) getActivity().getApplication();

	rlCapital = (RelativeLayout) getView().findViewById(
			R.id.rlCapital);
	rlTB = (RelativeLayout) getView().findViewById(R.id.rlTB);
	myVipInterest = (RelativeLayout) getView().findViewById(
			R.id.my_vip_interest);
	rlCode = (RelativeLayout) getView()
			.findViewById(R.id.rlCode);

	myOrderLayout = (RelativeLayout) getView().findViewById(R.id.seller_order_layout);
	buyer_order_layout = (RelativeLayout) getView().findViewById(R.id.buyer_order_layout);
	menu_toBepaid_layout = (RelativeLayout) getView().findViewById(R.id.menu_toBepaid_layout);
	buyer_rlGet = (RelativeLayout) getView().findViewById(R.id.buyer_rlGet);
	menu_toShare_layout = (RelativeLayout) getView().findViewById(R.id.menu_toShare_layout);
	menu_refund_layout = (RelativeLayout) getView().findViewById(R.id.menu_refund_layout);
	sellerPendingLayout = (RelativeLayout) getView().findViewById(R.id.rlObligation);
	sellerGetLayout = (RelativeLayout) getView().findViewById(R.id.rlGet);
	sellerCancelLayout = (RelativeLayout) getView().findViewById(R.id.cancel_order_layout);

	buyerPayAmount = (TextView)getView().findViewById(R.id.buyer_pay_amount);
	buyerGetAmount = (TextView)getView().findViewById(R.id.buyer_get_amount);
	buyerDoneAmount = (TextView)getView().findViewById(R.id.buyer_done_amount);
	buyerRefundAmount = (TextView)getView().findViewById(R.id.buyer_refund_amount);
	sellerPendingAmount = (TextView)getView().findViewById(R.id.seller_pending_amount);
	sellerHandleAmount = (TextView)getView().findViewById(R.id.seller_handle_amount);
	sellerRefundAmount = (TextView)getView().findViewById(R.id.seller_refund_amount);
	order_cash = (RelativeLayout)getView().findViewById(R.id.order_cash);

	// Every row shares this fragment as its listener, so onClick tells them apart by view id; a
	// new row needs both a registration here and a case there.
	rlCapital.setOnClickListener(this);
	rlTB.setOnClickListener(this);
	myVipInterest.setOnClickListener(this);
	rlCode.setOnClickListener(this);
	setting.setOnClickListener(this);
	renzheng.setOnClickListener(this);
	fragment_Invoice.setOnClickListener(this);
	fragment_agency.setOnClickListener(this);
	layout_icon.setOnClickListener(this);
	selas_employee.setOnClickListener(this);
	employee_layout.setOnClickListener(this);
	seller_fav.setOnClickListener(this);
	seller_care.setOnClickListener(this);
	seller_name_quote.setOnClickListener(this);
	seller_name_need.setOnClickListener(this);
	share.setOnClickListener(this);
	company_detail.setOnClickListener(this);
	user_icon.setOnClickListener(this);

	myOrderLayout.setOnClickListener(this);
	order_cash.setOnClickListener(this);
	buyer_order_layout.setOnClickListener(this);
	menu_toBepaid_layout.setOnClickListener(this);
	buyer_rlGet.setOnClickListener(this);
	menu_toShare_layout.setOnClickListener(this);
	menu_refund_layout.setOnClickListener(this);
	sellerPendingLayout.setOnClickListener(this);
	sellerGetLayout.setOnClickListener(this);
	sellerCancelLayout.setOnClickListener(this);

		// Each feature row is shown only when its App.menu value equals "enable"; null or any
		// other value sets it GONE, so it takes no space in the layout.
		if (App.menu.getAgency() != null
				&& App.menu.getAgency().equals("enable")) {
			fragment_agency.setVisibility(View.VISIBLE);
		} else {
			fragment_agency.setVisibility(View.GONE);
		}
		if (App.menu.getInvoice() != null
				&& App.menu.getInvoice().equals("enable")) {
			fragment_Invoice.setVisibility(View.VISIBLE);
		} else {
			fragment_Invoice.setVisibility(View.GONE);
		}
		if (App.menu.getMoney() != null
				&& App.menu.getMoney().equals("enable")) {
			rlCapital.setVisibility(View.VISIBLE);
		} else {
			rlCapital.setVisibility(View.GONE);
		}
		if (App.menu.getEnjoy() != null
				&& App.menu.getEnjoy().equals("enable")) {
			myVipInterest.setVisibility(View.VISIBLE);
		} else {
			myVipInterest.setVisibility(View.GONE);
		}

		// 若未登陆
		if (app.getAppUser() == null) {
			// Logged-out header: the badge is hidden, all three counters read "0" and the name
			// line shows a login prompt; taps on the header then reach LoginActivity through
			// onClick.
			selas_img.setVisibility(View.GONE);
			concernNum.setText("0");
			storeNum.setText("0");
			fansNum.setText("0");
			com_name.setText("立即登录");
			com_info.setVisibility(View.GONE);
		} else {
			// 若已登陆
			ImageLoader.getInstance().displayImage(app.getAppUser().getPhoto(),
					user_icon,
					MyImageLoader.MyDisplayImageOptions());
			// Any status other than "pass", including null, gives selas_img the not-passed badge
			// background.
			if (!"pass".equals(app.getAppUser().getStatus())) {
				selas_img.setBackgroundResource(R.drawable.no_pass_seller);
			}
			// A cardealer sees the profile-incomplete prompt when name or mobile is null, or when
			// both province and city are null; for example, name and mobile set, province null and
			// city set shows the name, because both location fields must be null to trigger the
			// prompt.
			if ("cardealer".equals(app.getAppUser().getUserType())) {
				if(app.getAppUser().getName() == null || app.getAppUser().getMobile() == null){
					com_name.setText("您还未完善资料");
					com_info.setVisibility(View.GONE);
				} else {
					if(app.getAppUser().getProvince() == null && app.getAppUser().getCity() == null){
						com_name.setText("您还未完善资料");
						com_info.setVisibility(View.GONE);
					}else {
						com_name.setText(app.getAppUser().getName());
						com_info.setVisibility(View.GONE);
					}
				}
				selas_img2.setVisibility(View.VISIBLE);
			}else if ("apppersonal".equals(app.getAppUser().getUserType())) {
				com_name.setText(app.getAppUser().getName());
				selas_img2.setVisibility(View.GONE);
			} else {
				com_name.setText(app.getAppUser().getCompanyName());
				selas_img2.setVisibility(View.GONE);
			}
			// This second chain runs after the first and overrides com_name for the types it
			// names. It also hides rows by type: apppersonal loses the employee row; salesman
			// loses the badge, employee row and certification row; appbuyer also loses the quote
			// row and view_remove. Cardealer and unknown types keep the first chain's header.
			if ("appseller".equals(app.getAppUser().getUserType())) {
				com_name.setText(app.getAppUser().getCompanyName());
				if("pass".equals(app.getAppUser().getStatus())){
					selas_img1.setVisibility(View.VISIBLE);
					selas_img1.setBackgroundResource(R.drawable.company_seller);
				}
				com_info.setVisibility(View.VISIBLE);
				com_info.setText(app.getAppUser().getDesc());
			} else if ("apppersonal".equals(app.getAppUser().getUserType())) {
				com_name.setText(app.getAppUser().getName());
				if("pass".equals(app.getAppUser().getStatus())){
					selas_img1.setVisibility(View.VISIBLE);
				}
				com_info.setVisibility(View.VISIBLE);
				selas_employee.setVisibility(View.GONE);
				com_info.setText(app.getAppUser().getMotto());
			} else if ("salesman".equals(app.getAppUser().getUserType())) {
				com_name.setText(app.getAppUser().getName());
				com_info.setText(app.getAppUser().getCompanyName());
				selas_img.setVisibility(View.GONE);
				selas_employee.setVisibility(View.GONE);
				renzheng.setVisibility(View.GONE);
			}else if ("appbuyer".equals(app.getAppUser().getUserType())) {
				renzheng.setVisibility(View.GONE);
				com_name.setText(app.getAppUser().getName());
				com_info.setText(app.getAppUser().getMotto());
				view_remove.setVisibility(View.GONE);
				seller_name_quote.setVisibility(View.GONE);
				selas_img.setVisibility(View.GONE);
				selas_employee.setVisibility(View.GONE);
				
			}
			
			// Both calls are asynchronous, so the counters and order badges change only later,
			// inside their response callbacks.
			refreshUserInfo();
			getOrderNum();
	
		}

	}

	@Override
	public void onResume() {
		// Runs on every return to this screen, so changes made on other screens show up here.
		// onActivityCreated already sent both requests, so the first display sends each of them
		// twice.
		if (App.app.getAppUser() != null) {
			getOrderNum();
			refreshUserInfo();
			 
			// This block only rewrites text and a few visibilities. It does not repeat the
			// per-type row hiding from onActivityCreated, and it gives unknown types getName()
			// here where onActivityCreated showed the company name.
			if("cardealer".equals(app.getAppUser().getUserType())){
				if(app.getAppUser().getName() == null || app.getAppUser().getMobile() == null){
					com_name.setText("您还未完善资料");
				}else {
					if(app.getAppUser().getProvince() == null && app.getAppUser().getCity() == null){
						com_name.setText("您还未完善资料");
					}else {
						com_name.setText(app.getAppUser().getName());
					}
				}
				selas_img2.setVisibility(View.VISIBLE);
			}else {
				com_name.setText(app.getAppUser().getName());
				selas_img2.setVisibility(View.GONE);
			}
			if ("appseller".equals(app.getAppUser().getUserType())) {
				com_name.setText(app.getAppUser().getCompanyName());
				com_info.setVisibility(View.VISIBLE);
				com_info.setText(app.getAppUser().getDesc());
				// For a passed appseller this sets the passed badge background, replacing the
				// not-passed one that onActivityCreated may have set.
				if("pass".equals(app.getAppUser().getStatus())){
					selas_img1.setVisibility(View.VISIBLE);
					selas_img.setBackgroundResource(R.drawable.pass_seller);
					selas_img1.setBackgroundResource(R.drawable.company_seller);
				}
			} else if ("salesman".equals(app.getAppUser().getUserType())) {
				com_name.setText(app.getAppUser().getName());
				com_info.setText(app.getAppUser().getCompanyName());
				renzheng.setVisibility(View.GONE);
			} else if ("appbuyer".equals(app.getAppUser().getUserType())) {
				com_name.setText(app.getAppUser().getName());
				com_info.setText(app.getAppUser().getMotto());
			} else if ("apppersonal".equals(app.getAppUser().getUserType())) {
				com_name.setText(app.getAppUser().getName());
				com_info.setText(app.getAppUser().getMotto());
			}
			
			ImageLoader.getInstance().displayImage(app.getAppUser().getPhoto(),
					user_icon,
					MyImageLoader.MyDisplayImageOptions());
	
		}

		super.onResume();
	}

	/**
	 * Posts the uid to base_url plus "/user/userinfo". When "ok" is "true", Gson parses "res" into
	 * an AppUser that replaces app's user, so later clicks and resumes read the fresh record. Each
	 * counter falls back to "0" when it is null or empty. Any other "ok" value shows the server's
	 * "message" as a toast. A body that fails JSON parsing is dropped silently and the old values
	 * stay on screen.
	 */
	private void refreshUserInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getActivity().getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/user/userinfo", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								appUser = new Gson().fromJson(
										json.getString("res"), type);
								app.setAppUser(appUser);
								
								if(app.getAppUser().getConcernNum() != null && !"".equals(app.getAppUser().getConcernNum())){
									concernNum.setText(app.getAppUser().getConcernNum());
								}else{
									concernNum.setText("0");
								}
								
								if(app.getAppUser().getStoreNum() != null && !"".equals(app.getAppUser().getStoreNum())){
									storeNum.setText(app.getAppUser().getStoreNum());
								}else{
									storeNum.setText("0");
								}
								
								if(app.getAppUser().getFansNum() != null && !"".equals(app.getAppUser().getFansNum())){
									fansNum.setText(app.getAppUser().getFansNum());
								}else{
									fansNum.setText("0");
								}
							} else {
								Toast.makeText(getActivity().getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// The fragment may already be detached when the response arrives;
						// getActivity() is then null, and the toast is skipped.
						if (getActivity() != null) {
							Toast.makeText(getActivity().getApplicationContext(),
									"请求失败",Toast.LENGTH_SHORT).show();
						}
						
					}
				});
	}
	
	/**
	 * Same request as refreshUserInfo, but it also writes the user's name into com_name whatever the
	 * user type is. It is called only when returning from the authentication page.
	 */
	private void refreshUserInfoAfterAuth() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getActivity().getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/user/userinfo", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								appUser = new Gson().fromJson(
										json.getString("res"), type);
								app.setAppUser(appUser);
								// Unlike refreshUserInfo, this writes the personal name even for
								// appseller, whose header normally shows the company name; the
								// next onResume rewrites the header by type again.
								com_name.setText(app.getAppUser().getName());
								if(app.getAppUser().getConcernNum() != null && !"".equals(app.getAppUser().getConcernNum())){
									concernNum.setText(app.getAppUser().getConcernNum());
								}else{
									concernNum.setText("0");
								}
								
								if(app.getAppUser().getStoreNum() != null && !"".equals(app.getAppUser().getStoreNum())){
									storeNum.setText(app.getAppUser().getStoreNum());
								}else{
									storeNum.setText("0");
								}
								
								if(app.getAppUser().getFansNum() != null && !"".equals(app.getAppUser().getFansNum())){
									fansNum.setText(app.getAppUser().getFansNum());
								}else{
									fansNum.setText("0");
								}
							} else {
								Toast.makeText(getActivity().getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (getActivity() != null) {
							Toast.makeText(getActivity().getApplicationContext(),
									"请求失败",Toast.LENGTH_SHORT).show();
						}
						
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 认证未通过页面返回后刷新用户信息
		if (requestCode == 100000) {
			refreshUserInfoAfterAuth();
		}
	}

	@Override
	public void onClick(View view) {
		// 若未登陆跳转到登陆页面
		if (app.getAppUser() == null) {
			switch (view.getId()) {
			case R.id.setting:
			case R.id.user_icon:
			case R.id.fragment_Invoice:
			case R.id.layout_icon:
			case R.id.seller_care:
			case R.id.seller_fav:
			case R.id.employee_layout:
			case R.id.renzheng:
			case R.id.seller_order_layout:
			case R.id.seller_name_quote:
			case R.id.seller_name_need:
			case R.id.fragment_agency:
			case R.id.order_cash:
			case R.id.share:
			case R.id.rlCode:
			case R.id.selas_employee:
				startActivity(new Intent(getActivity(),
						LoginActivity.class));
				break;
			case R.id.buyer_order_layout:
				startActivity(new Intent(getActivity(),
						LoginActivity.class));
				break;
			}
		} else {
			switch (view.getId()) {
			case R.id.rlTB:
				startActivity(new Intent(getActivity(),
						TongBaoActivity.class));
				break;
			case R.id.setting:
				startActivity(new Intent(getActivity(),
								SettingActivity.class));
				break;
			case R.id.company_detail:
				companyClick();
				break;
			case R.id.user_icon:
				userIconClick();
				break;
			//开发票界面 
			case R.id.fragment_Invoice:
				startActivity(new Intent(getActivity(),
						InvoiceListActivity.class));
				break;
			case R.id.selas_img2:
				startActivity(new Intent(getActivity(),
						CompanyNoproceInfoEditActivity.class));
				break;
			case R.id.layout_icon:
				onUserIconLayoutClick();
				break;
			case R.id.seller_care:
				startActivity(new Intent(getActivity(),
						SellerCareNewActivity.class));
				break;
			case R.id.seller_fav:
				startActivity(new Intent(getActivity(),
						SellerFavNewActivity.class));
				break;
			case R.id.employee_layout:
				startActivity(new Intent(getActivity(),
						FansActivity.class));
				break;
			case R.id.renzheng:
				// A "nopass" status opens the not-passed page for a result, so onActivityResult
				// can reload the user afterwards. Every other status, null included, opens
				// AuthenticationActivity with the uid passed as a string.
				if ("nopass".equals(app.getAppUser().getStatus())) {
					startActivityForResult(new Intent(getActivity(),
							AuthenticationNoPassActivity.class), 100000);
				} else {
					Intent intent = new Intent(getActivity(),
							AuthenticationActivity.class);
					intent.putExtra("uid", app.getAppUser().getUid().toString());
					startActivity(intent);
				}
				break;
			case R.id.buyer_order_layout:
				startActivity(new Intent(
						getActivity(),
						com.evtetec.cars.buyerOrder.activity.MyOrderMainActivitybuyer.class));
				break;
			
			// The buyer order cells all open the buyer order list and pick its tab through the
			// "status" extra: payment, processing, complete or refund.
			case R.id.menu_toBepaid_layout:
				Intent intent1 = new Intent();
				intent1.putExtra("status", "payment");
				intent1.setClass(getActivity(), com.evtetec.cars.buyerOrder.activity.MyOrderMainActivitybuyer.class);
				startActivity(intent1);
				break;
			case R.id.buyer_rlGet:
				Intent intent2 = new Intent();
				intent2.putExtra("status", "processing");
				intent2.setClass(getActivity(), com.evtetec.cars.buyerOrder.activity.MyOrderMainActivitybuyer.class);
				startActivity(intent2);
				break;
			case R.id.menu_toShare_layout:
				Intent intent3 = new Intent();
				intent3.putExtra("status", "complete");
				intent3.setClass(getActivity(), com.evtetec.cars.buyerOrder.activity.MyOrderMainActivitybuyer.class);
				startActivity(intent3);
				break;
			case R.id.menu_refund_layout:
				Intent intent4 = new Intent();
				intent4.putExtra("status", "refund");
				intent4.setClass(getActivity(), com.evtetec.cars.buyerOrder.activity.MyOrderMainActivitybuyer.class);
				startActivity(intent4);
				break;
				
			//我的订单
			case R.id.seller_order_layout:
				// The seller order rows open MyOrderMainActivity in the same way, with "all",
				// "payment", "processing" or "refund" as the status.
				Intent intent = new Intent();
				intent.putExtra("status", "all");
				intent.setClass(getActivity(), MyOrderMainActivity.class);
				startActivity(intent);
				break;
				
			case R.id.rlObligation:
				Intent rlObligation = new Intent();
				rlObligation.putExtra("status", "payment");
				rlObligation.setClass(getActivity(), MyOrderMainActivity.class);
				startActivity(rlObligation);
				break;
			case R.id.rlGet:
				Intent rlGet = new Intent();
				rlGet.putExtra("status", "processing");
				rlGet.setClass(getActivity(), MyOrderMainActivity.class);
				startActivity(rlGet);
				break;
			case R.id.cancel_order_layout:
				Intent cancel_order_layout = new Intent();
				cancel_order_layout.putExtra("status", "refund");
				cancel_order_layout.setClass(getActivity(), MyOrderMainActivity.class);
				startActivity(cancel_order_layout);
				break;
			case R.id.seller_name_quote:
				sellerNameQuoteClick();
				break;
			case R.id.seller_name_need:
				startActivity(new Intent(getActivity(),
						MyNeedActivity.class));
				break;
			case R.id.fragment_agency:
				startActivity(new Intent(getActivity(),
						AgencyMainActivity.class));
				break;
			case R.id.rlCapital:
				startActivity(new Intent(getActivity(),
						MyCapitalActivity.class));
				break;
			case R.id.order_cash:
				startActivity(new Intent(getActivity(),
						OrderAccountActivity.class));
				break;
			case R.id.my_vip_interest:
				startActivity(new Intent(getActivity(),
						MyVipInterestActivity.class));
				break;
			case R.id.share:
				startActivity(new Intent(getActivity(),
						WXEntryActivity1.class));
				break;
			case R.id.rlCode:
				startActivity(new Intent(getActivity(),CodeActivity.class));
				break;
			case R.id.selas_employee:
				// Only users whose status is "pass" can open employee management; everyone else
				// gets a toast saying the review has not passed yet.
				if ("pass".equals(app.getAppUser().getStatus())) {
					startActivity(new Intent(getActivity(),
							SellerEmployeeActivity.class));
				} 
				else {
					Toast.makeText(getActivity().getApplicationContext(),
							"您的审核尚未通过，暂时不能添加销售顾问！",Toast.LENGTH_SHORT).show();
				}

			default:
				break;
			}
		}
	}


	/**
	 * appseller, apppersonal and appbuyer open CompanyInfosNewActivity with the uid and the user's
	 * concern value as "care"; salesman opens SellerEmployeeInfoActivity with the same extras.
	 * Every other type, cardealer included, opens the profile edit screen.
	 */
	private void onUserIconLayoutClick() {
		if ("appseller".equals(app.getAppUser().getUserType())) {
			Intent intent = new Intent(getActivity(),
					CompanyInfosNewActivity.class);
			intent.putExtra("uid", app.getAppUser().getUid());
			intent.putExtra("care", app.getAppUser().getConcern());
			startActivity(intent);
		} else if ("apppersonal".equals(app.getAppUser().getUserType())) {
			Intent intent = new Intent(getActivity(),
					CompanyInfosNewActivity.class);
			intent.putExtra("uid", app.getAppUser().getUid());
			intent.putExtra("care", app.getAppUser().getConcern());
			startActivity(intent);
		} else if ("salesman".equals(app.getAppUser().getUserType())) {
			Intent intent = new Intent(getActivity(),
					SellerEmployeeInfoActivity.class);
			intent.putExtra("uid", app.getAppUser().getUid());
			intent.putExtra("care", app.getAppUser().getConcern());
			startActivity(intent);
		} else if ("appbuyer".equals(app.getAppUser().getUserType())) {
			Intent intent = new Intent(getActivity(),
					CompanyInfosNewActivity.class);
			intent.putExtra("uid", app.getAppUser().getUid());
			intent.putExtra("care", app.getAppUser().getConcern());
			startActivity(intent);
		} else {
			startActivity(new Intent(getActivity(),
					CompanyNoproceInfoEditActivity.class));
		}
	}

	/**
	 * Passed users always reach MyOfferActivity. A non-passed cardealer whose city and province
	 * are both null is sent to the edit screen with a fill-in-your-profile toast. Every other case
	 * also reaches the offers screen; for example, a "nopass" cardealer with a province set opens
	 * MyOfferActivity.
	 */
	private void sellerNameQuoteClick() {
		if ("pass".equals(app.getAppUser().getStatus())) {
			startActivity(new Intent(getActivity(),
					MyOfferActivity.class));
		} 
		else if ("cardealer".equals(app.getAppUser().getUserType())) {
			if(app.getAppUser().getCity() == null && app.getAppUser().getProvince() == null){
				startActivity(new Intent(getActivity(),
						CompanyNoproceInfoEditActivity.class));
				Toast.makeText(getActivity().getApplicationContext(),"请先完善资料!", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(new Intent(getActivity(),
					MyOfferActivity.class));
			}
		} else{
			startActivity(new Intent(getActivity(),
				MyOfferActivity.class));
		}
		
	}

	/**
	 * Same routing as onUserIconLayoutClick except that there is no appbuyer branch, so a buyer
	 * tapping the company detail lands on the edit screen.
	 */
	private void companyClick() {
		if ("appseller".equals(app.getAppUser().getUserType())) {
			Intent intent = new Intent(getActivity(),
					CompanyInfosNewActivity.class);
			intent.putExtra("uid", app.getAppUser().getUid());
			intent.putExtra("care", app.getAppUser().getConcern());
			startActivity(intent);
		} else if ("apppersonal".equals(app.getAppUser().getUserType())) {
			Intent intent = new Intent(getActivity(),
					CompanyInfosNewActivity.class);
			intent.putExtra("uid", app.getAppUser().getUid());
			intent.putExtra("care", app.getAppUser().getConcern());
			startActivity(intent);
		}
		else if ("salesman".equals(app.getAppUser().getUserType())) {
			Intent intent = new Intent(getActivity(),
					SellerEmployeeInfoActivity.class);
			intent.putExtra("uid", app.getAppUser().getUid());
			intent.putExtra("care", app.getAppUser().getConcern());
			startActivity(intent);
		}
		else {
			startActivity(new Intent(getActivity(),
					CompanyNoproceInfoEditActivity.class));
		}
	}

	/**
	 * Same branches as companyClick; appbuyer and cardealer both fall through to the edit screen.
	 */
	private void userIconClick() {
		// 如果用户是卖家
		if ("appseller".equals(app.getAppUser().getUserType())) {
			Intent intent = new Intent(getActivity(),
					CompanyInfosNewActivity.class);
			intent.putExtra("uid", app.getAppUser().getUid());
			intent.putExtra("care", app.getAppUser().getConcern());
			startActivity(intent);
		} else if ("apppersonal".equals(app.getAppUser().getUserType())) {
			Intent intent = new Intent(getActivity(),
					CompanyInfosNewActivity.class);
			intent.putExtra("uid", app.getAppUser().getUid());
			intent.putExtra("care", app.getAppUser().getConcern());
			startActivity(intent);
		} else if ("salesman".equals(app.getAppUser().getUserType())) {
			Intent intent = new Intent(getActivity(),
					SellerEmployeeInfoActivity.class);
			intent.putExtra("uid", app.getAppUser().getUid());
			intent.putExtra("care", app.getAppUser().getConcern());
			startActivity(intent);
		}
		else {
			startActivity(new Intent(getActivity(),
					CompanyNoproceInfoEditActivity.class));
		}
	}

	// 获取订单数
	private void getOrderNum() {

		// Posts the uid to base_url plus "/v3_0/order/getordercount". On "ok" equal to "true", it
		// replaces orderCount through OrderCount.resolveOrderCountJ and then posts message 1, so
		// the badges are filled from mHandler's queue instead of inside this callback.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity()
				.getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/v3_0/order/getordercount", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								orderCount = OrderCount
										.resolveOrderCountJ(json
												.getString("res"));
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(
										getActivity()
												.getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getActivity()
								.getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment. Only
	 * message 1 does any work; other values are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 填充订单数量数据
				fillOrderNums();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Message 1 is sent only after orderCount has been replaced, so this always reads a parsed
	 * response. Each badge follows the same rule: a count of "0" hides it, and any other value
	 * shows it with that text. For example, a buyer payment count of "2" shows "2" on
	 * buyerPayAmount, while "0" sets it GONE.
	 */
	private void fillOrderNums() {
		if (orderCount.getBuyPayment().toString().equals("0")) {
			buyerPayAmount.setVisibility(View.GONE);
		} else {
			buyerPayAmount.setVisibility(View.VISIBLE);
			buyerPayAmount.setText(orderCount.getBuyPayment());
		}
		if (orderCount.getBuyProcessing().toString().equals("0")) {
			buyerGetAmount.setVisibility(View.GONE);
		} else {
			buyerGetAmount.setVisibility(View.VISIBLE);
			buyerGetAmount.setText(orderCount.getBuyProcessing());
		}
		if (orderCount.getBuyComplete().toString().equals("0")) {
			buyerDoneAmount.setVisibility(View.GONE);
		} else {
			buyerDoneAmount.setVisibility(View.VISIBLE);
			buyerDoneAmount.setText(orderCount.getBuyComplete());
		}
		if (orderCount.getBuyRefund().toString().equals("0")) {
			buyerRefundAmount.setVisibility(View.GONE);
		} else {
			buyerRefundAmount.setVisibility(View.VISIBLE);
			buyerRefundAmount.setText(orderCount.getBuyRefund());
		}

		// The seller side has no completed-order badge; only pending, processing and refund counts
		// are shown.
		if (orderCount.getSellerPayment().toString().equals("0")) {
			sellerPendingAmount.setVisibility(View.GONE);
		} else {
			sellerPendingAmount.setVisibility(View.VISIBLE);
			sellerPendingAmount.setText(orderCount.getSellerPayment());
		}
		if (orderCount.getSellerProcessing().toString().equals("0")) {
			sellerHandleAmount.setVisibility(View.GONE);
		} else {
			sellerHandleAmount.setVisibility(View.VISIBLE);
			sellerHandleAmount.setText(orderCount.getSellerProcessing());
		}
		if (orderCount.getSellerRefund().toString().equals("0")) {
			sellerRefundAmount.setVisibility(View.GONE);
		} else {
			sellerRefundAmount.setVisibility(View.VISIBLE);
			sellerRefundAmount.setText(orderCount.getSellerRefund());
		}
	}
	
}
