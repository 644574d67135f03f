/*
 * Shows the comma-separated image URLs passed in the "imgs" extra in a swipeable pager with a page
 * counter, and lets the user delete the current one. delPic edits alist and rebuilds the pager.
 * setResultData joins what is left into the "imgUrl" result extra with RESULT_OK and finishes. It
 * runs on the back button, on the back view, and when the last image is removed.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evtetec.cars.adapter.SamplePagerAdapter;
import com.evtetec.cars.view.HackyViewPager;

import java.util.ArrayList;

/**
 * 展示所有图片，可以删除
 */
public class ShowPicActivity extends SubActivity {
	HackyViewPager mViewPager;
	TextView pic_num_tip;
	// 图库
	private ArrayList<String> alist = new ArrayList<String>();
	
	private SamplePagerAdapter mAdapter;
	
	/**当前所在图片序列*/
	protected int curIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic);
		
		String[] resIds;
		// 初始化图库
		if (getIntent().getStringExtra("imgs") == null) {
			resIds = new String[] {};
		} else {
			resIds = getIntent().getStringExtra("imgs").toString().split(",");
		}

		for (String imgUrl : resIds) {
			alist.add(imgUrl);
		}

		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		pic_num_tip = (TextView) findViewById(R.id.pic_num_tip);
		pic_num_tip.setText("1" + "/" + alist.size());
		if (alist.size() == 0) {
			pic_num_tip.setVisibility(View.INVISIBLE);
		}
		mAdapter = new SamplePagerAdapter(alist);
		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Kept so delPic knows which page to remove.
				curIndex=position;
				pic_num_tip.setText(position + 1 + "/" + alist.size());
			}

			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	/**
	 * 删除当前图片
	 * @param v
	 */
	public void delPic(View v){
		// Guards remove(curIndex) against an empty list.
		if (alist.isEmpty()) {
			return;
		}
		alist.remove(curIndex);
		// The pager is rebuilt on page 0, so the counter restarts at 1. For example, three images
		// minus one shows "1/2".
		pic_num_tip.setText("1" + "/" + alist.size());
		if(alist.size()==0)
		{
			setResultData();
		}else
		{
			mAdapter = new SamplePagerAdapter(alist);
			mViewPager.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			curIndex=0;
		}
	}
	
	@Override
	public void onBack(View v)
	{
		setResultData();
	}
	
	/**
	 * 设置返回数据
	 */
	private void setResultData(){
		String imgUrl="";
		// Each URL is followed by a comma, so [a, b] gives "a,b,". Splitting on commas recovers
		// the list.
		for(String url:alist){
			imgUrl+=url+",";
		}
		Intent intent=new Intent();
		intent.putExtra("imgUrl", imgUrl);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		setResultData();
		super.onBackPressed();
	}
}
