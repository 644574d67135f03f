/*
 * Shows a seller's profile for the user id passed in the launching Intent under "uid". onCreate
 * binds the views, then getUserInfo posts that id to the user-info endpoint. A successful reply is
 * parsed with Gson into mAppUser, and a message to mmHandler then runs toFillData, which picks the
 * panels and fields to show from the user type. Because mAppUser is assigned before the message is
 * sent, toFillData always finds it set.
 */
package com.evtetec.cars;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.evtetec.cars.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家信息
 */
public class AppSellerInfoActivityNew extends SubActivity {
    /**
     * Three panels: part1 is shown for every user type, part2 only for personal sellers
     * ("apppersonal"), and part3 for every other type.
     */
    private LinearLayout appseller_info_part1, appseller_info_part2, appseller_info_part3;// 3种类型
    private TextView user_name, seller_mobile, user_addresss, c_card_text,
            pinpai, detail_address, introduction, mail, com_name, business_license, user_addresss2, text_address, brand, seller_info;

    /**
     * Null until a successful response is parsed; toFillData is only reached after it has been
     * assigned.
     */
    private AppUser mAppUser;

    /**
     * Replaced in onCreate by the Intent extra, which may be null.
     */
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_appseller_info);
        initView();
        uid = getIntent().getStringExtra("uid");
        // TextUtils.isEmpty treats null and "" alike, so with no id no request is made and the
        // layout keeps its default text.
        if (!TextUtils.isEmpty(uid)) {
            getUserInfo();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        appseller_info_part1 = (LinearLayout) findViewById(R.id.appseller_info_part1);
        appseller_info_part2 = (LinearLayout) findViewById(R.id.appseller_info_part2);
        appseller_info_part3 = (LinearLayout) findViewById(R.id.appseller_info_part3);
        user_name = (TextView) findViewById(R.id.user_name);
        seller_mobile = (TextView) findViewById(R.id.seller_mobile);
        user_addresss = (TextView) findViewById(R.id.user_addresss);
        c_card_text = (TextView) findViewById(R.id.c_card_text);
        pinpai = (TextView) findViewById(R.id.pinpai);
        detail_address = (TextView) findViewById(R.id.detail_address);
        introduction = (TextView) findViewById(R.id.introduction);
        mail = (TextView) findViewById(R.id.mail);
        com_name = (TextView) findViewById(R.id.com_name);
        business_license = (TextView) findViewById(R.id.business_license);
        user_addresss2 = (TextView) findViewById(R.id.user_addresss2);
        text_address = (TextView) findViewById(R.id.text_address);
        brand = (TextView) findViewById(R.id.brand);
        seller_info = (TextView) findViewById(R.id.seller_info);
    }

    /**
     * 填充内容
     */
    private void toFillData() {
        // equals is called on the literal, so a null user type falls through to the final else
        // branch. In every branch a field is set only when its value is non-empty, so a missing
        // value leaves that view's default text.
        if ("apppersonal".equals(mAppUser.getUserType())) {// 个人卖家
            appseller_info_part1.setVisibility(View.VISIBLE);
            appseller_info_part2.setVisibility(View.VISIBLE);
            appseller_info_part3.setVisibility(View.GONE);
            if (!Util.isEmpty(mAppUser.getName())) {
                user_name.setText(mAppUser.getName().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getMobile())) {
                seller_mobile.setText(mAppUser.getMobile().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getProvince())) {
                user_addresss.setText(mAppUser.getProvince().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getIdentityNo())) {
                String carNo = mAppUser.getIdentityNo().toString().trim();
                // Masks the trimmed ID, keeping its first three and last two characters:
                // "ABCDEFGHIJ" becomes "ABC*****IJ".
                c_card_text.setText(carNo.substring(0, 3) + "*****" + carNo.substring(carNo.length() - 2, carNo.length()));
            }
            if (!Util.isEmpty(mAppUser.getMainBrand())) {
                pinpai.setText(mAppUser.getMainBrand().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getAddress())) {
                detail_address.setText(mAppUser.getAddress().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getMotto())) {
                introduction.setText(mAppUser.getMotto().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getMail())) {
                mail.setText(mAppUser.getMail().toString().trim());
            }
        } else if ("appseller".equals(mAppUser.getUserType()) || "salesman".equals(mAppUser.getUserType())) {
            appseller_info_part1.setVisibility(View.VISIBLE);
            appseller_info_part2.setVisibility(View.GONE);
            appseller_info_part3.setVisibility(View.VISIBLE);
            if (!Util.isEmpty(mAppUser.getName())) {
                user_name.setText(mAppUser.getName().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getMobile())) {
                seller_mobile.setText(mAppUser.getMobile().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getProvince())) {
                user_addresss.setText(mAppUser.getProvince().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getCompanyName())) {
                com_name.setText(mAppUser.getCompanyName().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getBusiness_licenece_code())) {
                String businessCode = mAppUser.getBusiness_licenece_code().toString().trim();
                // Same mask as the identity number: three leading characters, five stars, two
                // trailing characters.
                business_license.setText(businessCode.substring(0, 3) + "*****" + businessCode.substring(businessCode.length() - 2, businessCode.length()));
            }
            if (!Util.isEmpty(mAppUser.getCompanyProvince())) {
                user_addresss2.setText(mAppUser.getCompanyProvince().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getAddress())) {
                text_address.setText(mAppUser.getAddress().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getMainBrand())) {
                brand.setText(mAppUser.getMainBrand().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getDesc())) {
                seller_info.setText(mAppUser.getDesc().toString().trim());
            }
        } else {
            // Any other type, null included, gets the same panels as a company seller, but only
            // the three common fields are filled, so part3 keeps its default text.
            appseller_info_part1.setVisibility(View.VISIBLE);
            appseller_info_part2.setVisibility(View.GONE);
            appseller_info_part3.setVisibility(View.VISIBLE);
            if (!Util.isEmpty(mAppUser.getName())) {
                user_name.setText(mAppUser.getName().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getMobile())) {
                seller_mobile.setText(mAppUser.getMobile().toString().trim());
            }
            if (!Util.isEmpty(mAppUser.getProvince())) {
                user_addresss.setText(mAppUser.getProvince().toString().trim());
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        // The id read in onCreate is the only parameter, sent as a form field in a POST.
        params.put("uid", uid);
        client.post(getString(R.string.base_url) + "/user/userinfo", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String str) {
                        super.onSuccess(str);
                        try {
                            JSONObject json = new JSONObject(str);
                            // Success is the string "true" under "ok"; the profile is the JSON
                            // text under "res", which Gson maps onto AppUser.
                            if ("true".equals(json.getString("ok"))) {
                                Type userType = new TypeToken<AppUser>() {}.getType();
                                mAppUser = new Gson().fromJson(json.getString("res"), userType);
                                // The view update is deferred to mmHandler rather than done
                                // inline; mAppUser is stored first so toFillData sees it.
                                mmHandler.sendEmptyMessage(1);
                            } else {// 直接显示并且退出
                                mHandler.sendEmptyMessage(0);
                                // On a refusal the screen closes at once and the server's
                                // "message" is shown through the application context, which stays
                                // usable after finish.
                                finish();
                                ToastUtils.showToast(getApplicationContext(), json.getString("message"));
                            }
                        } catch (JSONException e) {
                            // Reached when the reply is not JSON or lacks a key read above; the
                            // screen stays open with its defaults.
                            ToastUtils.showToast(getApplicationContext(), "数据异常");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // On a network failure only a toast appears and the screen stays open
                        // unfilled.
                        ToastUtils.showToast(getApplicationContext(), "网络异常，请稍后重试");
                    }
                });
    }
    
    /**
     * Built during field initialisation, so it is bound to the looper of the thread creating the
     * activity; only what == 1 is handled and any other value is ignored.
     */
    Handler mmHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    toFillData();
                    break;
            }
        }
    };
}
