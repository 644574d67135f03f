/*
 * Shows the car models of one series as a list grouped by year. onCreateView reads the brand,
 * series and title from the fragment arguments. It then posts the series id to the server's
 * automodellist endpoint. A successful response is parsed with Gson into AutoMode objects and
 * bound to a new YearsAdapter, which shows a year header only on the first row of each year group.
 * Tapping a row passes the brand, series and chosen model to the SerItemClick callback, which must
 * be set through setmSerItemClick before any row is tapped.
 */
package com.evtetec.cars.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.AutoMode;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.entity.Country;
import com.evtetec.cars.entity.SeriesEntity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoModeFragment extends SubFragment {

	/**
	 * Series received in the arguments; its sid is the key sent to the server, and the same object
	 * is passed back on every row click.
	 */
	private SeriesEntity entity;
	private ListView serialListView;
	private YearsAdapter adapter;
	private TextView b_name;
	private SmartImageView b_logo;
	private Brand brand;
	private String title;
	private Context context;

	public interface SerItemClick {
		void onSerItemClick(Brand brand, SeriesEntity series, AutoMode mMode);
	}

	private SerItemClick mSerItemClick;

	public SerItemClick getmSerItemClick() {
		return mSerItemClick;
	}

	public void setmSerItemClick(SerItemClick mSerItemClick) {
		this.mSerItemClick = mSerItemClick;
	}

	ArrayList<Country> countryList = new ArrayList<Country>();
	ArrayList<AutoMode> list = new ArrayList<AutoMode>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_series, container, false);
		b_name = (TextView) view.findViewById(R.id.b_name);
		b_logo = (SmartImageView) view.findViewById(R.id.b_logo);
		// screenWidth and view are inherited from SubFragment, and the fragment itself is
		// registered as the touch listener of its root view.
		screenWidth = container.getWidth();
		view.setOnTouchListener(this);
		serialListView = (ListView) view.findViewById(R.id.serial_list);
		setListener();
		// The arguments must carry "brand", "entity" and "title"; entity must be non-null because
		// its sid is read below.
		brand = (Brand) getArguments().getSerializable("brand");
		entity = (SeriesEntity) getArguments().getSerializable("entity");
		title = getArguments().getString("title");
		b_name.setText(title);
		// The header shows only the title text, so the logo is hidden.
		b_logo.setVisibility(View.GONE);
		getAutoMode(entity.getSid());
		return view;
	}

	/**
	 * 获取汽车型号
	 * 
	 * @param id
	 */
	private void getAutoMode(String id) {
		// The request is asynchronous, so the list stays empty until onSuccess binds an adapter;
		// failures and non-"ok" replies leave it empty.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getActivity().getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", id);
		client.post(getString(R.string.base_url) + "/auto/automodellist", p,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// The server flags success with the string "true" under "ok"; the
							// models themselves are the JSON array under "res".
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AutoMode>>() {
								}.getType();
								ArrayList<AutoMode> list = new Gson()
										.fromJson(json.getString("res"), type);
								// A new adapter is built on each response and wraps the freshly
								// parsed list directly.
								adapter = new YearsAdapter(getActivity(), list);
								serialListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

					}
				});
	}

	private void setListener() {
		serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adapter is only assigned once a response arrives, and rows only exist after
				// that, so a tapped row always has an adapter behind it.
				AutoMode mMode = (AutoMode) adapter.getItem(position);
				mSerItemClick.onSerItemClick(brand, entity, mMode);
			}

		});
	}

	/**
	 * Decides per row whether to show a year header by comparing the row with the first row that
	 * shares its year key.
	 */
	class YearsAdapter extends BaseAdapter {
		private Context mContext;
		private List<AutoMode> list = null;

		public YearsAdapter(Context mContext, ArrayList<AutoMode> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@SuppressWarnings("unchecked")
		public void updateListView(List<AutoMode> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			final AutoMode mContent = list.get(position);
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.s_item_add, null);
				viewHolder.serial_name = (TextView) view
						.findViewById(R.id.serial_name);
				viewHolder.tvLetter = (TextView) view
						.findViewById(R.id.catalog);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// The year text is set on every row, and the section check below then decides whether
			// that header is visible.
			viewHolder.tvLetter.setText(mContent.getYear());
			viewHolder.serial_name.setText(mContent.getCnname());

			// 根据position获取年份第4个字符的Char值作为分类
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类字符首次出现的位置，则显示年份标题
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getYear());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}

			return view;

		}

		final class ViewHolder {
			TextView serial_name;
			TextView tvLetter;
		}

		/**
		 * Uses the char code of the fourth character of the year as the section key, so every year
		 * string must be at least 4 characters long. For example, "2014" gives the key '4'.
		 */
		public int getSectionForPosition(int position) {
			String str = list.get(position).getYear();
			return str.charAt(3);
		}

		/**
		 * Scans linearly from the top and returns the first row whose year's fourth character
		 * matches, or -1. For years "2014", "2014", "2015", section '4' returns 0, so row 0 shows
		 * its header, row 1 hides it, and row 2 shows "2015".
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getYear();
				char fourthChar = sortStr.toUpperCase().charAt(3);
				if (fourthChar == section) {
					return i;
				}
			}

			return -1;
		}

	}
}
