/*
 * Shows the signed-in user's profile, read from the shared user object on app, and lets the user
 * change the address and the photo. For an address, onAddress opens a picker under request 10000;
 * onActivityResult stores province and city in fields, updates the label and calls modifyAddress.
 * For a photo, getPicForCert opens an image picker under request 2; onActivityResult loads the
 * bitmap, getImgByte turns it into JPEG bytes and postFile uploads them. If the upload succeeds,
 * modifyPhoto saves the returned URL through /user/updateuser. Each successful update replaces
 * app's AppUser with the user the server returns, and onResume reads that user again so edits made
 * on other screens appear on return.
 */
package com.evtetec.cars;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends SubActivity {

    RelativeLayout company_detail;
    SmartImageView user_icon;
    TextView user_address;
    TextView user_email;
    TextView user_name;
    TextView user_pno;

    /**
     * The last picked image, written by onActivityResult and read by getImgByte; onActivityResult
     * can reset it to null before it tries the content Uri.
     */
    private Bitmap bitmap;
    /**
     * The last province and city taken from the address picker; modifyAddress sends these fields
     * rather than taking parameters.
     */
    private String province, city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        company_detail=(RelativeLayout)findViewById(R.id.company_detail);
        // The default of false keeps the company section visible, so only callers that pass
        // isSeller as true hide it.
        if(getIntent().getBooleanExtra("isSeller", false)){
            company_detail.setVisibility(View.GONE);
        }

        user_address =(TextView)findViewById(R.id.info_address);
        user_email=(TextView)findViewById(R.id.user_email);
        user_icon=(SmartImageView)findViewById(R.id.user_icon);
        user_name=(TextView)findViewById(R.id.user_name);
        user_pno =(TextView)findViewById(R.id.user_pno);

        // The icon is loaded here without rounding; onResume, which runs after onCreate, loads it
        // again with the rounded-corner step.
        user_icon.setImageUrl(app.getAppUser().getPhoto());
        user_name.setText(app.getAppUser().getName());
        user_pno.setText(app.getAppUser().getMobile());


        // This assumes the stored province is non-null because equals is called on it. Province
        // "A" with city "A" shows "A", and province "A" with city "B" shows "A  B" with two
        // spaces.
        if(app.getAppUser().getProvince().equals(app.getAppUser().getCity())){
            user_address.setText(app.getAppUser().getProvince());
        }else {
            user_address.setText(app.getAppUser().getProvince()+"  "+app.getAppUser().getCity());
        }
        // Only a non-null, non-empty mail replaces the label's text; otherwise the layout's own
        // text stays.
        if(app.getAppUser().getMail()!=null&&!app.getAppUser().getMail().equals("")){
            user_email.setText(app.getAppUser().getProvince() + " " + app.getAppUser().getMail());
        }

    }



    public void onSellerModifyPW(View v) {
        startActivity(new Intent(this, ModifyPWActivity.class));
    }

    public void onModifyEmail(View v) {
        startActivity(new Intent(this, ModifyEmailActivity.class));
    }

    public void onModifyPNO(View v) {
        startActivity(new Intent(this, ModifyPNOActivity.class));
    }

    public void onModifyName(View v) {
        startActivity(new Intent(this, ModifyNameActivity.class));
    }

    public void onAddress(View v) {
        // Request code 10000 must match the check in onActivityResult, which reads the province
        // and city extras from the result.
        startActivityForResult(new Intent(this, AddressInfoActivity.class), 10000);
    }

    public void getPicForCert(View v) {

        // The result arrives in onActivityResult under request code 2. With return-data set, the
        // cropped bitmap is expected in the "data" extra, and that extra is tried before the
        // content Uri.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 2);
    }



    private byte[] myByteArray;
    /**
     * Compresses the current bitmap to JPEG at quality 100 into myByteArray and then uploads it
     * through postFile. A null bitmap does nothing, and any exception from postFile is only
     * printed.
     */
    private void getImgByte() {


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 8; // 宽高设为原来的八分之一
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            myByteArray=baos.toByteArray();
            try {
                postFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the download completes, the image is replaced by a rounded-corner copy made from
        // the drawable just loaded.
        user_icon.setImageUrl(app.getAppUser().getPhoto(), new SmartImageTask.OnCompleteListener() {
            @Override
            public void onComplete() {
                user_icon.setImageBitmap(ImageReaderUtil.getRoundedCornerBitmap(user_icon.getDrawable()));
            }
        });
        user_name.setText(app.getAppUser().getName());
        user_pno.setText(app.getAppUser().getMobile());
        if(app.getAppUser().getMail()!=null&&!app.getAppUser().getMail().equals("")){
            user_email.setText(app.getAppUser().getMail());
        }
    }

    /**
     * Uploads myByteArray as the "file" part together with type "jpg". The reply must be JSON:
     * when "ok" reads as "true", the URL in "res" goes on to modifyPhoto. Any other "ok" shows the
     * server's "message", and a missing key or a body that is not JSON shows the failure toast.
     */
    private void postFile() throws Exception {
        if (myByteArray != null) {
            AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
            RequestParams params = new RequestParams();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(myByteArray);
            params.put("file", byteArrayInputStream);
            params.put("type", "jpg");
            client.post(getString(R.string.base_url) + "/user/uploadimg", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        if ("true".equals(json.getString("ok"))) {
                            String img_url = json.getString("res");
                            modifyPhoto(img_url);
                        } else {
                            Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "上传图片失败", 1000).show();
                    }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    Toast.makeText(getApplicationContext(), "上传图片失败", 1000).show();
                }
            });
        } else {
            Toast.makeText(this, "", 1000).show();
        }
    }

    /**
     * Posts uid and the new photo URL. When "ok" is "true", Gson parses "res" into a full AppUser
     * that replaces app's user, and the icon reloads from that user's photo. Any other reply shows
     * the server's message or a request-failed toast.
     */
    private void modifyPhoto(String photo) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        p.put("photo", photo);
        client.post(getString(R.string.base_url)+"/user/updateuser", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<AppUser>() {
                        }.getType();
                        Gson gson = new Gson();
                        AppUser appUser = gson.fromJson(json.getString("res"), type);
                        app.setAppUser(appUser);
                        Toast.makeText(UserInfoActivity.this.getApplicationContext(), getString(R.string.modify_success), 1000).show();
                        user_icon.setImageUrl(app.getAppUser().getPhoto());
                    } else {
                        Toast.makeText(UserInfoActivity.this.getApplicationContext(), json.getString("message"), 1000).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(UserInfoActivity.this.getApplicationContext(), "请求失败", 1000).show();
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(UserInfoActivity.this.getApplicationContext(), "请求失败", 1000).show();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing Intent leaves the address unchanged.
        if(requestCode == 10000&&data!=null&&resultCode==RESULT_OK){
            // Province is read first. A province equal to the fixed marker string returns before
            // city is read or any request is sent, so the label and the server stay as they were.
            province = data.getStringExtra("province");
            if("不限".equals(province)){
                return;
            }
            city = data.getStringExtra("city");
            // This applies the same rule as onCreate but joins with one space: "A" and "B" shows
            // "A B". The province extra must be present, since equals is called on it.
            if(province.equals(city))
            {
                user_address.setText(city);
            }else{
                user_address.setText(province+" "+city);
            }

            // The call comes after both fields are assigned, because modifyAddress reads them.
            modifyAddress();
        }

        if (requestCode == 2 && data != null) {
            if (data != null) {

                // getParcelableExtra returns null when the picker put no bitmap in the extra. In
                // that case bitmap is null and the Uri branch below runs.
                bitmap =  data.getParcelableExtra("data");
                if (data.getParcelableExtra("data") != null) {

                    user_icon.setImageBitmap(bitmap);
                    getImgByte();

                } else {
                    try {
                        // The full image is loaded from the returned content Uri. If an
                        // IOException is swallowed here, bitmap stays null from the step above, so
                        // the failure toast shows.
                        ContentResolver resolver = getContentResolver();
                        Uri originalUri = data.getData();
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    } catch (IOException e) {
                    }
                    if (bitmap != null) {

                        user_icon.setImageBitmap(bitmap);
                        getImgByte();
                    } else {

                        Toast.makeText(getApplicationContext(),"获取图片失败",1000).show();
                    }
                }
            }

        }
    }

    /**
     * Sends province and city from the fields set in onActivityResult, so it must run after both
     * are assigned. A malformed response shows the parse error.
     */
    private void modifyAddress() {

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
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<AppUser>() {
                        }.getType();
                        Gson gson = new Gson();
                        AppUser appUser = gson.fromJson(json.getString("res"), type);
                        // Replacing app's user means later reads, such as onResume here and other
                        // screens, see the new province and city.
                        app.setAppUser(appUser);
                        user_icon.setImageUrl(app.getAppUser().getPhoto());
                        Toast.makeText(UserInfoActivity.this.getApplicationContext(), getString(R.string.modify_success), 1000).show();
                    } else {
                        Toast.makeText(UserInfoActivity.this.getApplicationContext(), json.getString("message"), 1000).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(UserInfoActivity.this.getApplicationContext(), e.toString(), 1000).show();
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(UserInfoActivity.this.getApplicationContext(), "请求失败", 1000).show();
            }
        });
    }

}
