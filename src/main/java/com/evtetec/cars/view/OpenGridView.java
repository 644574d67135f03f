/*
 * A titled, collapsible single-choice grid. Tapping the header row toggles whether the grid is
 * visible. Tapping a cell collapses the grid, checks that cell's radio button, writes the choice
 * into the result text and passes it to the registered OnGridResult listener. Tapping the
 * already-checked cell instead clears the choice back to the prompt text and does not notify the
 * listener. All three constructors go through initView, so the wiring is the same whichever one is
 * used.
 */
package com.evtetec.cars.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;

import java.util.ArrayList;

/**
 * 打开grid和关闭gird 带title
 */
public class OpenGridView extends LinearLayout {
	private TextView   open_grid_title;
	private TextView   open_grid_result;
	private GridViewNoScroll   open_grid_view;
	private OnGridResult mOnGridResult;
	/**
	 * The same list object is handed to GridAdapter, so the adapter shows whatever this list
	 * holds.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private ListAdapter adapter;
	/**
	 * The radio button of the currently chosen cell, or null when nothing is chosen. Comparing
	 * against it is how a second tap on the same cell is recognised.
	 */
	protected RadioButton checkedButton;
	private RelativeLayout toggle_layou;
	

	@SuppressLint("NewApi")
	public OpenGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public OpenGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public OpenGridView(Context context) {
		super(context);
		initView(context);
	}
	private void initView(Context context) {
		View.inflate(context, R.layout.open_grid_view, this);
		open_grid_title = (TextView) findViewById(R.id.open_grid_title);
		open_grid_result = (TextView) findViewById(R.id.open_grid_result);
		open_grid_view = (GridViewNoScroll) findViewById(R.id.open_grid_view);
		toggle_layou = (RelativeLayout) findViewById(R.id.toggle_layou);
		toggle_layou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(open_grid_view.getVisibility()==View.VISIBLE){
					open_grid_view.setVisibility(View.GONE);
				}else{
					open_grid_view.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// The grid starts with a single fixed entry.
		dataList.add("山东 青岛");
		
		adapter = new GridAdapter(context,dataList);
		open_grid_view.setAdapter(adapter);

		open_grid_view      
                 .setOnItemClickListener(new AdapterView.OnItemClickListener() {   
                     @Override   
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
                    	 open_grid_view.setVisibility(View.GONE);
						 // The chosen text is read from the adapter by position, which matches the
						 // text getView put into that cell.
						 final String result = (String) adapter.getItem(position);
						 // The earlier button is unchecked first, so at most one cell stays
						 // checked. If it is the button in the tapped cell, the selection is
						 // cleared and the method returns early without calling the listener.
						 if(checkedButton != null){
							 checkedButton.setChecked(false);
							 if(checkedButton.equals(view.findViewById(R.id.grid_text))){
								 open_grid_result.setText("请选择");
								 checkedButton = null;
								 return;
							 }
						 }
						checkedButton = (RadioButton) view.findViewById(R.id.grid_text);
						checkedButton.setChecked(true);
						open_grid_result.setText(result);
							// The listener is optional; with none set, the choice only appears in
							// the result text.
							if (mOnGridResult != null){
								mOnGridResult.onGridResult(result);
						}
                     }   
                 }); 
		
		
		
	}
	public void onToggle(View v){
		
	}
	/**
	 * This writes the result text directly and changes neither checkedButton nor the listener's
	 * view of the choice.
	 */
	public void  setResult(String reST){
		open_grid_result.setText(reST);
	}
	public void setTitle(String title){
		open_grid_title.setText(title);
		
	}



	public OnGridResult getmOnGridResult() {
		return mOnGridResult;
	}

	public void setmOnGridResult(OnGridResult mOnGridResult) {
		this.mOnGridResult = mOnGridResult;
	}



	class GridAdapter extends BaseAdapter {

		private ArrayList<String> list;
		private final LayoutInflater mLayoutInflater;
		private Context context;

		public GridAdapter(Context context, ArrayList<String> serieslist) {
			this.context = context;
			this.list = serieslist;
			mLayoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int item) {
			return list.get(item);
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Each call inflates a new cell rather than reusing convertView. The holder is filled
		 * locally but is not stored on the view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			String item = list.get(position);  
			ViewHolder vh = new ViewHolder();
			View view = mLayoutInflater.inflate(R.layout.choose_item, parent, false);
			vh.category_title = (RadioButton) view.findViewById(R.id.grid_text);
			vh.category_title.setText(item);
			return view;
		}

	}   

	static class ViewHolder {
		RadioButton category_title;
	}
	/**
	 * Called only for a new selection, not when a selection is cleared, and it receives the chosen
	 * cell's text.
	 */
	public interface OnGridResult {
		void onGridResult(String result);
	}
}
