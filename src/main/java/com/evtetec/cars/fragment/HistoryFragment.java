package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.util.HistorySP;

import java.util.ArrayList;

/**
 * Slide-in panel of the series searched before (BrandActivity, carpublic.AllBandActivity). It
 * lists the entries saved by HistorySP ("brand series:sid", newest first), showing the part before
 * the colon, and hands the whole tapped entry to the host through HistoryItemClick. With no
 * history it shows the single entry {@link #EMPTY_TEXT}, which the hosts ignore.
 */
@SuppressLint("NewApi")
public class HistoryFragment extends SubFragment {

	/** The placeholder entry shown, and handed back on tap, when nothing was searched yet. */
	public static final String EMPTY_TEXT = "暂时没有搜索记录";

	private HistoryItemClick mHistoryItemClick;
	private ListView historyListView;
	private TextView clearText;
	private HistoryAdapter adapter;
	private ArrayList<String> historyList = new ArrayList<String>();

	public HistoryItemClick getmHistoryItemClick() {
		return mHistoryItemClick;
	}

	public void setmHistoryItemClick(HistoryItemClick mHistoryItemClick) {
		this.mHistoryItemClick = mHistoryItemClick;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_history, container, false);
		screenWidth = container == null ? 0 : container.getWidth();
		view.setOnTouchListener(this);
		historyListView = (ListView) view.findViewById(R.id.history_list);
		clearText = (TextView) view.findViewById(R.id.history_clear);

		adapter = new HistoryAdapter(getActivity(), historyList);
		historyListView.setAdapter(adapter);
		loadHistory();

		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (mHistoryItemClick != null) {
					mHistoryItemClick.onHistoryItemClick(historyList.get(position));
				}
			}
		});
		clearText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistorySP.clear(getActivity());
				loadHistory();
			}
		});
		return view;
	}

	/**
	 * Refills the list from HistorySP, or with the placeholder when it is empty.
	 */
	private void loadHistory() {
		historyList.clear();
		historyList.addAll(HistorySP.getHistory(getActivity()));
		boolean empty = historyList.isEmpty();
		if (empty) {
			historyList.add(EMPTY_TEXT);
		}
		clearText.setVisibility(empty ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Text shown for a saved entry: the part before the last colon ("宝马 3系:12" shows "宝马 3系").
	 */
	static String displayText(String entry) {
		int colon = entry.lastIndexOf(':');
		return colon > 0 ? entry.substring(0, colon) : entry;
	}

	class HistoryAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> items;

		HistoryAdapter(Context context, ArrayList<String> items) {
			this.mContext = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history, null);
				text = (TextView) convertView.findViewById(R.id.history_text);
				convertView.setTag(text);
			} else {
				text = (TextView) convertView.getTag();
			}
			text.setText(displayText(items.get(position)));
			return convertView;
		}
	}

	/**
	 * Gets the whole tapped entry ("brand series:sid"), or {@link #EMPTY_TEXT}.
	 */
	public interface HistoryItemClick {
		public void onHistoryItemClick(String history);
	}
}
