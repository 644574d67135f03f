/*
 * Shows the series of the brand passed in the arguments under "brand", with the brand's name and
 * logo above the list. getSerial posts the brand's bid to the serieslist endpoint, and on success
 * attaches a new SeriesListAdapter over the parsed list. A tap forwards the brand and the chosen
 * series to the SerItemClick set through setmSerItemClick. The adapter puts a header above each
 * run of rows that share the same auto_version.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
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

public class SeriesListFragment extends SubFragment {

	/**
	 * Must be set through setmSerItemClick before a row is tapped, because the click handler calls
	 * it without a null check.
	 */
	private SerItemClick mSerItemClick;
	private ListView serialListView;
	private SeriesListAdapter adapter;
	private Context context;
	private TextView b_name;
	private SmartImageView b_logo;
	private Brand brand;

	public SerItemClick getmSerItemClick() {
		return mSerItemClick;
	}

	public void setmSerItemClick(SerItemClick mSerItemClick) {
		this.mSerItemClick = mSerItemClick;
	}

	ArrayList<Country> countryList = new ArrayList<Country>();
	ArrayList<SeriesEntity> list = new ArrayList<SeriesEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = this.getActivity();
		view = inflater.inflate(R.layout.fragment_series, container, false);
		b_name = (TextView) view.findViewById(R.id.b_name);
		b_logo = (SmartImageView) view.findViewById(R.id.b_logo);
		screenWidth = container.getWidth();
		view.setOnTouchListener(this);
		serialListView = (ListView) view.findViewById(R.id.serial_list);
		// The click listener can be attached before any adapter exists, because it reads the
		// adapter field only when a row is tapped.
		setListener();
		// The arguments must carry a Serializable Brand under "brand", since its name, logo and
		// bid are read straight away.
		brand = (Brand) getArguments().getSerializable("brand");

		b_name.setText(brand.getCnname());
		b_logo.setImageUrl(brand.getLogo());
		getSerial(brand.getBid());
		return view;
	}

	private void getSerial(String id) {
		final AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getActivity().getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("bid", id);

		client.post(this.getString(R.string.base_url) + "/auto/serieslist", p,
				new AsyncHttpResponseHandler() {

					// When ok is not "true", or the JSON cannot be parsed, no adapter is set and
					// the list stays empty. onFailure likewise adds nothing to the superclass
					// handling.
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<SeriesEntity>>() {
								}.getType();
								ArrayList<SeriesEntity> list = new Gson()
										.fromJson(json.getString("res"), type);
								// Each response replaces the adapter rather than updating the
								// previous one.
								adapter = new SeriesListAdapter(getActivity(),
										list);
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

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the parsed list directly, because this ListView has no
				// offset row.
				SeriesEntity mSerial = (SeriesEntity) adapter.getItem(position);
				mSerItemClick.onSerItemClick(brand, mSerial);
			}
		});

	}

	/**
	 * Inflates rows through a ViewHolder kept in the view tag. The section methods work on the
	 * first character of auto_version.
	 */
	class SeriesListAdapter extends BaseAdapter implements SectionIndexer {
		private Context mContext;
		private List<SeriesEntity> list = null;

		public SeriesListAdapter(Context mContext, ArrayList<SeriesEntity> list) {
			this.mContext = mContext;
			this.list = list;
		}

		public void updateListView(List<SeriesEntity> list) {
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

		/**
		 * A recycled row view already carries its ViewHolder in its tag, so it is reused instead
		 * of inflating and looking up views again.
		 */
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder;
			final SeriesEntity mContent = list.get(position);
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.s_item_add, null);
				viewHolder.serial_name = (TextView) view
						.findViewById(R.id.serial_name);
				viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// A header is shown on the first row and wherever auto_version differs from the row
			// before it.
			if (position == 0 || !mContent.getAuto_version().equals(
					list.get(position - 1).getAuto_version())) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getAuto_version());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			viewHolder.serial_name.setText(this.list.get(position).getCnname());
			return view;

		}

		final class ViewHolder {
			TextView tvLetter;
			TextView serial_name;
		}

		public int getSectionForPosition(int position) {
			// Returns the character code of the first auto_version character, without uppercasing
			// it. For example, "A6" gives 65.
			return list.get(position).getAuto_version().charAt(0);
		}

		/**
		 * This is a linear scan over the list. The row's first character is uppercased before it
		 * is compared with the section.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getAuto_version();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			// -1 means that no row starts the section.
			return -1;
		}

		/**
		 * Trims the string, takes its first character and uppercases it, then returns it if it is
		 * A to Z and "#" otherwise. For example, " bmw" gives "B" and "3 series" gives "#".
		 */
		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}

	/**
	 * Implemented by whoever is set through setmSerItemClick, and receives the brand with the
	 * tapped series.
	 */
	public interface SerItemClick {
		public void onSerItemClick(Brand brand, SeriesEntity entity);
	}

}
