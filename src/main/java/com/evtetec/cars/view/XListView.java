/*
 * onTouchEvent follows finger movement while the list is at its top and grows the header. A
 * release past PULL_REFRESH starts a refresh through the listener, and the header holds its height
 * until stopRefresh. Load-more starts from a footer click or when scrolling stops with the last
 * row visible, and the loading flag blocks repeats until stopLoadMore. The list is its own scroll
 * listener and forwards both callbacks to any listener given to setOnScrollListener.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh (a header row, so adapter positions start at 1) and a
 * "load more" footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** Pull distance in pixels that starts a refresh. */
	private static final int PULL_REFRESH = 120;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private OnScrollListener scrollListener;
	private TextView header;
	private TextView footer;
	private float lastY = -1;
	private int pulled;
	private boolean refreshing;
	private boolean loading;
	private boolean pullLoad;
	private String refreshTime = "";

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The setOnScrollListener override only stores an outside listener, so registering with
		// the framework must go through super.
		super.setOnScrollListener(this);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 0, 0, 0);
		header.setHeight(0);
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A height of 0 keeps the header hidden until a pull.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("查看更多");
		footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		// Keeps the footer from being added twice or removed when it is absent.
		if (enable == pullLoad) {
			return;
		}
		pullLoad = enable;
		if (enable) {
			addFooterView(footer, null, false);
		} else {
			removeFooterView(footer);
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeader(0, null);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	private void setHeader(int height, String text) {
		header.setHeight(height);
		header.setText(text == null ? "" : text + "\n" + refreshTime);
	}

	private void startLoadMore() {
		if (!loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (pulled > 0 || dy > 0)) {
				// Only half the finger travel is applied, so a 100 px drag grows the header by 50
				// px. Upward moves shrink it but never below 0, and an upward drag is ignored
				// while nothing is pulled.
				pulled = Math.max(0, pulled + (int) (dy / 2));
				setHeader(pulled, pulled > PULL_REFRESH ? "松开刷新数据" : "下拉刷新");
			}
			break;
		default:
			// Up, cancel and any other action end the pull. Past the threshold with a listener
			// set, a refresh starts with the header held at PULL_REFRESH; otherwise the header
			// collapses unless a refresh is already running.
			if (pulled > PULL_REFRESH && listener != null) {
				refreshing = true;
				setHeader(PULL_REFRESH, "正在加载...");
				listener.onRefresh();
			} else if (!refreshing) {
				setHeader(0, null);
			}
			pulled = 0;
			lastY = -1;
			break;
		}
		// The event still reaches ListView, so the list scrolls normally during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// getCount includes the header and footer, so with the footer attached the last position
		// is the footer row itself.
		if (scrollState == SCROLL_STATE_IDLE && pullLoad
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, first, visible, total);
		}
	}
}
