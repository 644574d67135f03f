/*
 * Lets the user pick a car brand from a letter-indexed list topped by a hot-brands header, then a
 * series, and opens the search-result screen for it. Picking a brand, or the history button,
 * places a fragment in fragment_container under the tag "last" and shows the container. The back
 * key, the on-screen back button and the series fragment's touch-back callback all look that tag
 * up to animate the fragment out and hide the container. The brand list starts from the
 * application's list and is refreshed in place from the server; choosing a series saves a
 * "name:sid" history entry that later reopens the same sid.
 */
package com.evtetec.cars;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.BrandAdapter;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.entity.SerialCount;
import com.evtetec.cars.fragment.HistoryFragment;
import com.evtetec.cars.fragment.SeAndTyFragment;
import com.evtetec.cars.fragment.SubFragment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.HistorySP;
import com.evtetec.cars.view.HotBrand;
import com.evtetec.cars.view.HotSideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandActivity extends SubActivity implements SeAndTyFragment.SerItemClick, HotBrand.HotBrandItemClick,
        HistoryFragment.HistoryItemClick, TouchBackListener {
    private HotSideBar sideBar;
    private TextView dialog;
    private BrandAdapter adapter;

    private Context context;

    private List<Brand> listBrand;
    private ListView brandListView;
    private FrameLayout fragment_container;

    /**
     * bid is the brand last opened in goSeriesFrg and is forwarded by noSer; both fields start
     * null.
     */
    String bid, sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        initViews();
        context = getApplicationContext();
    }

    // 加载View
    private void initViews() {
        sideBar = (HotSideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new HotSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {

                // The "热" sidebar entry is looked up as section 'a'; for any other entry its first
                // character is used, and -1 (no brand under it) leaves the list where it is.
                if ("热".equals(s)) {
                    s = "a";
                }
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                     brandListView.setSelection(position);
                }

            }
        });

        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        brandListView = (ListView) findViewById(R.id.brand_list);

        // ---加---热门品牌
        HotBrand hotBrand = new HotBrand(this);
        hotBrand.getmOnHotBrandItemClick();
        hotBrand.setmOnHotBrandItemClick(this);
        // The header occupies ListView position 0, so every brand row sits one place after its
        // adapter index.
        brandListView.addHeaderView(hotBrand);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the hot-brand header; a tap at position 3 reads adapter item 2.
                if (position < 1) {
                    return;
                }
                Brand chooseBrand = (Brand) adapter.getItem(position - 1);
                goSeriesFrg(chooseBrand);
            }

        });
        // The list comes from the application object and must be an ArrayList at runtime for the
        // cast below; getHasBrandlist later refills this same object.
        listBrand = app.getHasBrandList();
        adapter = new BrandAdapter(this, (ArrayList<Brand>) listBrand);
        brandListView.setAdapter(adapter);
        
        // Runs after the adapter is set, so the cached list is visible until the reply arrives.
        getHasBrandlist();//获取有车品牌
    }
    
    /**
     * 获取有车品牌
     */
    private void getHasBrandlist(){
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        client.get(getString(R.string.base_url) + "/auto/haveautobrand",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String str) {
                        super.onSuccess(str);
                        try {
                            JSONObject json = new JSONObject(str);
                            if ("true".equals(json.getString("ok"))) {
                                Type brandType = new TypeToken<ArrayList<Brand>>() {
                                }.getType();
                                List<Brand> brands = new Gson().fromJson(json.getString("res"),
                                        brandType);
                                // Clears and refills listBrand rather than assigning a new list,
                                // then notifies the adapter; on "ok" not "true", a malformed reply
                                // or a failure the list stays as it was.
                                listBrand.clear();
                                listBrand.addAll(brands);
                                adapter.notifyDataSetChanged();
                            } else
                                Toast.makeText(getApplicationContext(), json.getString("message"),
                                        1000).show();
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.toString(), 1000)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    @SuppressLint("CommitTransaction")
    private void goSeriesFrg(Brand chooseBrand) {
        // Remembered so noSer can search the whole brand later.
        bid = chooseBrand.getBid();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        SeAndTyFragment seriesFragment = new SeAndTyFragment();
        seriesFragment.setmSerItemClick(this);
        seriesFragment.setmTouchBackListener(this);
        Bundle b = new Bundle();
        b.putSerializable("brand", chooseBrand);
        seriesFragment.setArguments(b);
        // Every fragment uses the shared tag "last" so the back handling finds whichever is
        // current; replace removes the previous one.
        ft.replace(R.id.fragment_container, seriesFragment, "last");
        ft.commit();
        // The container is made visible only after the transaction is committed.
        fragment_container.setVisibility(View.VISIBLE);
    }

    public void onFilter(View v) {
        replaceAc(FilterActivity1.class);
    }

    // 不限品牌
    public void noBrand(View v) {
        Brand brand = new Brand();
        brand.setCnname("不限品牌");
        // Starts the search screen with no brand or series in the Intent.
        Intent intent = new Intent(BrandActivity.this, SearchActivity.class);
        startActivity(intent);
    }

    // 不限车系
    public void noSer(View v) {
        // Searches all series of the brand opened last; bid is still null if no brand has been
        // opened.
        startActivity(new Intent(BrandActivity.this, SrchAndFtActivity.class).putExtra("bid", bid).putExtra("sid", sid));
    }

    // 历史搜索
    public void onHistory(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        HistoryFragment hf = new HistoryFragment();
        hf.setmHistoryItemClick(this);
        ft.replace(R.id.fragment_container, hf, "last");
        ft.commit();

        fragment_container.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        Fragment last = getFragmentManager().findFragmentByTag("last");
        // Only when a fragment is under "last" and the container is visible: the fragment animates
        // out, the container fades from opaque to clear over 500 ms and is set INVISIBLE.
        // Otherwise normal back handling runs. The cast needs that fragment to be a SubFragment.
        if (last != null && fragment_container.getVisibility() == View.VISIBLE) {
            ((SubFragment) last).animateFinish(true);
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0);
            mAlphaAnimation.setDuration(500);
            fragment_container.startAnimation(mAlphaAnimation);
            fragment_container.setVisibility(View.INVISIBLE);
        } else
            super.onBackPressed();
    }

    @Override
    public void onBack(View v) {
        Fragment last = getFragmentManager().findFragmentByTag("last");
        // Same logic as onBackPressed, run from the on-screen back button.
        if (last != null && fragment_container.getVisibility() == View.VISIBLE) {
            ((SubFragment) last).animateFinish(true);
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0);
            mAlphaAnimation.setDuration(500);
            fragment_container.startAnimation(mAlphaAnimation);
            fragment_container.setVisibility(View.INVISIBLE);
        } else
            super.onBackPressed();
    }

    /**
     * Called from the series fragment's touch-back callback; unlike the back handlers it checks
     * neither for a fragment nor for visibility, so it relies on a SubFragment sitting under
     * "last".
     */
    private void backFrg() {
        Fragment last = getFragmentManager().findFragmentByTag("last");
        ((SubFragment) last).animateFinish(true);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0);
        mAlphaAnimation.setDuration(500);
        fragment_container.startAnimation(mAlphaAnimation);

        fragment_container.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHotBrandItemClick(Brand chooseBrand) {
        goSeriesFrg(chooseBrand);
    }

    @Override
    public void onHistoryItemClick(String name) {
        // The placeholder line shown for empty history is ignored. Entries have the form "brand
        // series:sid" as saved by onSerItemClick, so "B S:42" yields sid "42".
        if (!"暂时没有搜索记录".equals(name)) {
            fragment_container.setVisibility(View.INVISIBLE);
            String[] res = name.split(":");
            startActivity(new Intent(this, SrchAndFtActivity.class).putExtra("sid", res[1]));
        }
    }

    @Override
    public void onSerItemClick(Brand brand, SerialCount chooseSerial) {
        fragment_container.setVisibility(View.INVISIBLE);
        // Stored as brand name, a space, series name, a colon, then the sid, which
        // onHistoryItemClick splits on ":".
        HistorySP.save(context, brand.getCnname() + " " + chooseSerial.getScnname() + ":" + chooseSerial.getSid());
        Intent intent = new Intent(this, SrchAndFtActivity.class);
        intent.putExtra("sid", chooseSerial.getSid());
        // Besides the sid, the full series and brand objects go along as extras.
        intent.putExtra("chooseSerial", chooseSerial);
        intent.putExtra("brand", brand);
        startActivity(intent);

    }

    @Override
    public void onTouchBackListener() {
        backFrg();
    }

}
