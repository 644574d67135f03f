/*
 * Shows the profile of the user whose uid arrives in the launching intent, and opens editor
 * screens from click handlers. Each onResume where checkNet passes, getUserInfo posts that uid to
 * /user/userinfo, parses "res" into mAppUser and sends message 3 to mmHandler, which fills every
 * text view. Because the refetch runs on every resume, edits made in the editor screens appear on
 * return. An address picked in AddressInfoActivity comes back through onActivityResult, is shown
 * at once and is posted by modifyAddress to /user/updateuser, whose returned user replaces the
 * app-wide one.
 */
package com.evtetec.cars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package: com.evtetec.cars
 * Description: 商家信息修改
 */
public class CompanyInfoEditNewEmActivity1 extends SubActivity {
    /**
     * The activity itself, kept so the anonymous response handlers can show toasts.
     */
    private Context mContext;
    private TextView com_name,user_name,user_addresss,seller_info,seller_mobile,seller_mail,address,tel;
    private TextView brand;
    /**
     * Latest user fetched by getUserInfo and read only by mmHandler; it stays null until the first
     * successful response.
     */
    protected AppUser mAppUser;
    /**
     * Used only by getUserInfo; modifyAddress sends the uid of the app's stored user instead.
     */
    private String uid;
    /**
     * Hidden by mmHandler when the fetched user has no identity number, while ll6 is then made
     * visible.
     */
    RelativeLayout rel;
    LinearLayout ll6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.fragment_selas_menu_4_info_edit1);
        user_addresss= (TextView) findViewById(R.id.user_addresss);
        seller_info= (TextView) findViewById(R.id.seller_info);
        seller_mobile= (TextView) findViewById(R.id.seller_mobile);
        seller_mail= (TextView) findViewById(R.id.seller_mail);
        user_name= (TextView) findViewById(R.id.user_name);
        com_name= (TextView) findViewById(R.id.com_name);
        address= (TextView) findViewById(R.id.address);
        // Read once here, so every later refetch asks for the same user.
        uid = getIntent().getStringExtra("uid");
        brand= (TextView) findViewById(R.id.brand);
        tel= (TextView) findViewById(R.id.tel);
        ll6=(LinearLayout)findViewById(R.id.ll6);
        rel=(RelativeLayout)findViewById(R.id.rel);
    }

    //商家修改名字

    public void onModifyName(View v) {
        startActivity(new Intent(this, ModifyNameActivity.class));

    }
    //修改座右铭
    public void onModifyMetto(View v) {
        startActivity(new Intent(this, ModifyMettoActivity.class));
    }
    //商家修改密码
    public void onSellerModifyPW(View v) {
        startActivity(new Intent(this, ModifyPWActivity.class));
    }

    //修改Email邮箱
    public void onModifyEmail(View v) {
        startActivity(new Intent(this, ModifyEmailActivity.class));
    }
    //修改身份证号码/营业执照号码
    public void onMdfPNO(View v) {
        startActivity(new Intent(this, ModifyPNOActivity.class));
    }
    //进入主要销售品牌界面
    public void onPinPai(View v) {
        startActivity(new Intent(this, MainlySaleBrandActivity.class));
    }

    public void onAddress(View v) {
        Intent intent = new Intent(this, AddressInfoActivity.class);
        // Request code 10000 must match the check in onActivityResult, or the pick is ignored.
        startActivityForResult(intent,10000);
    }

    /**
     * Last picked values, which modifyAddress reads, so they must be set before it is called.
     */
    private String  province,city;
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && data != null &&resultCode == RESULT_OK) {
            province = data.getStringExtra("province");
            // A "不限" province is ignored completely: the text is not changed and no request is
            // sent.
            if("不限".equals(province)){
            }else {
                city = data.getStringExtra("city");
                // Shown before the request is sent, whatever the server answers; province "A" and
                // city "B" show as "A B" with one space, while mmHandler uses two.
                user_addresss.setText(province + " " + city);
                // The request is skipped only when both values are empty; one non-empty value is
                // still sent.
                if(TextUtils.isEmpty(province)&&TextUtils.isEmpty(city)){
                }else {
                    modifyAddress();
                }

            }
        }

    }


    /****
     * 更改我的地址
     */
    private void modifyAddress(){
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        p.put("province", province);
        p.put("city", city);
        client.post(getString(R.string.base_url)+"/user/updateuser", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // A missing "ok" or "res" key throws JSONException and ends in the "请求失败"
                    // toast.
                    if ("true".equals(json.getString("ok"))){
                        Type type = new TypeToken<AppUser>() {}.getType();
                        AppUser appUser = new Gson().fromJson(json.getString("res"), type);
                        // Only the app-wide user is replaced here; this screen's mAppUser changes
                        // on the next getUserInfo.
                        app.setAppUser(appUser);
                        ToastUtils.showToast(mContext,getString(R.string.modify_success));
                    }else{
                        ToastUtils.showToast(mContext, json.getString("message"));
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast(mContext,"请求失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtils.showToast(mContext,"请求失败");
            }
        });
    }

    /**
     * Created during field initialisation on the main thread, so dispatchMessage runs there and
     * may touch views; only what == 3 is handled.
     */
    private Handler mmHandler =new Handler(){
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    user_name.setText(mAppUser.getName());
                    seller_mobile.setText(mAppUser.getMobile());
                    // Empty or null province gives a blank; empty or null city gives the province
                    // alone; equal province and city show once; otherwise both with two spaces,
                    // e.g. "X" and "Y" give "X  Y".
                    if("".equals(mAppUser.getProvince())||mAppUser.getProvince()==null){
                        user_addresss.setText("");
                    }else {
                        if("".equals(mAppUser.getCity())||mAppUser.getCity()==null){
                            user_addresss.setText(mAppUser.getProvince());
                        }else {
                            if(mAppUser.getProvince().equals(mAppUser.getCity())){
                                user_addresss.setText(mAppUser.getProvince());
                            }else {
                                user_addresss.setText(mAppUser.getProvince() + "  " + mAppUser.getCity());
                            }
                        }
                    }
                    seller_info.setText(mAppUser.getDesc());
                    com_name.setText(mAppUser.getCompanyName());
                    // Same rule as above, applied to the company province and city.
                    if("".equals(mAppUser.getCompanyProvince())||mAppUser.getCompanyProvince()==null){
                        address.setText("");
                    }else {
                        if("".equals(mAppUser.getCompanyCity())||mAppUser.getCompanyCity()==null){
                            address.setText(mAppUser.getCompanyProvince());
                        }else {
                            if(mAppUser.getCompanyProvince().equals(mAppUser.getCompanyCity())){
                                address.setText(mAppUser.getCompanyProvince());
                            }else {
                                address.setText(mAppUser.getCompanyProvince() + "  " + mAppUser.getCompanyCity());
                            }
                        }
                    }
                    seller_mail.setText(mAppUser.getMail());
                    brand.setText(mAppUser.getMainBrand());
                    // With no identity number, rel is hidden and ll6 shown; otherwise tel shows
                    // the first 3 characters, five asterisks and the last 2, so "123456789012"
                    // becomes "123*****12".
                    if("".equals(mAppUser.getIdentityNo())||mAppUser.getIdentityNo()==null){
                        rel.setVisibility(View.GONE);
                        ll6.setVisibility(View.VISIBLE);
                    }else {
                        String id=mAppUser.getIdentityNo();
                        tel.setText(id.substring(0,3)+"*****"+id.substring(id.length()-2,id.length()));
                    }
                    break;
            }
        }
    };


    /*** 获取用户信息      */

    private void getUserInfo(){
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        // Sends the uid from the intent, not the app's stored user.
        p.put("uid", uid);
        client.post(getString(R.string.base_url)+"/user/userinfo", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))){
                        Type type = new TypeToken<AppUser>() {}.getType();
                        mAppUser = new Gson().fromJson(json.getString("res"), type);
                        // The views are filled through mmHandler rather than in this callback.
                        mmHandler.sendEmptyMessage(3);
                    }else{
                        // On a refused response, message 1 goes to the inherited mHandler, the
                        // screen closes and the server's message is toasted.
                        mHandler.sendEmptyMessage(1);
                        finish();
                        ToastUtils.showToast(mContext,json.getString("message"));
                    }

                } catch (JSONException e) {
                    // A parse failure toasts the raw exception text and leaves the views as they
                    // were.
                    ToastUtils.showToast(mContext,e.toString());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtils.showToast(mContext,"请求失败");
            }
        });
    }

    @Override
    protected void onResume() {
        // The refetch runs only when checkNet passes; otherwise the previous values stay on
        // screen.
        if (checkNet()) {
            getUserInfo();   //获取用户信息
        }
        super.onResume();
    }


}
