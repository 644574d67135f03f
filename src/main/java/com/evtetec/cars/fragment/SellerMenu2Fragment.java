package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.capital.VipCarDetailActivity;
import com.evtetec.cars.FilterActivity1;
import com.evtetec.cars.R;
import com.evtetec.cars.SearchMainActivity;
import com.evtetec.cars.adapter.CarResourceWithHeadListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.Messages;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.NetTool;
import com.evtetec.cars.util.SizeUtil;
import com.evtetec.cars.view.ListHeadView;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SellerMenu2Fragment extends Fragment implements XListView.IXListViewListener {
	private static final String TAG = "SellerMenu2Fragment";
	private App app;
	private ListHeadView headView;
	private ImageView imgLine;
    private Button user_choose_brand;
    private LinearLayout llTitle;
	Button search_content;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_seller_menu_2new, container,
				false);
	}

	/**
	 * Approximates the list's scroll offset in pixels, assuming every row is as tall as the first
	 * visible child. For example, first visible position 3, row height 200 and top -50 give 50 + 3
	 * * 200 = 650. Returns 0 when the list has no children.
	 */
	public int getScrollY() {
		View c = mListView.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		int top = c.getTop();

		return -top + firstVisiblePosition * c.getHeight();
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        user_choose_brand = (Button)getView().findViewById(R.id.user_choose_brand);
        user_choose_brand.setOnClickListener(fiterListener);
        llv= (LinearLayout)getView().findViewById(R.id.llv);
		mListView = (XListView) getView().findViewById(R.id.xListView);
		search_content = (Button)getView().findViewById(R.id.search_content);
        llTitle = (LinearLayout)getView().findViewById(R.id.llTitle);
        imgLine = (ImageView)getView().findViewById(R.id.imgLine);
		search_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchMainActivity.class));
			}
		});
		msg_img = (ImageView)getView().findViewById(R.id.msg_img);
		headView = new ListHeadView(getActivity());
		mListView.addHeaderView(headView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		/** 滚动监听 */
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// 当不滚动时
					float x = mListView.getScrollX();
					float y = mListView.getScrollY();
					System.out.print(x);
					System.out.print(y);
				}
			}

			/* 上次第一个可见条目的位置 */
			private int mListViewFirstItem;
			/* 上次第一个可见条目的y坐标 */
			private int mScreenY;
			/* 上次移动方向；true向上，false向下 */
			private boolean mIsScrollToUp;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				//背景变换
				int y =SellerMenu2Fragment.this.getScrollY();
				// The title bar stays transparent until the list has scrolled more than 1 dp, then
				// turns red, and the message icon switches background to match.
				if (y <= SizeUtil.Dp2Px(getActivity(), (float) 1))
				{
					llTitle.setBackgroundColor(  getResources().getColor(
							R.color.transparent));
					msg_img.setBackgroundResource(R.drawable.circle_gre_input_bg);


				}
				else
				{
					llTitle.setBackgroundColor(  getResources().getColor(
							R.color.red_light));
					msg_img.setBackgroundResource(R.drawable.circle_gre_input_bg_up);

				}


				if (mListView.getChildCount() > 0) {
					boolean isScrollToUp = false;
					/* 获取第一个条目的坐标y */
					View firstVisibleItemView = mListView
							.getChildAt(firstVisibleItem); // 获取第一个可见的view
					int[] location = new int[2];
					// If no child exists at that index, location stays at {0, 0}, and that is what
					// gets stored in mScreenY.
					if (firstVisibleItemView != null)
						firstVisibleItemView.getLocationInWindow(location);
					Log.d("onScroll", "firstVisibleItem= " + firstVisibleItem
							+ " , y=" + location[1]);

					/* 判断滚动类型 */
					if (firstVisibleItem != mListViewFirstItem) {

						if (firstVisibleItem > mListViewFirstItem) {
							Log.e("--->", "向上滑动");
							int newy = getScrollY();
                            //未超过这个高度时不处理
							if (newy <SizeUtil.Dp2Px(getActivity(), (float) 1789))
							{
								return;
							}
							imgLine.setVisibility(View.VISIBLE);
							isScrollToUp = true;
						} else {//如果高度超过这个值,向下显示,
							Log.e("--->", "向下滑动");


							int newy = getScrollY();

							isScrollToUp = false;

							// Scrolling down keeps imgLine visible at or beyond 981 dp and hides
							// it below that.
							if (newy >=SizeUtil.Dp2Px(getActivity(), (float) 981))
							{
								imgLine.setVisibility(View.VISIBLE);
							}
							else
							{
								imgLine.setVisibility(View.GONE);
							}
						}

						mListViewFirstItem = firstVisibleItem;
						mScreenY = location[1];
					} else {

						if (mScreenY > location[1])// 上次y>最近y：向上滑
						{
							Log.i("--->", "->向上滑动");
							int newy = getScrollY();
							if (newy < SizeUtil.Dp2Px(getActivity(), (float) 1789))
								{
								return;
							}
							imgLine.setVisibility(View.VISIBLE);
							isScrollToUp = true;
							// 上次y<最近y:向下滑
						} else if (mScreenY < location[1]){
							Log.i("--->", "->向下滑动");
							int newy = getScrollY();
							isScrollToUp = false;
							// Here the downward threshold is 1782 dp rather than the 981 dp used
							// when the first visible position changes.
							if (newy >=SizeUtil.Dp2Px(getActivity(), (float) 1782))
							{
								imgLine.setVisibility(View.VISIBLE);
							}
							else
							{
								imgLine.setVisibility(View.GONE);
							}
						}
						mScreenY = location[1];
					}

					/* 如果上次方向!=这次方向 */
					if (mIsScrollToUp != isScrollToUp) {
						// Receives the previously stored direction, not the one just computed.
						onScrollDirectionChanged(mIsScrollToUp);
					}
				}

				// The back-to-top button appears once the third row or later is first visible. Its
				// click listener is set again on every scroll event.
				if (firstVisibleItem >= 2) {
					getView().findViewById(R.id.goto_top).setVisibility(View.VISIBLE);
					getView().findViewById(R.id.goto_top).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									mListView.setSelection(0);
									getView().findViewById(R.id.goto_top).setVisibility(View.GONE);
								}
							});
				} else {
					getView().findViewById(R.id.goto_top).setVisibility(View.GONE);
				}
			}
		});
		app = (App) getActivity().getApplication();
		setListener();
		if (checkNet()) {
			getCarList();
			getmsg();
		}
	}

	/**
	 * 滚动方向改变时调用
	 * @param mIsScrollToUp 是否向上滚动
     */
	private void onScrollDirectionChanged(boolean mIsScrollToUp)
	{
	}

	private ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();
	LinearLayout llv;
	private XListView mListView;
	private CarResourceWithHeadListAdapter mAdapter;
	Messages messages;
    String message;
	ImageView msg_img;
	WaitingDialog pd;

	/**
	 * Stores the result in app.isNetOk when app is set, and shows a toast when the network is
	 * unavailable. Callers skip their requests when this returns false.
	 */
	protected boolean checkNet() {
		boolean netCheck = true;
		if (NetTool.isNetworkAvailable(getActivity().getBaseContext())) {
			if (app != null) {
				app.isNetOk = true;
			}
		} else {
			if (app != null) {
				app.isNetOk = false;
			}
			netCheck = false;
			Toast.makeText(getActivity().getBaseContext(), "网络连接异常",
					Toast.LENGTH_SHORT).show();
		}
		return netCheck;
	}

	private void setListener() {
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (checkNet()) {
					// Positions count header rows too: subtracting 2 maps a list position to the
					// adapter index, and headView added in onActivityCreated is one of the rows
					// ahead of the first car.
					AppAuto appAuto = (AppAuto) mAdapter.getItem(position - 2);
					startActivity(new Intent(getActivity(),
							VipCarDetailActivity.class)
							.putExtra("aid", appAuto.getAid())
							.putExtra("uid", appAuto.getUid()));
				}
			}
		});
	}
	private void getmsg() {
		AsyncHttpClient ahc = AsyncHttpCilentUtil.getInstance(getActivity()
				.getApplicationContext());
		RequestParams rp = new RequestParams();
		if (app.getAppUser() != null) {
			rp.put("uid", app.getAppUser().getUid());
		}
		// Message 0 is sent before parsing, so the refresh indicator and waiting dialog are
		// cleared even when the response is bad.
		ahc.post(getString(R.string.base_url) + "/user/querymessagesbyuid", rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type listType = new TypeToken<Messages>() {}.getType();
								messages = new Gson().fromJson(
										json.getString("res")
										, listType);
								// Without a logged-in user the count is forced to "0", which hides
								// the badge.
								if (app.getAppUser() != null) {
									message = messages.getMessages();
								}else {
									message = "0";
								}
								 mHandler.sendEmptyMessage(3);
							} else {
								Toast.makeText(app,
										json.getString("message"),
										Toast.LENGTH_SHORT).show();

							}

						} catch (JSONException e) {
							Toast.makeText(app,
									e.toString(),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);

						Toast.makeText(app, "请求失败",
								Toast.LENGTH_SHORT).show();

					}
				});

	}
	protected void getCarList() {
		AsyncHttpClient ahc = AsyncHttpCilentUtil.getInstance(getActivity()
				.getApplicationContext());
		RequestParams rp = new RequestParams();
		if (app.getAppUser() != null) {
			rp.put("uid", app.getAppUser().getUid());
		}
		ahc.post(getString(R.string.base_url) + "/auto/hotgoodslist", rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type listType = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();

								ArrayList<AppAuto> newAutoList = new Gson()
										.fromJson(json.getString("res"), listType);
								// A successful load replaces the whole list. Message 1 then builds
								// a fresh adapter over the same list.
								appAutoList.clear();
								appAutoList.addAll(newAutoList);
                               mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(app,
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(app,
									e.toString(),
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(app, "请求失败",
								Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}

				});
	}


	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the fragment. The HTTP callbacks route UI updates through it. Every message,
	 * including 0, ends with onLoad and cancels pd if it is showing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 0:

					break;
				case 1:
					mAdapter = new CarResourceWithHeadListAdapter(getActivity(),
							appAutoList);
					mListView.setAdapter(mAdapter);
					Log.d(TAG, "new mAdapter.notifyDataSetChanged();");
					mAdapter.notifyDataSetChanged();
					break;
				case 2:
					Log.d(TAG, " mAdapter.notifyDataSetChanged();");
					mAdapter.notifyDataSetChanged();
					break;
				case 3:
					// Any count other than the exact string "0" shows the unread badge, including
					// null.
					if (!"0".equals(message)) {
						msg_img.setVisibility(View.VISIBLE);
					}else {
						msg_img.setVisibility(View.GONE);
					}
				break;
				default:
					break;
			}
			onLoad();
			if (pd != null) {
				if (pd.isShowing()) {
					pd.cancel();
				}
			}
		}

	};
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		Log.d(TAG, "onRefresh");
		getCarList();
	}


	@Override
	public void onLoadMore() {
		Log.d(TAG, "onLoadMore");
		getMoreCarList();
	}



	private void getMoreCarList() {
		AsyncHttpClient ahc = AsyncHttpCilentUtil.getInstance(getActivity()
				.getApplicationContext());
		RequestParams rp = new RequestParams();
		if (app.getAppUser() != null) {
			rp.put("uid", app.getAppUser().getUid());
		}
		// page is incremented before sending, so starting from 1 the first request asks for page
		// 2, with 5 rows per page.
		rp.put("rows", "5");
		page++;
		rp.put("page",page+"");
		ahc.post(getString(R.string.base_url) + "/auto/hotgoodslist", rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type listType = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();

								ArrayList<AppAuto> newAutoList = new Gson()
										.fromJson(json.getString("res"), listType);
								// An empty page stops the loading indicator directly and leaves
								// the list untouched, without going through the handler.
								if (newAutoList.size() == 0) {
									onLoad();
									Toast.makeText(app, "没有更多啦", Toast.LENGTH_SHORT).show();
								} else {
									// New rows are appended to the same list the adapter holds, so
									// message 2 only needs notifyDataSetChanged. This relies on
									// mAdapter already being set by message 1.
									appAutoList.addAll(newAutoList);
									mHandler.sendEmptyMessage(2);
								}
							} else {
								page--;
								Toast.makeText(app,
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							page--;
							Toast.makeText(app,
									e.toString(),
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						page--;
						mHandler.sendEmptyMessage(0);

						Toast.makeText(app, "请求失败",
								Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	}
	/**
	 * 筛选按钮监听
	 */
	private View.OnClickListener fiterListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			startActivity(new Intent(getActivity(), FilterActivity1.class));
		}
	};
	@Override
	public void onResume() {
		//重新获取消息。
		super.onResume();
		// The unread count is fetched again on every resume. onResume runs after
		// onActivityCreated, so the first display requests it twice when the network is up.
		getmsg();
	}
	private int page = 1;
}
