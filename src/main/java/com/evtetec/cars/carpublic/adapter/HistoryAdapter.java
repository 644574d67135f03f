package com.evtetec.cars.carpublic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.carpublic.OnDeleteDraft;
import com.evtetec.cars.entity.ConfList;

import java.util.ArrayList;

/**
 * Swipe rows of the configuration texts a seller used before for one model (ChooseConfiguration):
 * the front shows the text, the revealed back deletes it through OnDeleteDraft(confid, row).
 * getView(i, null, parent) builds a complete row, so the caller can measure rows to size the list.
 */
public class HistoryAdapter extends BaseAdapter {

	private ArrayList<ConfList> items;
	private Context context;

	/**
	 * context must implement OnDeleteDraft for the delete button to work.
	 */
	public HistoryAdapter(Context context, ArrayList<ConfList> list) {
		this.context = context;
		this.items = list;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_swipe_conf, parent, false);
			holder.conf = (TextView) convertView.findViewById(R.id.swipe_conf_text);
			holder.delete = (Button) convertView.findViewById(R.id.swipe_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ConfList entity = items.get(position);
		holder.conf.setText(entity.getConf() == null ? "" : entity.getConf());
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof OnDeleteDraft) {
					((OnDeleteDraft) context).onDeleteDraft(entity.getConfid(), position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView conf;
		Button delete;
	}
}
