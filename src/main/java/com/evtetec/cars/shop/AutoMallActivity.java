/*
 * Shows a paged, filterable list of car shop listings fetched from the /auto/mallgoodslist
 * endpoint. Brand and area choices come back through onActivityResult, and sort choices arrive as
 * a local broadcast with action "13". Each change calls getMallList, which resets to page 1 and
 * replaces shopList, while pull-up loading calls getMallListMore, which appends the next page of
 * 10 rows. Both load paths update shopList and then post a message to mHandler, which refreshes
 * the adapter, the empty-state layout, the waiting dialog and the list's refresh indicators. All
 * requests share the filter fields bcnname, autopro, autocity and sortType.
 */
package com.evtetec.cars.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.AutoShop;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.SizeUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoMallActivity extends SubActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView tvTitle, tvAddress;
    private RelativeLayout rlBrand, rlArea, rlSort;
    private String province = ""; //获取在该窗口选择的省和市
    private String city = "";
    /**
     * Filter values sent with every list request: autopro and autocity are set by the area picker,
     * bcnname by the brand picker and sortType by the sort broadcast.
     */
    private String autopro;
    private String autocity;
    private String bcnname;
    private String sortType;
    private Brand brand;
    private TextView tvAll, tvSort;
    private XListView listView;
    /**
     * Backing list shared with the adapter. Both load paths write into this same object, so an
     * appended page only needs a notify, not a new adapter.
     */
    private ArrayList<AutoShop> shopList = new ArrayList<AutoShop>();
    private MallListAdapter adapter; //适配器
    private LocalBroadcastManager lbm;
    private BroadcastReceiver receiver;
    /**
     * Last page number requested. getMallList resets it to 1, and getMallListMore advances it and
     * steps it back when a request fails.
     */
    private int page;
    private WaitingDialog pd;
    private LinearLayout no_ticket_layout; //列表为空时显示的文字以及图片
    FrameLayout fragment_container;
    /**
     * Static reference to the most recently created instance, set at the end of onCreate, which
     * CommitSuccessActivity uses to finish this screen.
     */
    public static AutoMallActivity instances;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_mall);

        // The broadcast manager must exist before registerReceiver runs, and the same instance is
        // used for unregistering in onDestroy.
        lbm = LocalBroadcastManager.getInstance(this);

        initView();
        registerReceiver();

        instances = this;
    }


    /**
     * Listens for local broadcasts with action "13" that carry a "sort" extra. The values "0" to
     * "3" become sortType and trigger a fresh page-1 load; any other value is ignored with no
     * reload.
     */
    private void registerReceiver() {
        IntentFilter filterSure = new IntentFilter();
        filterSure.addAction("13");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("13")) {
                    if (intent.getStringExtra("sort").equals("0")) {
                        sortType = "0";
                        getMallList();
                    } else if (intent.getStringExtra("sort").equals("1")) {
                        sortType = "1";
                        getMallList();
                    } else if (intent.getStringExtra("sort").equals("2")) {
                        sortType = "2";
                        getMallList();
                    } else if (intent.getStringExtra("sort").equals("3")) {
                        sortType = "3";
                        getMallList();
                    }

                }
            }
        };
        lbm.registerReceiver(receiver, filterSure);

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, so the manager keeps no reference to
        // this destroyed activity.
        lbm.unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initView() {


        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.shop_auto_mall));

        rlBrand = (RelativeLayout) findViewById(R.id.rlBrand);
        rlArea = (RelativeLayout) findViewById(R.id.rlArea);
        rlSort = (RelativeLayout) findViewById(R.id.rlSort);
        rlBrand.setOnClickListener(this);
        rlArea.setOnClickListener(this);
        rlSort.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.xListView);
        // Enables the pull-up footer so the list calls onLoadMore; the listener set below also
        // receives onRefresh.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        no_ticket_layout = (LinearLayout) findViewById(R.id.no_ticket_layout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list's click positions run one ahead of shopList indexes, so position 1 maps
                // to shopList.get(0). That shop's aid is passed to ShopDetailActivity.
                Intent intent = new Intent(AutoMallActivity.this, ShopDetailActivity.class)
                        .putExtra("aid", shopList.get(position - 1).getAid());

                startActivity(intent);
            }

        });

        tvAll = (TextView) findViewById(R.id.tvAll);
        tvSort = (TextView) findViewById(R.id.tvSort);

        tvAddress = (TextView) findViewById(R.id.tvAddress);


        // The first load runs only when checkNet passes. The waiting dialog is created here and is
        // cancelled by mHandler once the response has been handled.
        if (checkNet()) {
            pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            getMallList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBrand:
                // Request codes 20000 (brand) and 10000 (area) are matched in onActivityResult.
                startActivityForResult(new Intent(AutoMallActivity.this, AutoBrandActivity.class), 20000);
                break;
            case R.id.rlArea:
                Intent intent = new Intent(AutoMallActivity.this, AddressInfoActivity.class);
                startActivityForResult(intent, 10000);
                break;


            case R.id.rlSort:
                // Places the sort popup at the top of the window, shifted left by the screen width
                // minus 120dp. On a 1080px-wide screen at 3x density that is -(1080 - 360) = -720
                // px, and the 95dp vertical offset is 285 px.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                PopDialog dialog = new PopDialog(this, tvSort);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.TOP;
                params.x = -(dm.widthPixels - SizeUtil.Dp2Px(this, 120));
                params.y = SizeUtil.Dp2Px(this, 95);

                dialog.onWindowAttributesChanged(params);
                dialog.setCancelable(true);
                dialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Area result: a non-empty city wins and sets autocity, leaving autopro at its previous
        // value, while a province alone sets autopro and clears autocity. If both are empty, the
        // label is unchanged but the list still reloads with the old filters.
        if (requestCode == 10000 && data != null && resultCode == RESULT_OK) {

            //获取省市
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            if (!city.equals("")) {
                //选择了城市时显示城市
                tvAddress.setText(city);
                autocity = city;
            } else if (!province.equals("")) {
                //只选择了省份时显示省份
                autopro = province;
                autocity = null;
                tvAddress.setText(province);
            }

            getMallList();
        }
        if (requestCode == 20000 && data != null && resultCode == RESULT_OK) {
            // The brand's cnname is both shown and used as the bcnname filter for all later
            // requests.
            brand = (Brand) data.getSerializableExtra("data");
            tvAll.setText(brand.getCnname());
            bcnname = brand.getCnname();
            getMallList();
        }


    }

    /**
     * Loads page 1 with the current filters and, on success, replaces all of shopList and posts
     * message 1. An ok value other than "true", a JSON parse error or a network failure posts
     * message 0 instead, which leaves the existing list in place.
     */
    private void getMallList() {
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        // Page and row count are sent as strings, and rows is fixed at 10 per page.
        p.put("page", page + "");
        p.put("rows", "10");
        p.put("bcnname", bcnname);
        p.put("autopro", autopro);
        p.put("autocity", autocity);
        p.put("sortType", sortType);


        client.post(getString(R.string.base_url) + "/auto/mallgoodslist", p,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<AutoShop>>() {
                                }.getType();
                                ArrayList<AutoShop> mItemList = new Gson().fromJson(
                                        json.getString("res"), type);
                                shopList.clear();
                                shopList.addAll(mItemList);
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(0);
                            }

                        } catch (JSONException e) {
                            System.out.println("aaa");
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Requests the next page by incrementing page before sending. An empty res array shows a "no
     * more" toast; otherwise the items are appended and message 2 refreshes the existing adapter.
     * Every failure path decrements page so the next pull retries the same number: for example, a
     * failing page 3 returns page to 2.
     */
    private void getMallListMore() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        page++;
        p.put("page", page + "");
        p.put("rows", "10");
        p.put("bcnname", bcnname);
        p.put("autopro", autopro);
        p.put("autocity", autocity);
        p.put("sortType", sortType);


        client.post(getString(R.string.base_url) + "/auto/mallgoodslist", p,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                // An empty page keeps page at its advanced value, so a further
                                // pull asks for the page after it.
                                if (json.getJSONArray("res").length() == 0) {

                                    Toast.makeText(getApplicationContext(), "没有更多啦", Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(0);

                                } else {
                                    Type type = new TypeToken<ArrayList<AutoShop>>() {
                                    }.getType();
                                    ArrayList<AutoShop> mItemList = new Gson().fromJson(
                                            json.getString("res"), type);
                                    shopList.addAll(mItemList);

                                    mHandler.sendEmptyMessage(2);
                                }
                            } else {
                                page--;
                                mHandler.sendEmptyMessage(0);
                            }

                        } catch (JSONException e) {
                            System.out.println("aaa");
                            page--;
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        page--;
                        // A network failure stops the refresh and load indicators directly instead
                        // of going through mHandler, so the waiting dialog is not touched on this
                        // path.
                        onLoad();
                    }
                });
    }

    @Override
    public void onRefresh() {
        getMallList();

    }

    @Override
    public void onLoadMore() {
        getMallListMore();

    }

    /**
     * Applies UI updates for the load callbacks. Message 1 rebuilds the adapter over shopList and
     * toggles the empty-state layout, message 2 only notifies the current adapter of appended
     * items, and message 0 changes no data. Every message then closes the waiting dialog if it is
     * showing and resets the list indicators.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (shopList.size() == 0) {
                        no_ticket_layout.setVisibility(View.VISIBLE);
                    } else {
                        no_ticket_layout.setVisibility(View.GONE);
                    }
                    adapter = new MallListAdapter(AutoMallActivity.this, shopList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Relies on the adapter created by an earlier message 1, because message 2 is
                    // only sent after getMallListMore appends to shopList.
                    adapter.notifyDataSetChanged();
                    break;
            }
            if (pd != null && pd.isShowing()) pd.cancel();
            onLoad();
        }
    };

    /**
     * Ends both the pull-to-refresh and load-more animations and sets the refresh time label to
     * the text for "just now".
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }
}
