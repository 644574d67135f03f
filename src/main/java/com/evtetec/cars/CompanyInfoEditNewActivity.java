/*
 * Shows and edits a user's profile: contact fields, address, description and up to five workplace
 * photos, which the server keeps as one comma-separated URL list. On every resume it posts the
 * intent's uid to /user/userinfo and hands the parsed AppUser to mmHandler as message 3, which
 * fills the text views and, on the first load only, the photo slots. A photo from the camera or
 * the gallery is read into myByteArray and uploaded by postFile. Its URL is then appended to
 * imgs_url and saved back through modifyPhoto1, whose reply redraws the slots through message 2.
 * Address picks come back from AddressInfoActivity and are saved by modifyAddress, and an edited
 * list comes back from ShowPicActivity and is saved by modifyPhoto, with imgs_url and resIds
 * shared by all of these paths.
 */
package com.evtetec.cars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 *
 */
public class CompanyInfoEditNewActivity extends SubActivity {

    private Bitmap bitmap;
    private ImageView img;

    /**
     * user_addresss and user_addresss2 both show province and city; message 3 writes the first for
     * every user type and the second only for non-buyers, while the address result writes both.
     */
    private TextView user_addresss, user_addresss2, seller_info, seller_mobile, seller_mail, user_name,
            com_name, text_address, tel, user_name_text, com_name_text, tel_text, seller_info_text;
    /**
     * Photo-source dialog built by showDialog; getPicFromCamera and getPicForCert dismiss it, so
     * they expect showDialog to have run first.
     */
    private Dialog dialog;
    private String province;
    private String city;
    /**
     * Read from the launching intent in onCreate and used only by getUserInfo; the update requests
     * send the uid of app's AppUser instead.
     */
    private String uid;
    /**
     * The five photo slots in display order: imgList index i shows the i-th URL of resIds, and the
     * slot right after the last URL holds the add icon.
     */
    private SmartImageView car_pic_1, car_pic_2, car_pic_3, car_pic_4, car_pic_5;
    private ArrayList<SmartImageView> imgList = new ArrayList<SmartImageView>();
    /**
     * Path of the image to upload: set before the camera starts or from the gallery cursor, and
     * read by getImgByte; it becomes null when a gallery item has no file path.
     */
    private String localImgPath;
    /**
     * Bytes sent by postFile, filled either from the file at localImgPath or from a PNG-compressed
     * bitmap.
     */
    private byte[] myByteArray;
    private LinearLayout edit_layout, seller_layout_img;
    /**
     * Latest profile from /user/userinfo, read by message 3 of mmHandler; it is separate from
     * app's AppUser, which the update calls replace.
     */
    protected AppUser mAppUser;
    private RelativeLayout edit_market;
    private View edit_market_view;

    /**
     * Binds the views and sets their visibility before any data arrives; the texts themselves are
     * filled later, from onResume through getUserInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_seller_menu_4_info_edit);
        user_addresss = (TextView) findViewById(R.id.user_addresss);
        user_addresss2 = (TextView) findViewById(R.id.user_addresss2);
        seller_info = (TextView) findViewById(R.id.seller_info);
        seller_mobile = (TextView) findViewById(R.id.seller_mobile);
        seller_mail = (TextView) findViewById(R.id.seller_mail);
        user_name = (TextView) findViewById(R.id.user_name);
        com_name = (TextView) findViewById(R.id.com_name);
        text_address = (TextView) findViewById(R.id.text_address);

        edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        seller_layout_img = (LinearLayout) findViewById(R.id.seller_layout_img);
        edit_market = (RelativeLayout) findViewById(R.id.edit_market);
        edit_market_view = findViewById(R.id.edit_market_view);
        tel = (TextView) findViewById(R.id.tel);
        user_name_text = (TextView) findViewById(R.id.user_name_text);

        com_name_text = (TextView) findViewById(R.id.com_name_text);
        tel_text = (TextView) findViewById(R.id.tel_text);
        seller_info_text = (TextView) findViewById(R.id.seller_info_text);
        uid = getIntent().getStringExtra("uid");
        img = (ImageView) findViewById(R.id.imgRight);

        // In the noreview and pass states the imgRight icon is hidden, which matches onModifyName
        // opening nothing in those same states.
        if (app.getAppUser().getStatus().equals("noreview") || app.getAppUser().getStatus().equals("pass")) {
            img.setVisibility(View.INVISIBLE);
        } else {
            img.setVisibility(View.VISIBLE);
        }

        // Buyers lose edit_layout; every other user type loses the market row and has its labels
        // renamed to contact person, company and landline.
        if ("appbuyer".equals(app.getAppUser().getUserType())) {
            edit_layout.setVisibility(View.GONE);
        } else {
            edit_market_view.setVisibility(View.GONE);
            edit_market.setVisibility(View.GONE);
            user_name_text.setText("联系人");
            com_name_text.setText("公司");
            tel_text.setText("固话");
        }


        car_pic_1 = (SmartImageView) findViewById(R.id.usr_pic_1);
        car_pic_2 = (SmartImageView) findViewById(R.id.usr_pic_2);
        car_pic_3 = (SmartImageView) findViewById(R.id.usr_pic_3);
        car_pic_4 = (SmartImageView) findViewById(R.id.usr_pic_4);
        car_pic_5 = (SmartImageView) findViewById(R.id.usr_pic_5);
        imgList.add(car_pic_1);
        imgList.add(car_pic_2);
        imgList.add(car_pic_3);
        imgList.add(car_pic_4);
        imgList.add(car_pic_5);
        // Every slot starts blank and unclickable; only the first gets the add icon and add
        // listener, so with no photos a single tap opens the source dialog.
        for (SmartImageView siv : imgList) {
            siv.setOnClickListener(null);
            siv.setImageBitmap(null);
        }
        car_pic_1.setOnClickListener(addPicClickListener);
        car_pic_1.setImageResource(R.drawable.add);
    }

    public void onModifyMetto(View view) {
        Intent intent_start = new Intent(this,
                ModifyMettoActivity.class);
        startActivity(intent_start);
    }

    /**
     * The name screen opens only when the status is neither noreview nor pass; otherwise the tap
     * is ignored.
     */
    public void onModifyName(View view) {
        if (!app.getAppUser().getStatus().equals("noreview") && !app.getAppUser().getStatus().equals("pass")) {
            Intent intent = new Intent(this,
                    ModifyNameActivity.class);
            startActivity(intent);
        }
    }

    public void onSellerModifyPW(View view) {
        Intent intent = new Intent(this,
                ModifyPWActivity.class);
        startActivity(intent);
    }

    public void onModifyEmail(View view) {
        Intent intent = new Intent(this,
                ModifyEmailActivity.class);
        startActivity(intent);
    }

    public void onMdfPNO(View view) {
        Intent intent = new Intent(this,
                ModifyPNOActivity.class);
        startActivity(intent);
    }

    public void onMdfPNOTel(View view) {
        Intent intent = new Intent(this,
                ModifyComTelActivity.class);
        startActivity(intent);
    }

    public void onMdfPNOAddress(View view) {
        Intent intent = new Intent(this,
                ModifyComAddressActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 10000 is matched in onActivityResult, where a result whose flage is 1 saves the
     * chosen province and city.
     */
    @SuppressWarnings("deprecation")
    public void onAddress(View view) {
        startActivityForResult(new Intent(this, AddressInfoActivity.class),
                10000);
    }

    /**
     * Attached to whichever slot currently shows the add icon.
     */
    private View.OnClickListener addPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog();
        }
    };

    /**
     * Builds a new dialog on each call and stores it in dialog for the two source handlers to
     * dismiss. The content view is set after show() because AlertDialog lays out its own content
     * when it is first shown, which would replace a view set earlier.
     */
    public void showDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_pic_dialog, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(layout);
    }

    /**
     * Gives the camera a file to write, named by the current time in milliseconds, and keeps its
     * path in localImgPath because the camera result is not used for the bytes. Request code 1
     * then uploads that file; without mounted storage only a tip is shown.
     */
    public void getPicFromCamera(View v) {
        dialog.dismiss();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String path = Environment.getExternalStorageDirectory().toString() + "/车源通";
            File file = new File(path);
            // mkdirs creates the folder and any missing parents on first use.
            if (!file.exists()) {
                file.mkdirs();
            }
            String name = System.currentTimeMillis() + ".jpg";
            localImgPath = path + File.separator + name;
            File img = new File(file, name);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(img));
            startActivityForResult(intent, 1);
        } else {
            showToast(getString(R.string.sdcard_tip));
        }
    }

    /**
     * Opens any app that returns an image; request code 2 turns the returned URI into a file path
     * or a bitmap.
     */
    public void getPicForCert(View v) {
        dialog.dismiss();
        Intent intent = new Intent(
                Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only a successful capture uploads; a cancelled one leaves the slots as they
                // were.
                if (resultCode == RESULT_OK) {
                    getImgByte();
                }
                if (data != null) {
                    car_pic_1.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // A cancelled pick, or one without a URI, ends here before the upload at the end
                // of this case.
                if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                    break;
                }
                if (requestCode == 2) {
                    // The DATA column gives the file path behind the picked URI when the provider
                    // has one.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = managedQuery(data.getData(), proj, null, null, null);
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    // localImgPath is overwritten here even with null, which keeps the getImgByte
                    // call below from uploading a second time after the bitmap branch.
                    localImgPath = actualimagecursor.getString(actual_image_column_index);
                    // no file path for this content, so read the bitmap through the resolver
                    if (actualimagecursor.getString(actual_image_column_index) == null) {
                        ContentResolver cr = getContentResolver();
                        Uri uri = data.getData();
                        Bitmap bitmap = null;

                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 50 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                            myByteArray = baos.toByteArray();
                            try {
                                // The waiting dialog shown here covers the upload that postFile
                                // starts in the background.
                                if (checkNet()) {
                                    pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
                                    pd.setCanceledOnTouchOutside(false);
                                    pd.show();
                                    if (checkNet()) {
                                        postFile();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {
                            showToast("获取图片失败");
                        }
                    }
                }
                // Uploads from the file path when the cursor gave one; after the bitmap branch
                // localImgPath is null and this does nothing.
                getImgByte();

                break;
            case 3:
                // ShowPicActivity returns the edited list in imgUrl; the server is updated only
                // when it differs from imgs_url, but the slots are redrawn from it either way.
                if (requestCode == 3 && data != null) {
                    if (!imgs_url.equals(data.getStringExtra("imgUrl"))) {
                        modifyPhoto(data.getStringExtra("imgUrl"));
                    }
                    imgs_url = data.getStringExtra("imgUrl");
                    // All slots are cleared first so that slots left from a longer list go blank:
                    // going from four URLs to two fills slots 0 and 1, puts the add icon on slot 2
                    // and leaves 3 and 4 empty.
                    for (SmartImageView siv : imgList) {
                        siv.setOnClickListener(null);
                        siv.setImageBitmap(null);
                    }
                    car_pic_1.setOnClickListener(addPicClickListener);
                    car_pic_1.setImageResource(R.drawable.add);
                    // A null or empty list keeps only the add icon placed on the first slot just
                    // above.
                    if (imgs_url == null || "".equals(imgs_url)) {
                        resIds = null;
                    } else {
                        resIds = imgs_url.split(",");
                        int i = 0;
                        if (resIds.length != 0) {
                            for (String resId : resIds) {
                                if (i >= 5) {
                                    break;
                                } else {
                                    imgList.get(i).setImageUrl(resId);
                                    imgList.get(i).setOnClickListener(viewPicClickListener);
                                }
                                i++;
                            }
                        }
                        // Five or more URLs leave no free slot and so no add icon; an empty split,
                        // as from ",", keeps the add icon from the reset on slot 0.
                        if (resIds.length < 5 && resIds.length != 0) {
                            imgList.get(resIds.length).setImageResource(R.drawable.add);
                            imgList.get(resIds.length).setOnClickListener(addPicClickListener);
                        }
                    }
                }
                break;
            case 10000:
                if (requestCode == 10000 && data != null) {
                    // A flage of 1 marks a confirmed pick; the labels change at once, before the
                    // server answers.
                    if (resultCode == RESULT_OK && data.getStringExtra("flage").equals("1")) {
                        province = data.getStringExtra("province");
                        city = data.getStringExtra("city");
                        modifyAddress();
                        user_addresss.setText(province + " " + city);
                        user_addresss2.setText(province + " " + city);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Comma-separated photo URL list as last known; it is null until message 3 or an upload sets
     * it, and message 3 loads the slots only while it is still null.
     */
    private String imgs_url;
    /**
     * Split form of imgs_url; message 2 lays out the slots from it.
     */
    private String[] resIds = new String[0];
    /**
     * Attached to slots that show a photo; it opens the viewer on the whole list with request code
     * 3.
     */
    private View.OnClickListener viewPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(CompanyInfoEditNewActivity.this, ShowPicActivity.class).putExtra("imgs", imgs_url), 3);
        }
    };

    /**
     * Posts province and city for the uid of app's AppUser. On success it replaces that AppUser
     * with the returned one and refetches the profile through getUserInfo so the text views match
     * the server.
     */
    private void modifyAddress() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        p.put("province", province);
        p.put("city", city);
        client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<AppUser>() {
                        }.getType();
                        AppUser appUser = new Gson().fromJson(json.getString("res"), type);
                        app.setAppUser(appUser);
                        Toast.makeText(getApplicationContext(), getString(R.string.modify_success), 1000).show();

                        getUserInfo();
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
                    }
                } catch (JSONException e) {
                }
            }

            ;

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
            }

            ;
        });
    }

    /**
     * Fetches the profile for the intent's uid and passes it to the views through message 3 of
     * mmHandler. A reply whose ok is not true sends 1 to mHandler and closes the activity; a
     * network failure does nothing beyond the superclass handler.
     */
    private void getUserInfo() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", uid);
        client.post(getString(R.string.base_url) + "/user/userinfo", p, new AsyncHttpResponseHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<AppUser>() {
                        }.getType();
                        // mAppUser has to be set before message 3 is sent, since the handler reads
                        // it.
                        mAppUser = new Gson().fromJson(json.getString("res"), type);
                        mmHandler.sendEmptyMessage(3);
                    } else {
                        mHandler.sendEmptyMessage(1);
                        finish();
                        Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

        });
    }

    /**
     * Because the reload happens here, the screen is refreshed both on first start and whenever
     * one of the Modify activities returns.
     */
    @Override
    protected void onResume() {
        if (checkNet()) {
            getUserInfo();
        }
        super.onResume();
    }

    /**
     * Reads the file at localImgPath into myByteArray and, when a network is present, shows the
     * waiting dialog and uploads it; a null path does nothing.
     */
    private void getImgByte() {
        if (localImgPath != null) {
            myByteArray = ImageReaderUtil.getImgByte(localImgPath);
            try {
                if (checkNet()) {
                    pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    postFile();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Uploads myByteArray as the multipart part named file and does nothing when the array is
     * null. Both outcomes send 0 to mHandler before the reply is parsed.
     */
    private void postFile() throws Exception {
        if (myByteArray != null) {
            AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("file", new ByteArrayInputStream(myByteArray));
            client.post(getString(R.string.base_url) + "/user/uploadimg", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            mHandler.sendEmptyMessage(0);
                            try {
                                JSONObject json = new JSONObject(content);
                                if ("true".equals(json.getString("ok"))) {
                                    // Appends the new URL with a trailing comma, treating null as
                                    // empty: with imgs_url "a,b," and res "c" the list becomes
                                    // "a,b,c,", which modifyPhoto1 then saves.
                                    imgs_url = (imgs_url == null ? "" : imgs_url) + json.getString("res") + ",";
                                    modifyPhoto1(imgs_url);
                                } else {
                                    showToast(json.getString("message"));
                                }
                            } catch (JSONException e) {
                                showToast("请求失败");
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            mHandler.sendEmptyMessage(0);
                            showToast("请求失败");
                        }
                    });
        }
    }

    /**
     * Saves a whole replacement list as workspaceimg, together with the company id and uid, and
     * then takes the list back from the user the server returns. It does not redraw the slots,
     * because the request-3 result handler has already done so.
     */
    private void modifyPhoto(final String photo) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("companyId", app.getAppUser().getCompanyId());
        p.put("uid", app.getAppUser().getUid());
        p.put("workspaceimg", photo);
        client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<AppUser>() {
                        }.getType();
                        AppUser appUser = new Gson().fromJson(json.getString("res"), type);
                        app.setAppUser(appUser);
                        // The server's list replaces the local one, so imgs_url and resIds follow
                        // what was stored rather than what was sent.
                        imgs_url = appUser.getWorkspaceimg();
                        resIds = imgs_url.split(",");
                        Toast.makeText(getApplicationContext(), getString(R.string.modify_success), 1000).show();
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
                }
            }

            ;

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
            }

            ;
        });
    }

    /**
     * Sends the same request as modifyPhoto but is used after an upload; on success it also sends
     * 2 to mmHandler so the new photo appears in its slot.
     */
    private void modifyPhoto1(final String photo) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("companyId", app.getAppUser().getCompanyId());
        p.put("uid", app.getAppUser().getUid());
        p.put("workspaceimg", photo);
        client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<AppUser>() {
                        }.getType();
                        AppUser appUser = new Gson().fromJson(json.getString("res"), type);
                        app.setAppUser(appUser);
                        imgs_url = appUser.getWorkspaceimg();
                        resIds = imgs_url.split(",");
                        // Splitting "a,b,c," gives three entries, so message 2 fills slots 0 to 2
                        // and moves the add icon to slot 3.
                        mmHandler.sendEmptyMessage(2);
                        Toast.makeText(getApplicationContext(), getString(R.string.modify_success), 1000).show();
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
                }
            }

            ;

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
            }

            ;
        });
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity, and its
     * work on the views runs there. Message 2 lays out the slots from resIds; message 3 fills the
     * screen from mAppUser.
     */
    private Handler mmHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    int i = 0;
                    // String.split drops trailing empty strings, so a list stored as "a,b," gives
                    // two entries and the add icon lands in the third slot. Each entry, up to
                    // five, fills one slot in imgList order.
                    for (String imgUrl : resIds) {
                        if (i >= 5) {
                            break;
                        }
                        imgList.get(i).setImageUrl(imgUrl);
                        imgList.get(i).setOnClickListener(viewPicClickListener);
                        i++;
                    }
                    // The add icon goes right after the last photo; with five or more photos there
                    // is none, and with no photos it goes to slot 0.
                    if (resIds.length < 5) {
                        imgList.get(resIds.length).setImageResource(R.drawable.add);
                        imgList.get(resIds.length).setOnClickListener(addPicClickListener);
                    }
                    break;
                }

                case 3:
                    // Buyers see their motto and no photo section; other users see the company
                    // description, the photos and the second address label.
                    if ("appbuyer".equals(app.getAppUser().getUserType())) {
                        seller_info.setText(mAppUser.getMotto());
                        seller_layout_img.setVisibility(View.GONE);
                    } else {
                        // Photos are loaded only while imgs_url is null, so later refreshes from
                        // onResume keep the list built by uploads and edits.
                        if (imgs_url == null) {
                            imgs_url = mAppUser.getWorkspaceimg();
                            if (imgs_url != null && !"".equals(imgs_url)) {
                                resIds = mAppUser.getWorkspaceimg().toString().split(",");
                                int i = 0;
                                for (String resId : resIds) {
                                    if (i >= 5) {
                                        break;
                                    } else {
                                        imgList.get(i).setImageUrl(resId);
                                        imgList.get(i).setOnClickListener(viewPicClickListener);
                                    }
                                    i++;
                                }
                                if (resIds.length < 5) {
                                    imgList.get(resIds.length).setImageResource(R.drawable.add);
                                    imgList.get(resIds.length).setOnClickListener(addPicClickListener);
                                }

                            }
                        }
                        seller_info.setText(mAppUser.getDesc());

                        // When province and city are equal only one is shown, e.g. "X" and "X"
                        // show "X"; otherwise they are joined by two spaces.
                        if (mAppUser.getProvince().equals(mAppUser.getCity())) {
                            user_addresss2.setText(mAppUser.getProvince());
                        } else {
                            user_addresss2.setText(mAppUser.getProvince() + "  " + mAppUser.getCity());
                        }

                    }
                    // The fields from here on are filled for every user type.
                    seller_mobile.setText(mAppUser.getMobile());
                    seller_mail.setText(mAppUser.getMail());
                    user_name.setText(mAppUser.getName());
                    com_name.setText(mAppUser.getCompanyName());
                    tel.setText(mAppUser.getTel());
                    if (mAppUser.getProvince().equals(mAppUser.getCity())) {
                        user_addresss.setText(mAppUser.getProvince());
                    } else {
                        user_addresss.setText(mAppUser.getProvince() + "  " + mAppUser.getCity());
                    }
                    text_address.setText(mAppUser.getDetailedAddress());
                    break;
                default:
                    break;
            }
        }
    };

}
