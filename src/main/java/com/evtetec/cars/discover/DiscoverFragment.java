/*
 * Shows a paged list of car-owner shares with pull-to-refresh and load-more. loadPage posts the
 * page and row count, replaces the list for page 1 and appends later pages, stores the server
 * total and the page reached, then posts to mHandler. The handler redraws, updates the title
 * count, switches between list and empty view, and always stops the pull indicators. onLoadMore
 * stops without a request once the list holds as many rows as the total.
 */
package com.evtetec.cars.discover;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.App;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderCarComment;
import com.evtetec.cars.discover.adapter.CarShareItemAdapter;
import com.evtetec.cars.discover.entity.CarShare;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.NetTool;
import com.evtetec.cars.view.XListView;
import com.evtetec.cars.view.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home "discover" tab (SellerHomeNewActivity.onFind): the car owners' shares, ten a page from
 * /v3_0/share/queryshare, with the server's total in the title. A row opens the share
 * (ShareOwnerDetailActivity, extra "data" = CarShare with shareId and title, as the row's own
 * detail area does); the share button lets a logged-in user write one (BuyerMyOrderCarComment).
 * No login is needed to read.
 */
@SuppressLint("NewApi")
public class DiscoverFragment extends Fragment implements IXListViewListener {

	/**
	 * Page size sent as rows with every request.
	 */
	private static final int ROWS = 10;

	private XListView mListView;
	private LinearLayout noDataLayout;
	private TextView totalText;
	private Button shareButton;
	private CarShareItemAdapter mAdapter;
	/** Handed to the adapter once and changed in place. */
	private ArrayList<CarShare> shareList = new ArrayList<CarShare>();
	/** Last page loaded; onRefresh resets it to 1. */
	private int page = 1;
	/** Server total of shares; -1 until the first answer. */
	private int total = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discover, container, false);
		mListView = (XListView) view.findViewById(R.id.discover_listview);
		noDataLayout = (LinearLayout) view.findViewById(R.id.discover_no_data);
		totalText = (TextView) view.findViewById(R.id.discover_total);
		shareButton = (Button) view.findViewById(R.id.discover_share);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Enables load-more; this fragment answers both refresh and load-more.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mAdapter = new CarShareItemAdapter(getActivity(), shareList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Rows start after the list's own header(s).
				int index = position - mListView.getHeaderViewsCount();
				// Rejects header and footer taps; e.g. position 0 with one header gives -1 and
				// opens nothing.
				if (index >= 0 && index < shareList.size()) {
					openShare(shareList.get(index));
				}
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out user is sent to login instead of the writing screen.
				if (App.getApp().getAppUser() == null) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					startActivity(new Intent(getActivity(), BuyerMyOrderCarComment.class));
				}
			}
		});
		// The empty view replaces the list, so a tap on it is the way to retry.
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		// Without network the empty view shows at once, so tapping it is the way to retry.
		if (checkNet()) {
			loadPage(1);
		} else {
			showEmpty(true);
		}
	}

	private void openShare(CarShare share) {
		// Passes a fresh CarShare with only the trimmed id and title, null turned into "".
		CarShare data = new CarShare();
		data.setShareId(share.getShareId() == null ? "" : share.getShareId().trim());
		data.setTitle(share.getTitle() == null ? "" : share.getTitle().trim());
		startActivity(new Intent(getActivity(), ShareOwnerDetailActivity.class).putExtra("data", data));
	}

	private boolean checkNet() {
		// A detached fragment has no activity to check with or show a toast on, so it counts as
		// offline.
		if (getActivity() == null) {
			return false;
		}
		if (NetTool.isNetworkAvailable(getActivity().getBaseContext())) {
			return true;
		}
		Toast.makeText(getActivity().getBaseContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Loads one page; page 1 replaces the list, later pages are appended.
	 */
	private void loadPage(final int requestPage) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("page", String.valueOf(requestPage));
		p.put("rows", String.valueOf(ROWS));
		client.post(getString(R.string.base_url) + "/v3_0/share/queryshare", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						ArrayList<CarShare> list = CarShare.resloveCarShareJ(json.getString("res"));
						// Total comes from the total field; missing or unreadable text falls back
						// to this page's size.
						total = parseTotal(json.optString("total"), list.size());
						// A page 1 reply drops the old rows first; an empty later page keeps the
						// rows and just reports that nothing more exists.
						if (requestPage == 1) {
							shareList.clear();
						} else if (list.isEmpty()) {
							Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
						}
						shareList.addAll(list);
						// page moves only on success, so a failed load-more retries the same next
						// page.
						page = requestPage;
						mHandler.sendEmptyMessage(1);
					} else {
						Toast.makeText(getActivity(), json.optString("message", "请求失败"), Toast.LENGTH_SHORT).show();
						// what 0 leaves loaded rows in place and shows the empty view only when
						// nothing is loaded.
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
				}
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * optString gives "" for a missing field, which throws here; e.g. "25" gives 25 and "" gives
	 * the fallback.
	 */
	private static int parseTotal(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * what 1 redraws the list after a load; every message ends the pull indicators.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages arriving after the fragment has left its activity, or before the views
			// exist, are dropped.
			if (getActivity() == null || mListView == null) {
				return;
			}
			if (msg.what == 1) {
				mAdapter.notifyDataSetChanged();
				// Shows the larger of total and loaded count, so a total still at -1 shows the row
				// count.
				totalText.setText("车主分享（" + Math.max(total, shareList.size()) + "）");
				showEmpty(shareList.isEmpty());
			} else if (shareList.isEmpty()) {
				showEmpty(true);
			}
			onLoad();
		}
	};

	private void showEmpty(boolean empty) {
		noDataLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
		mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		if (checkNet()) {
			loadPage(1);
		} else {
			// Offline, a refresh only stops the indicators.
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		// A total of -1 never blocks; e.g. total 20 with 20 rows loaded stops here with no
		// request.
		if (total >= 0 && shareList.size() >= total) {
			Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
			onLoad();
			return;
		}
		if (checkNet()) {
			loadPage(page + 1);
		} else {
			onLoad();
		}
	}
}
