/*
 * Shows the signed-in user's membership page: name, points, level badge and an experience ring,
 * plus a lottery strip, a grid of redeemable goods and a list of member-only cars, each filled
 * from a POST endpoint under base_url. onCreate finds the views and then fires the requests
 * together behind a waiting dialog. Each response callback fills a shared list or field and posts
 * a numbered message to mHandler, which attaches a fresh adapter, resizes the embedded grid or
 * list to fit its content, and closes the dialog. The two radio groups and the two change buttons
 * do nothing useful until the level list has arrived, because they pick entries of levelLists by
 * index and write the shared level, levelFlage and page fields that the goods and car requests
 * read. After a reload, delayHandler scrolls back to the offset saved in savedScrollY once the new
 * rows have laid out.
 */
package com.evtetec.cars.capital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.capital.adapter.VipChangeMoneyApter;
import com.evtetec.cars.capital.adapter.VipHorizonListAdapter;
import com.evtetec.cars.capital.adapter.VipOnlyCarsAdapter;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.GoodsList;
import com.evtetec.cars.entity.LevelList;
import com.evtetec.cars.entity.Lottery;
import com.evtetec.cars.entity.VipMode;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.util.JsonUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyVipInterestActivity.java
 * 权益
 */
public class MyVipInterestActivity extends SubActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    private HorizontalListView horizontalListView;
    private ScrollGridView vipChangeMoneyGrid;
    private ListViewForScrollView vipOnlyCarsList;
    private VipHorizonListAdapter horizonListAdapter;
    private VipChangeMoneyApter vipChangeMoneyApter;
    private VipOnlyCarsAdapter vipOnlyCarsAdapter;
    private Button changeVipOnlyBtn;
    private Button changeVipMoneyBtn;
    private PagerScrollView mScrollView;
    private ImageView levelIcon;
    private TextView vipName;
    private TextView vipCapital;
    private ImageView levelText;
    private RadioButton btnOne;
    private RadioButton btnTwo;
    private RadioButton btnThree;
    private RadioButton btnFour;
    private RadioGroup group;
    private RadioButton btnOneV;
    private RadioButton btnTwoV;
    private RadioButton btnThreeV;
    private RadioButton btnFourV;
    private RadioGroup groupV;
    /**
     * Level key sent with the goods and car requests; "V0" from initView until getLevelList
     * replaces it with the first entry's key, then rewritten by the radio groups and the change
     * buttons.
     */
    private String level;
    /**
     * Index plus one (1 to 4) of the last level chosen in either radio group, so both change
     * buttons read the same value; for example, picking the second goods level sets it to 2, and a
     * later tap on the car button then requests levelLists.get(1) as well.
     */
    private int levelFlage;
    /**
     * Raw "res" string from getExperience; case 4 of mHandler divides it by 100 to get the ring's
     * fraction.
     */
    private String progress;
    private SmartImageView imgUser;
    /**
     * Last user parsed by userInfo, also pushed into App through setAppUser.
     */
    AppUser appUser;
    protected App app;
    private RelativeLayout rlOnly;
    private RelativeLayout rlChou;
    private RelativeLayout rlTB;
    /**
     * One page counter shared by the lottery, goods and car requests: each first-page loader
     * resets it to 1 and each "More" loader pre-increments it, so loading the first page of one
     * list also rewinds the page the other list's change button will ask for next.
     */
    private int page;
    private HoloCircularProgressBar mProgress;
    /**
     * Created only when the network check passes; mHandler closes it on the first message it
     * handles, whichever request sends it.
     */
    private WaitingDialog pd;
    /**
     * Scroll offset captured just before a reload; delayHandler returns to it 100 ms after the new
     * data is shown, and a value of 0 leaves the view where it is.
     */
    private int savedScrollY;

    /**
     * Appended to by getLotteryList and never cleared; VipHorizonListAdapter is built over this
     * same list.
     */
    private ArrayList<Lottery> lottery = new ArrayList<>();
    /**
     * Level dictionary from getLevelList; its first four entries label the radio buttons and give
     * the keys chosen by index elsewhere, and while it is empty those handlers do nothing.
     */
    private ArrayList<LevelList> levelLists = new ArrayList<>();
    /**
     * Backing list of the goods grid; getTbGoodsList only appends, so callers clear it before a
     * fresh load.
     */
    private ArrayList<GoodsList> goodsLists = new ArrayList<>();
    /**
     * Backing list of the member-only car list; the item click handler indexes it by the clicked
     * position.
     */
    private ArrayList<VipMode> vipLists = new ArrayList<>();

    /**
     * True until the first non-empty goods load, which is the only load that sizes the grid; later
     * loads keep that height and only restore the scroll position.
     */
    private boolean isFirst = true;
    private boolean isSecond = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setAdapter and the requests, since they all use the view fields
        // it assigns.
        setContentView(R.layout.activity_vip_interest);
        initView();
        setAdapter();
        // Without a network the page keeps only what setData filled in from the stored user.
        if (checkNet()) {
            pd = new WaitingDialog(MyVipInterestActivity.this, R.style.theme_customer_progress_dialog);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // The six requests are asynchronous and their callbacks can arrive in any order;
            // getTbGoodsList and getVipList build their parameters now, while level still holds
            // "V0" from initView, because getLevelList's answer has not arrived yet.
            userInfo();
            getLotteryList();
            getLevelList();
            getTbGoodsList();
            getExperience();
            getVipList();
        }

    }

    /**
     * Loads the first page of four member-only cars for the current level; on success vipLists is
     * cleared and refilled and message 6 redraws the list, while an "ok" other than "true",
     * malformed JSON or a network failure shows a toast and sends message 0, which only closes the
     * dialog.
     */
    private void getVipList() {
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("level", level);
        p.put("page", page + "");
        p.put("rows", "4");
        client.post(getString(R.string.base_url) + "/v2_0/userenjoy/appautolist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // The org.json getString call turns a boolean true into "true", so the check
                    // passes whether the server sends the flag as a boolean or as a string.
                    if ("true".equals(json.getString("ok"))) {
                        vipLists.clear();
                        JsonUtil.getArray(json.getJSONArray("res"), VipMode.class, vipLists);
                        mHandler.sendEmptyMessage(6);
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Asks for up to 100 lottery entries in one page and appends them to lottery, then message 1
     * builds the horizontal strip; it is called only from onCreate, so the list starts empty.
     */
    private void getLotteryList() {
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("page", page + "");
        p.put("rows", "100");
        client.post(getString(R.string.base_url) + "/v2_0/advert/rafflelist", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                JsonUtil.getArray(json.getJSONArray("res"), Lottery.class, lottery);
                                mHandler.sendEmptyMessage(1);
                            } else {
                                Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                });

    }

    /**
     * Fetches the user's experience value by uid and keeps it as a string; message 4 turns it into
     * the progress ring's fraction.
     */
    private void getExperience() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", App.getApp().getAppUser().getUid());
        client.post(getString(R.string.base_url) + "/v2_0/integral/getexperience", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                progress = json.getString("res");
                                mHandler.sendEmptyMessage(4);
                            } else {
                                Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                });

    }

    /**
     * Loads page 1 of four goods for the current level and appends them, so the grid shows only
     * the new page because onCheckedChanged and getTbGoodsListMore clear goodsLists before calling
     * this; at startup the list is still empty.
     */
    private void getTbGoodsList() {
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("level", level);
        p.put("page", page + "");
        p.put("rows", "4");
        client.post(getString(R.string.base_url) + "/v2_0/appgoods/goodslist", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                JsonUtil.getArray(json.getJSONArray("res"), GoodsList.class, goodsLists);
                                mHandler.sendEmptyMessage(3);
                            } else {
                                Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Shows the next page of four goods for the current level in place of the current one. If that
     * page comes back empty the list is cleared and getTbGoodsList starts over at page 1, so
     * repeated taps cycle through the pages; for example, with two pages, taps go page 2, then
     * page 3 (empty) which falls back to page 1.
     */
    private void getTbGoodsListMore() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("level", level);
        // Pre-increment, so the first tap after a first-page load asks for page 2.
        p.put("page", ++page + "");
        p.put("rows", "4");
        client.post(getString(R.string.base_url) + "/v2_0/appgoods/goodslist", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                // The empty check is what wraps paging back to the start instead
                                // of showing an empty grid.
                                if (json.getJSONArray("res").length() == 0) {
                                    goodsLists.clear();
                                    getTbGoodsList();
                                } else {
                                    goodsLists.clear();
                                    JsonUtil.getArray(json.getJSONArray("res"), GoodsList.class, goodsLists);
                                    mHandler.sendEmptyMessage(3);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Loads the level dictionary without parameters. On success it sets level to the first key and
     * labels both radio groups, but sends no handler message, so it never closes the waiting
     * dialog itself.
     */
    private void getLevelList() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        client.post(getString(R.string.base_url) + "/v2_0/autodict/getuserlevel", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                JsonUtil.getArray(json.getJSONArray("res"), LevelList.class, levelLists);
                                // Both radio groups use the same four entries in the same order,
                                // so button n in either group maps to levelLists.get(n - 1).
                                level = levelLists.get(0).getFirstkey();
                                // Needs at least four entries in the response; entries after the
                                // fourth are not shown.
                                btnOne.setText(levelLists.get(0).getParam1());
                                btnTwo.setText(levelLists.get(1).getParam1());
                                btnThree.setText(levelLists.get(2).getParam1());
                                btnFour.setText(levelLists.get(3).getParam1());
                                btnOneV.setText(levelLists.get(0).getParam1());
                                btnTwoV.setText(levelLists.get(1).getParam1());
                                btnThreeV.setText(levelLists.get(2).getParam1());
                                btnFourV.setText(levelLists.get(3).getParam1());
                            } else {
                                Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                });

    }

    /**
     * Finds and wires every view, sets the default level state and fills the header from the user
     * stored in App before any request returns.
     */
    private void initView() {
        app = (App) getApplication();
        // Defaults matching the first radio button, used until the level list or a radio choice
        // replaces them.
        levelFlage = 1;
        level = "V0";
        rlOnly = (RelativeLayout) findViewById(R.id.rlOnly);
        rlChou = (RelativeLayout) findViewById(R.id.rlChou);
        rlTB = (RelativeLayout) findViewById(R.id.rlTB);
        mProgress = (HoloCircularProgressBar) findViewById(R.id.roundProgressBar);
        imgUser = (SmartImageView) findViewById(R.id.imgUser);
        // Once the photo has loaded, it is replaced with a rounded-corner version of the same
        // drawable.
        imgUser.setImageUrl(app.getAppUser().getPhoto(), new SmartImageTask.OnCompleteListener() {
            @Override
            public void onComplete() {
                imgUser.setImageBitmap(
                        ImageReaderUtil.getRoundedCornerBitmap(
                                imgUser.getDrawable()));
            }
        });
        levelIcon = (ImageView) findViewById(R.id.vip_level_icon);
        levelText = (ImageView) findViewById(R.id.vip_level_text);
        vipName = (TextView) findViewById(R.id.vip_name);
        vipCapital = (TextView) findViewById(R.id.vip_capital);
        changeVipOnlyBtn = (Button) findViewById(R.id.change_vip_only_button);
        changeVipMoneyBtn = (Button) findViewById(R.id.change_vip_money_button);
        changeVipMoneyBtn.setOnClickListener(this);
        changeVipOnlyBtn.setOnClickListener(this);
        mScrollView = (PagerScrollView) findViewById(R.id.scroll_view);

        horizontalListView = (HorizontalListView) findViewById(R.id.vip_interest_horizonlist);

        vipOnlyCarsList = (ListViewForScrollView) findViewById(R.id.vip_only_cars_list);
        vipChangeMoneyGrid = (ScrollGridView) findViewById(R.id.change_money_grid);

        // The grid and list sit inside the scroll view; taking them out of focus keeps them from
        // pulling the scroll position to themselves when their content changes.
        vipChangeMoneyGrid.setFocusable(false);
        vipOnlyCarsList.setFocusable(false);

        vipChangeMoneyGrid.setOnItemClickListener(this);
        // The clicked position indexes vipLists directly, which lines up because the adapter set
        // in mHandler is built over that same list.
        vipOnlyCarsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                VipMode mode = vipLists.get(position);
                startActivity(new Intent(MyVipInterestActivity.this, VipCarDetailActivity.class).putExtra("aid", mode.getEid()));
            }
        });
        // Move gestures on the car list are consumed in onTouch, so dragging over the list does
        // not scroll it.
        vipOnlyCarsList.setOnTouchListener(this);
        btnOne = (RadioButton) findViewById(R.id.levelOne);
        btnTwo = (RadioButton) findViewById(R.id.levelTwo);
        btnThree = (RadioButton) findViewById(R.id.levelThree);
        btnFour = (RadioButton) findViewById(R.id.levelFour);
        group = (RadioGroup) findViewById(R.id.change_money_radio);
        // Both radio groups report to the same onCheckedChanged, which tells them apart by the
        // checked button's id.
        group.setOnCheckedChangeListener(this);

        btnOneV = (RadioButton) findViewById(R.id.oneV);
        btnTwoV = (RadioButton) findViewById(R.id.twoV);
        btnThreeV = (RadioButton) findViewById(R.id.threeV);
        btnFourV = (RadioButton) findViewById(R.id.fourV);
        groupV = (RadioGroup) findViewById(R.id.vip_only_radio);
        groupV.setOnCheckedChangeListener(this);
        // Runs before userInfo's response, so the header shows the user data App already held.
        setData();
        setVisibleorGone();
    }

    /**
     * Each of the three sections is shown for "enable", hidden for "disable", and left as the
     * layout set it for any other value.
     */
    private void setVisibleorGone() {
        if (App.menu.getMember().equals("enable")) {
            rlOnly.setVisibility(View.VISIBLE);
        } else if (App.menu.getMember().equals("disable")) {
            rlOnly.setVisibility(View.GONE);
        }
        if (App.menu.getLottery().equals("enable")) {
            rlChou.setVisibility(View.VISIBLE);
        } else if (App.menu.getLottery().equals("disable")) {
            rlChou.setVisibility(View.GONE);
        }
        if (App.menu.getConsume().equals("enable")) {
            rlTB.setVisibility(View.VISIBLE);
        } else if (App.menu.getConsume().equals("disable")) {
            rlTB.setVisibility(View.GONE);
        }
    }

    /**
     * The display name is the company name for "appseller" and the personal name for the other
     * four user types listed; for any other type the layout's text stays.
     */
    private void setData() {
        if ("appseller".equals(app.getAppUser().getUserType())) {
            vipName.setText(app.getAppUser().getCompanyName());
        }
        if ("salesman".equals(app.getAppUser().getUserType())) {
            vipName.setText(app.getAppUser().getName());
        }
        if ("appbuyer".equals(app.getAppUser().getUserType())) {
            vipName.setText(app.getAppUser().getName());
        }
        if ("apppersonal".equals(app.getAppUser().getUserType())) {
            vipName.setText(app.getAppUser().getName());
        }
        if ("cardealer".equals(app.getAppUser().getUserType())) {
            vipName.setText(app.getAppUser().getName());
        }
        vipCapital.setText(app.getAppUser().getIntegral());
        // Levels V0 to V3 select badge images 1 to 4; any other level leaves the layout's images,
        // and a null level would throw here.
        if (app.getAppUser().getLevel().equals("V0")) {
            levelIcon.setImageResource(R.drawable.vip_level1_icon);
            levelText.setImageResource(R.drawable.vip_level1_text);
        }
        if (app.getAppUser().getLevel().equals("V1")) {
            levelIcon.setImageResource(R.drawable.vip_level2_icon);
            levelText.setImageResource(R.drawable.vip_level2_text);
        }
        if (app.getAppUser().getLevel().equals("V2")) {
            levelIcon.setImageResource(R.drawable.vip_level_icon3);
            levelText.setImageResource(R.drawable.vip_level3_text);
        }
        if (app.getAppUser().getLevel().equals("V3")) {
            levelIcon.setImageResource(R.drawable.vip_level4_icon);
            levelText.setImageResource(R.drawable.vip_level4_text);
        }
    }

    /**
     * If no adapter has been attached yet, both helpers return without resizing; mHandler calls
     * them again once data arrives.
     */
    private void setAdapter() {
        setGridViewHeightBasedOnChildren(vipChangeMoneyGrid);
        setListViewHeightBasedOnChildren(vipOnlyCarsList);
    }

    /**
     * 固定ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Nothing to measure without an adapter, so the layout height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is inflated and measured on its own to add up the full height, so the list
        // needs no scrolling inside the scroll view.
        int len = listAdapter.getCount();// 获取listview的行数
        for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both specs measures the row unconstrained, which gives its natural
            // height.
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: for example, four rows of 120 px with 2 px
        // dividers give 480 + 3 × 2 = 486 px. With an empty adapter the total is minus one divider
        // height.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }


    /**
     * 固定GridView高度
     *
     * @param listView
     */
    public void setGridViewHeightBasedOnChildren(GridView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // No adapter means nothing to size, so the grid keeps its current height.
        if (listAdapter == null) {
            return;
        }
        // 固定列数
        int col = 2;
        // Only the first item of each two-column row is measured, so rows are assumed to be as
        // tall as their first item; for example, five items of 200 px measure items 0, 2 and 4,
        // giving 600 + 50 = 650 px.
        int totalHeight = 0;
        // i每次加col，每行只计算第一个item的高度
        for (int i = 0; i < listAdapter.getCount(); i += col) {
            // 获取listview的每一个item
            View listItem = listAdapter.getView(i, null, listView);
            // Unconstrained measure, as in the list helper, so the width the grid gives each
            // column is ignored.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // 获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 设置高度
        params.height = totalHeight + 50;
        // 设置参数
        listView.setLayoutParams(params);
    }

    /**
     * Refreshes the stored user by uid and saves the parsed AppUser back into App. It posts no
     * message, so it neither closes the dialog nor redraws the header that setData filled earlier;
     * malformed JSON is ignored silently.
     */
    private void userInfo() {
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", App.getApp().getAppUser().getUid());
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
                                appUser = new Gson().fromJson(
                                        json.getString("res"),
                                        type);
                                // Later reads of app.getAppUser() or App.getApp().getAppUser(),
                                // such as getExperience's uid, see this object only if they run
                                // after this callback.
                                app.setAppUser(appUser);
                            } else {
                                Toast.makeText(MyVipInterestActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(MyVipInterestActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Created on the main thread, so every redraw below runs there. It overrides dispatchMessage,
     * so each message goes through this switch and then closes the waiting dialog; message 0 only
     * closes the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // A new adapter is built over the lottery list each time this message arrives.
                case 1:
                    horizonListAdapter = new VipHorizonListAdapter(MyVipInterestActivity.this, lottery);
                    horizontalListView.setAdapter(horizonListAdapter);
                    horizonListAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    horizonListAdapter.notifyDataSetChanged();
                    break;
                // The goods grid gets a new adapter over goodsLists on every load; an empty result
                // leaves the grid sized and scrolled as it was.
                case 3:
                    vipChangeMoneyApter = new VipChangeMoneyApter(MyVipInterestActivity.this, goodsLists);
                    vipChangeMoneyGrid.setAdapter(vipChangeMoneyApter);
                    vipChangeMoneyApter.notifyDataSetChanged();
                    if (goodsLists.size() > 0) {
                        if (isFirst) {
                            isFirst = false;
                            // Sized once from the first page; later pages keep this height.
                            setGridViewHeightBasedOnChildren(vipChangeMoneyGrid);
                        } else {
                            // A 100 ms delay lets the new items lay out before the scroll view
                            // returns to the offset saved in savedScrollY.
                            delayHandler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                    break;
                // The "res" string is read as a percentage: "45" becomes 0.45 of the ring. A
                // non-numeric value would throw NumberFormatException here.
                case 4:
                    mProgress.setProgress(Float.parseFloat(progress) / 100);
                    break;
                case 5:
                    vipOnlyCarsAdapter = new VipOnlyCarsAdapter(MyVipInterestActivity.this, vipLists);
                    vipOnlyCarsList.setAdapter(vipOnlyCarsAdapter);
                    horizonListAdapter.notifyDataSetChanged();
                    break;
                // Rebuilds the car list adapter, resizes the list to its new rows, then schedules
                // the scroll restore, so the offset is applied after the resize.
                case 6:
                    vipOnlyCarsAdapter = new VipOnlyCarsAdapter(MyVipInterestActivity.this, vipLists);
                    vipOnlyCarsList.setAdapter(vipOnlyCarsAdapter);
                    vipOnlyCarsAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(vipOnlyCarsList);
                    // Unlike the goods case, the car list is resized and restored on every load,
                    // including the first.
                    delayHandler.sendEmptyMessageDelayed(1, 100);
                    break;
            }
            // Any message, success or error, ends the wait, so the dialog closes when the first
            // handled response arrives even if others are still pending.
            if (pd != null && pd.isShowing()) {
                pd.cancel();
            }
        }
    };

    /**
     * Restores the scroll position after a reload. A savedScrollY of 0 means no offset was saved, so
     * case 1 leaves the view where it is.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mScrollView.smoothScrollTo(0, 0);
                    break;
                case 1:
                    if (savedScrollY != 0)
                        mScrollView.smoothScrollTo(0, savedScrollY);
                    break;
            }
        }
    };

    /**
     * Switching either group's level rewrites level and levelFlage, clears that group's list,
     * saves the scroll offset and reloads page 1 for the new level; the first four ids serve the
     * car group and the last four the goods group.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Before getLevelList has answered there are no keys to pick, so the choice is ignored and
        // no request is sent.
        if (levelLists.isEmpty()) return;
        switch (checkedId) {
            case R.id.oneV:
                level = levelLists.get(0).getFirstkey();
                levelFlage = 1;
                vipLists.clear();
                // Saved before the list is cleared and reloaded, so the handler can return the
                // view to the same place afterwards.
                savedScrollY = mScrollView.getScrollY();
                getVipList();
                break;
            case R.id.twoV:
                level = levelLists.get(1).getFirstkey();
                levelFlage = 2;
                vipLists.clear();
                savedScrollY = mScrollView.getScrollY();
                getVipList();
                break;
            case R.id.threeV:
                level = levelLists.get(2).getFirstkey();
                levelFlage = 3;
                vipLists.clear();
                savedScrollY = mScrollView.getScrollY();
                getVipList();
                break;
            case R.id.fourV:
                level = levelLists.get(3).getFirstkey();
                levelFlage = 4;
                vipLists.clear();
                savedScrollY = mScrollView.getScrollY();
                getVipList();
                break;

            case R.id.levelOne:
                level = levelLists.get(0).getFirstkey();
                levelFlage = 1;
                goodsLists.clear();
                savedScrollY = mScrollView.getScrollY();
                getTbGoodsList();
                break;
            case R.id.levelTwo:
                level = levelLists.get(1).getFirstkey();
                levelFlage = 2;
                goodsLists.clear();
                savedScrollY = mScrollView.getScrollY();
                getTbGoodsList();
                break;
            case R.id.levelThree:
                level = levelLists.get(2).getFirstkey();
                levelFlage = 3;
                goodsLists.clear();
                savedScrollY = mScrollView.getScrollY();
                getTbGoodsList();
                break;
            case R.id.levelFour:
                level = levelLists.get(3).getFirstkey();
                levelFlage = 4;
                goodsLists.clear();
                savedScrollY = mScrollView.getScrollY();
                getTbGoodsList();
                break;
            default:
                break;
        }
    }

    /**
     * Both change buttons first re-derive level from levelFlage, then request the next page of
     * their own list; a choice made in either radio group therefore decides which level the button
     * uses.
     */
    @Override
    public void onClick(View view) {
        // Until the level list has loaded, the current level (initially "V0") is kept.
        int flag = levelLists.isEmpty() ? 0 : levelFlage;
        switch (view.getId()) {
            case R.id.change_vip_only_button:
                if (flag == 1)
                    level = levelLists.get(0).getFirstkey();
                if (flag == 2)
                    level = levelLists.get(1).getFirstkey();
                if (flag == 3)
                    level = levelLists.get(2).getFirstkey();
                if (flag == 4)
                    level = levelLists.get(3).getFirstkey();
                // Saved so the delayed scroll in mHandler can put the view back after the new page
                // is shown.
                savedScrollY = mScrollView.getScrollY();
                vipOnlyCarsList.setFocusable(false);

                // Uses the shared page counter, so it continues from whichever first-page load ran
                // last, not necessarily the car list's own.
                getVipListMore();
                break;
            case R.id.change_vip_money_button:
                if (flag == 1)
                    level = levelLists.get(0).getFirstkey();
                if (flag == 2)
                    level = levelLists.get(1).getFirstkey();
                if (flag == 3)
                    level = levelLists.get(2).getFirstkey();
                if (flag == 4)
                    level = levelLists.get(3).getFirstkey();
                savedScrollY = mScrollView.getScrollY();
                vipChangeMoneyGrid.setFocusable(false);
                getTbGoodsListMore();
                break;
        }
    }

    /**
     * Same request as getVipList with the page pre-incremented; an empty page clears the list and
     * starts again at page 1, so taps cycle through the pages, and any other result replaces the
     * list and sends message 6.
     */
    private void getVipListMore() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("level", level);
        p.put("page", ++page + "");
        p.put("rows", "4");
        client.post(getString(R.string.base_url) + "/v2_0/userenjoy/appautolist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        // An empty result is the wrap point back to the first page.
                        if (json.getJSONArray("res").length() == 0) {
                            vipLists.clear();
                            getVipList();
                        } else {
                            vipLists.clear();
                            JsonUtil.getArray(json.getJSONArray("res"), VipMode.class, vipLists);
                            mHandler.sendEmptyMessage(6);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Opens the exchange screen for the tapped goods item; items whose stock is exactly "0" do
     * nothing, and a null stock would throw.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(this, GoodsExchangeActivity.class);
        if (!goodsLists.get(position).getStock().equals("0")) {
            intent.putExtra("id", goodsLists.get(position).getId());
            startActivity(intent);
        }
    }

    /**
     * Registered only on the car list; drag moves are consumed so the list does not scroll, and
     * any other action is passed to the activity's onTouchEvent, whose result is returned.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return true;
            default:
                return super.onTouchEvent(motionEvent);
        }
    }
}
