/*
 * Lets a buyer send a refund request again for an order whose earlier refund was rejected. On
 * start it fetches the order by the orderNo extra, labels the status as rejected, then fetches the
 * refund record by the order's backId and fills in the seller's opinion, reason, amount,
 * description and evidence images. New pictures come from the camera or the gallery and are
 * uploaded one at a time. Each returned address is appended to the shared imgs_url and resIds
 * fields, which both the image slots and the submit request read. Network callbacks post to the
 * handler, whose message codes chain the loading steps (1, then 4, then 3) and redraw the slots
 * (2).
 */
package com.evtetec.cars.buyerOrder.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.entity.BackDetail;
import com.evtetec.cars.buyerOrder.entity.OrderDetail;
import com.evtetec.cars.buyerOrder.view.SlideEditText;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.util.ToastUtils;
import com.evtetec.cars.util.Util;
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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款需要的重新申请退款活动
 */
public class BuyerMyOrderRefundEditActivity extends SubActivity implements
        View.OnClickListener {
    /**
     * Set to the rejected text by toDetail before the refund record is loaded.
     */
    TextView myorder_refunStart_status;
    /**
     * Filled from the previous refund record by toFillBackDetail; the amount gets a yuan suffix.
     */
    TextView myorder_refund_reason, myorder_refundStart_amount;
    SlideEditText myorder_refundStart_description;
    /**
     * Image slots, added to imgList in this order so that slot i shows the i-th address in resIds.
     */
    SmartImageView myorder_refun_card1, myorder_refun_card2, myorder_refun_card3,
            myorder_refun_card4, myorder_refun_card5;

    /**
     * Seller's opinion block, made visible by toFillBackDetail when the refund status is 0 to 3.
     */
    private TextView suggest_seller_agree;
    private TextView suggest_seller_des;
    private LinearLayout suggest_seller_layout;

    /**
     * Picture-source chooser created by showDialog; getPicForCert and getPicFromCamera dismiss it,
     * so showDialog must have run before either of them.
     */
    private Dialog dialog;
    /**
     * Read from the launching Intent and sent both when loading the order and when submitting.
     */
    private String orderNo = "";
    private ScrollView refund_edit_scrollview;
    /**
     * Taken from the parsed order and used to request the previous refund record.
     */
    private String backId = "";
    private OrderDetail orderDetail;
    /**
     * Passed back as the status extra when returning to the order list after a successful submit.
     */
    private String orderType = "";
    private BackDetail backDetail;
    /**
     * Absolute path of the picture to upload: set to the camera output file before capture, or to
     * the gallery item's DATA column; getImgByte reads it.
     */
    private String localImgPath = "";
    private ArrayList<SmartImageView> imgList = new ArrayList<SmartImageView>();
    /**
     * Bytes of the picture about to be uploaded; when null, postFile sends nothing and cancels pd.
     */
    private byte[] myByteArray;
    private String[] resIds; // 服务器返回的图片地址数组
    /**
     * Comma-separated image addresses: seeded from the refund record, extended by each upload,
     * replaced by what the picture viewer returns, and split into resIds.
     */
    private String imgs_url = "";
    private TextView my_order_detail_refund_sure;
    private ImageView backstatus3;

    private Context mContext;

    /**
     * Views are bound before the extras are read because the request callbacks write into them;
     * with no orderNo no request is made and the form stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_refund_edit);
        mContext = this;
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
            orderType = intent.getStringExtra("orderType");
            if (!TextUtils.isEmpty(orderNo)) {
                getRefundDetail();
            }
        }

        my_order_detail_refund_sure.setOnClickListener(this);

        // Caps the description at 120 characters while the user types.
        myorder_refundStart_description.addTextChangedListener(mInputTextWatcher);
    }

    /**
     * Opens the local picture in the viewer; request code 3 is handled in onActivityResult the
     * same way as for the remote-image viewer.
     */
    public void showImg(View v) {
        startActivityForResult(
                new Intent(this, ShowPicActivity.class).putExtra(
                        "img_path", localImgPath), 3);
    }

    public void showDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.add_pic_dialog, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        // The layout is put on the window only after show(), so the content the AlertDialog
        // installs when first shown does not replace it.
        dialog.show();
        dialog.getWindow().setContentView(layout);
    }

    /**
     * Gallery pick; request code 2 is resolved in onActivityResult to a file path or, failing
     * that, to a decoded bitmap.
     */
    public void getPicForCert(View v) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    private void initView() {
        refund_edit_scrollview = (ScrollView) findViewById(R.id.refund_edit_scrollview);
        myorder_refunStart_status = (TextView) findViewById(R.id.myorder_refunStart_status);
        myorder_refund_reason = (TextView) findViewById(R.id.myorder_refund_reason);
        myorder_refundStart_amount = (TextView) findViewById(R.id.myorder_refundStart_amount);
        myorder_refundStart_description = (SlideEditText) findViewById(R.id.myorder_refundStart_description);
        myorder_refun_card1 = (SmartImageView) findViewById(R.id.myorder_refun_card1);
        myorder_refun_card2 = (SmartImageView) findViewById(R.id.myorder_refun_card2);
        myorder_refun_card3 = (SmartImageView) findViewById(R.id.myorder_refun_card3);
        myorder_refun_card4 = (SmartImageView) findViewById(R.id.myorder_refun_card4);
        myorder_refun_card5 = (SmartImageView) findViewById(R.id.myorder_refun_card5);
        // Only the first slot starts as an add button; the other slots get listeners once image
        // addresses are drawn into them.
        myorder_refun_card1.setOnClickListener(addPicClickListener);

        imgList.add(myorder_refun_card1);
        imgList.add(myorder_refun_card2);
        imgList.add(myorder_refun_card3);
        imgList.add(myorder_refun_card4);
        imgList.add(myorder_refun_card5);

        suggest_seller_layout = (LinearLayout) findViewById(R.id.suggest_seller_layout);
        suggest_seller_agree = (TextView) findViewById(R.id.suggest_seller_agree);
        suggest_seller_des = (TextView) findViewById(R.id.suggest_seller_des);
        my_order_detail_refund_sure = (TextView) findViewById(R.id.my_order_detail_refund_sure);
    }

    /**
     * Runs after the order request whatever its outcome, then starts the refund-record request
     * through message 4; togetBackId stops by itself if the order could not be parsed.
     */
    private void toDetail() {

        myorder_refunStart_status.setText("退款被驳回");
        handler.sendEmptyMessage(4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns to the top each time the screen comes back, for example after the camera or the
        // gallery.
        refund_edit_scrollview.smoothScrollTo(0, 0);
    }

    /**
     * Every outcome, whether success, server refusal, bad JSON or network failure, sends message
     * 1, so the chain goes on and the handler still closes pd; only a successful parse sets
     * orderDetail.
     */
    private void getRefundDetail() {
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("orderNo", orderNo);
        client.post(getString(R.string.base_url) + "/v3_0/order/orderdetail", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                orderDetail = OrderDetail.resloveOrderDetailJ(json
                                        .getString("res"));
                                handler.sendEmptyMessage(1);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        json.getString("message"), Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(1);
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT)
                                    .show();
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * Message codes: 1 labels the status and queues 4, 4 requests the refund record, 3 fills the
     * form from it, 2 redraws the slots from resIds. Every message, whatever its code, ends by
     * cancelling pd if it is showing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    toDetail();
                    break;
                case 2:
                    // Draws at most five addresses, one per slot; resIds keeps every entry, so a
                    // submit can send more addresses than are shown.
                    int i = 0;
                    for (String imgUrl : resIds) {
                        if (i >= 5) {
                            break;
                        }
                        imgList.get(i).setImageUrl(imgUrl);
                        imgList.get(i).setOnClickListener(showPicClickListener);
                        i++;
                    }

                    // The first free slot becomes the add button. Example: three addresses fill
                    // slots 0 to 2 and slot 3 shows add_new; with five addresses no slot is left
                    // for it.
                    if (resIds.length < 5) {
                        imgList.get(resIds.length).setVisibility(View.VISIBLE);
                        imgList.get(resIds.length).setImageResource(R.drawable.add_new);
                        imgList.get(resIds.length)
                                .setOnClickListener(addPicClickListener);
                    }
                    break;
                case 3:
                    toFillBackDetail();
                    break;
                case 4:
                    togetBackId();
                    break;
            }
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.cancel();
                }

            }
        }
    };
    /**
     * Shared by whichever slot is currently the add button.
     */
    private View.OnClickListener addPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog();
        }
    };
    /**
     * Opens the viewer with the whole address list; the viewer's answer comes back under request
     * code 3 with the list in the imgUrl extra.
     */
    private View.OnClickListener showPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(
                    new Intent(BuyerMyOrderRefundEditActivity.this,
                            ShowPicActivity.class).putExtra("imgs",
                            imgs_url), 3);
        }
    };

    /**
     * Checks in order: a non-empty trimmed description, no special characters as judged by
     * Util.isConSpeCharacters, and a loaded order with a non-empty pay amount; the first failing
     * check shows a toast and nothing is sent.
     */
    private void Submit() {
        String miaoshu = myorder_refundStart_description.getText().toString()
                .trim();
        if ("".equals(miaoshu)) {
            showToast("描述不能为空");
        } else if (Util.isConSpeCharacters(miaoshu)) {
            showToast("描述不能含有特殊字符");
        } else if (orderDetail == null || TextUtils.isEmpty(orderDetail.getPayMoeny().toString().trim())) {
            showToast("退款金额不能为空");
        } else {
            // Joins resIds with a comma after each entry, for example {"a","b"} becomes "a,b,";
            // with no images an empty string is sent.
            String imgs = "";
            if (resIds == null) {
                imgs = "";
            } else {
                for (int i = 0; i < resIds.length; i++) {
                    imgs = imgs + resIds[i] + ",";
                }
            }

            AsyncHttpClient client = AsyncHttpCilentUtil
                    .getInstance(getApplicationContext());
            RequestParams p = new RequestParams();
            p.put("orderNo", orderNo);
            // The reason is a fixed string resource and the amount is the order's pay amount, not
            // the reason and amount shown from the previous refund record.
            p.put("backReason", getString(R.string.order_car_reason));
            p.put("backMoney", orderDetail.getPayMoeny().toString().trim());
            p.put("backDesc", miaoshu);
            p.put("backImage", imgs);
            client.post(getString(R.string.base_url)
                    + "/v3_0/back/addorderback", p, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        JSONObject obj = new JSONObject(content);
                        // On success the order list is brought forward with CLEAR_TOP, given
                        // orderType as its status and the toSubmitRefund marker, and this screen
                        // finishes.
                        if ("true".equals(obj.getString("ok"))) {
                            ToastUtils.showToast(mContext, "重新申请退款成功");
                            Intent intent = new Intent(mContext, MyOrderMainActivitybuyer.class);
                            intent.putExtra("status", orderType);
                            intent.putExtra("toSubmitRefund", "toSubmitRefund");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showToast(mContext, obj.getString("message"));
                        }

                    } catch (JSONException e) {
                        ToastUtils.showToast(mContext, "请求失败");
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    ToastUtils.showToast(mContext,content);
                }
            });
        }
    }

    /**
     * Request codes: 3 returns from the picture viewer with a possibly edited address list, 1 is a
     * camera capture into localImgPath, 2 is a gallery pick. resultCode is not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && data != null) {

            // The viewer's list replaces imgs_url outright, and every slot is cleared first so
            // that removed pictures disappear.
            imgs_url = data.getStringExtra("imgUrl");
            for (SmartImageView siv : imgList) {
                siv.setOnClickListener(null);
                siv.setImageBitmap(null);
            }

            // With an empty list resIds becomes null, so a later submit sends an empty backImage.
            if (imgs_url == null || "".equals(imgs_url)) {
                resIds = null;
                return;
            }
            resIds = imgs_url.split(",");
            int i = 0;
            if (resIds.length != 0) {
                for (String imgUrl : resIds) {
                    if (i >= 5) {
                        break;
                    }
                    imgList.get(i).setImageUrl(imgUrl);
                    imgList.get(i).setOnClickListener(showPicClickListener);
                    i++;
                }
            }

            // Example: "a,b" gives two addresses; slots 0 and 1 show them and slot 2 becomes the
            // add button.
            if (resIds.length < 5 && resIds.length != 0) {
                imgList.get(resIds.length).setImageResource(R.drawable.add_new);
                imgList.get(resIds.length).setOnClickListener(addPicClickListener);
            }
        } else {
            // A camera result may carry no data Intent because the photo is written to
            // EXTRA_OUTPUT, so the file at localImgPath is uploaded before the data check.
            if (requestCode == 1) {
                getImgByte();
            }
            if (data != null) {
                myorder_refun_card1.setVisibility(View.VISIBLE);
                if (requestCode == 2) {
                    // Looks up the picked URI's file path through the DATA column; managedQuery
                    // ties the cursor to this activity's lifecycle.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(data.getData(), proj, null, null,
                            null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    localImgPath = cursor.getString(column_index);
                    // When the provider gives no path, the picture is decoded through the content
                    // resolver and uploaded as PNG bytes; PNG compression ignores the quality
                    // value of 50.
                    if (cursor.getString(column_index) == null) {
                        ContentResolver resolver = getContentResolver();
                        Uri originalUri = data.getData();
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(resolver,
                                    originalUri);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        if (bitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                            myByteArray = baos.toByteArray();

                            try {
                                if (this.checkNet()) {
                                    pd = new WaitingDialog(this,
                                            R.style.theme_customer_progress_dialog);
                                    pd.setCanceledOnTouchOutside(false);
                                    pd.show();
                                    if (checkNet()) {
                                        postFile();
                                    }
                                }
                            } catch (Exception e) {
                                pd.cancel();
                                showToast("获取图片失败");
                                e.printStackTrace();
                            }
                        } else {
                            pd.cancel();
                        }
                    }
                }
                // For a gallery pick this uploads the file at the resolved path; when the path was
                // null getImgByte does nothing. Code 1 is skipped because it was already uploaded
                // above.
                if (requestCode != 1) {
                    getImgByte();
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Reads the file at localImgPath into myByteArray and, when checkNet passes, shows the waiting
     * dialog and starts the upload; the upload callbacks or handler message 2 close that dialog.
     */
    private void getImgByte() {
        if (localImgPath != null) {
            myByteArray = ImageReaderUtil.getImgByte(localImgPath);
            try {
                if (this.checkNet()) {
                    pd = new WaitingDialog(this,
                            R.style.theme_customer_progress_dialog);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    postFile();
                }
            } catch (Exception e) {
                pd.cancel();
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends myByteArray as the multipart field file. On an ok response the returned address is
     * appended to imgs_url, resIds is split again, and message 2 redraws the slots and cancels pd.
     */
    private void postFile() throws Exception {
        if (myByteArray != null) {
            AsyncHttpClient client = AsyncHttpCilentUtil
                    .getInstance(getApplicationContext());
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
                                String status = json.getString("ok");
                                if ("true".equals(status)) {

                                    // Example: imgs_url "a," plus res "b" gives "a,b,", which
                                    // splits into {"a","b"} because String.split drops trailing
                                    // empty strings.
                                    imgs_url = imgs_url + json.getString("res") + ",";
                                    resIds = imgs_url.split(",");

                                    handler.sendEmptyMessage(2);
                                } else {
                                    showToast(json.getString("message"));
                                }
                            } catch (JSONException e) {
                                pd.cancel();
                                showToast("请求失败");
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            mHandler.sendEmptyMessage(0);
                            pd.cancel();
                            showToast("请求失败");
                        }
                    });
        } else {
            pd.cancel();
        }
    }

    /**
     * 从相机获取图片
     *
     * @param view
     */
    public void getPicFromCamera(View view) {
        // The photo goes into a folder under the external storage root and is named by the current
        // time in milliseconds; localImgPath points at that file before capture so request code 1
        // can read it back.
        dialog.dismiss();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String photoDir = Environment.getExternalStorageDirectory().toString()
                    + "/" + "车源通";
            File dirPath = new File(photoDir);
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            String bitUrl = System.currentTimeMillis() + ".jpg";
            this.localImgPath = photoDir + File.separator + bitUrl;
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(dirPath, bitUrl)));
            startActivityForResult(intent, 1);
        } else {

            // Without mounted external storage no capture starts and only a tip is shown.
            Toast.makeText(getApplicationContext(),
                    this.getString(R.string.sdcard_tip), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the submit button is routed here; the image slots use their own listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_order_detail_refund_sure:
                Submit();
                break;
            default:
                break;
        }
    }

    /**
     * onTextChanged stores the new text and afterTextChanged truncates it. Setting the shortened
     * text fires the watcher again, but that second pass finds the text within the limit and
     * stops.
     */
    private TextWatcher mInputTextWatcher = new TextWatcher() {
        private String temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(temp)) { // 判断是否为空
                String subSequenceStr = getLimitSubstring(temp);   //截取字符串（如果过长的话）
                if (!TextUtils.isEmpty(subSequenceStr)) {
                    if (!subSequenceStr.equals(temp)) {   //"hello"和"hello你好"比较，不相等，所以是超限了
                        ToastUtils.showToast(mContext, "字数已经超限,限120字数");
                        myorder_refundStart_description.setText(subSequenceStr); // 将截取后的字符串更新到输入框
                        myorder_refundStart_description.setSelection(subSequenceStr.length());   // 设置光标的位置到末尾
                    }
                }
            }
        }
    };

    /**
     * Counts one per char and cuts before the 121st. Example: with 125 chars the count reaches 121
     * at i 120, so the first 120 are kept; 120 or fewer come back unchanged.
     */
    private String getLimitSubstring(String inputStr) {
        String orignStr = inputStr;
        int orignLen = orignStr.length();
        int resultLen = 0;

        for (int i = 0; i < orignLen; i++) {
            (resultLen)++;
            if (resultLen > 120) {
                inputStr = inputStr.substring(0, i);
                break;
            }
        }

        return inputStr;
    }

    /**
     * Runs from message 4. Only a successful parse of the refund record sends message 3; a
     * refusal, bad JSON or network failure shows a toast and the form stays unfilled.
     */
    private void togetBackId() {
        if (orderDetail == null) {
            return;
        }
        backId = orderDetail.getBackId().toString().trim();
        if (!TextUtils.isEmpty(backId)) {
            AsyncHttpClient client = AsyncHttpCilentUtil
                    .getInstance(getApplicationContext());
            RequestParams p = new RequestParams();
            p.put("backId", backId);
            client.post(getString(R.string.base_url)
                    + "/v3_0/back/orderbackdetail", p,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                JSONObject json = new JSONObject(content);
                                if ("true".equals(json.getString("ok"))) {
                                    backDetail = BackDetail
                                            .resolveBackDetailJ(json.getString("res"));
                                    handler.sendEmptyMessage(3);
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            json.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(),
                                        e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });

        }
    }

    /**
     * Fills the form only when the record's status is one of 0 to 3; any other status leaves every
     * field as it was.
     */
    private void toFillBackDetail() {
        String backStatus = backDetail.getStatus().toString().trim();
        if (backStatus.equals("3") ||
                backStatus.equals("2") ||
                backStatus.equals("1") ||
                backStatus.equals("0")) {
            suggest_seller_layout.setVisibility(View.VISIBLE);
            String agreeString = backDetail.getCoption().toString().trim();
            // Only yes and no are mapped to the agree and disagree labels; any other value leaves
            // the label untouched.
            if (agreeString.equals("yes")) {
                suggest_seller_agree.setText("同意");
            } else if (agreeString.equals("no")) {
                suggest_seller_agree.setText("不同意");
            }
            String sellerDesString = backDetail.getCdesc().toString().trim();
            suggest_seller_des
                    .setText(TextUtils.isEmpty(sellerDesString) ? "" : sellerDesString);
            myorder_refund_reason.setText(backDetail.getBackReason().toString()
                    .trim());
            myorder_refundStart_amount.setText(backDetail.getBackMoney().toString()
                    .trim() + "元");
            // Prefills the description, which then goes through the 120-character watcher like
            // typed text.
            myorder_refundStart_description.setText(backDetail.getBackDesc()
                    .toString().trim());

            // The stored list seeds imgs_url, so later uploads append to it and a submit sends
            // these addresses again. With no stored images the first slot stays visible as the add
            // button.
            imgs_url = backDetail.getBackImage().toString().trim();
            if (TextUtils.isEmpty(imgs_url)) {
                myorder_refun_card1.setVisibility(View.VISIBLE);
            } else {
                resIds = imgs_url.split(",");
                int i = 0;
                // Each stored address is shown in the next slot in order and opens the viewer when
                // tapped.
                for (String imgUrl : resIds) {
                    imgList.get(i).setVisibility(View.VISIBLE);
                    imgList.get(i).setImageUrl(imgUrl);
                    imgList.get(i).setOnClickListener(showPicClickListener);
                    i++;
                }
            }
        }
    }
}
