/*
 * Shows the confirmation screen after an order is submitted, filling the order fields from the
 * OrderDetailEntity passed as "data" and from the "num" and "payTime" extras. It also fetches the
 * seller's profile from /user/userinfo using the order's cid, and mHandler fills in the photo,
 * company name and location once the reply is parsed into appUser. The buttons return to the
 * seller home (finishing the shop screens recorded in their static instances), open the seller's
 * company or employee page, offer to dial the seller, or open the buyer order list. The company
 * and phone actions do nothing until appUser has loaded.
 */
package com.evtetec.cars.shop;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.CompanyInfosNewActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerEmployeeInfosActivity;
import com.evtetec.cars.SellerHomeNewActivity;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.activity.MyOrderMainActivitybuyer;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.OrderDetailEntity;
import com.evtetec.cars.ui.dialog.CustomDialog;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitSuccessActivity extends SubActivity implements View.OnClickListener {
    private TextView tvTitle, orderNo, name, price, tvName, location, tvCom, tvPhone;
    private WaitingDialog pd;
    private String num;
    private ImageView img;
    private String payTime;
    private OrderDetailEntity entity;
    private AppUser appUser;
    private TextView serial;
    private TextView creatTime;
    private TextView pay;
    private RelativeLayout look;
    private RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        initView();

    }


    private void initView() {
        entity = (OrderDetailEntity) getIntent().getSerializableExtra("data");
        num = getIntent().getStringExtra("num");
        payTime = getIntent().getStringExtra("payTime");
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("提交订单成功");

        orderNo = (TextView) findViewById(R.id.orderNo);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        img = (ImageView) findViewById(R.id.img);
        tvName = (TextView) findViewById(R.id.tvName);
        location = (TextView) findViewById(R.id.location);
        tvCom = (TextView) findViewById(R.id.tvCom);
        serial = (TextView) findViewById(R.id.serial);
        creatTime = (TextView) findViewById(R.id.creatTime);
        pay = (TextView) findViewById(R.id.payTime);

        look = (RelativeLayout) findViewById(R.id.lookOrder);
        back = (RelativeLayout) findViewById(R.id.back);

        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPhone.setOnClickListener(this);
        back.setOnClickListener(this);
        look.setOnClickListener(this);
        tvCom.setOnClickListener(this);
        // The profile request runs only when checkNet passes, while setData below fills the order
        // fields from the intent extras either way.
        if (checkNet()) {
            pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            userInfo();
        }
        setData();

    }


    private void setData() {
        orderNo.setText(entity.getOrderNo());
        // The title joins getYear, the "款" suffix, and getBcnname, getScnname and getAmcnname with
        // no separators between them.
        name.setText(entity.getYear() + "款" + entity.getBcnname() + entity.getScnname() + entity.getAmcnname());
        price.setText("￥" + entity.getPayMoeny());
        serial.setText(num);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The created time is boxed as a Long, so SimpleDateFormat.format treats it as
        // milliseconds since the epoch and prints it in the device's default time zone.
        Long time = new Long(entity.getCreatedTime());
        String d = format.format(time);
        creatTime.setText(d);
        pay.setText(payTime);

    }

    /**
     * Only message 1, sent after appUser is parsed, updates the seller views. Every message,
     * including 0 on failure, closes the waiting dialog if it is showing.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ImageLoader.getInstance().displayImage(appUser.getPhoto(), img, MyImageLoader.MyDisplayImageOptions());

                    tvName.setText(appUser.getCompanyName());
                    location.setText(appUser.getCompanyProvince() + appUser.getCompanyCity());

                    break;
            }
            if (pd != null && pd.isShowing()) pd.cancel();
        }
    };

    /**
     * Posts the order's cid as uid. On an ok reply, the res object is parsed into appUser;
     * otherwise the server's message or a generic failure toast is shown, and the seller views
     * stay empty.
     */
    private void userInfo() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", entity.getCid());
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
                                appUser = (AppUser) new Gson().fromJson(json.getString("res"), type);
                                mHandler.sendEmptyMessage(1);
                            } else {
                                Toast.makeText(CommitSuccessActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(0);
                            }

                        } catch (JSONException e) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(CommitSuccessActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes the earlier screens through their static instance fields before starting a
            // new SellerHomeNewActivity, so the user lands on a fresh home screen.
            case R.id.back:
                if (AutoMallActivity.instances != null) {
                    AutoMallActivity.instances.finish();
                }
                if (ShopDetailActivity.instances != null) {
                    ShopDetailActivity.instances.finish();
                }
                SellerHomeNewActivity.instances.finish();

                startActivity(new Intent(CommitSuccessActivity.this, SellerHomeNewActivity.class));
                finish();
                break;
            case R.id.tvCom:
                if (appUser == null) break;
                // A userType of "salesman" opens the employee profile, and any other type opens
                // the company profile. Both receive the uid and the concern flag.
                if (appUser.getUserType().equals("salesman")) {
                    startActivity(new Intent(this, SellerEmployeeInfosActivity.class)
                            .putExtra("uid", appUser.getUid())
                            .putExtra("care", appUser.getConcern()));
                } else {

                    Intent intent = new Intent(this, CompanyInfosNewActivity.class);
                    intent.putExtra("uid", appUser.getUid());
                    intent.putExtra("care", appUser.getConcern());
                    startActivity(intent);
                }
                break;
            case R.id.tvPhone:
                if (appUser == null) break;
                // The tel number is preferred, and the mobile number is used only when tel is
                // empty.
                if (!Util.isEmpty(appUser.getTel())) {
                    getTelphoneInfo(appUser.getTel());
                } else if (!Util.isEmpty(appUser.getMobile())) {
                    getTelphoneInfo(appUser.getMobile());
                } else {
                    Toast.makeText(this, "该商家没有留下任何联系方式", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lookOrder:
                startActivity(new Intent(this, MyOrderMainActivitybuyer.class));
                // Finishing here means the back button from the order list does not return to this
                // confirmation screen.
                finish();
                break;
        }

    }

    /**
     * The number chosen in getTelphoneInfo, kept in a field so that toTelPhone can read it when
     * the dialog's dial button is pressed.
     */
    private String phone;

    private void getTelphoneInfo(final String tel) {
        phone = tel;
        CustomDialog.Builder customDialog = new CustomDialog.Builder(this);
        customDialog.setTitle(getResources().getString(R.string.dialog_title_phone));
        customDialog.setMessage(tel);

        // The button labelled with dialog_negative only dismisses the dialog, while the one
        // labelled with dialog_positive calls toTelPhone before dismissing.
        customDialog.setPositiveButton(
                getResources().getString(R.string.dialog_negative),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });

        customDialog.setNegativeButton(
                getResources().getString(R.string.dialog_positive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        toTelPhone();
                        dialog.dismiss();
                    }
                });

        Dialog dialog = customDialog.createDialog();
        dialog.show();
    }

    private void toTelPhone() {
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
        // placing the call directly.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
