/*
 * Shows one user's profile page to the logged-in user held by App, with a home section, a paged
 * list of cars or purchase needs, follow and chat actions, and an avatar upload for one's own
 * profile; the profile is chosen by the "uid" extra. Network calls go through the shared
 * AsyncHttpClient, and their callbacks parse JSON with Gson and hand off to two Handlers.
 * mmHandler renders the profile (message 3) and appended pages, while mHandler installs list
 * adapters; every message to either ends the pull-to-refresh indicators. Most work depends on
 * mAppUser, which getUserInfo fills asynchronously, so list loads and most click handlers expect
 * the profile to have arrived. The tab handlers set action and needList before fetching, and
 * getCarList and getNeedList reset page and refill the shared appAutoList in place, which
 * getMoreCarList then extends under the same action.
 */
package com.evtetec.cars;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CarResourceListAdapter;
import com.evtetec.cars.adapter.NeedListAdapter;
import com.evtetec.cars.adapter.SellerCarListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.Employee;
import com.evtetec.cars.fragment.CallListFragment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.util.MyScrollView;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageTask.OnCompleteListener;
import com.loopj.android.image.SmartImageView;

import io.rong.imkit.RongIM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.evtetec.cars.capital.VipCarDetailActivity;

public class CompanyInfosNewActivity extends SubActivity implements XListView.IXListViewListener,MyScrollView.OnScrollListener {
	LinearLayout LinearLayout01;
	LinearLayout LinearLayout02;
	private RadioButton attention_all;	
	private RadioButton attention_seller;
	private RadioButton attention_user,attention_user1;
	LinearLayout attention_all_layout;
	private TextView seller_tel_text;
	LinearLayout seller_layout;
	LinearLayout attention_all_layout_need;
	private TextView seller_info;	
	
	LinearLayout place_layout;
	LinearLayout place_layout1;
	LinearLayout place_layout2;
	private TextView place_layout_text;
	private TextView seller_all_text;
	private TextView seller_tel;
	
	protected AppUser mAppUser;
	private ImageView seller_view1;
	private FrameLayout fragment_container;
	private FragmentTransaction fragmentChooseTransaction;
	private Fragment fragment;
	private TextView user_name1;
	private TextView user_name;
	private TextView seller_fans;
	private TextView employee_name;
	private TextView employee_pno;
	ImageView bottom_title;
	ImageView bottom_title1;
	private Bitmap bitmap;
	private TextView concernNum;
	private TextView fansNum;
	private byte[] myByteArray;
	SmartImageView seller_Workspaceimg1;
	SmartImageView seller_Workspaceimg2;
	SmartImageView seller_Workspaceimg3;
	SmartImageView seller_Workspaceimg4;
	SmartImageView seller_Workspaceimg5;
	private SmartImageView user_icon2;
	SmartImageView user_icon;
	private TextView seller_user_info;
	private TextView seller_address;
	RelativeLayout sfg;
	/**
	 * Holds the five workspace thumbnails in a fixed order. mmHandler case 3 fills them by index
	 * from the comma-split workspace image string, so the order of the adds in onCreate decides
	 * which URL lands in which slot.
	 */
	private ArrayList<SmartImageView>imgList=new ArrayList<SmartImageView>();
	private ImageView seller_view;
	TextView textv;
	View vie;
	private ImageView imgApple2;
	/**
	 * ARGB background for sfg while the header is above the scroll threshold. Its alpha byte
	 * starts at 0, so 0x00EEEEEE paints nothing until onScroll recomputes it.
	 */
	int fadeColor=0xEEEEEE;
	private String uid;
	Intent intent;
	/**
	 * Last path segment of the /auto/ list endpoint. getCarList, getNeedList and getMoreCarList
	 * all append it, so a tab handler must set it before fetching, and load-more keeps using
	 * whichever list was fetched last.
	 */
	private String action="needlistbysalesman";
	/**
	 * 1-based number of the last page held in appAutoList; each page has 10 rows, per the "rows"
	 * parameter.
	 */
	private int page=1;
	private XListView mListView;
	/**
	 * Single backing list shared by every adapter built in the handlers. List loads clear and
	 * refill this same object rather than replacing it, so an installed adapter sees new rows
	 * after notifyDataSetChanged.
	 */
	ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();
	ArrayList<Employee> employeeList = new ArrayList<Employee>();
	protected AppAuto selectedAuto;
	private Boolean isOwnProfile=false;
	/**
	 * Follow toggle counter read by parity in onFav: even sends a follow request, odd sends an
	 * unfollow request. fav and unFav increment it only when the server answers ok. The "care"
	 * extra and getConcernStatus can set it to 1. onScroll also uses it as the alpha step count.
	 */
	private int count=0;
	private String care;
	private String city;
	private String province;
	private RadioButton rbt_f;
	private String imgs_url;
	/**
	 * Starts empty so the thumbnail loops in mmHandler do nothing until a workspace image string
	 * has been split into it.
	 */
	private String[]resIds=new String[]{};

	/**
	 * Passes the whole comma-separated imgs_url string, not just the tapped URL, to
	 * ShowPicActivity. It uses request code 3, and onActivityResult acts only on code 2, so that
	 * screen's result is not used here.
	 */
	private OnClickListener showPicsListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(
					new Intent(CompanyInfosNewActivity.this,ShowPicActivity.class)
							.putExtra("imgs", imgs_url), 3);


		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any of the findViewById lookups below, which otherwise
		// return null.
		setContentView(R.layout.fragment_seller_menu_4_info);
		seller_view = (ImageView) findViewById(R.id.seller_view);
		seller_view1 = (ImageView) findViewById(R.id.seller_view1);
		LinearLayout01=(LinearLayout)findViewById(R.id.LinearLayout01);
		LinearLayout02=(LinearLayout)findViewById(R.id.LinearLayout02);
		attention_all=(RadioButton)findViewById(R.id.attention_all);
		attention_user=(RadioButton)findViewById(R.id.attention_user);
		attention_seller=(RadioButton)findViewById(R.id.attention_seller);
		attention_all_layout=(LinearLayout)findViewById(R.id.attention_all_layout);
		attention_all_layout_need=(LinearLayout)findViewById(R.id.attention_all_layout_need);
		seller_layout=(LinearLayout)findViewById(R.id.seller_layout);
		place_layout=(LinearLayout)findViewById(R.id.place_layout);
		place_layout1=(LinearLayout)findViewById(R.id.place_layout1);
		place_layout2=(LinearLayout)findViewById(R.id.place_layout2);
		seller_layout_info = (LinearLayout) findViewById(R.id.seller_layout_info);
		seller_layout_p = (LinearLayout) findViewById(R.id.seller_layout_p);
		attention_user1=(RadioButton)findViewById(R.id.attention_user1);
		mListView = (XListView) findViewById(R.id.my_need_list);
		group = (RadioGroup) findViewById(R.id.group);
		group1 = (RadioGroup) findViewById(R.id.group1);
		sfg=(RelativeLayout)findViewById(R.id.sfg);
		seller_fans=(TextView)findViewById(R.id.seller_fans);		
		bottom_title=(ImageView)findViewById(R.id.bottom_title);	
		bottom_title1=(ImageView)findViewById(R.id.bottom_title1);	
		place_layout_text=(TextView)findViewById(R.id.place_layout_text);
		user_name=(TextView)findViewById(R.id.user_name);
		user_name1=(TextView)findViewById(R.id.user_name1);		
		vie=findViewById(R.id.vie);
		seller_address=(TextView)findViewById(R.id.seller_address);
		seller_all_text=(TextView)findViewById(R.id.seller_all_text);
		seller_user_info=(TextView)findViewById(R.id.seller_user_info);
		seller_concern=(TextView)findViewById(R.id.seller_concern);		
		concernNum=(TextView)findViewById(R.id.concernNum);
		fansNum=(TextView)findViewById(R.id.fansNum);
		seller_tel=(TextView)findViewById(R.id.seller_tel);
		seller_info=(TextView)findViewById(R.id.seller_info);
		seller_all=(TextView)findViewById(R.id.seller_all);
		seller_tel_text=(TextView)findViewById(R.id.seller_tel_text);
		user_icon=(SmartImageView)findViewById(R.id.user_icon);
		textv=(TextView) findViewById(R.id.textv);
		seller_Workspaceimg1=(SmartImageView)findViewById(R.id.seller_Workspaceimg1);
		seller_Workspaceimg2=(SmartImageView)findViewById(R.id.seller_Workspaceimg2);
		seller_Workspaceimg3=(SmartImageView)findViewById(R.id.seller_Workspaceimg3);
		seller_Workspaceimg4=(SmartImageView)findViewById(R.id.seller_Workspaceimg4);
		seller_Workspaceimg5=(SmartImageView)findViewById(R.id.seller_Workspaceimg5);

		imgList.add(seller_Workspaceimg1);
		imgList.add(seller_Workspaceimg2);
		imgList.add(seller_Workspaceimg3);
		imgList.add(seller_Workspaceimg4);
		imgList.add(seller_Workspaceimg5);
		
		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
		// uid identifies the profile being shown, which may differ from the logged-in user;
		// getUserInfo and getMoreCarList send it as is.
		uid = getIntent().getStringExtra("uid");
		care = getIntent().getStringExtra("care");
		rbt_f = (RadioButton) findViewById(R.id.rbt_f);
		// A "care" extra of "1" checks the follow button and makes count odd, so the first tap on
		// it sends an unfollow request.
		if ("1".equals(care)) {
			count=1;
			rbt_f.setChecked(true);
		}

		// Without a logged-in user the activity finishes, and all remaining setup sits in the else
		// branch because it dereferences App.app.getAppUser().
		if(App.app.getAppUser()==null){
			finish();
		}else{
		// The viewer's own user type, not the profile's, picks the first list endpoint and which
		// tab button is visible.
		if ("appbuyer".equals(App.app.getAppUser().getUserType())) {
			action = "sellerrelatedgoodslistuser";
			attention_seller.setVisibility(View.GONE);
			attention_user.setVisibility(View.VISIBLE);
			LinearLayout02.setVisibility(View.GONE);
		} else {
			action = "sellerrelatedgoodslist";
		}
		attention_all_layout_need.setVisibility(View.GONE);
		// This runs after the branch above, so LinearLayout02 is visible at this point for every
		// viewer type. The tab handlers and mmHandler case 3 hide it again for buyers.
		LinearLayout02.setVisibility(View.VISIBLE);
		if (checkNet()) {
			// The dialog is shown before getUserInfo so that mmHandler can dismiss it after the
			// profile renders; getUserInfo's refusal, parse-error and failure paths dismiss it
			// too.
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getUserInfo();
		}
		appAutoList = new ArrayList<AppAuto>();
		// Enables the load-more footer; this activity receives onRefresh and onLoadMore through
		// the listener set next.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		setListener();
		relss = (RelativeLayout) findViewById(R.id.relss);
		// Opens the authentication screen only when the loaded profile's status is "pass".
		// mmHandler case 3 also disables this row for unapproved profiles and whenever the viewer
		// is a cardealer.
		relss.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if("pass".equals(mAppUser.getStatus())){
				startActivity(new Intent(CompanyInfosNewActivity.this, AuthenticationActivity.class)
						.putExtra("uid", uid).putExtra("isauthen", true));
				relss.setEnabled(true); 
				}
			}
		});

		rel_info = (RelativeLayout) findViewById(R.id.rel_info);
		// Chooses the edit screen by the profile's user type. Any type other than the three named,
		// appbuyer included, falls through to CompanyInfoEditNewActivity1.
		rel_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("appseller".equals(mAppUser.getUserType())) {
					startActivity(new Intent(CompanyInfosNewActivity.this,
							AppSellerInfoActivity1.class).putExtra("uid", uid));
				} else if("apppersonal".equals(mAppUser.getUserType())) {
					startActivity(new Intent(CompanyInfosNewActivity.this,
							AppPersonalInfoEditActivity1.class).putExtra("uid", uid));
				}else if("cardealer".equals(mAppUser.getUserType())){
					startActivity(new Intent(CompanyInfosNewActivity.this,
							CompanyNoproceInfoEditActivity1.class).putExtra("uid", uid));
				}else {
					startActivity(new Intent(CompanyInfosNewActivity.this,
							CompanyInfoEditNewActivity1.class).putExtra("uid", uid));
				}
			}
		});
	}
	}
	/**
	 * Sets the list's height so every row is laid out at once. It inflates each row through the
	 * adapter, measures it unconstrained and sums the heights plus the dividers between rows. For
	 * example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364. With no rows the
	 * result is minus one divider height.
	 */
	public void setListViewHeightBasedOnChildren(XListView listView) { 
	    // 获取listview的adapter 
	    ListAdapter listAdapter = listView.getAdapter(); 
	    // Before the first list load no adapter is installed, so the layout is left untouched.
	    if (listAdapter == null) { 
	    return; 
	    } 
	    int totalHeight = 0; 
	    int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目 

	    for (int i = 0; i < len; i++) {
	        View listItem = listAdapter.getView(i, null, listView); 
	        listItem.measure(0, 0); // 计算子项View 的宽高 
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
	    } 

	    ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	    params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1); 
	    //listView.getDividerHeight()获取子项间分隔符占用的高度 
	    //params.height最后得到整个ListView完整显示需要的高度     
	    listView.setLayoutParams(params); 
	} 
	
	/**
	 * Handles only request code 2, the avatar picker started by getPicForCert. The cropped bitmap
	 * may come back inline under the "data" extra, or only as a content Uri that is read through
	 * MediaStore.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==2){
		if (requestCode==2&&data!=null){
		if (data != null) {
			bitmap = (Bitmap) data.getParcelableExtra("data");
		}
		// A non-null inline "data" extra means the picker honoured return-data; otherwise the code
		// falls back to decoding the full image from the returned Uri.
		if(data.getParcelableExtra("data")!=null){
			user_icon.setImageBitmap(bitmap);
			getImgByte();
		}else{
			try {
				ContentResolver resolver = getContentResolver();  
				Uri originalUri = data.getData();
				bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri); 
			} catch (IOException e) {
				
			}
			// The line storing the extra has already set bitmap to null when there was no inline
			// image. A failed MediaStore read therefore leaves it null, and the toast path runs
			// instead of an upload.
			if(bitmap != null){
				user_icon.setImageBitmap(bitmap);
				getImgByte();
			} else {
				Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_SHORT).show();
			}
		}
		}
		}
	}
	/**
	 * Asks /user/sellerinfo whether the viewer (uid) follows the profile (uidb). Only the concern
	 * flag of the reply is used. It can set count to 1 and check the follow button, but it never
	 * clears them.
	 */
	private void getConcernStatus() {
    	AsyncHttpClient client = AsyncHttpCilentUtil
    			.getInstance(getApplicationContext());
    	RequestParams p = new RequestParams();
    	uid=getIntent().getStringExtra("uid");
   	    p.put("uidb", uid);
    	p.put("uid", App.app.getAppUser().getUid());
    	client.post(getString(R.string.base_url) + "/user/sellerinfo",
    			p, new AsyncHttpResponseHandler(){
    		@Override
    		public void onSuccess(String content) {
    			super.onSuccess(content);
    			try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {

						Type type=new TypeToken<AppUser>(){}.getType();
						// Declared as a local, so this reply never replaces the profile held in
						// the field and rendered by mmHandler.
						AppUser	mAppUser=new Gson().fromJson(json.getString("res"), type);
						rbt_f  = (RadioButton)findViewById(R.id.rbt_f);
						if("1".equals(mAppUser.getConcern())){
							count=1;
							rbt_f.setChecked(true);
						}
					}else {
						 mHandler.sendEmptyMessage(1);
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
    		}
    		/* (non-Javadoc)
    		 * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(java.lang.Throwable, java.lang.String)
    		 */
    		@Override
    		public void onFailure(Throwable error, String content) {
    			super.onFailure(error, content);
    		}
    	});
    }

	private void setListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (checkNet()) {
					// Item clicks branch on whether the profile is the viewer's own and on the
					// active tab. Own cars open the edit screen, own needs open the detail with
					// deletion enabled, and other users' items open detail screens carrying the
					// owner's uid.
					if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
						if (!needList) {
							// The click position is one ahead of the adapter index, so position 1
							// maps to item 0. The adapter read here is chosen by the tab (needList).
							AppAuto a = (AppAuto) mCarsAdapter.getItem(position - 1);
							startActivity(new Intent(CompanyInfosNewActivity.this, CarModifyActivity.class).putExtra(
									"aid", a.getAid()));
						} else {
							AppAuto a = (AppAuto) mNeedAdapter.getItem(position - 1);
							startActivity(new Intent(CompanyInfosNewActivity.this, NeedDetailActivity.class).putExtra(
									"aid", a.getAid()).putExtra("is_del", true));
						}
					} else {
						if (!needList) {
							AppAuto a = (AppAuto) mCarsAdapter.getItem(position - 1);
							startActivity(new Intent(CompanyInfosNewActivity.this, VipCarDetailActivity.class).putExtra(
									"aid", a.getAid()).putExtra("uid", a.getUid()));
						} else {
							AppAuto a = (AppAuto) mNeedAdapter.getItem(position - 1);
							startActivity(new Intent(CompanyInfosNewActivity.this, NeedDetailActivity.class).putExtra(
									"aid", a.getAid()).putExtra("uid", a.getUid()));
						}
					}

				}
			}
		});
	}

	public void onFans(View view) {
		// Opens the fans list only on the viewer's own profile; on anyone else's profile the tap
		// does nothing.
		if(mAppUser.getUid().equals(app.getAppUser().getUid())){
			startActivity(new Intent(this, FansActivity.class));
		}

	}

	public void onAttention(View view) {
		// Like onFans, this opens the followed-users list only on the viewer's own profile.
		if(mAppUser.getUid().equals(app.getAppUser().getUid())){
			startActivity(new Intent(this, SellerCareNewActivity.class));
		}

	}

	/**
	 * Hides the two sections only when the viewer is a buyer. Callers then set the visibility they
	 * need, so for other viewers this call changes nothing.
	 */
	private void setAllInvisible() {
		if("appbuyer".equals(app.getAppUser().getUserType())){
			LinearLayout02.setVisibility(View.GONE);
			LinearLayout01.setVisibility(View.GONE);
		}

	}

	LinearLayout seller_layout_info;
	LinearLayout seller_layout_p;
	RadioGroup group;
	RadioGroup group1;
	RelativeLayout rel_info;
	private BaseAdapter mAdapter;
	private NeedListAdapter mNeedAdapter;
	private CarResourceListAdapter mCarsAdapter;
	private TextView seller_concern;
	private TextView seller_all;
	RelativeLayout relss;

	/**
	 * Home tab: unchecks the other tab buttons, shows the info block and hides the list. It resets
	 * the sticky header to the transparent state onScroll uses above the threshold. Buyer profiles
	 * also lose both sections and the authentication row.
	 */
	public void onSellerInfoHome(View view) {
		setAllInvisible();
		sfg.setBackgroundColor(Color.TRANSPARENT);
		group1.setVisibility(View.GONE);
		user_name1.setVisibility(View.GONE);
		attention_all.setChecked(true);
		attention_user.setChecked(false);
        attention_seller.setChecked(false);
		LinearLayout01.setVisibility(View.VISIBLE);
		attention_all_layout_need.setVisibility(View.GONE);
		attention_all_layout.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE, so the list keeps the height last set by
		// setListViewHeightBasedOnChildren.
		mListView.setVisibility(View.INVISIBLE);
		LinearLayout02.setVisibility(View.VISIBLE);
		if ("appbuyer".equals(mAppUser.getUserType())) {
			LinearLayout02.setVisibility(View.GONE);
			LinearLayout01.setVisibility(View.GONE);
			relss.setVisibility(View.GONE);
		}
	}

	/**
	 * On the cars tab, dealers use their own endpoint. Everyone else uses
	 * sellerrelatedgoodslistuser. Both are car lists (needList false), which the item click reads as such.
	 */
	public void onSellerInfoCars(View view) {
		// Returns before touching action, so a tap before getUserInfo has filled mAppUser does
		// nothing at all.
		if (mAppUser == null) {
			return;
		}
		if ("cardealer".equals(mAppUser.getUserType())) {
			action = "cardealergoodslist";
		} else {

			action="sellerrelatedgoodslistuser";
		}
		// Set before fetching because onRefresh and the item click read needList to decide which
		// list and adapter are in use.
		needList = false;
		// The request only starts here; the rows arrive later on the main thread through mHandler
		// message 3, after the views below have already been switched.
		getCarList();
		setAllInvisible();
		attention_user1.setChecked(true);
        seller_all_text.setText("全部车源（");
		mListView.setVisibility(View.VISIBLE);
		LinearLayout01.setVisibility(View.GONE);
		attention_all_layout.setVisibility(View.GONE);
		attention_all_layout_need.setVisibility(View.VISIBLE);
		LinearLayout02.setVisibility(View.GONE);
	}

	public void onSellerInfoNeed(View view) {
		attention_seller.setChecked(true);
		attention_all.setChecked(false);
        attention_user.setChecked(false);
        group1.setVisibility(View.GONE);
		user_name1.setVisibility(View.GONE);
        sfg.setBackgroundColor(Color.TRANSPARENT);
		if ("appbuyer".equals(mAppUser.getUserType())) {
			// The need endpoint depends on the profile's user type: buyers, dealers and everyone
			// else each use their own endpoint.
			action = "buyerrelatedneedslist";
		} else if ("cardealer".equals(mAppUser.getUserType())) {
			action = "cardealerneedslist";
		} else {
			action = "sellerrelatedneedslist";
		}
		// Marks the need list as active, so onRefresh and item clicks take the need path;
		// getNeedList itself reads action, not this flag.
		needList = true;
		getNeedList();
		setAllInvisible();
		seller_all_text.setText("全部求购（");
		mListView.setVisibility(View.VISIBLE);
		attention_all_layout.setVisibility(View.GONE);
		LinearLayout01.setVisibility(View.GONE);
		attention_all_layout_need.setVisibility(View.VISIBLE);
		LinearLayout02.setVisibility(View.GONE);
	}

	/**
	 * needList is the tab flag: false means the car list, true means the need list.
	 */
	boolean needList, info, list;
	/**
	 * Overrides dispatchMessage, so every message, including the what 0 sent by failure paths,
	 * falls through to onLoad and ends the refresh and load-more indicators. Message 1 installs a
	 * need adapter, 3 a car adapter, and 2 only notifies the current adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A new adapter is built over the same appAutoList each time. It is kept in
				// mNeedAdapter because need-tab item clicks read rows from that field.
				mNeedAdapter = new NeedListAdapter(CompanyInfosNewActivity.this, appAutoList, true);
				mAdapter = mNeedAdapter;
				mListView.setAdapter(mNeedAdapter);
				// Must follow setAdapter, because the height routine takes the adapter from the
				// list view itself.
				setListViewHeightBasedOnChildren(mListView);
				mNeedAdapter.notifyDataSetChanged();

				break;
			
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				// Kept in mCarsAdapter because car-tab item clicks read rows from that field.
				mCarsAdapter = new CarResourceListAdapter(
						CompanyInfosNewActivity.this, appAutoList);
				mAdapter = mCarsAdapter;
				mListView.setAdapter(mCarsAdapter);
				setListViewHeightBasedOnChildren(mListView);
				mCarsAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			onLoad();
		}
	};
	
			/**
			 * Renders the profile on message 3 and re-measures the list after load-more on message
			 * 2. Whatever the message, the dialog is then cancelled, the employee row is rebuilt
			 * for appseller profiles and the list indicators are stopped.
			 */
			private Handler mmHandler = new Handler(){
				@Override
				public void dispatchMessage(Message msg) {
					switch (msg.what) {
						case 1:
							if(needList){
								mAdapter = new NeedListAdapter(CompanyInfosNewActivity.this, appAutoList);
								mListView.setAdapter(mAdapter);
								setListViewHeightBasedOnChildren(mListView);
								mAdapter.notifyDataSetChanged();
							}else{
								mAdapter = new SellerCarListAdapter(CompanyInfosNewActivity.this, appAutoList);
								mListView.setAdapter(mAdapter);
								setListViewHeightBasedOnChildren(mListView);
								mAdapter.notifyDataSetChanged();
							}
							
							break;
						case 2:
							// Re-measuring after notify is needed because the list's fixed height
							// still fits only the rows counted before the new page was appended.
							mAdapter.notifyDataSetChanged();
							setListViewHeightBasedOnChildren(mListView);
							break;
							case 3:
								// Picks a type badge by profile type. A status other than "pass"
								// swaps in the unapproved badge, shows the text label and disables
								// the authentication row.
								if("appseller".equals(mAppUser.getUserType())){
									bottom_title1.setBackgroundResource(R.drawable.company_seller);
									if(!"pass".equals(mAppUser.getStatus())){
										bottom_title.setBackgroundResource(R.drawable.no_pass_seller);
										bottom_title1.setVisibility(View.GONE);
										textv.setVisibility(View.VISIBLE);
										seller_view1.setVisibility(View.GONE);
										textv.setText("未认证");
										relss.setEnabled(false);

									}
								}else if("apppersonal".equals(mAppUser.getUserType())){
									bottom_title1.setBackgroundResource(R.drawable.geren_seller);
									if(!"pass".equals(mAppUser.getStatus())){
										bottom_title.setBackgroundResource(R.drawable.no_pass_seller);
										bottom_title1.setVisibility(View.GONE);
										textv.setVisibility(View.VISIBLE);
										seller_view1.setVisibility(View.GONE);
										textv.setText("未认证");
										relss.setEnabled(false);

									}
								}else if("cardealer".equals(mAppUser.getUserType())){
									bottom_title1.setBackgroundResource(R.drawable.geren_seller);
									if(!"pass".equals(mAppUser.getStatus())){
										bottom_title.setBackgroundResource(R.drawable.no_pass_seller);
										bottom_title1.setVisibility(View.GONE);
										textv.setVisibility(View.VISIBLE);
										seller_view1.setVisibility(View.GONE);
										seller_layout_info.setVisibility(View.GONE);
										textv.setText("未认证");
										relss.setEnabled(false);
									}
								}
								// The workspace section is hidden when the image string is null or
								// empty.
								if(mAppUser.getWorkspaceimg() == null || "".equals(mAppUser.getWorkspaceimg())){
									place_layout.setVisibility(View.GONE);
								}else {
									place_layout.setVisibility(View.VISIBLE);
								}

								// Own profile versus someone else's: each branch toggles a
								// different seller block and fills the thumbnails from the
								// comma-split workspace string.
								if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
									isOwnProfile=true;
									seller_layout.setVisibility(View.GONE);
									imgs_url=mAppUser.getWorkspaceimg();

									if(mAppUser.getWorkspaceimg()!=null&&!"".equals(mAppUser.getWorkspaceimg())){
										place_layout1.setVisibility(View.VISIBLE);
										place_layout2.setVisibility(View.VISIBLE);
										vie.setVisibility(View.VISIBLE);
										// Splitting on commas turns, for example, "a.jpg,b.jpg"
										// into two URLs for slots 0 and 1. Slots beyond the URL
										// count keep whatever image they already had.
										resIds=mAppUser.getWorkspaceimg().toString().split(",");
									}else {
										place_layout1.setVisibility(View.GONE);
										place_layout2.setVisibility(View.GONE);
										vie.setVisibility(View.GONE);
									}
									int i=0;
									// Stops after five because imgList holds exactly five views.
									// With 7 URLs, slots 0 to 4 are filled, i reaches 5 and the
									// loop breaks before indexing past the list.
									for (String s:resIds){
										if(i<5){
											imgList.get(i).setImageUrl(s);
											imgList.get(i).setOnClickListener(showPicsListener);
										}else {
											break;
										}
										i++;
									}
									// Reads the logged-in user object held by the app, not
									// mAppUser. Only a null value hides the section here; an empty
									// string does not.
									if(app.getAppUser().getWorkspaceimg()==null){
										place_layout.setVisibility(View.GONE);
									}
								}else{
									isOwnProfile=false;
									seller_layout.setVisibility(View.VISIBLE);
									seller_layout_info.setVisibility(View.GONE);
									if (mAppUser.getWorkspaceimg()!= null&&!"".equals(mAppUser.getWorkspaceimg())){
										place_layout1.setVisibility(View.VISIBLE);
										place_layout2.setVisibility(View.VISIBLE);
										vie.setVisibility(View.VISIBLE);
										resIds=mAppUser.getWorkspaceimg().toString().split(",");
										int i=0;
										for (String s:resIds){
											if(i<5){
												imgList.get(i).setImageUrl(s);
												imgList.get(i).setOnClickListener(showPicsListener);
											}else {
												break;
											}
											i++;
										}

									}else {
										place_layout1.setVisibility(View.GONE);
										place_layout2.setVisibility(View.GONE);
										vie.setVisibility(View.GONE);
									}
								}
								// These texts are defaults. The type blocks below overwrite them,
								// so the last matching block decides what is shown, and reordering
								// the blocks changes the result.
								seller_user_info.setText(mAppUser.getDesc());
								seller_info.setText(mAppUser.getDesc());
								user_name.setText(mAppUser.getName());

								// The province is shown alone when the city is missing or equal to
								// it; otherwise both are joined by two spaces, for example "X  Y".
								// "".equals(null) is false, so the null test can safely come
								// second.
								if(!"".equals(mAppUser.getProvince())&&mAppUser.getProvince()!=null){
									if(!"".equals(mAppUser.getCity())&&mAppUser.getCity()!=null){
										if(mAppUser.getProvince().equals(mAppUser.getCity())){
											seller_address.setText(mAppUser.getProvince());
										}else {
											seller_address.setText(mAppUser.getProvince()+"  "+mAppUser.getCity());
										}
									}else {
										seller_address.setText(mAppUser.getProvince());
									}
								}else {
									seller_address.setText("");
								}

									// The avatar downloads asynchronously. On completion it is
									// re-set as a rounded bitmap, or the bundled tx1 image is
									// rounded and used when the download left no drawable.
									user_icon.setImageUrl(mAppUser.getPhoto(),
											new OnCompleteListener() {
										@Override
										public void onComplete() {
											if(user_icon.getDrawable()!=null){
												user_icon.setImageBitmap(ImageReaderUtil.getRoundedCornerBitmap(user_icon.getDrawable()));
											}else {
												Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.tx1);
												user_icon.setImageBitmap(ImageReaderUtil.getRoundedCornerBitmap(bitmap));
											}

										}});


								// Buyer profiles swap the tab buttons, hide the workspace and show
								// the motto instead of the description. The name's parenthesised
								// address reads seller_address, so the address must be computed
								// above first.
								if ("appbuyer".equals(mAppUser.getUserType())) {
									seller_tel_text.setText("联系电话");
									attention_user.setVisibility(View.GONE);
									attention_seller.setVisibility(View.VISIBLE);
									place_layout.setVisibility(View.GONE);
									seller_tel.setText(mAppUser.getMobile());
									seller_info.setText(mAppUser.getMotto());
									seller_user_info.setText(mAppUser.getMotto());
									if("pass".equals(mAppUser.getStatus())){
										user_name.setText(mAppUser.getName()+"( "+seller_address.getText()+" )");
									}else{
										user_name.setText(mAppUser.getName());
									}
									LinearLayout02.setVisibility(View.GONE);
									LinearLayout01.setVisibility(View.GONE);
								}

								// This block and the next test the viewer's user type, not the
								// profile's, so the same profile can render differently for
								// different viewers.
								if ("cardealer".equals(app.getAppUser().getUserType())) {
									user_name.setText(mAppUser.getName());
									textv.setVisibility(View.VISIBLE);
									seller_tel.setText(mAppUser.getMobile());
									seller_info.setText(mAppUser.getMotto());
									seller_layout_info.setVisibility(View.GONE);
									relss.setEnabled(false);

								}
									if ("apppersonal".equals(app.getAppUser().getUserType())) {
										user_name.setText(mAppUser.getCompanyName());
										seller_tel.setText(mAppUser.getMobile());
										seller_user_info.setText(mAppUser.getDesc());
										seller_info.setText(mAppUser.getDesc());

									}
								// For a buyer profile this repeats the name with the address
								// appended whatever the status check above chose. The final name
								// block below then sets it once more.
								if("appbuyer".equals(mAppUser.getUserType())){
									seller_info.setText(mAppUser.getMotto());
									seller_user_info.setText(mAppUser.getMotto());
									user_name.setText(mAppUser.getName()+"( "+seller_address.getText()+" )");
									seller_tel.setText(mAppUser.getMobile());
								}
								if("appseller".equals(mAppUser.getUserType())){
									seller_user_info.setText(mAppUser.getDesc());
									seller_tel.setText(mAppUser.getMobile());
									seller_info.setText(mAppUser.getDesc());
								}
								// Null counts show as empty text instead of the word "null".
								concernNum.setText(mAppUser.getConcernNum()==null?"":mAppUser.getConcernNum());
								fansNum.setText(mAppUser.getFansNum()==null?"":mAppUser.getFansNum());

								if("appbuyer".equals(mAppUser.getUserType())){
									bottom_title.setVisibility(View.GONE);
									bottom_title1.setVisibility(View.GONE);
									relss.setVisibility(View.GONE);
								}

								// Final name rule by profile type: appseller shows the company
								// name, cardealer the plain name, and any other type "name(
								// address )". For example, name "A" with address "B" gives "A( B
								// )".
								if ("appseller".equals(mAppUser.getUserType())) {
									user_name.setText(mAppUser.getCompanyName());

								}else if ("cardealer".equals(mAppUser.getUserType())) {
									user_name.setText(mAppUser.getName());
								}else {
									user_name.setText(mAppUser.getName()+"( "+seller_address.getText()+" )");
								}
								// Set for every profile so showPicsListener always passes the
								// current image list.
								imgs_url = mAppUser.getWorkspaceimg();
								break;
						case 4:

							break;
					}
					// Runs for every message, so failure messages and load-more updates also
					// dismiss the dialog if it is still open.
					if(pd!=null)
					{
						pd.cancel();
					}
					// Employee views are cleared before getEmployeeList adds them again, so
					// repeated profile loads don't stack duplicates.
					LinearLayout01.removeAllViews();
					// Employees are fetched only for appseller profiles; the reply adds its cards
					// to LinearLayout01 asynchronously.
					if ("appseller".equals(mAppUser.getUserType())) {
						getEmployeeList();
					}
					onLoad();
				}
			};

	@Override
	public void onRefresh() {
		// A pull refresh reloads page 1 of whichever tab is active; both fetches reset page.
		if(needList){
			getNeedList();
		}else{
			getCarList();
		}
	}

	@Override
	public void onLoadMore() {
		// Always calls getMoreCarList, which reuses the current action, so the need tab also pages
		// through it. Appended rows reach the screen through mmHandler message 2.
		getMoreCarList();
	}
	
	/**
	 * Loads the profile for uid. On ok it replaces mAppUser and asks mmHandler to render it. On a
	 * refusal it closes the dialog and finishes the activity. A parse error or network failure
	 * only cancels the dialog, leaving the page unrendered.
	 */
	private void getUserInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		client.post(getString(R.string.base_url) + "/user/userinfo",
				p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						info = true;
						if (list) {
							mHandler.sendEmptyMessage(0);
						}

						Type type=new TypeToken<AppUser>(){}.getType();
						// Replaced on every resume, so edits made on the screens opened from this
						// page show once the user returns.
						mAppUser=new Gson().fromJson(json.getString("res"), type);
						mmHandler.sendEmptyMessage(3);
					}else {
						 mHandler.sendEmptyMessage(1);
						if (pd != null) {
							pd.cancel();
						}
						 finish();
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					if (pd != null) {
						pd.cancel();
					}
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
			/* (non-Javadoc)
			 * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(java.lang.Throwable, java.lang.String)
			 */
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (pd != null) {
					pd.cancel();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Each resume refetches the profile and follow state, and on first start the profile is
		// requested twice, once here and once from onCreate. The list fetch runs only if a profile
		// already arrived earlier, because getUserInfo finishes asynchronously after this check.
		if(checkNet()){
			getUserInfo();
		getConcernStatus();
		if (mAppUser != null) {
			if (!needList) {
				getCarList();
			} else {
				getNeedList();
			}
		}
		}
		super.onResume();
	}
	
	/**
	 * Requests the page after page with 10 rows, keyed by the uid extra rather than companyId.
	 * After page 1, for example, it asks for "2", and on a non-empty reply page becomes 2, so the
	 * next call asks for "3".
	 */
	private void getMoreCarList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		p.put("rows", "10");
		// page advances once the next page arrives. getCarList and getNeedList reset it to 1.
		p.put("page", ""+(page+1));
		client.post(getString(R.string.base_url) + "/auto/"+action,
				p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type=new TypeToken<ArrayList<AppAuto>>(){}.getType();
						@SuppressWarnings("unchecked")
						ArrayList<AppAuto> collection=(ArrayList<AppAuto>)new Gson().fromJson(json.getString("res"), type);
						// An empty reply leaves page unchanged, so the next load-more asks for the
						// same page again.
						if (collection.size() == 0) {
							onLoad();
							Toast.makeText(getApplicationContext(), "没有更多啦", Toast.LENGTH_SHORT).show();
						} else {
							page++;
							// Rows are appended to the shared list before the handler notifies the
							// adapter, which then picks them up.
							appAutoList.addAll(collection);
							mmHandler.sendEmptyMessage(2);
						}

					}else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mmHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mmHandler.sendEmptyMessage(0);
				}
			}
			/* (non-Javadoc)
			 * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(java.lang.Throwable, java.lang.String)
			 */
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mmHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mmHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Stops both XListView indicators and stamps the refresh time; the handlers call it after
	 * every message.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Fetches page 1 of the car list for the current action. The first branch runs only when the
	 * two uids are equal, so the uid sent is the profile's in both cases; the branches differ only
	 * in isOwnProfile.
	 */
	protected void getCarList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		if(mAppUser.getUid().equals(app.getAppUser().getUid())){
			isOwnProfile=true;
			p.put("uid", app.getAppUser().getUid());
		}else{
			isOwnProfile=false;
			p.put("uid", mAppUser.getUid());
		}
		p.put("companyId", mAppUser.getCompanyId());
		p.put("rows", "10");
		p.put("page", "1");
		client.post(getString(R.string.base_url) + "/auto/"+action,
				p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {

						Type type=new TypeToken<ArrayList<AppAuto>>(){}.getType();
						@SuppressWarnings("unchecked")
						ArrayList<AppAuto> pageList=(ArrayList<AppAuto>)new Gson().fromJson(json.getString("res"), type);
						// The server's total is written next to the heading text the tab handler
						// set.
						seller_all.setText(json.getString("total"));
						// Cleared and refilled in place so installed adapters keep pointing at the
						// same list object.
						appAutoList.clear();
						appAutoList.addAll(pageList);
						app.setSellerGoodsList(pageList);
						// The rows are also handed to the app object before mHandler message 3
						// builds the car adapter.
						mHandler.sendEmptyMessage(3);
					}else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(0);
				}
			}
			/* (non-Javadoc)
			 * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(java.lang.Throwable, java.lang.String)
			 */
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Stores companyId and a phone number on this activity's own intent, then shows a fresh
	 * CallListFragment tagged "last". The phone is tel when non-empty, otherwise mobile.
	 */
	public void onCall(View view) {
		getIntent().putExtra("companyId", mAppUser.getCompanyId());
		getIntent().putExtra("tel", mAppUser.getTel()!=null&&!"".equals(mAppUser.getTel())?mAppUser.getTel():mAppUser.getMobile());
		FragmentManager fragmentManager = getFragmentManager();
		fragmentChooseTransaction = fragmentManager.beginTransaction();
		fragment = new CallListFragment();
		fragmentChooseTransaction.replace(R.id.fragment_container, fragment,
				"last");
		fragmentChooseTransaction.commit();
		fragmentChooseTransaction.show(fragment);
		fragment_container.setVisibility(View.VISIBLE);
	}

	public void onRe(View view) {
		hiddenFrg();
	}

	/**
	 * Hides the fragment rather than removing it, so onCall must have run first to set fragment.
	 */
	private void hiddenFrg() {
		FragmentManager fragmentManager = getFragmentManager();
		fragmentChooseTransaction = fragmentManager.beginTransaction();
		fragmentChooseTransaction.hide(fragment);
		fragmentChooseTransaction.commit();
		fragment_container.setVisibility(View.INVISIBLE);
	}


	/**
	 * Closes an open call panel first. The parity of count then picks follow or unfollow, and the
	 * button's checked state changes at once, before the server answers. For example, count 0
	 * checks the button and sends a follow, and an ok reply makes count 1, so the next tap
	 * unfollows.
	 */
	public void onFav(View view) {
		if (fragment != null && fragment.isVisible()) {
			hiddenFrg();
		}
		 RadioButton rb=(RadioButton)view;
		if(count%2==0){
			
			rb.setChecked(true);
			if (checkNet()) {
				
				fav();
			}
		}else{
			rb.setChecked(false);
			if (checkNet()) {
				unFav();
			}
		}
	}

	/**
	 * Sends the viewer as uida and the profile as uidb. The mHandler message 0 sent on any reply
	 * only ends the list indicators.
	 */
	protected void fav() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uidb", mAppUser.getUid());
		p.put("uida", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/user/concern",
				p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
						count++;

					}else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
			/* (non-Javadoc)
			 * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(java.lang.Throwable, java.lang.String)
			 */
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Mirrors fav against /user/unconcern. count advances only on an ok reply, which keeps its
	 * parity in step with the server's follow state.
	 */
	protected void unFav() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uidb", mAppUser.getUid());
		p.put("uida", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/user/unconcern",
				p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Toast.makeText(getApplicationContext(), "已取消关注", Toast.LENGTH_SHORT).show();
						count++;

					}else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
			/* (non-Javadoc)
			 * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(java.lang.Throwable, java.lang.String)
			 */
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The chat peer id is the profile uid with hyphens removed, so "ab-cd" becomes "abcd". The
	 * title is the user name for buyer profiles and the company name otherwise.
	 */
	public void onConversation(View view) {
		if ( app.getAppUser() != null) {
			if ("appbuyer".equals(mAppUser.getUserType())) {
				RongIM.getInstance().startPrivateChat(this, uid.replace("-", ""), mAppUser.getUser_name());
			} else {
				RongIM.getInstance().startPrivateChat(this, uid.replace("-", ""), mAppUser.getCompanyName());
			}
		}
	}

	/**
	 * Only on the viewer's own profile, this opens an image picker with square crop extras (2:2
	 * aspect, 200 × 200 output). With return-data set, the cropped bitmap can come back inline
	 * under "data" for request code 2.
	 */
	public void getPicForCert(View v){
		if(mAppUser.getUid().equals(app.getAppUser().getUid())){
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);  
			intent.setType("image/*");  
			intent.putExtra("crop", "true");  
			intent.putExtra("aspectX", 2);  
			intent.putExtra("aspectY", 2);  
			intent.putExtra("outputX", 200);  
			intent.putExtra("outputY", 200);  
			intent.putExtra("scale", true);  
			intent.putExtra("return-data", true);  
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
			intent.putExtra("noFaceDetection", true); // no face detection 
			startActivityForResult(intent, 2);
		}
	}
	private void getImgByte() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 8;
		if (bitmap != null) {
			// Encodes the chosen bitmap as JPEG at quality 100 into memory, and postFile sends
			// those bytes. Exceptions from postFile are printed rather than shown.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			myByteArray = baos.toByteArray();
			try {
				postFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Uploads the JPEG bytes as a multipart "file" with type "jpg". On an ok reply, "res" holds
	 * the stored image URL, which is passed to modifyPhoto.
	 */
	private void postFile() throws Exception {
		if (myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil
					.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("file", new ByteArrayInputStream(myByteArray));
			params.put("type","jpg");
			client.post(getString(R.string.base_url) + "/user/uploadimg", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									String img_url = json.getString("res");
									modifyPhoto(img_url);
								} else {
									Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(CompanyInfosNewActivity.this, "", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * 设置头像
	 * 
	 * @param photo
	 */
	private void modifyPhoto(String photo) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// Updates the viewer's own account, since the avatar picker only opens on the viewer's own
		// profile.
		p.put("uid", app.getAppUser().getUid());
		p.put("photo", photo);
		client.post(getString(R.string.base_url) + "/user/updateuser",
				p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {

								Type type = new TypeToken<AppUser>() {
								}.getType();
								AppUser appUser = new Gson().fromJson(json.getString("res"), type);
								// The returned user replaces the app's logged-in user; mAppUser is
								// refreshed only by the next getUserInfo.
								app.setAppUser(appUser);
								Toast.makeText(getApplicationContext(), getString(R.string.modify_success),
										Toast.LENGTH_SHORT).show();
								user_icon.setImageUrl(app.getAppUser().getPhoto(),
										new OnCompleteListener() {
									@Override
									public void onComplete() {
										user_icon.setImageBitmap(ImageReaderUtil.getRoundedCornerBitmap(user_icon.getDrawable()));
									}});
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
					}
				});
}
	/**
	 * Same request as getCarList but for needs. It sends the page field just reset to 1 and
	 * installs the rows through mHandler message 1.
	 */
	protected void getNeedList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		if(mAppUser.getUid().equals(app.getAppUser().getUid())){
			p.put("uid", app.getAppUser().getUid());
		}else{
			p.put("uid", mAppUser.getUid());
		}

		p.put("companyId", mAppUser.getCompanyId());
		p.put("rows", "10");
		p.put("page", "" + page);
		client.post(getString(R.string.base_url) + "/auto/" + action, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<AppAuto>>() {
						}.getType();
						@SuppressWarnings("unchecked")
						ArrayList<AppAuto> pageList = (ArrayList<AppAuto>) new Gson().fromJson(
								json.getString("res"), type);
						seller_all.setText(json.getString("total"));
						appAutoList.clear();
						appAutoList.addAll(pageList);
						mHandler.sendEmptyMessage(1);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(0);
				}
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure (java.lang.Throwable, java.lang.String)
			 */
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	/**
	 * Inflates one card per employee and appends it to LinearLayout01 with left and top margins.
	 * Tapping a card opens that employee's profile by user_id. The name and icon fields are
	 * overwritten on each call and only used within it.
	 */
	private void createEmployeeView(final Employee employee){
		LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sales_consultant_in_item, null);
		imgApple2 = new ImageView(this);
		employee_name= (TextView) mainLayout.findViewById(R.id.employee_name);
		user_icon2=(SmartImageView)mainLayout.findViewById(R.id.user_icon2);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.leftMargin = 30;
		lp1.topMargin = 100;
		LinearLayout01.addView(mainLayout,lp1);
		mainLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(CompanyInfosNewActivity.this, SellerEmployeeInfoActivity.class).putExtra("uid",employee.getUser_id()));
			}
		});
		employee_name.setText(employee.getUser_name());
		user_icon2.setImageUrl(employee.getPhoto());
	}
	
	protected void getEmployeeList() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// The company id comes from the viewer's own user on their own profile, otherwise from the
		// loaded profile.
		if(mAppUser.getUid().equals(app.getAppUser().getUid())){
			p.put("companyId", app.getAppUser().getCompanyId());
		}else {
			p.put("companyId", mAppUser.getCompanyId());
		}

     	client.post(getString(R.string.base_url) + "/user/passsalesman",
				p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {

						Type type=new TypeToken<ArrayList<Employee>>(){}.getType();
						employeeList=(ArrayList<Employee>)new Gson().fromJson(json.getString("res"), type);
						//创建员工
						LinearLayout01.removeAllViews();
						// An empty list hides the employee block; a non-empty one also forces the
						// workspace section visible.
						if(employeeList==null||employeeList.size()==0){
							seller_layout_p.setVisibility(View.GONE);
						}else {
							place_layout.setVisibility(View.VISIBLE);
							seller_layout_p.setVisibility(View.VISIBLE);
						}
						for(final Employee employee :employeeList){
							createEmployeeView(employee);
						}
					}else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(0);
				}
			}
			/* (non-Javadoc)
			 * @see com.loopj.android.http.AsyncHttpResponseHandler#onFailure(java.lang.Throwable, java.lang.String)
			 */
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	private int searchLayoutTop;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Computed once the window has focus, after layout, so getBottom returns the real
		// position. Until then searchLayoutTop is 0, and any scroll position counts as past the
		// threshold.
		searchLayoutTop = seller_layout_info.getBottom() + 600;
	}

	@Override
	public void onScroll(int scrollY) {
			// At or past the threshold the header becomes opaque light gray and the sticky tab
			// group and name appear; before it they are hidden and the faded colour is applied.
			if (scrollY >= searchLayoutTop) {
			sfg.setBackgroundColor(0xFFEEEEEE);
			group1.setVisibility(View.VISIBLE);
			user_name1.setVisibility(View.VISIBLE);
			} else {
				// raise the alpha byte once per count step
				int temp = 0;
				// Adds one alpha unit per unit of count, so count 0 gives 0x00EEEEEE and count 3
				// gives 0x03EEEEEE.
				for (int i = 0; i < count; i++) {
					temp += 0x1000000;
				}
				fadeColor = 0xEEEEEE + temp;
				// The colour is applied after 40 ms on the main thread.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The delayed paint is skipped if a later scroll past the threshold has
						// already shown group1, so it cannot overwrite the opaque header.
						if (group1.getVisibility() != View.VISIBLE) {
							sfg.setBackgroundColor(fadeColor);
						}
					}
				}, 40);

				group1.setVisibility(View.GONE);
				user_name1.setVisibility(View.GONE);
			}
	}
}
