/*
 * Shows the current user's profile for an account still under review and opens editor screens from
 * click handlers. getUserInfo posts the app's stored uid to /user/userinfo from both onCreate and
 * onResume, parses "res" into mAppUser and sends message 3 to mmHandler, which fills the views.
 * The same handler sets the two review labels for the two known user types. An address picked in
 * AddressInfoActivity (code 10000) goes to /user/updateuser, then the user is fetched again. A
 * brand picked in MainlySaleBrandActivity (code 20000) is only shown in tv3.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package: com.evtetec.cars
 * Description: 商家或车印信息修改
 */
public class CompanyNoproceInfoEditActivity extends SubActivity {
    private TextView brand;
    /**
     * Starts empty and holds the last "mainBrand" returned for request code 20000.
     */
    private String brandStrig="";
    /**
     * Filled by getUserInfo and read only by mmHandler; it is null until a fetch succeeds.
     */
    protected AppUser mAppUser;
    private TextView user_name, seller_mobile, seller_mail, user_addresss,tv1,tv2,tv3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_noproc_info_edit);
        user_name= (TextView) findViewById(R.id.user_name);
        seller_mobile= (TextView) findViewById(R.id.seller_mobile);
        seller_mail= (TextView) findViewById(R.id.seller_mail);
        user_addresss= (TextView) findViewById(R.id.user_addresss);
        brand= (TextView) findViewById(R.id.brand);
        tv1= (TextView) findViewById(R.id.tv1);
        tv2= (TextView) findViewById(R.id.tv2);
        tv3= (TextView) findViewById(R.id.tv3);
        // onResume fetches again when checkNet passes, so opening the screen can send two
        // identical requests.
        getUserInfo();
    }

    //车印商家修改名字
    public void onModifyName(View v) {
        startActivity(new Intent(this, ModifyNameActivity.class));
    }

    //车印商家修改密码
    public void onSellerModifyPW(View v) {
        startActivity(new Intent(this, ModifyPWActivity.class));
    }

    //修改Email邮箱
    public void onModifyEmail(View v) {
        startActivity(new Intent(this, ModifyEmailActivity.class));

    }
    //进入主要销售品牌界面
    public void onPinPai(View v) {
        startActivity(new Intent(this, MainlySaleBrandActivity.class));
    }
    //修改身份证/营业执照号码
    public void onMdfPNO(View v) {
         startActivity(new Intent(this, ModifyPNOActivity.class));
    }

    public void onAddress(View v) {
        Intent intent = new Intent(this, AddressInfoActivity.class);
        // Code 10000 pairs with the address branch of onActivityResult.
        startActivityForResult(intent,10000);
    }

    //立即认证
    public void onRenzheng(View v) {
        startActivity(new Intent(this, AuthenticationActivity.class));
    }

    public void onMainBrand(View v){
        Intent intent = new Intent(this, MainlySaleBrandActivity.class);
        // Code 20000 pairs with the brand branch of onActivityResult.
        startActivityForResult(intent,20000);
    }


    /**
     * Last picked values, read by modifyAddress, so they are assigned before it is called.
     */
    private String  province,city;
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && data != null &&resultCode == RESULT_OK) {
            // The address is applied only when extra "flage" equals "1"; any other value leaves it
            // untouched.
            if (data.getStringExtra("flage").equals("1")){
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                // Unlike the other address handling, there is no check for "不限" or empty values
                // here; the text is set whatever the server answers.
                modifyAddress();
                user_addresss.setText(province + " " + city);
            }

        }
        if(requestCode==20000&&data!=null&&resultCode == RESULT_OK){
            // The brand is only displayed; nothing here sends it to the server.
            brandStrig=data.getStringExtra("mainBrand");
            tv3.setText(brandStrig);
        }


    }

    /****
     * 更改我的地址
     */
    private void modifyAddress(){
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        // Uses the uid of the app's stored user, the same one getUserInfo sends.
        p.put("uid", app.getAppUser().getUid());
        p.put("province", province);
        p.put("city", city);
        client.post(getString(R.string.base_url)+"/user/updateuser", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))){
                        Type type = new TypeToken<AppUser>() {}.getType();
                        AppUser appUser = new Gson().fromJson(json.getString("res"), type);
                        // Replaces the app-wide user with the server's returned copy before
                        // refreshing this screen.
                        app.setAppUser(appUser);
                        Toast.makeText(getApplicationContext(), getString(R.string.modify_success), 1000).show();
                        // Refetching redraws the views from the server, replacing the locally set
                        // address text.
                        getUserInfo();   //修改完后更新用户信息
                    }else{
                        Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
                    // A parse failure also triggers a refetch, so the views go back to the
                    // server's data.
                    getUserInfo();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
            }
        });
    }

/*** 主营品牌 */

    private void modifyBrand(){
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        // Posts only the uid to /userbrand/brandlist; a refused response toasts the server message
        // and a JSONException passes without feedback.
        p.put("uid", app.getAppUser().getUid());
        client.post(getString(R.string.base_url)+"/userbrand/brandlist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))){
                        Type type = new TypeToken<String>() {}.getType();
                    }else{
                        Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
                    }

                } catch (JSONException e) { }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
            }
        });
    }




    /**
     * Created on the main thread, so the view updates in dispatchMessage run there; only what == 3
     * is handled.
     */
    private Handler mmHandler =new Handler(){
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Both "appseller" and "appperson" get the same "审核中" labels; any other type
                    // leaves tv1 and tv2 as laid out.
                    if("appseller".equals(mAppUser.getUserType())){
                        tv1.setText("审核中");
                        tv2.setText("审核中");
                    }else if("appperson".equals(mAppUser.getUserType())){
                        tv1.setText("审核中");
                        tv2.setText("审核中");
                    }
                    user_name.setText(mAppUser.getName());
                    seller_mobile.setText(mAppUser.getMobile());
                    brand.setText(mAppUser.getMainBrand());
                    // Empty or null province gives a blank; empty or null city shows the province
                    // alone; equal values show once; otherwise province and city are joined by two
                    // spaces.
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
                    seller_mail.setText(mAppUser.getMail());
                    break;
            }
        }
    };



    /*** 获取用户信息 */

    private void getUserInfo(){
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        // The uid comes from the app's stored user, so this screen always shows the signed-in
        // account.
        p.put("uid", app.getAppUser().getUid());
        client.post(getString(R.string.base_url)+"/user/userinfo", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))){
                        Type type = new TypeToken<AppUser>() {}.getType();
                        mAppUser = new Gson().fromJson(json.getString("res"), type);
                        mmHandler.sendEmptyMessage(3);
                    }else{
                        // On a refused response, message 1 goes to the inherited mHandler, the
                        // screen closes and the server message is toasted.
                        mHandler.sendEmptyMessage(1);
                        finish();
                        Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
                    }

                } catch (JSONException e) {
                    // A parse failure toasts the exception text and leaves the views unchanged.
                    Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
            }
        });
    }

    @Override
    protected void onResume() {
        // The refresh depends on checkNet; without a network the views keep the values from the
        // last successful fetch.
        if (checkNet()) {
            getUserInfo();   //获取用户信息
        }
        super.onResume();
    }

}
