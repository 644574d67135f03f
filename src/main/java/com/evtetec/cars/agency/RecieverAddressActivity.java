/*
 * Collects a receiver's name, phone, detail address and city, then saves them as a new address on
 * the server. The city comes from AddressInfoActivity, started under request code 10000;
 * onActivityResult stores province and city in fields and shows them in info_address. getThem
 * checks the form and calls addNewAddress, which posts to /plate/createplateaddress. When the
 * server says yes, the callback sends a message to handler. If the "flag" extra was "true",
 * handler returns the raw form values with result code 3 through reg. Otherwise it returns the
 * parsed Address under SELECTED_ADDRESS with result code 4.
 */
package com.evtetec.cars.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.Address;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class RecieverAddressActivity extends SubActivity {

	private TextView info_address, add_userName, add_phone,add_address,text_address;
    private Address newAddress;
    private String userName, phone, address,localcity,province,city;
    Intent intent;
    /**
     * Set once in onCreate, and only when the "flag" string extra is exactly "true". The save
     * callback reads it to choose between handler messages 3 and 1.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        info_address = (TextView) findViewById(R.id.info_address);
        add_userName = (TextView) findViewById(R.id.add_userName);
        add_phone = (TextView) findViewById(R.id.add_phone);
        add_address = (TextView) findViewById(R.id.add_address);
        text_address = (TextView) findViewById(R.id.text_address);
        intent = getIntent();
        // The null check comes first so that a missing extra yields false and not a
        // NullPointerException.
        if (intent.getStringExtra("flag") != null && intent.getStringExtra("flag").equals("true")) {
            flag = true;
        } else {
            flag = false;
        }

        // Each extra present here prefills its field, so a caller can reopen the form with values
        // it had before; absent extras leave the layout's defaults.
        if (intent.getStringExtra("userName") != null) {
            add_userName.setText(intent.getStringExtra("userName"));
        }
        if (intent.getStringExtra("phone") != null) {
            add_phone.setText(intent.getStringExtra("phone"));
        }
        if (intent.getStringExtra("address") != null) {
            add_address.setText(intent.getStringExtra("address"));
        }
        // With no passed city, the field shows a hint instead of text, so its text is still empty
        // when getThem reads it.
        if (intent.getStringExtra("info_address") != null) {
            info_address.setText(intent.getStringExtra("info_address"));
        } else {
            info_address.setHint("请选择所在城市");
        }
        // Tapping text_address is the save action: it validates and, when every check passes,
        // starts the network save.
        text_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getThem();
            }
        });
    }
    /**
     * Has the signature Android uses for layout onClick handlers. Its result comes back through
     * onActivityResult under the same request code 10000.
     */
    public void onAddress(View v) {
        startActivityForResult(new Intent(this, AddressInfoActivity.class), 10000);
    }

    public void onRet(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    province = data.getStringExtra("province");
                    // For the province "不限" the method returns before city is read, so
                    // info_address and the city field keep their old values while province already
                    // holds the new one.
                    if ("不限".equals(province)) {
                        return;
                    }
                    city = data.getStringExtra("city");

                    // When both names are equal only one is shown: province "X" with city "X"
                    // shows "X", while "X" with "Y" shows "X Y".
                    if (province.equals(city)) {
                        info_address.setText(city);
                    } else {
                        info_address.setText(province + " " + city);
                    }
                }
            }
        }
    }

    /**
     * Created on the activity's thread, so the network callback's messages finish the activity
     * there. Message 1 returns the saved Address and message 3 returns the form values.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent();
                    // newAddress was set by the save callback just before message 1 was sent.
                    intent.putExtra("SELECTED_ADDRESS", newAddress);
                    setResult(4, intent);
                    RecieverAddressActivity.this.finish();
                    break;
                case 3:
                    reg();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Stores the trimmed inputs in the shared fields, then runs the checks in order: name, phone
     * present, phone format, city, detail address. Only the first failing check shows a toast, and
     * addNewAddress runs only when all pass.
     */
    public void getThem()
    {

        userName = add_userName.getText().toString().trim();
        phone = add_phone.getText().toString().trim();
        address = add_address.getText().toString().trim();
        // localcity is whatever info_address shows, either the prefilled extra or the picker's
        // "province city" text.
        localcity = info_address.getText().toString().trim();

        // 验证
        if (userName.equals("") || userName == null) {
            Toast.makeText(getApplicationContext(), "姓名" + getString(R.string.reg_key_tip_null), Toast.LENGTH_SHORT).show();
        } else if (phone.equals("") || phone == null) {
            Toast.makeText(getApplicationContext(), "手机" + getString(R.string.reg_key_tip_null), Toast.LENGTH_SHORT).show();
        } else if (StringUtil.checkPno(phone) == false) {
            Toast.makeText(getApplicationContext(), "手机号码输入有误!", Toast.LENGTH_LONG).show();
        } else if (localcity.equals("") || localcity == null) {
            Toast.makeText(getApplicationContext(), "请填写收件地址!", Toast.LENGTH_LONG).show();
        } else if (address.equals("")) {
            Toast.makeText(getApplicationContext(), "详细地址" + getString(R.string.reg_key_tip_null), Toast.LENGTH_SHORT).show();
        } else if ("".equals(info_address.getText())) {
            Toast.makeText(getApplicationContext(), "所在地" + getString(R.string.reg_key_tip_null), Toast.LENGTH_SHORT).show();
        } else {
                addNewAddress();
        }
    }

    /**
     * Returns the form to the caller under result code 3. Name and phone each go under two keys,
     * and province and city stay null if the picker never returned a city.
     */
    private void reg() {
        Intent data=new Intent();
        data.putExtra("userName",add_userName.getText().toString().trim());
        data.putExtra("addressUser",add_userName.getText().toString().trim());
        data.putExtra("phone",add_phone.getText().toString().trim());
        data.putExtra("addressPhone",add_phone.getText().toString().trim());
        data.putExtra("address", add_address.getText().toString().trim());
        data.putExtra("info_address",info_address.getText().toString().trim());
        data.putExtra("province",province);
        data.putExtra("city",city);
        data.putExtra("addressCity",localcity);
        setResult(3, data);
        RecieverAddressActivity.this.finish();
    }
   /**
    * Posts the user's uid with name, city, detail address and mobile, read fresh from the fields.
    */
   private void addNewAddress() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
          RequestParams params = new RequestParams();
        params.put("uid", app.getAppUser().getUid());
        params.put("name", add_userName.getText().toString().trim());
        // Without a picked city the displayed text is sent. Otherwise the two names are joined
        // with no space, so "X" and "Y" send "XY" while the screen shows "X Y".
        params.put("city", city == null ? localcity : province+city);
        params.put("address", add_address.getText().toString().trim());
        params.put("mobile", add_phone.getText().toString().trim());

        client.post(getString(R.string.base_url) + "/plate/createplateaddress", params, new AsyncHttpResponseHandler() {
             @Override
                 public void onSuccess(final String content) {
                         super.onSuccess(content);
                         try {
                             JSONObject json = new JSONObject(content);
                             // getString coerces a JSON boolean true to the string "true", so
                             // either form of "ok" passes.
                             if ("true".equals(json.getString("ok"))) {
                                 Type type = new TypeToken<Address>() {
                                 }.getType();
                                 newAddress = new Gson().fromJson(json.getString("res"), type);

                                 // The choice between the two results waits until the server has
                                 // created the address.
                                 if (flag) {
                                     handler.sendEmptyMessage(3);
                                 } else {
                                     handler.sendEmptyMessage(1);
                                 }
                             } else {
                                 Toast.makeText(RecieverAddressActivity.this.getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                                 mHandler.sendEmptyMessage(1);
                             }
                         } catch (JSONException e) {
                             Toast.makeText(RecieverAddressActivity.this.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                             mHandler.sendEmptyMessage(1);
                         }
                     }
                     @Override
                     public void onFailure(Throwable error, String content) {
                         super.onFailure(error, content);
                         Toast.makeText(RecieverAddressActivity.this.getApplicationContext(), "网络错误，地址保存失败", Toast.LENGTH_SHORT).show();
                     }
                 });
     }

    @Override
    protected void onDestroy() {
        flag = false;
        super.onDestroy();
    }


}
