/*
 * Shows the signed-in seller's own car listings in a pull-to-refresh, load-more list and lets the
 * seller delete one with a long press. The list starts from the copy cached on the App object,
 * then reloads from the server only when the user's status is "pass"; other users see the tip
 * layouts chosen by user type. Each network callback changes appAutoList and then posts a message
 * to mHandler, which updates the views, ends the refresh or load-more spinner and dismisses the
 * waiting dialog. The field page tracks how many five-row pages have been loaded, and selectedAuto
 * and aidDel carry the long-pressed car into the delete request.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.capital.VipCarDetailActivity;
import com.evtetec.cars.PublicCarNewActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.adapter.SellerCarListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.NetTool;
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
public class SellerMenu3Fragment extends Fragment implements XListView.IXListViewListener {
	private XListView mListView;
	private SellerCarListAdapter mAdapter;
	ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();
	/**
	 * Every network callback ends here. Message 1 rebuilds the adapter and switches between the
	 * list and the empty-state tips, message 2 only redraws the rows appended to appAutoList, and
	 * message 0 changes nothing. After the switch, each message ends the pull animations and
	 * dismisses the waiting dialog.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				if (appAutoList.size() != 0) {
					top_tip.setVisibility(View.GONE);
					nodata_tip.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else {// List länge = 0.
					top_tip.setVisibility(View.VISIBLE);
					nodata_tip.setVisibility(View.VISIBLE);
					auth_tip.setVisibility(View.INVISIBLE);
					mListView.setVisibility(View.GONE);
				}
				// A new adapter is made for what 1 because the list may have been replaced
				// wholesale by a refresh or shortened by a delete.
				mAdapter = new SellerCarListAdapter(getActivity(), appAutoList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			}

			case 2: {
				mAdapter.notifyDataSetChanged();
				break;
			}
			case 0:
				break;
			}
			// This runs after every message, including 0, so failed or rejected requests still
			// stop the spinners.
			onLoad();
			if (pd != null) {// die WAiting Pg
				if (pd.isShowing()) {
					pd.cancel();
				}
			}
		};
	};
	private App app;
	RelativeLayout top_tip;
	RelativeLayout auth_tip;
	RelativeLayout nodata_tip;
	RelativeLayout employee_auth_tip;
	private Button seller_choose_brand;
	private Button seller_public_need_2;
	WaitingDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_seller_menu_3, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		top_tip = (RelativeLayout) getView().findViewById(R.id.top_tip);
		auth_tip = (RelativeLayout) getView().findViewById(R.id.auth_tip);
		nodata_tip = (RelativeLayout) getView().findViewById(R.id.nodata_tip);
		employee_auth_tip = (RelativeLayout) getView().findViewById(
				R.id.employee_auth_tip);
		seller_choose_brand = (Button) getView().findViewById(
				R.id.seller_choose_brand);
		seller_choose_brand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing is allowed only when the user's status is "pass"; any other status,
				// including null, shows a toast.
				if ("pass".equals(((App) (getActivity().getApplication()))
						.getAppUser().getStatus())) {
					startActivity(new Intent(getActivity(),
							PublicCarNewActivity.class));
				} else {
					Toast.makeText(getActivity(), "审核通过后，才可以发布车源",
							1000).show();
				}

			}
		});

		app = ((App) getActivity().getApplication());

		mListView = (XListView) getView().findViewById(R.id.xListView);

		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Cached listings are shown at once so the screen is filled before any server reply
		// arrives.
		appAutoList.addAll(app.getSellerGoodsList());
		mAdapter = new SellerCarListAdapter(getActivity(), appAutoList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		setListener();
		// Only approved users load from the server. The waiting dialog is created only on this
		// path, so pd stays null otherwise and the handler's null check covers that.
		if ("pass".equals(app.getAppUser().getStatus())) {
			if (checkNet()) {
				pd = new WaitingDialog(getActivity(),
						R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				getMyGoodsList();
			}
		} else {
			top_tip.setVisibility(View.VISIBLE);
			// User types other than "appseller" and "salesman" get top_tip but neither auth tip.
			if ("appseller".equals(app.getAppUser().getUserType())) {
				auth_tip.setVisibility(View.VISIBLE);
			} else if ("salesman".equals(app.getAppUser().getUserType())) {
				employee_auth_tip.setVisibility(View.VISIBLE);
			}
			nodata_tip.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns whether a network is available and records the result in app.isNetOk as a side
	 * effect; when offline it also shows a toast.
	 */
	protected boolean checkNet() {
		if (NetTool.isNetworkAvailable(getActivity().getBaseContext())) {
			if (app != null) {
				app.isNetOk = true;
			}

			return true;
		} else {
			if (app != null) {
				app.isNetOk = false;
			}

			Toast.makeText(getActivity().getBaseContext(), "网络连接异常", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (checkNet()) {
					// The click position is shifted down by one before indexing the adapter, so
					// list position 1 opens adapter item 0.
					AppAuto auto = (AppAuto) mAdapter
							.getItem(position - 1);
					startActivity(new Intent(getActivity(),
							VipCarDetailActivity.class)
							.putExtra("aid", auto.getAid()).putExtra("is_del", true));
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The long-pressed car is stored in fields because the delete runs later, from the
				// dialog's OK button, and the reply handler needs the same object to remove it
				// from the list.
				selectedAuto = (AppAuto) mAdapter
						.getItem(position - 1);
				aidDel = selectedAuto.getAid();
				dialog();
				return true;
			}
		});
	}

	protected AppAuto selectedAuto;

	/**
	 * Builds a non-cancelable confirmation dialog from a custom layout; only the OK and Cancel
	 * buttons close it.
	 */
	protected void dialog() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.dialog_del_car, null);
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setCancelable(false);
		dialog.show();
		// The content view is set after show(), once the dialog's window is in use.
		dialog.getWindow().setContentView(layout);

		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (checkNet()) {
					delete();
				}
				// The dialog closes whether or not the network check passed, so an offline OK
				// press ends the confirmation without deleting.
				dialog.dismiss();
			}

		});

		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dialog.dismiss();
			}

		});
	}

	protected String aidDel;

	/**
	 * Posts the stored aidDel to the delete endpoint. Only a reply whose "ok" is "true" changes
	 * the list, and none of the failure paths post a handler message.
	 */
	protected void delete() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getActivity());
		RequestParams params = new RequestParams();
		params.put("aid", aidDel);
		client.post(getString(R.string.base_url) + "/auto/deletedgoods", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(getActivity(), "删除成功", 1000)
										.show();
								// The object is removed by equality with the instance picked on
								// long press; message 1 then rebuilds the adapter and shows the
								// empty tips if that was the last car.
								appAutoList.remove(selectedAuto);
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getActivity(), "删除失败", 1000)
										.show();

							}
						} catch (JSONException e) {
							Toast.makeText(getActivity(), e.toString(), 1000)
									.show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getActivity(), "请求失败", 1000).show();
					}
				});
	}

	/**
	 * Reloads the first page from scratch and is used by the initial load, pull-to-refresh and
	 * onResume.
	 */
	protected void getMyGoodsList() {
		// page is reset before the request is sent, so a load-more started during a refresh asks
		// for page 2.
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getActivity().getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		params.put("rows", "5");
		params.put("page", "1");
		client.post(getString(R.string.base_url) + "/auto/mygoodslist", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> autoList = new Gson()
										.fromJson(json.getString("res"), type);
								// The list is cleared and refilled rather than replaced because
								// the adapters and the handler all refer to this same appAutoList
								// instance.
								appAutoList.clear();
								appAutoList.addAll(autoList);
								// The fresh page is cached on the App object, which
								// onActivityCreated reads to seed the list the next time the
								// fragment is created.
								app.setSellerGoodsList(autoList);
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getActivity()
										.getApplicationContext(),
										json.getString("message"), 1000).show();
								// A rejected request still posts message 0 so the spinner and
								// waiting dialog are closed.
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(
									getActivity().getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						if (getActivity() != null) {
							Toast.makeText(getActivity().getApplicationContext(),
									"请求失败", 1000).show();
						}
						mHandler.sendEmptyMessage(0);
					}
				});

	}

	/**
	 * Appends the next page of five rows. page is advanced once an ok reply is parsed, so after a
	 * refresh the first load-more sends page=2.
	 */
	protected void getMoreMyGoodsList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getActivity().getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		params.put("rows", "5");
		final int nextPage = page + 1;
		params.put("page", "" + nextPage);
		client.post(getString(R.string.base_url) + "/auto/mygoodslist", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> autoList = new Gson()
										.fromJson(json.getString("res"), type);
								// page advances even when the page is empty. For example, with
								// page at 1, an empty reply sets page to 2, so the next load-more
								// asks for page 3.
								page = nextPage;
								if (autoList.size() == 0) {
									// No handler message is sent on this branch, so onLoad is
									// called directly to stop the load-more spinner.
									onLoad();
									Toast.makeText(
											getActivity()
													.getApplicationContext(),
											"没有更多啦", 1000).show();
								} else {
									appAutoList.addAll(autoList);
									// Message 2 only redraws, since the rows were appended to the
									// list the adapter already holds.
									mHandler.sendEmptyMessage(2);
								}
							} else {
								Toast.makeText(getActivity()
										.getApplicationContext(),
										json.getString("message"), 1000).show();
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(
									getActivity().getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getActivity().getApplicationContext(),
								"请求失败", 1000).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Last page number loaded; getMyGoodsList resets it to 1.
	 */
	private int page = 1;

	@Override
	public void onRefresh() {
		getMyGoodsList();
	}

	@Override
	public void onLoadMore() {
		getMoreMyGoodsList();
	}

	/**
	 * Ends both pull animations and sets the last-refresh label shown by the list view.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onResume() {
		// Approved users reload their listings on each resume. Other users have their profile
		// fetched instead, so a status that has since changed to "pass" is picked up on a later
		// resume.
		if (checkNet() && "pass".equals(app.getAppUser().getStatus())) {
			getMyGoodsList();
		}
		if (checkNet() && !"pass".equals(app.getAppUser().getStatus())) {
			getUserInfo();
		}
		super.onResume();
	}

	/**
	 * 从服务器重新获取用户信息.
	 */
	private void getUserInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getActivity().getApplicationContext());
		RequestParams params = new RequestParams();

		params.put("uid", app.getAppUser().getUid()); // 传入用户的id
		client.post(getString(R.string.base_url) + "/user/userinfo", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								AppUser appUser = (new Gson()).fromJson(
										json.getString("res"), type);
								// Only the App object is updated here, not any view, so the new
								// status takes effect on the next check that reads it, such as a
								// later onResume or a publish-button press.
								app.setAppUser(appUser);

							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getActivity().getApplicationContext(),
								"请求失败", 1000).show();
					}
				});
	}
}
