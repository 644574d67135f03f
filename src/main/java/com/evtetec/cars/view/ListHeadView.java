/*
 * A header view that combines an ad carousel with a grid of recommended shops. Construction
 * inflates view_list_head and starts two independent POST requests, whose completion order is not
 * fixed. The ad reply fills msgList, and addData turns it into one SmartImageView page and one
 * CheckBox dot per ad. The pager listener keeps the checked dot in step and schedules the next
 * advance through mHandler, where callback sets nextPage as the current item. That fires
 * onPageSelected again, which forms the loop. Detaching cancels the pending advance, and
 * reattaching re-posts it once the loop has started.
 */
package com.evtetec.cars.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.WebActivity;
import com.evtetec.cars.adapter.CarPageAdapter;
import com.evtetec.cars.capital.ScrollGridView;
import com.evtetec.cars.entity.AdItem;
import com.evtetec.cars.entity.RecomShop;
import com.evtetec.cars.shop.ShopAdapter;
import com.evtetec.cars.shop.ShopDetailActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListHeadView extends LinearLayout {
    private Context context;
    /**
     * Page that callback will move the pager to. It is set by the page listener before each post.
     */
    private int nextPage;
    private ArrayList<AdItem> msgList = new ArrayList<AdItem>();
    /**
     * Guards the first auto-advance in onPageScrolled so it is scheduled only once; after that,
     * onPageSelected drives the timer, and onAttachedToWindow restarts it after a detach.
     */
    private boolean isStart ;
    private int i = 0;

    private ScrollGridView grid_shop;
    private ShopAdapter adapter;

    private CarPageAdapter mCarPageAdapter;
    private ViewPager mDetailViewpagerView;
    private ArrayList<SmartImageView> images;
    /**
     * Delay in milliseconds between automatic advances.
     */
    private long delayTime = 3000;
    private LinearLayout tip_layout;
    /**
     * One dot per ad page, in the same order as images, so a page index is also a dot index.
     */
    ArrayList<CheckBox> tips = new ArrayList<CheckBox>();
    /**
     * Index of the currently checked dot. It starts at 0, matching the dot checked in addData.
     */
    private int lastIndex;


    private ArrayList<RecomShop> shopList = new ArrayList<>();

    public ListHeadView(Context context) {
        super(context);
        initView(context);
    }

    public ListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public ListHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_list_head, this);
        tip_layout = (LinearLayout) findViewById(R.id.tip_layout);
        mDetailViewpagerView = (ViewPager) findViewById(R.id.viewpaper);
        grid_shop = (ScrollGridView) findViewById(R.id.grid_shop);
        grid_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes shopList, which is the same list object handed to ShopAdapter,
                // because getMallList refills it in place.
                Intent intent = new Intent(context, ShopDetailActivity.class).putExtra("aid",shopList.get(position).getAid());
                context.startActivity(intent);
            }
        });

        getAd();
        getMallList();
    }

    private void getAd() {

        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getContext().getApplicationContext());
        RequestParams p = new RequestParams();
        // POST with no parameters. Ads are handled only when ok is "true".
        client.post(getContext().getString(R.string.base_url) + "/auto/getadvert", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if (("true").equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<AdItem>>() {
                        }.getType();
                        ArrayList<AdItem> mItemList = new Gson().fromJson(json.getString("res"), type);
                        // The list is refilled in place rather than replaced.
                        msgList.clear();
                        msgList.addAll(mItemList);
                        addData();
                    }
                } catch (JSONException e) {
                    // JSON errors only print to standard output, and the carousel stays as it was.
                    System.out.println("aaa");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    private void getMallList() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getContext().getApplicationContext());
        RequestParams p = new RequestParams();
        client.post(getContext().getString(R.string.base_url) + "/auto/recommend/recommendautolist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if (("true").equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<RecomShop>>() {
                        }.getType();
                        ArrayList<RecomShop> mItemList = new Gson().fromJson(json.getString("res"), type);
                        shopList.clear();
                        shopList.addAll(mItemList);
                        // An empty result leaves the grid's previous adapter, or no adapter at
                        // all, in place.
                        if(shopList.size()>0){
                            adapter = new ShopAdapter(context,shopList);
                            grid_shop.setAdapter(adapter);
                        }

                    }
                } catch (JSONException e) {
                    System.out.println("aaa");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    private void addData() {
        images = new ArrayList<SmartImageView>();
        for (AdItem mAdItem : msgList
                ) {
            SmartImageView imageView1 = new SmartImageView(getContext());
            imageView1.setImageUrl(mAdItem.getImg());
            // The untagged slot holds the link and the key_bt slot holds the title. The click
            // handler reads both back from the view.
            imageView1.setTag(mAdItem.getHref());
            imageView1.setTag(R.id.key_bt, mAdItem.getTitle());
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ads without a link do nothing when tapped.
                    if (v.getTag() == null || ("").equals(v.getTag().toString())) {
                        return;
                    }
                    // Opens WebActivity with the link as url and the title as title, using "" when
                    // there is no title.
                    getContext().startActivity(new Intent(context, WebActivity.class).putExtra("url", v.getTag().toString()).putExtra("title", v.getTag(R.id.key_bt) == null ? "" : v.getTag(R.id.key_bt).toString()));
                }
            });
            images.add(imageView1);
            //创建指示点
            creatOrderView();
        }

        // With a single ad, no dot is checked.
        if (tips.size() > 1) {
            tips.get(0).setChecked(true);
        }


        mCarPageAdapter = new CarPageAdapter(images);
        mDetailViewpagerView.setAdapter(mCarPageAdapter);
        // This listener drives the auto-advance timer. Without it, the carousel never moves on its
        // own.
        mDetailViewpagerView.setOnPageChangeListener(detailViewPagerListener);
        mCarPageAdapter.notifyDataSetChanged();
    }

    private void creatOrderView() {
        View detailContent = LayoutInflater.from(context).inflate(R.layout.tip_item, null);
        tips.add((CheckBox) detailContent);
        tip_layout.addView(detailContent);
    }

    private ViewPager.OnPageChangeListener detailViewPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // The first scroll callback schedules one jump to page 1 after delayTime. Later
            // advances are scheduled from onPageSelected, all through mHandler.
            if (!isStart) {
                isStart = true;
                nextPage = 1;
                mHandler.postDelayed(callback, delayTime);
            }
        }

        @Override
        public void onPageSelected(int i) {
            tips.get(lastIndex).setChecked(false);
            lastIndex=i;
            tips.get(lastIndex).setChecked(true);
            // The last-page test comes first, so it wins over the fixed cases. With 5 images the
            // order is 0→1→2→3→4→0. With 2 images, page 1 wraps to 0 rather than going to 2. Every
            // other branch yields i + 1.
            if (i == images.size() - 1) {
                nextPage = 0;//重新跳到第一个
            }else if(i==1){
                nextPage = 2;//跳到第三个
            }else if(i==2){
                nextPage = 3;//跳到第四个
            }else if(i==0){
                nextPage = 1;//跳到第二个
            }else if(i==3){
                nextPage = 4;//跳到第五个
            }else{
                nextPage = i + 1;
            }
            // Cancels the pending advance before posting, so only one is queued. A manual swipe
            // also restarts the full 3000 ms wait.
            mHandler.removeCallbacks(callback);
            mHandler.postDelayed(callback, delayTime);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Created with no looper argument, so it runs callbacks on the thread that constructed this
     * view.
     */
    private Handler mHandler = new Handler();

    private Runnable callback = new Runnable() {
        @Override
        public void run() {
            // If nextPage equals the current page, as with a single ad, onPageSelected is not
            // called and no further advance is scheduled.
            mDetailViewpagerView.setCurrentItem(nextPage);

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first scroll callback nothing has started, so onPageScrolled is left to start
        // the timer.
        if (isStart) {
            mHandler.removeCallbacks(callback);
            mHandler.postDelayed(callback, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the pending advance so the handler does not keep moving a detached pager.
        mHandler.removeCallbacks(callback);
        super.onDetachedFromWindow();
    }
}
