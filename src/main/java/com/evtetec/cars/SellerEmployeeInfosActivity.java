/*
 * Shows one user's seller profile screen, chosen by the intent extra uid. getUserInfo loads that
 * user into mAppUser and posts message 3 to mmHandler, which fills the header views;
 * getConcernStatus sets the follow button from the server. Car and need lists come from getCarList
 * and getNeedList, which post to "/auto/" plus the current action. Their callbacks post to
 * mHandler, which builds the matching adapter and always ends by stopping the list indicators.
 * When the profile belongs to the logged-in user, item taps open edit screens, and the avatar can
 * be replaced by picking an image, uploading it and saving its URL. Follow state is tracked by the
 * parity of count, which only advances on server success.
 */
package com.evtetec.cars;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CarResourceListAdapter;
import com.evtetec.cars.adapter.NeedListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.fragment.CallListFragment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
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

/**
 * Registers itself as the list's pull listener in onCreate, though onRefresh and onLoadMore issue
 * no request.
 */
public class SellerEmployeeInfosActivity extends SubActivity implements
        XListView.IXListViewListener {

    private RadioButton attention_all, attention_seller, attention_user;

    /**
     * Holds the call list fragment; onCall makes it VISIBLE and hiddenFrg makes it INVISIBLE, in
     * step with the fragment itself.
     */
    private FrameLayout fragment_container;
    /**
     * Set only by onCall, so it stays null until the call list has been opened once; onFav checks
     * for null before hiding it.
     */
    private Fragment fragment;
    private FragmentTransaction fragmentChooseTransaction;
    private Context mContext;
    /**
     * Image picked for the avatar, set in onActivityResult and compressed by getImgByte.
     */
    private Bitmap bitmap;
    /**
     * JPEG bytes of bitmap at quality 100; postFile uploads them and shows a failure toast instead
     * when this is null.
     */
    private byte[] myByteArray;
    private XListView mListView;
    /**
     * Reset to 1 by each list request, so lists are always fetched as the first page of ten rows.
     */
    private int page = 1;
    /**
     * Last path segment of the list endpoint and the switch between list modes: needlistbysalesman
     * means needs shown with NeedListAdapter, and salesmangoodslist means cars shown with
     * CarResourceListAdapter. The item click handler reads it to pick an adapter, so it has to
     * match the adapter currently set on the list.
     */
    private String action = "needlistbysalesman";
    boolean info, list, needList;
    LinearLayout attention_all_layout, attention_all_layout_need, seller_layout,
            selas_layout,layout_fans,layout_attention;
    private BaseAdapter mAdapter;
    private NeedListAdapter mNeedAdapter;
    private TextView menu_text, menu_text_all, seller_desc, selas_conName,
            concernNum, fansNum, selas_conNameS, address, selas_address,name,mobile;
    private ImageView selas_img1, selas_img2, selas_img;
    /**
     * Shared backing list for both adapters; each successful list response clears and refills it
     * before the handler builds a new adapter over it.
     */
    ArrayList<AppAuto> appAutoList;
    /**
     * uid is the profile being shown, read from the intent. care is the intent's follow flag,
     * where "1" starts the follow button checked.
     */
    private String uid, care;
    private CarResourceListAdapter mCarsAdapter;
    RelativeLayout rel;
    /**
     * Follow toggle; its checked state is set from care in onCreate and again from
     * getConcernStatus.
     */
    private RadioButton rbt_f;
     SmartImageView user_icon;
    /** 通过网络获取data数据 */
    protected AppUser mAppUser;

    /**
     * Binds the views, then starts the two profile requests. Both answer asynchronously, so the
     * list request below only runs when mAppUser was already set; otherwise a later tab tap calls
     * getCarList or getNeedList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_selas_menu_4_info);
        mContext = this;
        attention_all = (RadioButton) findViewById(R.id.attention_all);
        attention_user = (RadioButton) findViewById(R.id.attention_user);
        attention_seller = (RadioButton) findViewById(R.id.attention_seller);
        attention_all_layout = (LinearLayout) findViewById(R.id.attention_all_layout);
        layout_fans = (LinearLayout) findViewById(R.id.layout_fans);
        seller_layout = (LinearLayout) findViewById(R.id.seller_layout);
        layout_attention = (LinearLayout) findViewById(R.id.layout_attention);
        selas_layout = (LinearLayout)findViewById(R.id.selas_layout);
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
        address = (TextView)findViewById(R.id.address);
        selas_img1 = (ImageView) findViewById(R.id.selas_img1);
        selas_img2 = (ImageView) findViewById(R.id.selas_img2);
        selas_img = (ImageView) findViewById(R.id.selas_img);
        name = (TextView)findViewById(R.id.name);
        mobile = (TextView)findViewById(R.id.mobile);
        user_icon = (SmartImageView) findViewById(R.id.user_icon);
        // Buyer accounts never see the seller tab; setAllInvisible repeats this on every tab
        // switch.
        if ("appbuyer".equals(App.app.getAppUser().getUserType())) {
            attention_seller.setVisibility(View.GONE); 
        }
        selas_layout.setVisibility(View.GONE);

        // Sent as-is to both profile requests and later used as the chat target.
        uid = getIntent().getStringExtra("uid");
        care = getIntent().getStringExtra("care"); 
        rbt_f = (RadioButton) findViewById(R.id.rbt_f);
        // count = 1 makes the next onFav tap an unfollow, which matches the checked button.
        if ("1".equals(care)) {
            count = 1;
            rbt_f.setChecked(true);
        }
        if (checkNet()) {
            getUserInfo();
            getConcernStatus();
            // Counts start from the logged-in user's numbers, with a null or empty value shown as
            // 0. When the profile belongs to someone else, mmHandler later replaces them with the
            // viewed user's numbers.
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
            if (mAppUser != null) {
                if ("needlistbysalesman".equals(action)) {
                    getNeedList();
                } else {
                    getCarList();
                }
            }
        }
        // The list and its listener are wired after the requests are sent. The response callbacks
        // are delivered on the main thread after onCreate returns, so appAutoList already exists
        // by then.
        appAutoList = new ArrayList<AppAuto>();
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        setListener();
    }

    /**
     * Item taps branch twice: on whether the profile is the logged-in user's own, and on action.
     * Own cars open CarModifyActivity, and own needs open NeedDetailActivity with is_del true.
     * Another user's items pass that item's uid to VipCarDetailActivity or NeedDetailActivity.
     */
    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (checkNet()) {
                	// Both list methods return early while mAppUser is null, so any tapped item
                	// implies the profile has already loaded.
                	if(mAppUser.getUid().equals(app.getAppUser().getUid())){
                        if ("salesmangoodslist".equals(action)) {
                            // Adapter indices are one less than list positions, so position 1 maps
                            // to item 0.
                            AppAuto appAuto = (AppAuto) mCarsAdapter.getItem(position - 1);
                            startActivity(new Intent(SellerEmployeeInfosActivity.this, CarModifyActivity.class).putExtra("aid", appAuto.getAid()));
                        } else {
                            AppAuto appAuto = (AppAuto) mNeedAdapter.getItem(position - 1);
                            startActivity(new Intent(SellerEmployeeInfosActivity.this, NeedDetailActivity.class).putExtra("aid", appAuto.getAid()).putExtra("is_del", true));
                        }
                	}else{
                      if ("salesmangoodslist".equals(action)) {
                          AppAuto appAuto = (AppAuto) mCarsAdapter
                                  .getItem(position - 1);
                          startActivity(new Intent(SellerEmployeeInfosActivity.this,
                                  VipCarDetailActivity.class).putExtra("aid",
                                  appAuto.getAid()).putExtra("uid", appAuto.getUid()));
                      } else {
                          AppAuto appAuto = (AppAuto) mNeedAdapter
                                  .getItem(position - 1);
                                  startActivity(new Intent(SellerEmployeeInfosActivity.this,NeedDetailActivity.class).putExtra("aid", appAuto.getAid()).putExtra("uid",appAuto.getUid()));
                      }
                	}
                }
             
               
            }
        });
    }
    
    /**
     * Hides the list before opening the company edit screen for the same uid; nothing here shows
     * it again when the user comes back.
     */
    public void onEditIn(View view) {
        mListView.setVisibility(View.GONE);
        startActivity(new Intent(this,CompanyInfoEditNewEmActivity1.class).putExtra("uid", uid)); 
    }

    /**
     * Only hides the seller tab for buyer accounts; each tab handler calls it.
     */
    private void setAllInvisible() {
        if ("appbuyer".equals(App.app.getAppUser().getUserType())) {
            attention_seller.setVisibility(View.GONE); 
        }
    }

    /**
     * Profile tab: shows the info block and hides both the list block and the list.
     */
    public void onSellerInfoHome(View view) {
        setAllInvisible();
        attention_all_layout_need.setVisibility(View.GONE);
        attention_all_layout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Car tab: action has to change before getCarList, because the request URL and the item click
     * handler both read it.
     */
    public void onSellerInfoCars(View view) {
        action = "salesmangoodslist";
        needList = false;
        getCarList();
        setAllInvisible();
        // The label ends with an open parenthesis; menu_text_all, set from the response total,
        // supplies the number after it.
        menu_text.setText("全部车源("); 
        mListView.setVisibility(View.VISIBLE);
        attention_all_layout.setVisibility(View.GONE);
        attention_all_layout_need.setVisibility(View.VISIBLE);

    }

    /**
     * Need tab, the same steps as the car tab with the need endpoint and NeedListAdapter.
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
     * Opens the follower list only for one's own profile; taps while mAppUser is null or on
     * someone else's profile do nothing.
     */
    public void onFans(View view) {
    	if(mAppUser != null && mAppUser.getUid().equals(app.getAppUser().getUid())){
            startActivity(new Intent(this, FansActivity.class));
    	}
 
    }

    /**
     * Same ownership rule as onFans, for the list of followed users.
     */
    public void onAttention(View view) {
    	if(mAppUser != null && mAppUser.getUid().equals(app.getAppUser().getUid())){
            startActivity(new Intent(this, SellerCareNewActivity.class)); 
    	}
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
 
    /**
     * Posts the intent uid to /user/userinfo. When ok is "true", it parses res into mAppUser and
     * posts message 3 to mmHandler to fill the header. For any other ok, it posts message 1 to
     * mHandler, closes the screen and shows the server message.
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
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<AppUser>() {
                                }.getType();
                                mAppUser = new Gson().fromJson(json
                                        .getString("res"), type);
                                mmHandler.sendEmptyMessage(3); 
                            } else {
                                // Message 1 builds a NeedListAdapter over whatever appAutoList
                                // holds, then onLoad stops the indicators.
                                mHandler.sendEmptyMessage(1);
                                finish();
                                ToastUtils.showToast(mContext,
                                        json.getString("message"));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showToast(mContext, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        ToastUtils.showToast(mContext, "请求失败");
                    }
                });
    }

    /**
     * Only getUserInfo sends to this handler, always with message 3; every message ends with
     * onLoad.
     */
    private Handler mmHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
              
            case 3:
                user_icon.setImageUrl(mAppUser.getPhoto());
                seller_desc.setText(mAppUser.getDesc());
                mobile.setText(mAppUser.getMobile());
                name.setText(mAppUser.getName()); 
                selas_conNameS.setText(mAppUser.getCompanyName());
                selas_conName.setText(mAppUser.getCompanyName());
                // Province and city are joined with two spaces unless they are equal: province "X"
                // with city "Y" gives "X  Y", while "X" with "X" gives "X". getProvince has to be
                // non-null here because equals is called on it.
                if(mAppUser.getProvince().equals(mAppUser.getCity())){
                    selas_address.setText( mAppUser.getProvince());
                }else{
                    selas_address.setText( mAppUser.getProvince()+"  "+mAppUser.getCity());
                } 
                if(mAppUser.getProvince().equals(mAppUser.getCity())){
                    address.setText( mAppUser.getProvince());
                }else{
                    address.setText( mAppUser.getProvince()+"  "+mAppUser.getCity());
                }
                // Reapplies the logged-in user's counts first; the else branch below overwrites
                // them for another user's profile.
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
                 
                // An own profile hides seller_layout. Another user's profile hides selas_layout
                // and shows that user's counts, with null or empty shown as 0.
                if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
                	seller_layout.setVisibility(View.GONE);
                	selas_img1.setVisibility(View.INVISIBLE);
                	selas_img2.setVisibility(View.INVISIBLE);
                } else { 
                	selas_layout.setVisibility(View.GONE);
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

            default:
                break;
            }
            onLoad();
        };
    }; 

    /**
     * Shared callback for the list and follow requests: 1 shows needs, 3 shows cars, 2 refreshes
     * mAdapter, and 0 or any other value only reaches onLoad. Each time, a new adapter is created
     * over the shared appAutoList instead of updating the old one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case 1:
                mNeedAdapter = new NeedListAdapter(
                        SellerEmployeeInfosActivity.this, appAutoList, true);
                mListView.setAdapter(mNeedAdapter);
                mNeedAdapter.notifyDataSetChanged();
                break;
            case 3:
                mCarsAdapter = new CarResourceListAdapter(
                        SellerEmployeeInfosActivity.this, appAutoList);
                mListView.setAdapter(mCarsAdapter);
                mCarsAdapter.notifyDataSetChanged();
                break;
            case 2:
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
            onLoad();
        }
    };

    /**
     * Fetches the first ten items for the profile from /auto/ plus action, and returns at once
     * while mAppUser is null. On success it sets the total label and replaces appAutoList. It then
     * either hides the list when the result is empty or posts message 3.
     */
    protected void getCarList() {
        if (mAppUser == null) return;
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        // Both branches send the profile's uid, since in the first branch it equals the logged-in
        // uid.
        if(mAppUser.getUid().equals(app.getAppUser().getUid())){
            p.put("uid", app.getAppUser().getUid());
        }else{
            p.put("uid", mAppUser.getUid());
        }
        
        p.put("rows", "10");
        p.put("page", "1");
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
                                ArrayList<AppAuto> autoList = new Gson()
                                        .fromJson(json.getString("res"), type);
                                menu_text_all.setText(json.getString("total"));
                                // Cleared only on success, so a failed request leaves the previous
                                // items and adapter in place.
                                appAutoList.clear();
                                appAutoList.addAll(autoList);
                                // The car list is also stored on the app object; getNeedList does
                                // not do this.
                                app.setSellerGoodsList(autoList);
                                // An empty result hides the list and posts no message, so onLoad
                                // is not reached on this path.
                                if (autoList.size() == 0) {
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    mHandler.sendEmptyMessage(3);
                                }
                            } else {
                                ToastUtils.showToast(mContext,
                                        json.getString("message"));
                                // Message 0 only stops the list indicators.
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            ToastUtils.showToast(mContext, e.toString());
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mHandler.sendEmptyMessage(0);
                        ToastUtils.showToast(mContext, "请求失败");
                    }
                });
    }

    /**
     * Same request shape as getCarList, with the page field taken from page after it is reset to
     * 1. On a non-empty result it makes the list visible itself and posts message 1 for
     * NeedListAdapter.
     */
    protected void getNeedList() {
        if (mAppUser == null) return;
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        if(mAppUser.getUid().equals(app.getAppUser().getUid())){
            p.put("uid", app.getAppUser().getUid());
        }else{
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
                                ArrayList<AppAuto> autoList = new Gson()
                                        .fromJson(json.getString("res"), type);
                                menu_text_all.setText(json.getString("total"));
                                appAutoList.clear();
                                appAutoList.addAll(autoList);
                                if (autoList.size() == 0) {
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    mListView.setVisibility(View.VISIBLE);
                                    mHandler.sendEmptyMessage(1);
                                }
                            } else {
                                ToastUtils.showToast(mContext,
                                        json.getString("message"));
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            mHandler.sendEmptyMessage(0);
                            ToastUtils.showToast(mContext, "请求失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        ToastUtils.showToast(mContext, "请求失败");
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Stops both pull indicators and sets the refresh time label; both handlers call it after
     * every message.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Issues no request on a pull-down gesture.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Only the profile owner can pick a new avatar. The GET_CONTENT intent asks the picker to crop
     * to a square 200 by 200 image and return it in the data extra. Request code 2 is the value
     * onActivityResult checks for.
     */
    public void getPicForCert(View v) { 
    	if(mAppUser.getUid().equals(app.getAppUser().getUid())){
            Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 2);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);// 人脸识别
            startActivityForResult(intent, 2);
    	}
       
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 
        super.onActivityResult(requestCode, resultCode, data);
        // The inline data bitmap is used when the picker returned one; otherwise the image is
        // loaded from the returned URI. In that branch bitmap was just set to null, so an
        // IOException leaves it null and leads to the failure toast.
        if (requestCode == 2 && data != null && data != null) {
            bitmap = data.getParcelableExtra("data");
            if (data.getParcelableExtra("data") != null) {
                user_icon.setImageBitmap(bitmap);
                getImgByte();
            } else {
                try {
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData(); // 获得图片的uri
                    bitmap = MediaStore.Images.Media.getBitmap(resolver,
                            originalUri);
                } catch (IOException e) {
                }
                if (bitmap != null) {
                    user_icon.setImageBitmap(bitmap);
                    getImgByte();
                } else {
                    ToastUtils.showToast(mContext, "获取图片失败");
                }
            }
        }
    }

    /**
     * Compresses the current bitmap to JPEG at quality 100 into myByteArray, then uploads it; a
     * null bitmap does nothing. Exceptions from postFile are only printed.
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
     * 上传文件，上传成功后将返回的地址获取到
     */
    private void postFile() throws Exception { 
        // Sends the bytes as the file part, typed jpg. Parse or transport errors show a failure
        // toast and cancel pd, while a server rejection only shows its message.
        if (myByteArray != null) { 
            AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("file", new ByteArrayInputStream(myByteArray));
            params.put("type", "jpg"); 
            client.post(getString(R.string.base_url) + "/user/uploadimg", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                JSONObject json = new JSONObject(content);
                                if ("true".equals(json.getString("ok"))) {
                                /* 拿到上传完的图片服务器上地址 */
                                    String img_url = json.getString("res");
                                    modifyPhoto(img_url);
                                } else { 
                                    ToastUtils.showToast(mContext, json.getString("message"));
                                }
                            } catch (JSONException e) {
                                ToastUtils.showToast(mContext,
                                        "上传图片失败"); 
                                pd.cancel();

                            }
                        }
 
                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            ToastUtils.showToast(mContext, "上传图片失败");
                            pd.cancel();
                        }
                    });
        } else {
            ToastUtils.showToast(mContext, "上传图片失败");
        }
    }

    /**
     * Saves the uploaded photo address on the logged-in user via /user/updateuser. On success, the
     * returned user replaces the app-wide user and the avatar reloads from its new photo URL, so
     * later reads of app.getAppUser see the new photo.
     */
    private void modifyPhoto(String photo) {
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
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

                                user_icon.setImageUrl(app.getAppUser()
                                        .getPhoto());
	                            	
                                ToastUtils.showToast(mContext, getString(R.string.modify_success)); 
                            } else {
                                ToastUtils.showToast(mContext,
                                        json.getString("message"));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showToast(mContext, "请求失败");
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        ToastUtils.showToast(mContext, "请求失败");
                    }

                   
                });
    } 
    
    /**
     * Puts companyId and a phone number on this activity's own intent, then shows CallListFragment
     * in fragment_container. tel is used unless it is null or empty, in which case mobile is used.
     * Each call creates a new fragment that replaces the previous one under the tag last.
     */
    public void onCall(View view) {
        if (mAppUser == null) return;
        getIntent().putExtra("companyId", mAppUser.getCompanyId());
        getIntent().putExtra("tel", (mAppUser.getTel()==null||"".equals( mAppUser.getTel()))?mAppUser.getMobile():mAppUser.getTel());
        FragmentManager fragmentManager = getFragmentManager();
        fragmentChooseTransaction = fragmentManager.beginTransaction(); 
        fragment = new CallListFragment();
        fragmentChooseTransaction.replace(R.id.fragment_container, fragment,
                "last");
        fragmentChooseTransaction.commit();
        fragmentChooseTransaction.show(fragment);
        fragment_container.setVisibility(View.VISIBLE);
    } 
    public void onRe(View view){
        hiddenFrg();
    }
    /**
     * Hides fragment and makes the container invisible; fragment has to be non-null, which only
     * holds after onCall has run.
     */
    private void hiddenFrg() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentChooseTransaction = fragmentManager.beginTransaction();
        fragmentChooseTransaction.hide(fragment);
        fragmentChooseTransaction.commit();
        fragment_container.setVisibility(View.INVISIBLE);
    }
  //关注按钮点击 
    private int count = 0;

    /**
     * Follow toggle: an even count means not followed, so a tap checks the button and calls fav;
     * an odd count means followed, so the tap calls unFav. count only increments when the server
     * answers ok "true". For example, starting at 1 from care, a successful unfollow gives 2 and
     * the next tap follows again, while a failed request leaves count, and so the next action,
     * unchanged.
     */
    public void onFav(View view) {
        // An open call list is hidden before the follow request.
        if (fragment != null && fragment.isVisible()) {
            hiddenFrg();
        }

        RadioButton rb = (RadioButton) view;
        if (count % 2 == 0) {

            rb.setChecked(true);
            // 接口关注
            if (checkNet()) {
                fav();
            }
        } else {
            rb.setChecked(false);
            // 接口取消关注
            if (checkNet()) {
                unFav();
            }
        }
    }

    /**
     * Posts uida as the logged-in user and uidb as the viewed user to /user/concern, so mAppUser
     * has to be loaded. Message 0 is sent on every response, only to stop the list indicators.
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
                        mHandler.sendEmptyMessage(0);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                ToastUtils.showToast(mContext, "关注成功");

                                count++;
                            } else {
                                ToastUtils.showToast(mContext,
                                        json.getString("message"));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showToast(mContext, e.toString());
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mHandler.sendEmptyMessage(0);
                        ToastUtils.showToast(mContext, "请求失败");
                    }
                });
    }

    /**
     * Mirror of fav against /user/unconcern; success also increments count, which returns it to
     * even.
     */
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
                                ToastUtils.showToast(mContext, "已取消关注");

                                count++;

                            } else {
                                ToastUtils.showToast(mContext,
                                        json.getString("message"));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showToast(mContext, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mHandler.sendEmptyMessage(0);
                        ToastUtils.showToast(mContext, "请求失败");
                    }
                });
    }
    /**
     * Asks /user/sellerinfo about the intent uid from the logged-in user's side, so it does not
     * wait for getUserInfo. The parsed user is a local that shadows the field and does not replace
     * mAppUser. Only its concern flag is read, and "1" sets count to 1 and checks the follow
     * button. A response whose ok is not "true" closes the screen, as in getUserInfo; transport
     * failures are ignored.
     */
    private void getConcernStatus() {
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uidb", uid);
        p.put("uid", App.app.getAppUser().getUid());
        client.post(getString(R.string.base_url) + "/user/sellerinfo", p,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<AppUser>() {
                                }.getType();
                                AppUser mAppUser = new Gson().fromJson(
                                        json.getString("res"), type);
                                rbt_f = (RadioButton) findViewById(R.id.rbt_f);
                                if ("1".equals(mAppUser.getConcern())) {
                                    count = 1;
                                    rbt_f.setChecked(true);
                                }
                            } else {
                                mHandler.sendEmptyMessage(1);
                                finish();
                                ToastUtils.showToast(mContext,
                                        json.getString("message"));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showToast(mContext, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }
    /**
     * Opens a RongIM private chat whose target id is the intent uid with every hyphen removed,
     * titled with the viewed company name; mAppUser has to be loaded for the title.
     */
    public void onConversation(View view) {
        if (app.getAppUser() != null) {
        RongIM.getInstance().startPrivateChat(this,  uid.replace("-", ""), mAppUser.getCompanyName());
        }
    }

}
