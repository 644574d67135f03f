// Stand-in (stubs/): replaces the RongCloud IMKit ConversationListFragment, which no registry serves.
// The app only places it in a layout, so this is a plain support-v4 Fragment listing the chats opened
// in this process (names from RongIM's user info provider); a tap reopens that chat.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ConversationListFragment extends Fragment {
	private ArrayAdapter<String> adapter;
	private java.util.List<RongIMClient.Conversation> items = new java.util.ArrayList<RongIMClient.Conversation>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		ListView list = new ListView(getActivity());
		TextView empty = new TextView(getActivity());
		empty.setText("No conversations");
		empty.setGravity(android.view.Gravity.CENTER);
		root.addView(list);
		root.addView(empty);
		list.setEmptyView(empty);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIMClient.Conversation c = items.get(position);
				RongIM.getInstance().startPrivateChat(getActivity(), c.getTargetId(), adapter.getItem(position));
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		items = RongIM.getInstance().getRongIMClient().getConversationList();
		adapter.clear();
		for (RongIMClient.Conversation c : items) {
			RongIMClient.UserInfo u = RongIM.getUserInfo(c.getTargetId());
			String name = u != null && u.getName() != null ? u.getName() : c.getConversationTitle();
			adapter.add(name != null ? name : c.getTargetId());
		}
	}
}
