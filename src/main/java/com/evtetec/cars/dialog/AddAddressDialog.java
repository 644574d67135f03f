/*
 * Collects a recipient's name, mobile number, region and street address for one goods-exchange
 * order, then posts that order to the server and opens the success screen when the server accepts
 * it. The goods come from the static GoodsExchangeActivity.mode, read once when the views are set
 * up. The region comes from one of two places: the static default address when
 * GoodsExchangeActivity.isDefault is set, or a local broadcast with action ADD that carries
 * "province" and "city" extras. The receiver for that broadcast is registered in onCreate, dropped
 * in onStop and registered again in onStart. Tapping the confirm button runs the field checks in a
 * fixed order, and only when all of them pass does creatVirtual send the request.
 */
package com.evtetec.cars.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.capital.ExchangeSuccessActivity;
import com.evtetec.cars.capital.GoodsExchangeActivity;
import com.evtetec.cars.entity.GoodsList;
import com.evtetec.cars.entity.Order;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.StringUtil;
import com.evtetec.cars.view.ClearEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog that acts as its own click listener for the close button, the region row and
 * the confirm button.
 */
public class AddAddressDialog extends Dialog implements
        android.view.View.OnClickListener {

    private Context context;
    private ImageView imgClose;
    private Button btnChange;
    private ClearEditText name, mobile, detail;
    private RelativeLayout rlAdd;
    private TextView add;

    private BroadcastReceiver receiver;
    private LocalBroadcastManager lbm;

    public static final String ADD = "ADD";
    /**
     * Goods being exchanged, captured in initView; creatVirtual reads it, so
     * GoodsExchangeActivity.mode must be set before this dialog is created and shown.
     */
    private GoodsList mode;
    /**
     * Raw province and city sent to the server; the add TextView only shows them joined for
     * display.
     */
    private String province;
    private String city;
    private Order data;

    public AddAddressDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_add);

        // Must be assigned before registerReceiver runs, because that method registers through
        // lbm.
        lbm = LocalBroadcastManager.getInstance(context);
        registerReceiver();
        initView();

    }

    private void initView() {

        // Snapshot only: if the static field changes later, this dialog still sends the goods it
        // saw at creation.
        mode = GoodsExchangeActivity.mode;

        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);

        btnChange = (Button) findViewById(R.id.btnChange);
        btnChange.setOnClickListener(this);

        name = (ClearEditText) findViewById(R.id.name);

        rlAdd = (RelativeLayout) findViewById(R.id.rlAdd);
        rlAdd.setOnClickListener(this);

        mobile = (ClearEditText) findViewById(R.id.mobile);
        add = (TextView) findViewById(R.id.add);
        detail = (ClearEditText) findViewById(R.id.detail);

        // Prefills the region and street address from the default address; the name and mobile
        // fields are always left for the user to fill in.
        if (GoodsExchangeActivity.isDefault) {
            // Uses a full-width space between province and city here, while the broadcast path
            // uses two ASCII spaces; only the displayed text differs.
            add.setText(GoodsExchangeActivity.address.getProvince() + "　"
                    + GoodsExchangeActivity.address.getCity());
            province = GoodsExchangeActivity.address.getProvince();
            city = GoodsExchangeActivity.address.getCity();
            detail.setText(GoodsExchangeActivity.address.getAddress());
        }
    }

    private void registerReceiver() {
        IntentFilter filterSure = new IntentFilter();
        filterSure.addAction(ADD);
        // Overwrites any region already chosen, including a prefilled default, each time an ADD
        // broadcast arrives while the dialog is registered.
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(ADD)) {
                    add.setText(intent.getStringExtra("province") + "  "
                            + intent.getStringExtra("city"));
                    province = intent.getStringExtra("province");
                    city = intent.getStringExtra("city");

                }
            }
        };
        lbm.registerReceiver(receiver, filterSure);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the receiver already exists from onCreate, so this only re-registers
        // after onStop has set it to null.
        if (receiver == null) {
            registerReceiver();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting receiver to null after unregistering is what lets onStart tell that it must
        // register again.
        if (receiver != null) {
            lbm.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rlAdd:

                // The chosen region reaches this dialog only through the ADD broadcast, not
                // through an activity result.
                Intent add = new Intent(context, AddressInfoActivity.class);
                add.putExtra("add", "1");
                context.startActivity(add);
                break;

            case R.id.btnChange:

                // Checks stop at the first failure and show one toast; for example, with both name
                // and mobile empty only the empty-name toast appears.
                if (name.getText().toString().trim().equals("")) {
                    Toast.makeText(context,
                            context.getString(R.string.toast_empty_name),
                            Toast.LENGTH_SHORT).show();
                } else if (mobile.getText().toString().trim().equals("")) {
                    Toast.makeText(context,
                            context.getString(R.string.toast_empty_mobile),
                            Toast.LENGTH_SHORT).show();
                } else if (!StringUtil.checkPno(mobile.getText().toString()
                        .trim())) {
                    Toast.makeText(context,
                            context.getString(R.string.toast_error_mobile), Toast.LENGTH_SHORT)
                            .show();
                } else if (this.add.getText().toString().trim().equals("")) {
                    Toast.makeText(context,
                            context.getString(R.string.toast_empty_add),
                            Toast.LENGTH_SHORT).show();
                } else if (detail.getText().toString().trim().equals("")) {
                    Toast.makeText(context,
                            context.getString(R.string.toast_empty_detail_add),
                            Toast.LENGTH_SHORT).show();
                } else {
                    creatVirtual();

                }
                break;

            case R.id.imgClose:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the order from three sources: the logged-in user from App, the goods in mode, and the
     * form fields (trimmed) plus province and city.
     */
    private void creatVirtual() {

        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context
                .getApplicationContext());

        RequestParams p = new RequestParams();
        // aid is sent only when the default address is in use; otherwise the server receives the
        // address fields without an id.
        if (GoodsExchangeActivity.isDefault)
            p.put("aid", GoodsExchangeActivity.address.getId());
        p.put("uid", App.getApp().getAppUser().getUid());
        p.put("umobile", App.getApp().getAppUser().getMobile());
        p.put("userName", App.getApp().getAppUser().getUser_name());
        p.put("companyName", App.getApp().getAppUser().getCompanyName());
        p.put("goodsNo", mode.getGoodsNo());
        p.put("goodsId", mode.getId());
        p.put("goodsName", mode.getName());
        p.put("integral", mode.getDiscount());
        p.put("rule", mode.getRule());
        p.put("goodsImg", mode.getImg());
        p.put("price", mode.getPrice());
        // Each request orders exactly one item.
        p.put("count", "1");
        p.put("addressee", name.getText().toString().trim());
        p.put("amobile", mobile.getText().toString().trim());
        p.put("province", province);
        p.put("city", city);
        p.put("address", detail.getText().toString().trim());
        p.put("goodsType", mode.getType());

        client.post(
                context.getString(R.string.base_url)
                        + "/v2_0/orderintegral/addorderintegral", p,
                new AsyncHttpResponseHandler() {

                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);

                            // org.json getString turns a boolean into its text, so both a JSON
                            // true and the string "true" pass this check.
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<Order>() {
                                }.getType();
                                // getString on a nested object returns its JSON text, which Gson
                                // then maps onto Order.
                                data = new Gson().fromJson(json
                                        .getString("res"), type);

                                setData(data);

                                Intent i = new Intent(context,
                                        ExchangeSuccessActivity.class);
                                // Passing Order as an extra compiles only because Order is
                                // Serializable or Parcelable.
                                i.putExtra("data", data);
                                context.startActivity(i);
                                // Dismissed only on success, so after a server refusal or a
                                // network failure the form stays open with the user's input.
                                dismiss();

                            } else {
                                Toast.makeText(context, json.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Called for network errors and non-success HTTP responses; it shows the same
                    // generic toast as a parse failure.
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void setData(Order data) {
        this.data = data;
    }

}
