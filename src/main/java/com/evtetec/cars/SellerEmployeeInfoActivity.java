/*
 * Shows a salesperson's profile for the uid passed in the launching Intent. It loads that person's
 * car listings or purchase requests into a pull list, and lets the viewer follow, call or chat, or
 * change the avatar on their own profile. onCreate starts the profile fetch (getUserInfo) and the
 * follow-status fetch (getConcernStatus). The profile reply is stored in mAppUser and handed to
 * mmHandler, which fills the header views. getCarList and getNeedList post to an endpoint chosen
 * by the action field, refill the shared appAutoList and send mHandler a message that installs the
 * matching adapter. Many actions compare mAppUser's uid with the logged-in uid to choose owner or
 * visitor behaviour, so they need mAppUser loaded first.
 */
package com.evtetec.cars;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CarResourceListAdapter;
import com.evtetec.cars.adapter.NeedListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.fragment.CallListFragment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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

public class SellerEmployeeInfoActivity extends SubActivity implements
		XListView.IXListViewListener {
	private XListView mListView;
	protected AppUser mAppUser;
	/**
	 * Whichever of mCarsAdapter or mNeedAdapter mHandler installed last; message 2 refreshes it
	 * and the item click compares against it.
	 */
	private BaseAdapter mAdapter;
	private CarResourceListAdapter mCarsAdapter;
	private NeedListAdapter mNeedAdapter;
	/**
	 * Reset to 1 by both list fetches and sent as the page number; no request here asks for a
	 * later page.
	 */
	private int page = 1;
	/**
	 * The profile being viewed, read from the launching Intent's uid extra; sent to the profile
	 * and follow-status requests and used as the chat target.
	 */
	private String uid;
	private TextView menu_text,menu_text_all;
	LinearLayout attention_all_layout,attention_all_layout_need;
	private TextView seller_desc, selas_conName, selas_conNameS, concernNum,
			selas_address, fansNum, address,name,mobile;
	/**
	 * Last path segment of the list endpoint; it starts on the purchase-request list and is
	 * switched by the cars and needs tabs before they fetch.
	 */
	private String action = "needlistbysalesman";
	boolean info;
	boolean list;
	boolean needList;
	LinearLayout layout_fans, seller_layout, layout_attention, selas_layout;
	SmartImageView user_icon;
	private ImageView selas_img, selas_img1,selas_img2;
	private String care;
	private RadioButton rbt_f;
	/**
	 * Follow toggle parity: even means not followed, so the next tap follows; odd means followed,
	 * so the next tap unfollows. Set to 1 from the care extra or the follow-status reply, and
	 * incremented only on a successful follow or unfollow.
	 */
	private int count = 0;
	private RadioButton attention_all,attention_user,attention_seller;
	private FrameLayout fragment_container;
	private Fragment fragment;
	private FragmentTransaction fragmentChooseTransaction;
	/**
	 * Shared backing list for both adapters; each list fetch clears and refills it before an
	 * adapter is built over it.
	 */
	ArrayList<AppAuto> appAutoList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_selas_menu_4_info);

		attention_all = (RadioButton) findViewById(R.id.attention_all);
		attention_user = (RadioButton) findViewById(R.id.attention_user);
		attention_seller = (RadioButton) findViewById(R.id.attention_seller);
		
		attention_all_layout = (LinearLayout) findViewById(R.id.attention_all_layout);
		layout_fans = (LinearLayout) findViewById(R.id.layout_fans);
		seller_layout = (LinearLayout) findViewById(R.id.seller_layout);
		layout_attention = (LinearLayout) findViewById(R.id.layout_attention);
		selas_layout = (LinearLayout) findViewById(R.id.selas_layout);
		attention_all_layout_need = (LinearLayout) findViewById(R.id.attention_all_layout_need);

		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);

		mListView = (XListView) findViewById(R.id.my_need_list);
		menu_text = (TextView) findViewById(R.id.menu_text);
		menu_text_all = (TextView) findViewById(R.id.menu_text_all);
		seller_desc = (TextView) findViewById(R.id.seller_desc);
		selas_conName = (TextView) findViewById(R.id.selas_conName);
		selas_conNameS = (TextView) findViewById(R.id.selas_conNameS);
		concernNum = (TextView) findViewById(R.id.concernNum);
		selas_address = (TextView) findViewById(R.id.selas_address);
		fansNum = (TextView) findViewById(R.id.fansNum);
		address = (TextView) findViewById(R.id.address);
		
		selas_img1 = (ImageView) findViewById(R.id.selas_img1);
		selas_img2 = (ImageView) findViewById(R.id.selas_img2);
		selas_img = (ImageView) findViewById(R.id.selas_img);
		
		name = (TextView) findViewById(R.id.name);
		mobile = (TextView) findViewById(R.id.mobile);
		user_icon = (SmartImageView) findViewById(R.id.user_icon);
		
		// Buyers get no seller-follow tab; setAllInvisible repeats this on every tab switch.
		if ("appbuyer".equals(App.app.getAppUser().getUserType())) {
			attention_seller.setVisibility(View.GONE);
		}
		
		uid = getIntent().getStringExtra("uid");
		care = getIntent().getStringExtra("care");
		rbt_f = (RadioButton) findViewById(R.id.rbt_f);
		// A care extra of 1 presets the follow button as followed (count 1) before the
		// follow-status reply arrives.
		if ("1".equals(care)) {
			count = 1;
			rbt_f.setChecked(true);
		}
		// Without a network nothing is requested and the header keeps its layout defaults.
		if (checkNet()) {
			getUserInfo();
			getConcernStatus();
			// Counts start from the logged-in user's values, with null or empty shown as 0;
			// mmHandler replaces them with the viewed user's values when the profile belongs to
			// someone else.
			if (app.getAppUser().getConcernNum() != null && !"".equals(app.getAppUser().getConcernNum())) {
				concernNum.setText(app.getAppUser().getConcernNum());
			} else {
				concernNum.setText("0");
			}
			if (app.getAppUser().getFansNum() != null && !"".equals(app.getAppUser().getFansNum())) {
				fansNum.setText(app.getAppUser().getFansNum());
			} else {
				fansNum.setText("0");
			}
			// mAppUser is assigned only in the getUserInfo reply callback, so on a fresh start it
			// is still null here and no list loads until a cars or needs tab is tapped.
			if (mAppUser != null) {
				if ("needlistbysalesman".equals(action)) {
					getNeedList();
				} else {
					getCarList();
				}
			}
		}


		// Created after the fetches start but before their replies, which are delivered later on
		// the main thread and then clear and fill it.
		appAutoList = new ArrayList<AppAuto>();
		// Load-more is enabled but onLoadMore is empty, so pulling only shows the indicator until
		// the next handler message calls onLoad.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		setListener();
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mAppUser must already be loaded; its uid decides between the owner's edit
				// screens and the visitor's detail screens.
				if (checkNet()) {
					if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
						// The branch follows whichever adapter was last loaded into mListView,
						// not the action of a fetch that may still be pending.
						if (mCarsAdapter != null && mAdapter == mCarsAdapter) {
							// 车源列表
							AppAuto a = (AppAuto) mCarsAdapter
									.getItem(position - 1);
							// List positions are one greater than adapter indices, so position 1
							// reads item 0; the owner edits their own car listing by its aid.
							startActivity(new Intent(SellerEmployeeInfoActivity.this,
									CarModifyActivity.class).putExtra("aid",
									a.getAid()));
						} else {// 求购列表
							AppAuto a = (AppAuto) mNeedAdapter
									.getItem(position - 1);
							// The owner's request detail gets is_del set to true, while a
							// visitor's gets the poster's uid instead.
							startActivity(new Intent(SellerEmployeeInfoActivity.this,
									NeedDetailActivity.class).putExtra("aid",
									a.getAid()).putExtra("is_del", true));
						}
					} else {
						if (mCarsAdapter != null && mAdapter == mCarsAdapter) {
							// 车源列表
							AppAuto a = (AppAuto) mCarsAdapter
									.getItem(position - 1);
							// Visitors see the listing detail with its aid and the poster's uid.
							startActivity(new Intent(SellerEmployeeInfoActivity.this,
									VipCarDetailActivity.class).putExtra("aid",
									a.getAid()).putExtra("uid", a.getUid()));
						} else {// 求购列表
							AppAuto a = (AppAuto) mNeedAdapter
									.getItem(position - 1);
							startActivity(new Intent(SellerEmployeeInfoActivity.this,
									NeedDetailActivity.class).putExtra("aid",
									a.getAid()).putExtra("uid", a.getUid()));
						}
					}
				}
			}
		});
	}


	/**
	 * The list is hidden even for visitors, but only the owner is sent to the edit screen, which
	 * receives the viewed uid.
	 */
	public void onEditIn(View view) {
		mListView.setVisibility(View.GONE);
		if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
			startActivity(new Intent(SellerEmployeeInfoActivity.this,
					CompanyInfoEditNewEmActivity.class).putExtra("uid", uid));
		}
	}

	private void setAllInvisible() {
		mListView.setVisibility(View.GONE);
		if ("appbuyer".equals(App.app.getAppUser().getUserType())) {
			attention_seller.setVisibility(View.GONE);
		}
	}

	/**
	 * Home tab: shows the info block and hides both list sections.
	 */
	public void onSellerInfoHome(View view) {
		setAllInvisible();
		attention_all_layout_need.setVisibility(View.GONE);
		attention_all_layout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * action must change before getCarList runs, because the request URL is built from it; the
	 * reply arrives later and installs the car adapter through message 3.
	 */
	public void onSellerInfoCars(View view) {
		action = "salesmangoodslist";
		needList = false;
		getCarList();
		setAllInvisible();
		// The total count itself is written into menu_text_all by the fetch callback.
		menu_text.setText("全部车源(");
		mListView.setVisibility(View.VISIBLE);
		attention_all_layout.setVisibility(View.GONE);
		attention_all_layout_need.setVisibility(View.VISIBLE);
	}

	/**
	 * Same flow as the cars tab but for the request endpoint, filling the list through message 1.
	 */
	public void onSellerInfoNeed(View view) {
		action = "needlistbysalesman";
		needList = true;
		getNeedList();
		setAllInvisible();
		menu_text.setText("全部求购(");
		mListView.setVisibility(View.VISIBLE);
		attention_all_layout.setVisibility(View.GONE);
		attention_all_layout_need.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fans and followed lists open only on the owner's own profile; a visitor's tap does nothing.
	 */
	public void onFans(View view) {
		if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
			startActivity(new Intent(SellerEmployeeInfoActivity.this,
					FansActivity.class));
		}
	}

	public void onAttention(View view) {
		if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
			startActivity(new Intent(SellerEmployeeInfoActivity.this,
					SellerCareNewActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Handles the profile reply: message 3 copies mAppUser into the header views, and every
	 * message, including codes this switch ignores, ends with onLoad.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 3:
				user_icon.setImageUrl(mAppUser.getPhoto());
				seller_desc.setText(mAppUser.getMotto());
				mobile.setText(mAppUser.getMobile());
				name.setText(mAppUser.getName());
				selas_conNameS.setText(mAppUser.getCompanyName());
				selas_conName.setText(mAppUser.getCompanyName());
				// The address is shown once when province equals city and as province plus city
				// otherwise; with a null province both address fields keep their previous text.
				if (mAppUser.getProvince() != null) {
					if (mAppUser.getProvince().equals(mAppUser.getCity())) {
						selas_address.setText(mAppUser.getProvince());
					} else {
						selas_address.setText(mAppUser.getProvince() + "  "
								+ mAppUser.getCity());
					}
					if (mAppUser.getProvince().equals(mAppUser.getCity())) {
						address.setText(mAppUser.getProvince());
					} else {
						address.setText(mAppUser.getProvince() + "  "
								+ mAppUser.getCity());
					}
				}
				if (app.getAppUser().getConcernNum() != null && !"".equals(app.getAppUser().getConcernNum())) {
					concernNum.setText(app.getAppUser().getConcernNum());
				} else {
					concernNum.setText("0");
				}
				if (app.getAppUser().getFansNum() != null && !"".equals(app.getAppUser().getFansNum())) {
					fansNum.setText(app.getAppUser().getFansNum());
				} else {
					fansNum.setText("0");
				}
				// The owner view hides the seller block. The visitor view hides the salesperson
				// block and all three images, and overwrites the counts set above with the viewed
				// user's own counts, using 0 when null or empty.
				if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
					seller_layout.setVisibility(View.GONE);
					selas_img1.setVisibility(View.INVISIBLE);
					selas_img2.setVisibility(View.INVISIBLE);
				} else {
					selas_layout.setVisibility(View.GONE);
					selas_img.setVisibility(View.INVISIBLE);
					selas_img1.setVisibility(View.INVISIBLE);
					selas_img2.setVisibility(View.INVISIBLE);
					if (mAppUser.getConcernNum() != null && !"".equals(mAppUser.getConcernNum())) {
						concernNum.setText(mAppUser.getConcernNum());
					} else {
						concernNum.setText("0");
					}
					if (mAppUser.getFansNum() != null && !"".equals(mAppUser.getFansNum())) {
						fansNum.setText(mAppUser.getFansNum());
					} else {
						fansNum.setText("0");
					}
				}
				break;
			}
			onLoad();
		}
	};
	/**
	 * Installs list adapters: 1 builds the purchase-request adapter and 3 the car adapter, both
	 * over appAutoList. 2 only refreshes the current adapter, and 0 or any other code just stops
	 * the list indicators through onLoad.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mNeedAdapter = new NeedListAdapter(SellerEmployeeInfoActivity.this,
						appAutoList, true);
				mListView.setAdapter(mNeedAdapter);
				mAdapter = mNeedAdapter;
				mNeedAdapter.notifyDataSetChanged();
				break;
			case 2:
				// Needs an adapter already installed by message 1 or 3.
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				mCarsAdapter = new CarResourceListAdapter(SellerEmployeeInfoActivity.this,
						appAutoList);
				mListView.setAdapter(mCarsAdapter);
				mAdapter = mCarsAdapter;
				mCarsAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			onLoad();
		}
	};

	/**
	 * Fetches the viewed profile by uid. On success the parsed user goes to mmHandler; an ok flag
	 * other than true, or a transport failure, finishes the activity with a toast.
	 */
	private void getUserInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		client.post(getString(R.string.base_url) + "/user/userinfo", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// Replies carry ok as a string flag, res as the payload and message as
							// the error text.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								mAppUser = new Gson().fromJson(
										json.getString("res"), type);
								mmHandler.sendEmptyMessage(3);
							} else {
								// Builds the request adapter over the current list before the
								// activity closes.
								mHandler.sendEmptyMessage(1);
								SellerEmployeeInfoActivity.this.finish();
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							// A malformed reply only shows the exception text; the activity stays
							// open with mAppUser still unset.
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
						SellerEmployeeInfoActivity.this.finish();
					}
				});
	}
	
	/**
	 * Asks whether the logged-in user (uid) follows the viewed user (uidb).
	 */
	private void getConcernStatus() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uidb", uid);
		p.put("uid", App.app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/user/sellerinfo", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppUser>() {}.getType();
						// This local mAppUser shadows the field, so the follow-status reply never
						// replaces the profile loaded by getUserInfo.
						AppUser mAppUser = new Gson().fromJson(json.getString("res"), type);
						rbt_f = (RadioButton) findViewById(R.id.rbt_f);
						// Only a followed state is applied; any other value leaves count and the
						// button as onCreate set them.
						if ("1".equals(mAppUser.getConcern())) {
							count = 1;
							rbt_f.setChecked(true);
						}
					} else {
						// An ok flag other than true closes the activity, as the profile fetch
						// does.
						mHandler.sendEmptyMessage(1);
						SellerEmployeeInfoActivity.this.finish();
						Toast.makeText(getApplicationContext(),
								json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
				}
			}

			// Transport failures are ignored here.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Requires mAppUser to be loaded. Both branches send the viewed user's uid, since the two uids
	 * are equal in the owner branch; the request always asks for page 1 with 10 rows.
	 */
	protected void getCarList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
			p.put("uid", app.getAppUser().getUid());
		} else {
			p.put("uid", mAppUser.getUid());
		}
		p.put("rows", "10");
		p.put("page", "" + 1);
		// The endpoint is /auto/ plus action, so calling this while action still names the request
		// list would load requests into the car adapter.
		client.post(getString(R.string.base_url) + "/auto/" + action, p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> pageList = new Gson()
										.fromJson(json.getString("res"), type);
								// total is shown exactly as returned. The page replaces
								// appAutoList's contents and is also stored on the app object
								// through setSellerGoodsList.
								menu_text_all.setText(json.getString("total"));
								appAutoList.clear();
								appAutoList.addAll(pageList);
								
								app.setSellerGoodsList(pageList);
								mHandler.sendEmptyMessage(3);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
								// Message 0 only stops the refresh and load-more indicators, so
								// the previous list stays on screen.
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Same request as getCarList, but it sends page, just reset to 1, and ends with message 1 so
	 * the request adapter is built; the page is not stored on the app object.
	 */
	protected void getNeedList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
			p.put("uid", app.getAppUser().getUid());
		} else {
			p.put("uid", mAppUser.getUid());
		}
		p.put("rows", "10");
		p.put("page", "" + page);
		client.post(getString(R.string.base_url) + "/auto/" + action, p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> pageList = new Gson()
										.fromJson(json.getString("res"), type);
								menu_text_all.setText(json.getString("total"));
								appAutoList.clear();
								appAutoList.addAll(pageList);
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Runs after every handler message so a pull gesture's indicator stops, and it stamps the
	 * refresh time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Pull-to-refresh triggers no request.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Only the owner may change the avatar. The picker is asked to crop to a 1:1, 200 by 200 image
	 * and return it as a bitmap in the data extra; request code 0x02 ties the result to
	 * onActivityResult.
	 */
	public void getPicForCert(View v) {
		if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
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
			intent.putExtra("noFaceDetection", true);// human
													// faceDetection
			startActivityForResult(intent, 0x02);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for the avatar request are handled, and a null Intent is ignored.
		if (requestCode == 0x02 && data != null && data != null) {
			bitmap = data.getParcelableExtra("data");
			// If the picker put a bitmap in the data extra it is used directly; otherwise the full
			// image is loaded from the returned content URI.
			if (data.getParcelableExtra("data") != null) {
				user_icon.setImageBitmap(bitmap);
				getImgByte();
			} else {
				try {
					ContentResolver resolver = getContentResolver();
					Uri originalUri = data.getData(); // 获得图片的uri
					// An IOException is swallowed, leaving bitmap null so the failure toast below
					// is shown.
					bitmap = MediaStore.Images.Media.getBitmap(
							resolver, originalUri);
				} catch (IOException e) {
				}
				if (bitmap != null) {
					user_icon.setImageBitmap(bitmap);
					getImgByte();
				} else {
					Toast.makeText(getApplicationContext(), "获取图片失败", 1000)
							.show();
				}
			}
		}
	}

	private byte[] myByteArray;
	private Bitmap bitmap;

	/**
	 * Encodes the picked bitmap as JPEG at quality 100 into myByteArray and uploads it; any
	 * exception from starting the upload is only printed.
	 */
	private void getImgByte() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 8;
		if (bitmap != null) {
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
	 * Changes the avatar in two steps: the bytes go to uploadimg, and on success res holds the
	 * stored image URL, which modifyPhoto then writes to the user record.
	 */
	private void postFile() throws Exception {
		if (myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil
					.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			// Sent as a multipart stream part named file, labelled jpg to match the JPEG encoding
			// in getImgByte.
			params.put("file", new ByteArrayInputStream(myByteArray));
			params.put("type", "jpg");
			client.post(getString(R.string.base_url) + "/user/uploadimg",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									String img_url = json.getString("res");
									modifyPhoto(img_url);
								} else {
									Toast.makeText(getApplicationContext(),
											json.getString("message"), 1000)
											.show();
								}
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(),
										"上传图片失败", 1000).show();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(getApplicationContext(), "上传图片失败",
									1000).show();
						}

					});
		} else {
			Toast.makeText(this, "", 1000).show();
		}

	}

	/**
	 * Saves the uploaded photo URL on the logged-in user's record. The returned user replaces the
	 * app-wide user, and the icon reloads from its new photo URL.
	 */
	private void modifyPhoto(String photo) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("photo", photo);
		client.post(getString(R.string.base_url) + "/user/updateuser", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								AppUser appUser = new Gson().fromJson(
										json.getString("res"), type);
								app.setAppUser(appUser);
								Toast.makeText(getApplicationContext(),
										getString(R.string.modify_success),
										1000).show();
								user_icon.setImageUrl(app
										.getAppUser().getPhoto());
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败",
									1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}

				});
	}
	/**
	 * Puts companyId and a phone number on this activity's own Intent, preferring tel and falling
	 * back to mobile when tel is null or empty. It then replaces the container's fragment with a
	 * new CallListFragment tagged last and shows the container.
	 */
	public void onCall(View view) {
		getIntent().putExtra("companyId", mAppUser.getCompanyId());
		getIntent().putExtra("tel", mAppUser.getTel() != null && !"".equals(mAppUser.getTel()) ? mAppUser.getTel() : mAppUser.getMobile());
		FragmentManager fragmentManager = getFragmentManager();
		fragmentChooseTransaction = fragmentManager.beginTransaction();
		fragment = new CallListFragment();
		fragmentChooseTransaction.replace(R.id.fragment_container, fragment,"last");
		fragmentChooseTransaction.commit();
		fragmentChooseTransaction.show(fragment);
		fragment_container.setVisibility(View.VISIBLE);
	}
	public void onRe(View view) {
		hiddenFrg();
	}
	
	/**
	 * Hides the fragment kept from onCall and makes the container invisible; fragment must have
	 * been set by onCall first.
	 */
	private void hiddenFrg() {
		FragmentManager fragmentManager = getFragmentManager();
		fragmentChooseTransaction = fragmentManager.beginTransaction();
		fragmentChooseTransaction.hide(fragment);
		fragmentChooseTransaction.commit();
		fragment_container.setVisibility(View.INVISIBLE);
	}

	/**
	 * Closes an open call panel first. The button is checked or unchecked at once from count's
	 * parity, before the server replies. For example, care 1 gives count 1: a tap unchecks and
	 * unfollows, and success makes count 2, so the next tap follows.
	 */
	public void onFav(View view) {
		if (fragment != null && fragment.isVisible()) {
			hiddenFrg();
		}
		RadioButton rb = (RadioButton) view;
		if (count % 2 == 0) {
			rb.setChecked(true);
			if (checkNet()) {
				fav();
			}
		} else {
			rb.setChecked(false);
			if (checkNet()) {
				unFav();
			}
		}
	}

	/**
	 * uida is the follower (the logged-in user) and uidb the viewed user; unFav sends the same
	 * pair to unconcern.
	 */
	protected void fav() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uidb", mAppUser.getUid());
		p.put("uida", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/user/concern", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Message 0 here only stops the list indicators.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(getApplicationContext(),
										"关注成功", 1000).show();
								// Advancing count flips the parity, so the next tap sends the
								// opposite request.
								count++;
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
					}
				});
	}

	protected void unFav() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uidb", mAppUser.getUid());
		p.put("uida", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/user/unconcern", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(getApplicationContext(),
										"已取消关注", 1000).show();
								// Same parity flip as a successful follow.
								count++;
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
					}
				});
	}

	/**
	 * Opens a RongIM private chat whose target id is the viewed uid with hyphens removed, titled
	 * with the company name; it needs mAppUser loaded for that title.
	 */
	public void onConversation(View view) {
		if (app.getAppUser() != null) {
			RongIM.getInstance().startPrivateChat(SellerEmployeeInfoActivity.this, uid.replace("-", ""), mAppUser.getCompanyName());
		}
	}
}
