/*
 * Lets the user enter a recipient name, phone, province/city and street address, then posts them
 * to the server. When the "isD" extra is true the post is an update of the passed address;
 * otherwise it creates a new one. On start it fills the form from the "add" extra, if present, and
 * fetches the user's profile to fill the company and account text views. The region picker runs as
 * a result-returning activity and sets the province and city fields that both save methods read.
 * Network callbacks report through mHandler, which finishes the screen, fills views and closes the
 * waiting dialog.
 */
package com.evtetec.cars.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.AddressEntity;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择收货地址界面
 */

public class AddressActivity extends SubActivity implements View.OnClickListener {

    private RelativeLayout rlAdd;// 省市区

    private TextView tvProvince;// 现在的省市区

    private EditText edtName;// 姓名

    private EditText edtAdd;// 具体地址

    private EditText edtPhone;// 电话

    private TextView tvTitle;

    private Button btnSure;// 确定按钮

    /**
     * Stays empty until the region picker returns; empty province and city together mean "keep the
     * passed address's own region" when saving.
     */
    private String province;

    private String city;

    private WaitingDialog pd;

    /**
     * Starts as the "add" extra, or null when none was passed. A successful save replaces it with
     * the server's copy, which message 1 then returns to the caller.
     */
    private AddressEntity address;

    private boolean isDefault;//如果为true则是更新收货地址，否则是添加收货地址
    private TextView company_name;
    private TextView company_location;
    private TextView company_address;
    private TextView mainly_sell_brand;
    private TextView account_name;
    private TextView account_phone_number;
    private TextView account_location;
    /**
     * Filled only by the userInfo response and read only by message 2.
     */
    private AppUser appUser;

    /**
     * Messages: 1 returns the saved address and finishes, 2 fills the profile views, and 0 (sent
     * on failures) does nothing in the switch. Because dispatchMessage is overridden, every
     * message passes through here.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The saved address goes back under the same "add" key it arrived with, with
                    // RESULT_OK, so the caller reads it the way it sent it.
                    Intent it = new Intent();
                    it.putExtra("add", address);
                    setResult(RESULT_OK, it);
                    finish();
                    break;

                case 2:
                    company_name.setText(appUser.getCompanyName());
                    // The location shows only the city when province and city are equal, and
                    // otherwise joins them with no separator, e.g. "A" + "B" gives "AB". A null
                    // province shows the city alone. A null city leaves the view unchanged.
                    if (appUser.getCompanyCity() != null) {
                        if (appUser.getCompanyProvince() != null) {
                            if (appUser.getCompanyProvince().equals(appUser.getCompanyCity())) {
                                company_location.setText(appUser.getCompanyCity());
                            } else {
                                company_location.setText(appUser.getCompanyProvince() + appUser.getCompanyCity());
                            }

                        } else {
                            company_location.setText(appUser.getCompanyCity());
                        }
                    }
                    company_address.setText(appUser.getDetailedAddress());
                    mainly_sell_brand.setText(appUser.getMainBrand());
                    account_name.setText(appUser.getName());
                    account_phone_number.setText(appUser.getMobile());
                    // The account location follows the same rule as the company location above.
                    if (appUser.getCity() != null) {
                        if (appUser.getProvince() != null) {
                            if (appUser.getProvince().equals(appUser.getCity())) {
                                account_location.setText(appUser.getCity());
                            } else {
                                account_location.setText(appUser.getProvince() + appUser.getCity());
                            }

                        } else {
                            account_location.setText(appUser.getCity());
                        }
                    }
                    break;

                default:
                    break;
            }
            // This runs after every message, so failure paths (message 0) only close the dialog.
            // It also runs after message 2, which has no dialog of its own.
            if (pd != null && pd.isShowing()) {
                pd.cancel();
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_address);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // getSerializableExtra gives null when the caller sent no "add" extra, and the form then
        // starts blank.
        address = (AddressEntity) intent.getSerializableExtra("add");
        province = "";
        city = "";
        // Without the "isD" extra the flag is false, so the save creates a new address.
        isDefault = intent.getBooleanExtra("isD", false);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("收货地址");
        rlAdd = (RelativeLayout) findViewById(R.id.rlAdd);
        rlAdd.setOnClickListener(this);
        tvProvince = (TextView) findViewById(R.id.tvProvince);
        edtName = (EditText) findViewById(R.id.edtName);
        edtAdd = (EditText) findViewById(R.id.edtAdd);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        btnSure = (Button) findViewById(R.id.btnSure);
        company_name = (TextView) findViewById(R.id.company_name);
        company_location = (TextView) findViewById(R.id.company_location);
        company_address = (TextView) findViewById(R.id.company_address);
        mainly_sell_brand = (TextView) findViewById(R.id.mainly_sell_brand);
        account_name = (TextView) findViewById(R.id.account_name);
        account_phone_number = (TextView) findViewById(R.id.account_phone_number);
        account_location = (TextView) findViewById(R.id.account_location);
        btnSure.setOnClickListener(this);
        if (address != null) {
            // The prefill uses the same equal-names rule as the handler's location views: it shows
            // the city alone, or province + city with no space.
            if (address.getProvince().equals(address.getCity())) {
                tvProvince.setText(address.getCity());
                tvProvince.setTextColor(this.getResources().getColor(
                        R.color.black));
            } else {
                tvProvince.setText(address.getProvince() + address.getCity());
                tvProvince.setTextColor(this.getResources().getColor(
                        R.color.black));
            }
            edtName.setText(address.getAddressee());
            edtAdd.setText(address.getAddress());
            edtPhone.setText(address.getMobile());
        }
        // The profile request is sent on every start, whether or not an address was passed.
        userInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAdd:
                // Request code 1000 is the one onActivityResult checks for before reading the
                // picked region.
                startActivityForResult(new Intent(this, AddressInfoActivity.class), 1000);
                break;

            case R.id.btnSure:
                // The checks run in order: name, phone, region text, detailed address. The first
                // empty one shows a toast and stops the save. Only the exact empty string fails,
                // so text made only of spaces passes.
                if (edtName.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edtPhone.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tvProvince.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入省市", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edtAdd.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The waiting dialog appears only when checkNet() passes. It is dismissed through
                // mHandler once the save finishes.
                if (isDefault) {
                    if (checkNet()) {
                        pd = new WaitingDialog(this,
                                R.style.theme_customer_progress_dialog);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();
                        updateAdd();
                    }
                } else {
                    if (checkNet()) {
                        pd = new WaitingDialog(this,
                                R.style.theme_customer_progress_dialog);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();
                        creatAdd();
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * The update request carries the same fields as creatAdd plus the address id. It therefore
     * needs the passed address to be non-null.
     */
    private void updateAdd() {
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("addressee", edtName.getText().toString());
        // The region comes from one of four cases. If nothing was picked, the passed address's
        // province and city are used. If only one value is non-empty, it fills both params; e.g.
        // province "X" with city "" sends province=X, city=X. Otherwise both picked values are
        // sent.
        if (city.equals("") && province.equals("")) {
            p.put("province", address.getProvince());
            p.put("city", address.getCity());
        } else {
            if (city.equals("")) {
                p.put("province", province);
                p.put("city", province);
            } else if (province.equals("")) {
                p.put("province", city);
                p.put("city", city);

            } else {
                p.put("province", province);
                p.put("city", city);

            }
        }
        p.put("address", edtAdd.getText().toString());
        p.put("mobile", edtPhone.getText().toString());
        // The uid comes from the inherited app object's current user.
        p.put("uid", app.getAppUser().getUid());
        p.put("id", address.getId());
        client.post(getString(R.string.base_url) + "/v2_0/address/updateaddress", p,
                new AsyncHttpResponseHandler() {
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // "ok" is compared as the string "true". On success "res" replaces
                            // address before message 1 hands it back. A body that is not JSON, or
                            // that lacks "ok", shows a failure message.
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<AddressEntity>() {
                                }.getType();
                                address = new Gson().fromJson(
                                        json.getString("res"), type);
                                mHandler.sendEmptyMessage(1);
                            } else {
                                // On a server-side refusal the dialog closes and the server's
                                // "message" text is shown. If "message" is missing, getString
                                // throws, the generic toast shows and message 0 is sent a second
                                // time.
                                mHandler.sendEmptyMessage(0);
                                Toast.makeText(AddressActivity.this,
                                        json.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(AddressActivity.this, "请求失败",
                                    Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    // A transport or HTTP error closes the dialog and shows the generic failure
                    // text.
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mHandler.sendEmptyMessage(0);
                        Toast.makeText(AddressActivity.this, "请求失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * This matches updateAdd except that it sends no id and posts to the add endpoint. If no
     * region was picked, it still reads the region from the passed address.
     */
    private void creatAdd() {
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("addressee", edtName.getText().toString());
        if (city.equals("") && province.equals("")) {
            p.put("province", address.getProvince());
            p.put("city", address.getCity());
        } else {
            if (city.equals("")) {
                p.put("province", province);
                p.put("city", province);
            } else if (province.equals("")) {
                p.put("province", city);
                p.put("city", city);

            } else {
                p.put("province", province);
                p.put("city", city);

            }
        }

        p.put("address", edtAdd.getText().toString());
        p.put("mobile", edtPhone.getText().toString());
        // The uid is sent so the new address is filed under the current user.
        p.put("uid", app.getAppUser().getUid());
        client.post(getString(R.string.base_url) + "/v2_0/address/addaddress", p,
                new AsyncHttpResponseHandler() {
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<AddressEntity>() {
                                }.getType();
                                address = new Gson().fromJson(
                                        json.getString("res"), type);
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(0);
                                Toast.makeText(AddressActivity.this,
                                        json.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(AddressActivity.this, "请求失败",
                                    Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mHandler.sendEmptyMessage(0);
                        Toast.makeText(AddressActivity.this, "请求失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The request code is checked but resultCode is not, so any returned Intent on request 1000 is
     * taken.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && data != null) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            // The picked region is shown with a space between the parts. The prefill and the
            // handler's location views join the parts with no space.
            tvProvince.setText(province + " " + city);
            tvProvince.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * This fetches the profile for the uid of App.getApp()'s user and, on "ok", parses "res" into
     * appUser before message 2 draws it.
     */
    private void userInfo() {
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", App.getApp().getAppUser().getUid());
        client.post(getString(R.string.base_url) + "/user/userinfo", p, new AsyncHttpResponseHandler() {
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<AppUser>() {
                                }.getType();
                                appUser=new Gson().fromJson(json.getString("res"),type);
                                mHandler.sendEmptyMessage(2);
                            } else {
                                Toast.makeText(AddressActivity.this, json.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {

                        }
                    }

                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(AddressActivity.this, "请求失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
