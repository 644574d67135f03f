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
import com.evtetec.cars.entity.ColorEntity;

import java.util.ArrayList;

/**
 * Swipe rows of the colour pairs a seller saved for one model (ChooseColorActivity): the front
 * shows "exterior | interior", the revealed back holds a delete button that hands the colour id
 * and row to the activity through OnDeleteDraft.
 */
public class CarColorAdapter extends BaseAdapter {

	private ArrayList<ColorEntity> items;
	private Context context;

	/**
	 * context must implement OnDeleteDraft for the delete button to work.
	 */
	public CarColorAdapter(Context context, ArrayList<ColorEntity> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_swipe_color, parent, false);
			holder.color = (TextView) convertView.findViewById(R.id.swipe_color_text);
			holder.delete = (Button) convertView.findViewById(R.id.swipe_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ColorEntity entity = items.get(position);
		holder.color.setText(text(entity.getOutcolor()) + " | " + text(entity.getInnercolor()));
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof OnDeleteDraft) {
					((OnDeleteDraft) context).onDeleteDraft(entity.getColorid(), position);
				}
			}
		});
		return convertView;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	class ViewHolder {
		TextView color;
		Button delete;
	}
}
