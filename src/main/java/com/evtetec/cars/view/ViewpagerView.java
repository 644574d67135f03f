/*
 * A carousel that wraps a ChildViewPager from layout_viewpager and moves one page on a timer.
 * start schedules PagerTask on a single background thread, first after 1 s and then every 7 s.
 * Each run bumps currentPosition and posts to handler, which wraps the position to the adapter's
 * page count and moves the pager on the main thread. stop shuts the executor down, so a later
 * start creates a new one, and direct touches on the pager are consumed, so pages change only
 * through the timer.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtetec.cars.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewpagerView extends RelativeLayout {
	private Context mContext = null;
	private ChildViewPager mViewPager;

	private RelativeLayout layout = null;

	private int imgSize;
	private ScheduledExecutorService scheduledExecutor;
	private int currentPosition = 0;
	
	private final int DURATION = 7000;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, normally the
	 * main thread, so setCurrentItem runs there and not on the executor thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PagerAdapter adapter = mViewPager.getAdapter();
			// With no adapter, or with zero pages, the position is passed on unwrapped.
			if (adapter != null && adapter.getCount() > 0) {
				currentPosition %= adapter.getCount();
			}
			mViewPager.setCurrentItem(currentPosition);
		}
	};

	public ViewpagerView(Context context) {
		this(context, null);
	}

	public ViewpagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ViewpagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_viewpager, this);
		mViewPager = (ChildViewPager) layout.findViewById(R.id.my_view_pager);
		initMyViewPager();
	}
	public void setOnSingleTouchListener(com.evtetec.cars.view.ChildViewPager.OnSingleTouchListener onSingleTouchListener){
		mViewPager.setOnSingleTouchListener(onSingleTouchListener);
	}

	private void initMyViewPager() {
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Returning true consumes every touch before the pager's onTouchEvent sees it, so the user
		// cannot swipe.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}


	public void setDotVisibility(int visibility) {

	}

	public void setAdapter(PagerAdapter adapter) {
		mViewPager.setAdapter(adapter);
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	public void start() {
		// Calling start again while it is running does nothing; the null check keeps a single
		// schedule.
		if (scheduledExecutor == null) {
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutor.scheduleAtFixedRate(new PagerTask(), 1000,
					DURATION, TimeUnit.MILLISECONDS);
		}
	}

	public void stop() {
		if (scheduledExecutor != null) {
			// shutdown lets a run already in progress finish and stops future ones; setting the
			// field to null allows a later restart.
			scheduledExecutor.shutdown();
			scheduledExecutor = null;
		}
	}

	public int getImgSize() {
		return imgSize;
	}

	public void setImgSize(int imgSize) {
		this.imgSize = imgSize;
	}

	public interface ItemClickListener {
		void onItemClick(View view);
	}

	private class PagerTask implements Runnable {
		@Override
		public void run() {
			// The position only grows here. handleMessage wraps it to the page count, so with 3
			// pages the carousel goes back to page 0 after page 2.
			currentPosition++ ;
			handler.sendEmptyMessage(0);
		}
	}

	public interface OnMyPageChangeListener {
		public void OnPageChange(int index);
	}
}
