/*
 * Loads the logged-in user's followed people once the host activity exists, sorts them by
 * upper-cased pinyin and shows them in a sectioned list with a letter index and tap-to-chat.
 * onCreateView only finds the views; onActivityCreated builds the adapter over the shared
 * friendList, wires the SideBar and row taps, then calls getFriendList. The request callback
 * refills friendList in place and notifies the adapter, so adapter, sorter and letter lookup all
 * read the same list. letterOf drives sorting, section headers and SideBar jumps alike, and
 * displayName gives both the chat title and the row name.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.Attention;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.SideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab 3 for a logged-in user (SellerHomeNewActivity.sellerMenu3): the people I follow as an
 * A–Z contact list (POST /user/myconcernlist, uid, rows=1000 → Attention[]), grouped under the first
 * letter of their pinyin, with view/SideBar as the letter index. Tapping a person opens a private
 * chat with them.
 */
@SuppressLint("NewApi")
public class FriendListFragment extends Fragment {

	private ListView friendListView;
	private SideBar sideBar;
	private TextView letterDialog;
	private TextView noDataText;
	private FriendAdapter adapter;
	/** Handed to the adapter once and refilled in place, sorted by pinyin. */
	private ArrayList<Attention> friendList = new ArrayList<Attention>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend_list, container, false);
		friendListView = (ListView) view.findViewById(R.id.friend_list);
		sideBar = (SideBar) view.findViewById(R.id.friend_sidebar);
		letterDialog = (TextView) view.findViewById(R.id.friend_dialog);
		noDataText = (TextView) view.findViewById(R.id.friend_no_data);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter keeps a reference to friendList itself, so the later clear, addAll and sort
		// show up after notifyDataSetChanged without a new adapter.
		adapter = new FriendAdapter(getActivity(), friendList);
		friendListView.setAdapter(adapter);
		sideBar.setTextView(letterDialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// -1 means no row carries that letter, for example the bar reports "Q" and
				// nobody's pinyin is Q; the list then stays where it is.
				int position = adapter.getPositionForLetter(s);
				if (position != -1) {
					friendListView.setSelection(position);
				}
			}
		});
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				startChat((Attention) adapter.getItem(position));
			}
		});
		// Runs each time onActivityCreated does, so a recreated fragment fetches the list again.
		getFriendList();
	}

	/**
	 * Opens the private chat with the person; chat ids are user ids without dashes.
	 */
	private void startChat(Attention friend) {
		// Without a user id there is no one to chat with, so the tap does nothing.
		if (TextUtils.isEmpty(friend.getUser_id())) {
			return;
		}
		// An id "a1-b2-c3" opens the chat "a1b2c3".
		RongIM.getInstance().startPrivateChat(getActivity(), friend.getUser_id().replace("-", ""),
				displayName(friend));
	}

	/**
	 * A salesman or private person is shown by name, a company by its company name.
	 */
	static String displayName(Attention friend) {
		// Worked cases: type "salesman", name "张三", company "X" gives "张三"; any other type with
		// company "X" gives "X"; with no company the user name is used.
		boolean byName = "salesman".equals(friend.getType()) || TextUtils.isEmpty(friend.getCompany_name());
		String name = byName ? friend.getUser_name() : friend.getCompany_name();
		// If the chosen field is empty the other one is tried, and a null left over becomes "", so
		// callers get no null.
		if (TextUtils.isEmpty(name)) {
			name = TextUtils.isEmpty(friend.getUser_name()) ? friend.getCompany_name() : friend.getUser_name();
		}
		return name == null ? "" : name;
	}

	private void getFriendList() {
		AppUser user = App.getApp().getAppUser();
		// With nobody logged in no request is made and the no-data text is shown.
		if (user == null) {
			showEmpty(true);
			return;
		}
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", user.getUid());
		// Up to 1000 rows are asked for in one request; this screen does not page.
		p.put("rows", "1000");
		client.post(getString(R.string.base_url) + "/user/myconcernlist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The fragment may be detached by the time the response arrives; getActivity is
				// then null and nothing is touched.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					// A missing "ok" or "res" key makes getString throw, which lands in the
					// JSONException branch.
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<Attention>>() {
						}.getType();
						ArrayList<Attention> list = new Gson().fromJson(json.getString("res"), type);
						// Cleared and refilled rather than replaced, because the adapter holds
						// this same list object; a null parse result leaves it empty.
						friendList.clear();
						if (list != null) {
							friendList.addAll(list);
						}
						Collections.sort(friendList, new Comparator<Attention>() {
							@Override
							public int compare(Attention a, Attention b) {
								// Whole strings are compared, so "#" (no pinyin) sorts before any
								// upper-case letter, and pinyin "A" rows come before "B" rows.
								return letterOf(a).compareTo(letterOf(b));
							}
						});
						adapter.notifyDataSetChanged();
						showEmpty(friendList.isEmpty());
					} else {
						// A refused answer keeps whatever list was shown before; only an empty
						// list switches to the no-data text.
						Toast.makeText(getActivity(), json.optString("message", "请求失败"), Toast.LENGTH_SHORT).show();
						showEmpty(friendList.isEmpty());
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
					showEmpty(friendList.isEmpty());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
					showEmpty(friendList.isEmpty());
				}
			}
		});
	}

	/**
	 * Exactly one of the no-data text and the list is visible after each call.
	 */
	private void showEmpty(boolean empty) {
		noDataText.setVisibility(empty ? View.VISIBLE : View.GONE);
		friendListView.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	/**
	 * Upper-cased pinyin used for grouping and sorting; "#" when the server sent none.
	 */
	static String letterOf(Attention friend) {
		String pinyin = friend.getPinyin();
		if (pinyin == null || pinyin.trim().length() == 0) {
			return "#";
		}
		// Trimmed and upper-cased so " zhang" and "ZHANG" give the same value and fall into one
		// group.
		return pinyin.trim().toUpperCase();
	}

	class FriendAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Attention> items;

		FriendAdapter(Context context, ArrayList<Attention> items) {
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

		/**
		 * First row whose pinyin letter is s (as sent by the SideBar), or -1.
		 */
		int getPositionForLetter(String s) {
			// A null from the bar matches nothing.
			if (s == null) {
				return -1;
			}
			String letter = s.trim().toUpperCase();
			for (int i = 0; i < items.size(); i++) {
				// The same letterOf value used for sorting decides the match, so a row matches
				// when its trimmed, upper-cased pinyin equals the touched text; because the list
				// is sorted, the first match is where that group starts.
				if (letterOf(items.get(i)).equals(letter)) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent; the holder is stored as the tag so recycled rows skip
				// the findViewById calls.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend, null);
				holder.letter = (TextView) convertView.findViewById(R.id.friend_catalog);
				holder.photo = (ImageView) convertView.findViewById(R.id.friend_photo);
				holder.name = (TextView) convertView.findViewById(R.id.friend_name);
				holder.company = (TextView) convertView.findViewById(R.id.friend_company);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Attention friend = items.get(position);
			// The header check relies on the sort: equal letterOf values sit next to each other,
			// so comparing with the row above is enough.
			String letter = letterOf(friend);
			// The letter header shows above the first row of each group only.
			if (position == 0 || !letter.equals(letterOf(items.get(position - 1)))) {
				holder.letter.setVisibility(View.VISIBLE);
				holder.letter.setText(letter);
			} else {
				holder.letter.setVisibility(View.GONE);
			}
			String name = displayName(friend);
			holder.name.setText(name);
			// The company line is shown when it adds something to the name.
			String company = friend.getCompany_name();
			// For a company the shown name already is the company name, so the line hides; a
			// salesman "张三" at "X" gets a second line "X".
			if (TextUtils.isEmpty(company) || company.equals(name)) {
				holder.company.setVisibility(View.GONE);
			} else {
				holder.company.setVisibility(View.VISIBLE);
				holder.company.setText(company);
			}
			// Called on every bind, recycled rows included, so the photo follows the person now in
			// the row.
			ImageLoader.getInstance().displayImage(friend.getPhoto(), holder.photo,
					MyImageLoader.MyDisplayImageOptions());
			return convertView;
		}

		final class ViewHolder {
			TextView letter;
			ImageView photo;
			TextView name;
			TextView company;
		}
	}
}
