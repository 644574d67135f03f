/*
 * Handles exit by a double back press, opens the message and agency screens, and refreshes server
 * data on each resume. onResume fetches seller details for every RongIMClient.UserInfo in
 * app.userInfoList and copies the returned photo and name into those objects. When app holds an
 * AppUser, it also loads that user's message field and signals the inherited mHandler. All
 * requests use the shared AsyncHttpClient from AsyncHttpCilentUtil.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.agency.AgencyActivity;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseFragmentActivity {
    /**
     * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits. A hint at t=10000 sets exitTime; a press at t=11500
        // gives 1500 and exits, while one at t=12500 gives 2500 and shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // Brings up the home screen, then System.exit(0) ends the whole process, not just this
            // activity.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
            System.exit(0);
        }
    }

   public void onMsg(View view){
       startActivity(new Intent(this, MsgListActivity.class));
   }
    public void onAgency(View view){
        startActivity(new Intent(this, AgencyActivity.class));
    }


    @Override
    protected void onResume() {
        // Each entry gets its own request; results arrive later and change the entries in place.
        for (RongIMClient.UserInfo userInfo : app.userInfoList) {
            getDetail(userInfo);
        }
        // checkMsg dereferences app.getAppUser() both when sending and in its callback, hence the
        // guard.
        if (app.getAppUser() != null) {
            checkMsg();
        }
        super.onResume();
    }

    protected void checkMsg() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        client.post(getString(R.string.base_url) + "/user/querymessagesbyuid", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Sent before parsing, so mHandler is signalled on every successful response, even
                // when ok is not "true" or the JSON fails to parse.
                mHandler.sendEmptyMessage(0);

                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        // res is read as a string and parsed again; its messages field is stored
                        // on the current AppUser.
                        JSONObject res = new JSONObject(json.getString("res"));
                        app.getAppUser().setMsg(res.getString("messages"));
                    }
                } catch (JSONException e) {

                }
            }

            // On failure, mHandler is not signalled and the stored message field keeps its
            // previous value.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    private void getDetail(final RongIMClient.UserInfo user) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
        RequestParams p = new RequestParams();
        // The same user id goes in both uidb and uid.
        p.put("uidb", user.getUserId());
        p.put("uid", user.getUserId());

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
                                AppUser appUser = new Gson().fromJson(json.getString("res"), type);
                                // Changes the UserInfo object held in app.userInfoList, so later
                                // readers of that list see the server's photo and name.
                                user.setPortraitUri(appUser.getPhoto());
                                user.setName(appUser.getUser_name());
                            } else {
                                Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),
                                    "解析Json异常", 1000).show();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(getApplicationContext(),
                                "请求失败8888", 1000).show();
                    }
                });
    }
}
