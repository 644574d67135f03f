/*
 * A RelativeLayout that shows a grid of brands fetched from the server and reports the tapped
 * Brand to a listener. The one- and two-argument constructors call initData, which inflates
 * hot_brand, binds an adapter over the empty hotBrandList, wires the click handler and then starts
 * the GET request. When the reply reports ok as "true", the list field and the adapter are both
 * replaced. The click handler reads the list field, so taps always index the list that the grid
 * currently shows.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.adapter.HotBrandAdapter;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotBrand extends RelativeLayout {

    private Context mContext = null;

    private RelativeLayout layout = null;

    private HotBrandAdapter adapter;

    private GridView gridView;

    private ArrayList<Brand> hotBrandList = new ArrayList<Brand>();

    /**
     * Null until setmOnHotBrandItemClick is called; taps are ignored while it is null.
     */
    private HotBrandItemClick mOnHotBrandItemClick;

    public HotBrandItemClick getmOnHotBrandItemClick() {
        return mOnHotBrandItemClick;
    }

    public void setmOnHotBrandItemClick(HotBrandItemClick mOnHotBrandItemClick) {
        this.mOnHotBrandItemClick = mOnHotBrandItemClick;
    }

    public HotBrand(Context context) {
        this(context, null);
    }

    /**
     * Runs initData, which also starts the request. The one-argument constructor reaches here with
     * null attrs.
     */
    public HotBrand(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initData();
    }

    public HotBrand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void initData() {
        layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.hot_brand, this);
        gridView = (GridView) layout.findViewById(R.id.category_gridview);
        // The transparent selector hides the grid's default highlight on pressed or selected
        // cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new HotBrandAdapter(mContext, hotBrandList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnHotBrandItemClick != null) {
                    // Reads the field rather than a captured list, because onSuccess swaps in a
                    // new list and a new adapter together.
                    Brand chooseBrand =hotBrandList.get(position);
                    chooseBrand.getBid();
                    mOnHotBrandItemClick.onHotBrandItemClick(chooseBrand);
                }
            }
        });
        getHotBrandlist();
    }

    private void getHotBrandlist() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(mContext);
        // The host comes from the base_url string resource, with rows=10 appended as a query
        // parameter.
        String url = mContext.getString(R.string.base_url) + "/auto/hotbrand?rows=10";
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // Only a literal "true" in the ok field counts as success. Any other value
                    // shows the server's message field instead.
                    if (("true").equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<Brand>>() {
                        }.getType();
                        hotBrandList = new Gson().fromJson(json.getString("res"), type);
                        // A new adapter is built because the old one still holds the previous list
                        // object.
                        adapter = new HotBrandAdapter(mContext, hotBrandList);
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext.getApplicationContext(), json.getString("message"), 1000).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing ok, res or message key, is shown as the
                    // exception text in a toast.
                    Toast.makeText(mContext.getApplicationContext(), e.toString(), 1000).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed request only reaches the superclass, so the grid keeps whatever it last
                // showed.
                super.onFailure(error, content);
            }
        });

    }

    /**
     * Callback for a tapped grid cell. It receives the Brand at that position.
     */
    public interface HotBrandItemClick {
        public void onHotBrandItemClick(Brand item);
    }

}
